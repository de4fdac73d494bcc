/*
 * Runs on an IntentService worker thread to compress each captured image, encode it as PNG and
 * then Base64, and upload all of them with a caption as one moment. While it works it shows a
 * single progress notification and sets the shared flag
 * InstaStoriesActivity.canBtnPerformOperation to false. Calls to fireProgressNotif with shouldStop
 * true set the flag back. On a successful upload it refreshes user details through MomentUtils,
 * stores the returned JSON under the "self_uploaded_moment" preference, and only then posts the
 * success notification.
 */
package com.galderex.hotch.instaStories.stories.serviceComponent;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.galderex.hotch.R;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.instaStories.camera.CameraPreviewActivity;
import com.galderex.hotch.instaStories.camera.ClickedImgModel;
import com.galderex.hotch.instaStories.stories.interfaces.CallbackInterface;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.instaStories.stories.webServices.LiveMomentsServices;
import com.galderex.hotch.utils.CompressImgClass;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.MomentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class UploadMomentsService extends IntentService {

    /**
     * Held in a field so that onDestroy can drop it.
     */
    private ArrayList<ClickedImgModel> imgList;
    private int MAX_BITMAP_SIZE = 1920 * 1080;//pixels

    public UploadMomentsService() {
        // IntentService uses this name for its worker thread.
        super("uploadEncodedImgsIntent");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        fireProgressNotif(null, false);
        Log.e("UploadService", "service started");
        // Cleared before any work starts; each path that calls fireProgressNotif with shouldStop
        // true sets it back.
        InstaStoriesActivity.canBtnPerformOperation = false;

        //reconstructing passed imgList from intent
        imgList = (ArrayList<ClickedImgModel>) intent.getSerializableExtra(CameraPreviewActivity.KEY_SELECTED_LIST);
        final String caption = intent.getStringExtra("live_momemt_description");

        // A one-element array wraps the string array so the anonymous callback, which can capture
        // only final locals, can null it after the upload. It is sized to the image count, and
        // counter fills the slots in list order.
        final String[][] encodedStringArr = {new String[imgList.size()]};

        int counter = 0;
        CompressImgClass compressImgClassObj = new CompressImgClass(UploadMomentsService.this);

        //compressing and encoding images one by one.

        for(ClickedImgModel eachImg : imgList){

            Bitmap bmp = null;

            // Images without a URI are compressed from a file path and the rest from a URI; either
            // way the compressed file is then decoded.
            if(!eachImg.isHasUri()){

                try {

                    String compressBmpPath = compressImgClassObj.compressImage(eachImg.getPath(), CompressImgClass.pathType.FILEPATH);
                    bmp = BitmapFactory.decodeFile(compressBmpPath);

                }catch(Exception e){
                    // A compression failure ends the whole job: it shows the failure notification,
                    // calls stopSelf and returns, so no images are uploaded.
                    fireProgressNotif(null, true);
                    stopSelf();
                    return;
                }

            }else{

                try {
                    String compressBmpPath = compressImgClassObj.compressImage(eachImg.getPath(), CompressImgClass.pathType.URI);
                    bmp = BitmapFactory.decodeFile(compressBmpPath);

                }catch(Exception e){
                    fireProgressNotif(null, true);
                    stopSelf();
                    return;
                }
            }

            // decodeFile returns null when the compressed file cannot be decoded; the job then
            // ends with the failure notification and nothing is uploaded.
            if(bmp == null){
                //the image could not be read
                fireProgressNotif(null, true);
                return;
            }
            encodedStringArr[0][counter] = encodeImage(bmp);
            counter++;

            if(bmp != null) {

                // recycle frees the pixel memory once the Base64 string has been kept.
                bmp.recycle();

                //deleting temp directory created for compression.

                File compressedFile = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder" + File.separator + "Images");
                if (compressedFile.isDirectory()) {

                    String[] children = compressedFile.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(compressedFile, children[i]).delete();
                    }
                    compressedFile.delete();
                }
            }
        }

        //uploading encoded strings to server.

        new LiveMomentsServices().uploadMoment(this, caption, encodedStringArr[0], new BaseInterface() {
            @Override
            public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {

                Log.e("UploadService", "response reached to service baseInterface");
                // Releases the encoded strings once the server has answered, whatever the outcome.
                encodedStringArr[0] = null;

                if(baseModel != null){
                    //upload successful, refreshing user details before notifying

                    MomentUtils.callUserDetailByIdAndSetInSingleton(UploadMomentsService.this, true, true, new CallbackInterface() {
                        @Override
                        public void onCallBackReceived(String uploadMomentJsonString) {

                            //UPDATING LOCAL SHARED PREFERENCE WITH LATEST SELF MOMENT
                            LocalPreferenceManager.getInstance().initialise(UploadMomentsService.this);
                            LocalPreferenceManager.getInstance().setPreference("self_uploaded_moment", uploadMomentJsonString);

                            //FIRING SUCCESSFUL NOTIFICATIONS
                            fireProgressNotif(baseModel, true);
                        }
                    });

                }else{
                    //upload failed
                    fireProgressNotif(null, true);
                }
            }
        });
    }

    /**
     * Picks the text: a non-null baseModel gives success; null with shouldStop gives the failure
     * title with an empty body; otherwise it gives the uploading text. Every call posts under id
     * 5464, so each one replaces the previous notification.
     */
    private void fireProgressNotif(BaseModel baseModel, boolean shouldStop){

        String title = "";
        String body = "";
        if(baseModel != null){
            title = getResources().getString(R.string.story_upload_successful);
            body = getResources().getString(R.string.tap_to_view);
        }else if(shouldStop){
            title = getResources().getString(R.string.story_upload_unsuccessful);
        }else{
            title = getResources().getString(R.string.uploading_moment);
            body = getResources().getString(R.string.please_wait);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        NotificationCompat.Builder buildNotif = new NotificationCompat.Builder(this);
        buildNotif.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title)
                .bigText(body))
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(bitmap)
                .setTicker(title);
        buildNotif.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        NotificationManager notifManger = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Posted once here, then rebuilt and posted again in one of the two branches below.
        notifManger.notify(5464, buildNotif.build());

        if(!shouldStop){

            //SHOWING INDETERMINATE PROGRESS WHILE UPLOADING
            buildNotif.setProgress(0, 0, true);
            notifManger.notify(5464, buildNotif.build());
        }else {

            //AFTER PROCESS, UPDATION OF NOTIFICATION WITHOUT PROGRESS.

            Intent intent = new Intent(this, InstaStoriesActivity.class);
            // Tapping the finished notification opens InstaStoriesActivity; the auto-cancel set
            // above removes it on tap.
            PendingIntent pIntent = PendingIntent.getActivity(this, 654654, intent, 0);

            buildNotif.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title)
                    .bigText(body))
                    .setContentText(body)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(bitmap)
                    .setTicker(title)
                    .setProgress(0, 0, false)
                    .setContentIntent(pIntent);

            notifManger.notify(5464, buildNotif.build());
            // Re-enables the activity's buttons on every finishing call.
            InstaStoriesActivity.canBtnPerformOperation = true;
        }
    }

    private String encodeImage(Bitmap bmp){

        String s = "";
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100. Base64.DEFAULT also
            // breaks the output into lines.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            s = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        }catch(NullPointerException e){
        }

        return s;
    }

    @Override
    public void onDestroy() {

        //RELEASING THE IMAGE LIST
        Log.e("UploadService", "onDestroy called");
        // Drops the reference to the image list when the service is destroyed.
        imgList = null;
        super.onDestroy();
    }
}
