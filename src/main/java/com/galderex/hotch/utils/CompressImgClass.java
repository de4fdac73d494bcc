/*
 * Decodes an image from a file path or a content URI in two passes: the first reads only its size,
 * and the second decodes it at a power-of-two reduction. The result is written as a JPEG at
 * quality 80. When decoding yields nothing or any IOException occurs, the original path is
 * returned unchanged.
 */
package com.galderex.hotch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales an image down and writes it as JPEG into MyFolder/Images, returning the new file's path
 */
public class CompressImgClass {

    /**
     * Chooses how compressImage reads its path argument: as a file path, or parsed as a content
     * URI.
     */
    public enum pathType {FILEPATH, URI}

    /**
     * Longest side, in pixels, that the sampled image may keep.
     */
    private static final int MAX_SIDE = 1280;
    private Context context;

    public CompressImgClass(Context context) {
        this.context = context;
    }

    public String compressImage(String path, pathType type) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight, without
            // building a bitmap.
            options.inJustDecodeBounds = true;
            decode(path, type, options);
            int sample = 1;
            // Doubles the sample until the longest side, divided with integer division, fits. For
            // example, 4000x3000 gives 4000, then 2000, then 1000, so the sample is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Uses fresh options so inJustDecodeBounds is off and the second pass returns a real
            // bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(path, type, options);
            if (bitmap == null) {
                return path;
            }
            File dir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder" + File.separator + "Images");
            dir.mkdirs();
            // The file name combines the current time in milliseconds and the path's hash, so
            // repeated calls get distinct names.
            File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    private Bitmap decode(String path, pathType type, BitmapFactory.Options options) throws IOException {
        if (type == pathType.URI) {
            // A content URI goes through the ContentResolver. The stream is closed after decoding
            // when it is not null.
            InputStream is = context.getContentResolver().openInputStream(Uri.parse(path));
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            return bitmap;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
