/*
 * Runs the image library's example activity against the test backend to check how ServiceHandler
 * and DatabaseHelper cache images. Each image becomes a file under the app's files directory and a
 * row in table_image with its path and last access date. Later loads are served from the file, a
 * vanished file is downloaded again, and old entries are evicted by delRecords or once the size
 * limit is passed.
 */
package imagelib.codeplaylaps.com.customimglib.handler;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;

import imagelib.codeplaylaps.com.customimglib.DatabaseHelper;
import imagelib.codeplaylaps.com.customimglib.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServiceHandlerTest extends HotchTestBase {

    /**
     * Prefix of a backend image; the tests append "main" or an index to form separate URLs.
     */
    private static final String IMAGE = "https://api.app-backend.example:8082/images/img-u1-0/";

    @After
    public void restoreLimit() {
        // MAX_DB_SIZE is a static field that one test sets to 0. Resetting it to 64 × 1024 = 65536
        // after every test keeps that change from leaking into later tests.
        ServiceHandler.MAX_DB_SIZE = 64 * 1024;
    }

    // opens the example, points its button at an image of the backend replacement and presses it
    private ImageView load(final String url) throws Exception {
        Activity example = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setField from the test base replaces the activity's url field before the button is
        // pressed.
        setField(example, "url", url);
        final ImageView img = (ImageView) example.findViewById(R.id.img);
        example.findViewById(R.id.btn).performClick();
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
        return img;
    }

    /**
     * Reads one column of the row for the given URL, or returns null when there is no such row.
     */
    private String column(Activity context, String column, String url) {
        Cursor cursor = new DatabaseHelper(context).getReadableDatabase()
                .rawQuery("select " + column + " from table_image where _url=?", new String[]{url});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void firstLoadDownloadsRecordsAndShows() throws Exception {
        ImageView img = load(IMAGE + "main");
        // The decoded backend image is 32 pixels wide, whether it is downloaded or read back from
        // the file.
        assertEquals(32, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertTrue(server.requestLog.contains("GET /images/img-u1-0/main"));
        String path = column((Activity) img.getContext(), "image_path", IMAGE + "main");
        assertTrue(path.startsWith(img.getContext().getFilesDir().getPath()));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void secondLoadComesFromTheFileAndUpdatesLastAccess() throws Exception {
        Activity context = (Activity) load(IMAGE + "main").getContext();
        String firstAccess = column(context, "last_access_date", IMAGE + "main");
        ImageView img = load(IMAGE + "main");
        assertEquals(32, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        // Only the first load reached the server; the second was served from the stored file.
        assertEquals(1, server.requestLog.size());
        // Dates are compared as numbers parsed from the stored text.
        assertTrue(Long.parseLong(column(context, "last_access_date", IMAGE + "main")) > Long.parseLong(firstAccess));
    }

    @Test
    public void aVanishedFileIsDownloadedOnceMoreAndItsRowReplaced() throws Exception {
        Activity context = (Activity) load(IMAGE + "main").getContext();
        // Deleting the file leaves its row in place, pointing at nothing.
        assertTrue(new File(column(context, "image_path", IMAGE + "main")).delete());
        for (int i = 0; i < 3; i++) {
            load(IMAGE + "main");
        }
        // Of the three loads after the deletion, only the first downloads again, giving two
        // requests in all. The URL still has a single row, so the old row was replaced rather than
        // a second one added.
        assertEquals(2, server.requestLog.size());
        assertEquals("1", column(context, "count(*)", IMAGE + "main"));
    }

    @Test
    public void delRecordsRemovesTheNineLeastRecentlyUsed() throws Exception {
        Activity context = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseHelper helper = new DatabaseHelper(context);
        for (int i = 0; i < 10; i++) {
            // Last access dates run from 1000 to 1009, so entry 9 is the most recent.
            helper.addEntry(IMAGE + i, String.valueOf(1000 + i), "path" + i);
        }
        helper.delRecords();
        for (int i = 0; i < 10; i++) {
            // Only entry 9, the one dated 1009, keeps its row; the nine with earlier dates are
            // removed.
            assertEquals(i == 9, column(context, "image_path", IMAGE + i) != null);
        }
    }

    @Test
    public void pastTheSizeLimitTheOldestFilesAndRowsGo() throws Exception {
        String[] paths = new String[11];
        Activity context = null;
        for (int i = 0; i < 11; i++) {
            if (i == 10) {
                // The limit drops to 0 only before the eleventh load, so that load triggers the
                // eviction.
                ServiceHandler.MAX_DB_SIZE = 0;
            }
            context = (Activity) load(IMAGE + i).getContext();
            paths[i] = column(context, "image_path", IMAGE + i);
            // One second of fake clock between loads gives each entry a distinct last access date,
            // so the order of age is well defined.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        for (int i = 0; i < 11; i++) {
            // Entries 9 and 10, the two most recent, keep both row and file; entries 0 to 8 lose
            // both.
            assertEquals(i >= 9, column(context, "image_path", IMAGE + i) != null);
            assertEquals(i >= 9, new File(paths[i]).exists());
        }
    }
}
