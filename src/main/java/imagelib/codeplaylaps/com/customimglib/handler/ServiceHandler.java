/*
 * Keeps downloaded images as files whose urls, paths and access times are indexed in a database,
 * and hands them to views through LastAccesInterface. A url whose recorded file still exists is
 * shown at once on the calling thread, and its access time is updated. Otherwise any stale record
 * is dropped, and a background thread downloads the image into an images folder, records it, and
 * removes the oldest entries once the database grows past MAX_DB_SIZE. It then decodes the image
 * and posts the bitmap to the main thread.
 */
package imagelib.codeplaylaps.com.customimglib.handler;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import imagelib.codeplaylaps.com.customimglib.DatabaseHelper;
import imagelib.codeplaylaps.com.customimglib.LastAccesInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from its cached file, or downloads it into the app's files and records it
 */
public class ServiceHandler {

    // past this size of the database the oldest images are removed
    public static long MAX_DB_SIZE = 64 * 1024;
    /**
     * How many of the oldest entries one trim removes, files and records together.
     */
    private static final int NUM_OF_OLDEST_TO_DEL = 9;

    public void loadImage(final Context context, final String url, String category, final ImageView view, final LastAccesInterface lastAccesInterface) {
        final DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.queryDb(url);
        // Only the first column of the first match is used as the cached path.
        String cachedPath = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (cachedPath != null && new File(cachedPath).exists()) {
            lastAccesInterface.callUpdateLastAccessTime(url, helper);
            lastAccesInterface.setImageViaUri(view, cachedPath);
            return;
        }
        // A record whose file is gone is removed before the image is downloaded again.
        if (cachedPath != null) helper.delByPathFromDb(cachedPath);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(context.getFilesDir(), "images");
                    dir.mkdirs();
                    // The name is the current milliseconds plus the url's hash, so a repeat
                    // download of one url gets a new file.
                    File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(url.hashCode()));
                    download(url, file);
                    helper.addEntry(url, String.valueOf(System.currentTimeMillis()), file.getAbsolutePath());
                    // Only one batch is removed per download, so the size can stay above the limit
                    // until later downloads.
                    if (helper.chechDbSize() > MAX_DB_SIZE) {
                        delOldestImages(helper);
                    }
                    // Decoding off the main thread leaves only setting the bitmap for it; an
                    // undecodable file gives a null bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lastAccesInterface.setImageView(view, bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and the view is left as it was.
                    Log.e("ServiceHandler", "could not load " + url + ": " + e);
                }
            }
        }).start();
    }

    private void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both streams are closed before the catch block runs, so the file can be deleted there.
        try (InputStream is = connection.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // no partial file is left behind
            file.delete();
            // Rethrown so that loadImage records nothing for a failed download.
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private void delOldestImages(DatabaseHelper helper) {
        Cursor cursor = helper.getOldestImgPath(NUM_OF_OLDEST_TO_DEL);
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Each file is removed before its record, one oldest entry at a time.
            new File(path).delete();
            helper.delByPathFromDb(path);
        }
        cursor.close();
    }
}
