/*
 * Drives the profile tab of SettingsActivity, opened from home after a login. It checks the
 * displayed fields, the photo slots as filled from the local image table and Picasso, and the
 * changes made through GalleryActivity, drag and drop, the name field and Facebook sync. Photo
 * changes are written to the local table first and reach the server only after the screen is
 * paused. leaveAndWaitForServer therefore waits until every image row is marked synced before
 * checking the server's copy of u1. The helpers share the controller and settings fields, so
 * openSettings must run before any of them.
 */
package com.galderex.hotch.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.database.tables.UserImageTable;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.settings.handler.SettingsDbHandler;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTabTest extends HotchTestBase {

    /**
     * Kept so a test can pause the screen, which is how it leaves the screen here.
     */
    private ActivityController<SettingsActivity> controller;
    /**
     * The live activity the helpers read; tests reassign it when they build a fresh screen.
     */
    private SettingsActivity settings;

    // login -> home -> Settings button
    private void openSettings() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class, loginAs("fb1001")).setup().get();
        home.findViewById(R.id.btn_settings).performClick();
        // Builds SettingsActivity from the intent that the Settings button started on home.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settings = controller.get();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private Drawable drawable(int id) {
        return ((ImageView) settings.findViewById(id)).getDrawable();
    }

    // a downloaded photo, not a drawable resource such as the placeholder
    private boolean showsPhoto(int id) {
        // Robolectric's shadow reports -1 for a drawable not created from a resource id, so
        // placeholders fail this check.
        return drawable(id) != null && shadowOf(drawable(id)).getCreatedFromResId() == -1;
    }

    // Picasso's dispatcher batches on the fake clock, so time is moved while waiting
    private static void waitMoving(final Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    // taps a photo and picks an option of the GalleryActivity it opens
    private Activity tapPhoto(int id, int option) {
        settings.findViewById(id).performClick();
        // Only peeks, so the start request stays queued until returnToSettings takes it and pairs
        // it with the gallery's result.
        Intent intent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        // The gallery's options arrive in the "array" extra; finding the option's text in it gives
        // the row to click, whatever the order of the options.
        int position = intent.getStringArrayListExtra("array").indexOf(settings.getString(option));
        // Clicks that row with no view, using the position also as the id.
        list.performItemClick(null, position, position);
        return gallery;
    }

    private void returnToSettings(Activity gallery) {
        assertTrue(gallery.isFinishing());
        // Hands the gallery's result code and intent back to settings along with the original
        // request, as the system would once the gallery finishes.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    // a picture picked through the slot's "from gallery" option
    private File pickFromGallery(int id) throws Exception {
        // The file goes into the app's cache directory so that a file Uri can point at it.
        File picked = new File(settings.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8×8 ARGB bitmap, saved as a PNG at quality 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = tapPhoto(id, R.string.gallery_add);
        // The gallery's option starts a content picker for a result; Robolectric starts nothing,
        // so the test answers it itself with RESULT_OK and the file's Uri.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        returnToSettings(gallery);
        return picked;
    }

    private JSONObject serverUser() throws Exception {
        synchronized (server) {
            // Copies u1 through its JSON text while holding the lock, so that later reads work on
            // a snapshot.
            return new JSONObject(server.users.get("u1").toString());
        }
    }

    // leaves the screen; the server gets the photos and the rows are then marked synced
    private void leaveAndWaitForServer(final Callable<Boolean> condition) throws Exception {
        // Only onPause runs; the activity is neither stopped nor destroyed.
        controller.pause();
        waitFor(() -> {
            // Any row still unsynced keeps the wait going, and only then is the caller's
            // server-side condition checked.
            for (UserImageTable row : SettingsDbHandler.getAllDataFromImageTable()) {
                if (!row.synced) {
                    return false;
                }
            }
            return condition.call();
        });
    }

    @Test
    public void tabShowsTheStoredProfile() throws Exception {
        openSettings();
        assertEquals("Marco", text(R.id.profile_name_edit));
        assertEquals("04/12/1992", text(R.id.profile_dob_text));
        assertEquals("Coffee, cycling and bad puns.", text(R.id.profile_about_edit));
        assertEquals("Ferrovie Digitali", text(R.id.profile_curr_at_text));
        assertEquals("Milan", text(R.id.profile_hometown_text));
        assertEquals("Rome", text(R.id.profile_curr_city_text));
        assertEquals("Italy", text(R.id.profile_curr_country_text));
        assertEquals("Male", text(R.id.gender_text));
        assertEquals("#Cycling #Jazz", text(R.id.profile_interest_text).trim());
        // Photos arrive through Picasso. The center slot, slot one and the header must show
        // downloaded photos, while the last three slots keep the male placeholder.
        waitMoving(() -> showsPhoto(R.id.profile_image_center) && showsPhoto(R.id.profile_image_one)
                && showsPhoto(R.id.img_settings_header));
        for (int id : new int[] {R.id.profile_image_two, R.id.profile_image_three, R.id.profile_image_four}) {
            assertEquals(R.drawable.male_placeholder, shadowOf(drawable(id)).getCreatedFromResId());
        }
    }

    @Test
    public void galleryPhotoIsStoredInItsSlotAndSavedOnLeaving() throws Exception {
        openSettings();
        File picked = pickFromGallery(R.id.profile_image_two);
        waitMoving(() -> showsPhoto(R.id.profile_image_two));
        // Slot profile_image_two corresponds to order key "2"; its row holds the file's Uri and
        // the "gallery" source, and stays unsynced until the screen is left.
        UserImageTable row = SettingsDbHandler.getParticularDataFromImageTableForOrderKey("2").get(0);
        assertEquals(Uri.fromFile(picked).toString(), row.imageUri);
        assertEquals("gallery", row.imageSource);
        assertFalse(row.synced);

        // The server starts with two images for u1. After the upload it has three, and the new one
        // sits at index 2 with order "2", and its imageUrl is a key of server.images.
        leaveAndWaitForServer(() -> serverUser().getJSONArray("images").length() == 3);
        JSONObject image = serverUser().getJSONArray("images").getJSONObject(2);
        assertEquals("2", image.getString("order"));
        assertEquals("gallery", image.getString("imageSource"));
        assertTrue(server.images.containsKey(image.getString("imageUrl")));
    }

    @Test
    public void draggingPhotoOneOntoPhotoTwoSwapsTheirOrder() throws Exception {
        openSettings();
        waitMoving(() -> showsPhoto(R.id.profile_image_center) && showsPhoto(R.id.profile_image_one));
        ImageView first = (ImageView) settings.findViewById(R.id.profile_image_center);
        ImageView second = (ImageView) settings.findViewById(R.id.profile_image_one);
        Drawable firstPhoto = first.getDrawable();
        Drawable secondPhoto = second.getDrawable();
        // The long click must be handled for the drag to start.
        assertTrue(first.performLongClick());
        // No real drag happens here, so a DROP event is sent to the target, with the dragged view
        // as its local state.
        second.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(first).build());
        // A swap moves the same drawable objects between the two views.
        assertSame(secondPhoto, first.getDrawable());
        assertSame(firstPhoto, second.getDrawable());

        // Waits until the server's first image is img-u1-1, the photo that was second before the
        // swap.
        leaveAndWaitForServer(() -> serverUser().getJSONArray("images").getJSONObject(0).getString("imageUrl").equals("img-u1-1"));
        JSONArray images = serverUser().getJSONArray("images");
        assertEquals("0", images.getJSONObject(0).getString("order"));
        assertEquals("img-u1-0", images.getJSONObject(1).getString("imageUrl"));
        assertEquals("1", images.getJSONObject(1).getString("order"));
    }

    @Test
    public void deletingAPhotoEmptiesItsSlot() throws Exception {
        openSettings();
        // Deletes slot one through the gallery's delete option and returns its result to settings.
        returnToSettings(tapPhoto(R.id.profile_image_one, R.string.delete_image));
        assertEquals(R.drawable.male_placeholder, shadowOf(drawable(R.id.profile_image_one)).getCreatedFromResId());
        List<UserImageTable> rows = SettingsDbHandler.getAllDataFromImageTable();
        // Only the center photo's row is left, with order "0".
        assertEquals(1, rows.size());
        assertEquals("0", rows.get(0).order);

        leaveAndWaitForServer(() -> serverUser().getJSONArray("images").length() == 1);
        assertEquals("img-u1-0", serverUser().getJSONArray("images").getJSONObject(0).getString("imageUrl"));
    }

    @Test
    public void afterTheMiddlePhotoIsDeletedEachSlotActsOnThePhotoItShows() throws Exception {
        synchronized (server) {
            // Gives u1 a third server image with order "2", so the middle of three photos can be
            // deleted.
            server.users.get("u1").getJSONArray("images").put(new JSONObject().put("order", "2").put("imageUrl", "img-u3-0")
                    .put("imageBaseUrl", BackendServer.PROFILE_IMAGE_BASE).put("imageSource", "facebook"));
        }
        openSettings();
        // Deletes the middle photo, at order 1, and then waits for the server to hold two images.
        returnToSettings(tapPhoto(R.id.profile_image_one, R.string.delete_image));
        leaveAndWaitForServer(() -> serverUser().getJSONArray("images").length() == 2);

        // A fresh screen built without an intent reloads the photos.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        waitMoving(() -> showsPhoto(R.id.profile_image_center) && showsPhoto(R.id.profile_image_two));
        // After reloading, slot one shows the placeholder and the photo stays in slot two, so the
        // gap left by the deletion is not closed.
        assertEquals(R.drawable.male_placeholder, shadowOf(drawable(R.id.profile_image_one)).getCreatedFromResId());
        ImageView first = (ImageView) settings.findViewById(R.id.profile_image_center);
        ImageView third = (ImageView) settings.findViewById(R.id.profile_image_two);
        Drawable thirdPhoto = third.getDrawable();
        assertTrue(third.performLongClick());
        // Drops the third slot's photo onto the first, which moves img-u3-0 to the front.
        first.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(third).build());
        assertSame(thirdPhoto, first.getDrawable());
        // Fills the empty middle slot from the gallery.
        pickFromGallery(R.id.profile_image_one);

        leaveAndWaitForServer(() -> serverUser().getJSONArray("images").length() == 3);
        JSONArray images = serverUser().getJSONArray("images");
        // The expected end state: order 0 holds img-u3-0, order 1 the gallery picture, and order 2
        // img-u1-0, so each slot acted on the photo it was showing.
        assertEquals("0 img-u3-0", images.getJSONObject(0).getString("order") + " " + images.getJSONObject(0).getString("imageUrl"));
        assertEquals("1 gallery", images.getJSONObject(1).getString("order") + " " + images.getJSONObject(1).getString("imageSource"));
        assertEquals("2 img-u1-0", images.getJSONObject(2).getString("order") + " " + images.getJSONObject(2).getString("imageUrl"));
    }

    @Test
    public void emptiedNameIsRefusedAndRestoredAndANewNameIsSaved() throws Exception {
        openSettings();
        EditText name = (EditText) settings.findViewById(R.id.profile_name_edit);
        name.setText("");
        // Emptying the field shows a toast, and the old name is put back at once.
        assertEquals(settings.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Marco", name.getText().toString());

        name.setText("Marc");
        controller.pause();
        // Pausing sends the edited name to the server.
        waitFor(() -> serverUser().getString("name").equals("Marc"));
        waitFor(() -> {
            // A new screen is built on every try, so the name is read again from what is stored
            // each time.
            settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            return text(R.id.profile_name_edit).equals("Marc");
        });
    }

    @Test
    public void currentWorkWinsOverCurrentSchool() throws Exception {
        synchronized (server) {
            // Marks the first education entry as current, using the key exactly as spelled; the
            // current-work line must still show the job.
            server.users.get("u1").getJSONArray("education").getJSONObject(0).put("isCurrentlyStudingHere", true);
        }
        openSettings();
        assertEquals("Ferrovie Digitali", text(R.id.profile_curr_at_text));
    }

    @Test
    public void facebookAlbumPictureFillsAnEmptySlot() throws Exception {
        openSettings();
        Activity gallery = tapPhoto(R.id.profile_image_two, R.string.facebook_add);
        final ListView albums = (ListView) gallery.findViewById(R.id.gallery_list);
        // The album list loads asynchronously; it is expected to hold two entries, the second
        // being the Lisbon album with its count.
        waitFor(() -> albums.getAdapter().getCount() == 2 && albums.getAdapter().getItem(1).equals("Trip to Lisbon (14)"));
        albums.performItemClick(null, 1, 1);
        returnToSettings(gallery);
        UserImageTable row = SettingsDbHandler.getParticularDataFromImageTableForOrderKey("2").get(0);
        // Picking an album stores the URL of its main image in the slot's row, with "facebook" as
        // the source.
        assertEquals("https://api.app-backend.example:8082/images/alb-u1-trip/main", row.imageUri);
        assertEquals("facebook", row.imageSource);
    }

    @Test
    public void facebookSyncReplacesTheFields() throws Exception {
        synchronized (server) {
            // Changes u1's birthday, hometown and location on the server; after the sync, the last
            // assertion expects the earlier values of all three back.
            server.users.get("u1").put("birthday", "01/01/1990").put("hometown", new JSONObject().put("name", "Turin"))
                    .put("location", new JSONObject().put("name", "Paris").put("country", "France"));
        }
        openSettings();
        settings.findViewById(R.id.fb_sync).performClick();
        // The sync replaces the shown name and interests, while the hometown shown stays Milan.
        waitFor(() -> text(R.id.profile_name_edit).equals("Marco Bianchi"));
        assertEquals("Milan", text(R.id.profile_hometown_text));
        assertEquals("#Cycling #Photography", text(R.id.profile_interest_text).trim());
        // The synced fields reach the server asynchronously, so the test polls for the new name
        // and the second interest.
        waitFor(() -> serverUser().getString("name").equals("Marco Bianchi")
                && serverUser().getJSONArray("interests").getJSONObject(1).getString("name").equals("Photography"));
        assertEquals("04/12/1992 Milan Rome Italy", serverUser().getString("birthday") + " " + serverUser().getJSONObject("hometown").getString("name")
                + " " + serverUser().getJSONObject("location").getString("name") + " " + serverUser().getJSONObject("location").getString("country"));
    }
}
