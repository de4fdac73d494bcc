/*
 * Posts moments through the camera screen on a faked device. The class-wide camera shadow hands
 * back a small generated JPEG. Before each test, one back camera is registered, and a content
 * provider under the media authority lists six gallery images whose URIs all read as that same
 * JPEG. Tests walk from the moments list through the permission request, camera and gallery strip,
 * caption screen and upload service. They check the stored story and notification, the
 * five-picture limit, photo rotation for both cameras, the blocked message, the permission dialog
 * and a rejected upload.
 */
package com.galderex.hotch.instaStories.stories.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.R;
import com.galderex.hotch.home.ui.HomeActivity;
import com.galderex.hotch.instaStories.camera.CameraPreviewActivity;
import com.galderex.hotch.instaStories.camera.CameraPreviewClass;
import com.galderex.hotch.instaStories.camera.ClickedImgModel;
import com.galderex.hotch.instaStories.stories.serviceComponent.UploadMomentsService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PostMomentTest.ShootingCamera.class)
public class PostMomentTest extends HotchTestBase {

    /**
     * Both permissions are requested together, and tapFloatingButton answers each with the same
     * result.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * One encoded picture, built once at class load, serves the camera shadow and all six gallery
     * URIs.
     */
    private static final byte[] JPEG = jpeg();

    /** The device's camera: hands over a JPEG a moment after a picture is taken */
    @Implements(Camera.class)
    public static class ShootingCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
            // Posts the JPEG callback to the main looper, so the picture arrives on a later looper
            // turn rather than inside the click; the shutter and raw callbacks are never called.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(JPEG, null));
        }
    }

    /** The device's MediaStore: six images, newest first (their bytes are registered below) */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection and sort are ignored. Each row holds one value: ids 6 down to 1 when the
            // first projected column is _id, and 0 otherwise. So only one-column projections fit
            // addRow, and the ids match the URIs registered in giveDevice.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 6; i > 0; i--) {
                cursor.addRow(new Object[] {projection[0].equals("_id") ? i : 0});
            }
            return cursor;
        }

        /**
         * The remaining provider calls change nothing: insert returns null, and delete and update
         * report zero rows.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Encodes a blank 64x48 RGB image as JPEG. The IOException of the in-memory stream is rethrown
     * unchecked, so the call can initialize a static field.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Before
    public void giveDevice() {
        // Registers a back-facing camera at id 0 before each test; the rotation test registers id
        // 0 again with its own info.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Each gallery URI, ids 1 to 6, reads back the shared JPEG.
        for (int i = 1; i <= 6; i++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("content://media/external/images/media/" + i), () -> new ByteArrayInputStream(JPEG));
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** Logs in, opens the moments list from home and waits for the own detail */
    private Activity openMoments(String facebookId) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class, loginAs(facebookId)).setup().get();
        home.findViewById(R.id.btn_all_moments).performClick();
        final Activity moments = Robolectric.buildActivity(InstaStoriesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> moments.findViewById(R.id.floting_btn_loader).getVisibility() == View.GONE);
        return moments;
    }

    /** Taps the floating button and answers the permission request */
    private void tapFloatingButton(Activity moments, boolean grant) {
        moments.findViewById(R.id.btn_floating).performClick();
        // The tap must start Android's runtime permission request, which Robolectric records as a
        // started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(moments).getNextStartedActivity().getAction());
        // Granting on the application before the callback lets the app's own permission checks see
        // both permissions granted.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Delivers the result under the request code the activity used, with one result per
        // permission.
        moments.onRequestPermissionsResult(shadowOf(moments).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[] {result, result});
    }

    /** The camera screen as the device shows it: its preview surface is created */
    private Activity openCamera(Intent intent) {
        Activity camera = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        // Robolectric doesn't create the preview surface itself, so each registered callback gets
        // surfaceCreated by hand, as a device would call it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return camera;
    }

    /** A short tap on the picture at that place of the gallery strip */
    private void tapPicture(Activity camera, int position) {
        RecyclerView strip = (RecyclerView) camera.findViewById(R.id.gallery_images);
        // Scrolling and idling lay the holder out; findViewHolderForAdapterPosition returns null
        // for a position that isn't laid out.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View picture = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gallery_image);
        long t = SystemClock.uptimeMillis();
        // A down and an up 100 ms apart, dispatched to the picture, form a short tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Sends the selection, posts it with that caption and runs the upload service as the system does */
    private Activity post(Activity camera, String text) {
        camera.findViewById(R.id.send_btn).performClick();
        Activity caption = Robolectric.buildActivity(AddCaptionActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        ((EditText) caption.findViewById(R.id.ed_caption)).setText(text);
        caption.findViewById(R.id.btn_post_moment).performClick();
        // Robolectric records the started service without running it, so it is created here and
        // given one start command with startId 1.
        Robolectric.buildService(UploadMomentsService.class, shadowOf(caption).getNextStartedService()).create().startCommand(0, 1);
        return caption;
    }

    private static String notificationTitle() {
        // Returns the title of the notification posted under id 5464, or null while there is none.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5464);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void capturedAndGalleryPictureArePostedWithCaption() throws Exception {
        Activity moments = openMoments("fb1001");
        // Grants both permissions and opens the camera from the intent the list started.
        tapFloatingButton(moments, true);
        Activity camera = openCamera(shadowOf(moments).getNextStartedActivity());
        camera.findViewById(R.id.button_capture).performClick();
        tapPicture(camera, 0);
        tapPicture(camera, 1);
        Activity caption = post(camera, "Lunch by the river");
        // Posting starts the moments list again, which is built from the caption screen's intent.
        final Activity list = Robolectric.buildActivity(InstaStoriesActivity.class, shadowOf(caption).getNextStartedActivity()).setup().get();

        final View card = list.findViewById(R.id.card_root);
        final String success = list.getString(R.string.story_upload_successful);
        // Success needs both the success title on the notification and the own card shown.
        waitFor(() -> success.equals(notificationTitle()) && card.getVisibility() == View.VISIBLE);
        final ImageView picture = (ImageView) list.findViewById(R.id.img_uploaded_moment_dp);
        waitFor(() -> {
            // Each poll advances the looper 100 ms so the card's picture can load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        assertEquals(View.GONE, list.findViewById(R.id.btn_floating).getVisibility());
        // u1's live story on the server carries the caption and two images.
        JSONObject story = server.liveStoryOf("u1");
        assertEquals("Lunch by the river", story.getString("description"));
        JSONArray images = story.getJSONArray("images");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            // ImageIO.read returns null for bytes it can't decode, so each stored upload must be a
            // real image.
            assertNotNull(ImageIO.read(new ByteArrayInputStream(server.images.get(images.getJSONObject(i).getString("imageUrl")))));
        }
    }

    @Test
    public void atMostFivePicturesAreSelected() throws Exception {
        Activity camera = openCamera(null);
        // Six taps on different pictures: the sixth is refused with the limit toast, and the send
        // intent carries five.
        for (int i = 0; i < 6; i++) {
            tapPicture(camera, i);
        }
        assertEquals(camera.getString(R.string.max_pic_selected), ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.send_btn).performClick();
        ArrayList<ClickedImgModel> selected = (ArrayList<ClickedImgModel>) shadowOf(camera).getNextStartedActivity()
                .getSerializableExtra(CameraPreviewActivity.KEY_SELECTED_LIST);
        assertEquals(5, selected.size());
    }

    @Test
    public void picturesAreTurnedToTheScreenWithEitherCamera() {
        // The back camera is mounted at 90 and the front at 270, with the display turned 90. Both
        // expected rotations are 0: (90 - 90) for the back, and (270 + 90) mod 360 for the front.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Activity camera = openCamera(null);
        CameraPreviewClass preview = (CameraPreviewClass) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        // The rotation parameter is read from the preview's camera after opening, and again after
        // switching cameras.
        assertEquals("0", preview.mCamera.getParameters().get("rotation"));
        camera.findViewById(R.id.camera_switch).performClick();
        assertEquals("0", preview.mCamera.getParameters().get("rotation"));
    }

    @Test
    public void blockedUserGetsBlockedMessage() throws Exception {
        // fb1003 is refused with the blocked message even with permissions granted, and no camera
        // screen starts.
        Activity moments = openMoments("fb1003");
        tapFloatingButton(moments, true);
        assertEquals(moments.getString(R.string.blocked_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(moments).getNextStartedActivity());
    }

    @Test
    public void permissionRefusedForGoodShowsExplanation() throws Exception {
        Activity moments = openMoments("fb1001");
        tapFloatingButton(moments, false);
        // Denied permissions bring up the explanation dialog instead of the camera.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(moments.getString(R.string.permission_req_msg), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertNull(shadowOf(moments).getNextStartedActivity());
    }

    @Test
    public void rejectedUploadGivesFailureNotification() throws Exception {
        // Only the login is needed here; the camera opens without an intent.
        loginAs("fb1001");
        // Set before posting, so the upload service's request is rejected.
        server.rejectUploads = true;
        Activity camera = openCamera(null);
        tapPicture(camera, 0);
        Activity caption = post(camera, "");
        final String failure = caption.getString(R.string.story_upload_unsuccessful);
        // A rejected upload posts the failure title, leaves u1 without a live story and ends with
        // the static canBtnPerformOperation flag true.
        waitFor(() -> failure.equals(notificationTitle()));
        assertNull(server.liveStoryOf("u1"));
        assertTrue(InstaStoriesActivity.canBtnPerformOperation);
    }
}
