/*
 * Camera screen that shows a live preview, saves each capture as a JPEG under DCIM/Camera, and
 * lists device images together with new shots in a horizontal gallery for picking. onCreate finds
 * the views, builds the gallery and the picture callback, wires the buttons, and then adds a
 * CameraPreviewClass view to the preview frame. The static safeToTakePicture flag gates capture.
 * The button and the volume keys clear it before each shot, and the picture callback sets it again
 * after saving. Each saved shot is put at the front of clickedPicsList and pushed to the adapter
 * through getImages. The adapter reports selections back, and the send button forwards them to
 * AddCaptionActivity.
 */
package com.galderex.hotch.instaStories.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galderex.hotch.R;
import com.galderex.hotch.instaStories.stories.ui.AddCaptionActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraPreviewActivity extends Activity {

    /**
     * Being static, this flag is shared by every instance. While it is false, capture requests are
     * ignored, and in this class only a successful picture callback sets it to true.
     */
    public static boolean safeToTakePicture = false;
    public static String TAG = "CameraPreviewActivity";
    /**
     * Intent extra key under which the selected images go to AddCaptionActivity.
     */
    public static final String KEY_SELECTED_LIST = "selectedList";

    private ImageButton captureButton;
    private ImageView flashButton;
    private ImageView otherCamera;
    private FrameLayout previewLay;
    private CameraPreviewClass cameraPreviewClassObj;
    /**
     * Holds a Camera.CameraInfo facing constant (back is 0) and is also passed to Camera.open as
     * the camera id.
     */
    private int currentCameraId = 0;
    private Cursor cursor;
    private int columnIndex = 1;
    private Camera.PictureCallback mPictureCallback;
    private RecyclerView galleryView;
    private ImageView sendBtn;
    private ImageView scaledPicView;
    private Animation animFadeIn;
    private GalleryAdapter adapter;
    /**
     * Stays null until the adapter first calls passSelectedImgListToActivity.
     */
    private ArrayList<ClickedImgModel> selectedPicList;
    private int clicks = 0;
    /**
     * Shots taken on this screen, newest first.
     */
    private ArrayList<ClickedImgModel> clickedPicsList = new ArrayList<>();
    long timeStamp = 0;
    /**
     * Remembers the chosen flash mode so it can be applied again after a camera switch opens a new
     * Camera.
     */
    private CameraPreviewClass.Flash flashEnum = CameraPreviewClass.Flash.AUTO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        galleryView = (RecyclerView) findViewById(R.id.gallery_images);
        sendBtn = (ImageView) findViewById(R.id.send_btn);
        scaledPicView = (ImageView) findViewById(R.id.big_img_view);
        // Must run after sendBtn is found, because it registers a listener on it.
        onSendBtnClicked();
        // Starts with no new shots; this first call creates the adapter.
        getImages(new ArrayList<ClickedImgModel>());


        //set picture view
        mPictureCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // The name has one-second resolution, so two shots in the same second get the same
                // file name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "IMG_" + timeStamp + ".jpg";

                File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator+"Camera");

                File image = new File(dir.getAbsolutePath() + "/" + imageFileName);

                ClickedImgModel imgModel = new ClickedImgModel();
                imgModel.setPath(image.getAbsolutePath());
                imgModel.setChecked(false);

                // The model is added before the file is written, so the catch blocks below can
                // remove it again if writing fails.
                clickedPicsList.add(0, imgModel);
                if (image == null) {
                    Log.d(TAG, "Error creating media file, check storage permissions: ");
                    return;
                }
                try {

                    // mkdir creates only the last directory level; if the parent is missing,
                    // FileOutputStream throws FileNotFoundException, which is handled below.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    FileOutputStream fos = new FileOutputStream(image);
                    // The finally block closes the stream even when write fails; that IOException
                    // then reaches the outer catch.
                    try {
                        fos.write(data);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // After takePicture the preview is stopped, so a fresh preview view replaces
                    // the old one. Its callback is empty, so the flash controls are not hidden
                    // again. The gallery is refreshed with the new shot only inside this branch.
                    if (previewLay != null) {
                        previewLay.removeView(cameraPreviewClassObj);
                        cameraPreviewClassObj = null;  // need to make reference to object null so we can claim that memory back
                        cameraPreviewClassObj = new CameraPreviewClass(CameraPreviewActivity.this, currentCameraId, new CameraClassToActivityCallback() {
                            @Override
                            public void removeFlashBtn() {
                            }
                        });
                        previewLay.addView(cameraPreviewClassObj);
                        getImages(clickedPicsList);
                    }
                    // The flag is set only on this success path.
                    safeToTakePicture = true;
                    logSafeToTakePic("OnPicTakenCallback", safeToTakePicture);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.d(TAG, "File not found: " + e.getMessage());
                    // Drops the entry added before the write, and restarts the preview that
                    // takePicture stopped.
                    clickedPicsList.remove(imgModel);
                    cameraPreviewClassObj.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                    clickedPicsList.remove(imgModel);
                    cameraPreviewClassObj.startPreview();
                }
            }
        };

        //set picture button
        captureButton = (ImageButton) findViewById(R.id.button_capture);
        // Taps are acted on only while the flag is true. The finally block clears it whether or
        // not takePicture throws, so further taps are ignored until the callback sets it again.
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (safeToTakePicture) {
                            try {
                                cameraPreviewClassObj.mCamera.takePicture(null, null, mPictureCallback);
                            } catch (RuntimeException e) {
                                if (previewLay != null) {
                                    previewLay.removeView(cameraPreviewClassObj);
                                    cameraPreviewClassObj = null;  // need to make reference to object null so we can claim that memory back
                                    cameraPreviewClassObj = new CameraPreviewClass(CameraPreviewActivity.this, currentCameraId, new CameraClassToActivityCallback() {
                                        @Override
                                        public void removeFlashBtn() {
                                        }
                                    });
                                    previewLay.addView(cameraPreviewClassObj);
                                }
                                e.printStackTrace();
                            } finally {
                                safeToTakePicture = false;
                                logSafeToTakePic("OnClick_finally", safeToTakePicture);
                            }
                        }

                        // Records the press time even when the tap was ignored.
                        timeStamp = (new Date()).getTime();
                    }
                });

        //set flash button
        flashButton = (ImageView) findViewById(R.id.flash);
        // Cycles the flash mode AUTO to ON, ON to OFF, and anything else to AUTO. For example, a
        // current ON sets OFF, stores OFF in flashEnum and shows ic_flash_off.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraPreviewClass.Flash flash = cameraPreviewClassObj.getFlash();
                if (flash == CameraPreviewClass.Flash.AUTO) {
                    cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.ON);
                    flashEnum = CameraPreviewClass.Flash.ON;
                    flashButton.setImageResource(R.drawable.ic_flash_on);
                } else if (flash == CameraPreviewClass.Flash.ON) {
                    cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.OFF);
                    flashEnum = CameraPreviewClass.Flash.OFF;
                    flashButton.setImageResource(R.drawable.ic_flash_off);
                } else {
                    cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.AUTO);
                    flashEnum = CameraPreviewClass.Flash.AUTO;
                    flashButton.setImageResource(R.drawable.ic_flash_auto);
                }
            }
        });

        //set other camera button
        otherCamera = (ImageView) findViewById(R.id.camera_switch);
        // Swaps between the back and front cameras on the same preview object. The old camera must
        // be released before another is opened, and the icon then shows the facing you would
        // switch to next.
        otherCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop preview
                if (cameraPreviewClassObj.inPreview) {
                    cameraPreviewClassObj.stopPreview();
                }
                //  release camera
                cameraPreviewClassObj.mCamera.release();//releseing Camera so that we can start back another
                if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {//since it has back camera now
                    currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; //current camera ID is front
                    otherCamera.setImageResource(R.drawable.ic_camera_rear);
                } else { //since it has front camera now
                    currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK; //current camera ID is back
                    otherCamera.setImageResource(R.drawable.ic_camera_front);
                }
                // reference new camera.
                cameraPreviewClassObj.mCamera =  Camera.open(currentCameraId);

                //Check the flash support in camera
                List<String> flashModes = cameraPreviewClassObj.mCamera.getParameters().getSupportedFlashModes();
                // Flash controls stay visible only with more than one supported mode; a camera
                // reporting a single mode, or null, hides them. When visible, the stored flashEnum
                // is applied to the new camera.
                if (null != flashModes && flashModes.size() > 1) {
                    flashButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.txt_flash).setVisibility(View.VISIBLE);
                    if (flashEnum == CameraPreviewClass.Flash.AUTO) {
                        cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.AUTO);
                    } else if (flashEnum == CameraPreviewClass.Flash.ON) {
                        cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.ON);
                    } else {
                        cameraPreviewClassObj.setFlash(CameraPreviewClass.Flash.OFF);
                    }
                } else {
                    flashButton.setVisibility(View.GONE);
                    findViewById(R.id.txt_flash).setVisibility(View.GONE);
                }

                // The preview display must be set on the existing holder before startPreview. An
                // IOException is only printed, and startPreview still runs.
                cameraPreviewClassObj.adjustCameraAccordingToScreen(currentCameraId);

                try {
                    cameraPreviewClassObj.mCamera.setPreviewDisplay(cameraPreviewClassObj.mHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                cameraPreviewClassObj.startPreview();

            }
        });

        //set preview here
        previewLay = (FrameLayout) findViewById(R.id.camera_preview);
        // Only this first preview view gets a callback that hides the flash controls; views
        // rebuilt after capture get empty callbacks.
        cameraPreviewClassObj = new CameraPreviewClass(this, currentCameraId, new CameraClassToActivityCallback() {
            @Override
            public void removeFlashBtn() {
                flashButton.setVisibility(View.GONE);
                findViewById(R.id.txt_flash).setVisibility(View.GONE);
            }
        });
        // Added last, after every listener that uses cameraPreviewClassObj is in place.
        previewLay.addView(cameraPreviewClassObj);
    }

    private void onSendBtnClicked() {
        // Sends whatever selectedPicList holds at click time, which can still be null.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraPreviewActivity.this, AddCaptionActivity.class);
                intent.putExtra(KEY_SELECTED_LIST, selectedPicList);
                startActivity(intent);
            }
        });
    }

    /**
     * Logs at error level whatever the flag value.
     */
    public static void logSafeToTakePic(String msg, boolean safeToTakePicture) {
        Log.e(TAG, " " + msg + " safeToTakePicture " + safeToTakePicture);
    }

    /**
     * Queries MediaStore for the IDs of all external images, newest modified first. Only the first
     * call builds an adapter around that cursor; later calls close their new cursor and just swap
     * in the clicked list. So the adapter keeps the first query's cursor, and later shots appear
     * through clickedPicList. The layout manager is set again on every call.
     */
    private void getImages(final ArrayList<ClickedImgModel> clickedPicsUri) {

        final String[] projection = {MediaStore.Images.Media._ID};
        final String selection = null;
        final String [] selectionArgs = null;
        final Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        galleryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        if (adapter != null) {
            // The adapter already holds the first cursor, so this one is closed here.
            cursor.close();
            adapter.clickedPicList = clickedPicsUri;
            adapter.notifyDataSetChanged();
        } else {
            adapter = new GalleryAdapter(clickedPicsUri, CameraPreviewActivity.this, cursor, new ImageTouchListener() {
                @Override
                public void onImageTouch(final String path, final boolean isUri) {
                    // Shows the enlarged view only while it is hidden. Any pending Picasso load
                    // into it is cancelled first, and isUri chooses between loading a content Uri
                    // and a file path. The resize to 600 by 720 with onlyScaleDown never enlarges
                    // smaller images. View changes are posted with runOnUiThread so they run on
                    // the main thread.
                    animFadeIn = AnimationUtils.loadAnimation(CameraPreviewActivity.this, R.anim.fade_in);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scaledPicView.getVisibility() == View.GONE) {
                                Picasso.with(CameraPreviewActivity.this).cancelRequest(scaledPicView);
                                if (isUri) {
                                    try {
                                        Picasso.with(CameraPreviewActivity.this).load(Uri.parse(path)).resize(600, 720).onlyScaleDown().centerCrop().into(scaledPicView);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Picasso.with(CameraPreviewActivity.this).load(new File(path)).resize(600, 720).onlyScaleDown().centerCrop().into(scaledPicView);
                                }
                                scaledPicView.setVisibility(View.VISIBLE);
                                scaledPicView.startAnimation(animFadeIn);
                            }
                        }
                    });
                }

                @Override
                public void onTouchDisEngaged() {
                    // Reuses the animFadeIn field for the fade-out animation.
                    animFadeIn = AnimationUtils.loadAnimation(CameraPreviewActivity.this, R.anim.fade_out);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scaledPicView.getVisibility() == View.VISIBLE) {
                                scaledPicView.setVisibility(View.GONE);
                                scaledPicView.startAnimation(animFadeIn);
                            }
                        }
                    });
                }

                @Override
                public void passSelectedImgListToActivity(ArrayList<ClickedImgModel> selectedImgList, boolean showBtn) {
                    selectedPicList = selectedImgList;
                    if (showBtn) {
                        sendBtn.setVisibility(View.VISIBLE);
                        findViewById(R.id.txt_send).setVisibility(View.VISIBLE);
                    } else {
                        sendBtn.setVisibility(View.GONE);
                        findViewById(R.id.txt_send).setVisibility(View.GONE);
                    }
                }
            });
            galleryView.setAdapter(adapter);
        }
    }


    /**
     * Reports whether the package manager lists FEATURE_CAMERA.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("onStart()", "invoked");
    }

    @Override
    protected void onStop() {
        if (cameraPreviewClassObj.mCamera != null) {
        }
        super.onStop();
    }

    /**
     * Both volume keys take a picture and return true, which consumes the event so the volume does
     * not change. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toSuper = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.w("test", "volume_down");
            //If volume key pressed then take a picture
            takePicOnVolumeKeyPressed();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.w("test", "volume_UP");
            takePicOnVolumeKeyPressed();
        } else {
            toSuper = super.onKeyDown(keyCode, event);
        }

        return toSuper;
    }

    /**
     * Uses the same flag gating, rebuild on RuntimeException, and flag reset as the capture
     * button. The button and the volume keys therefore share one guard and one picture callback.
     */
    private void takePicOnVolumeKeyPressed(){
        if (safeToTakePicture) {
            try {
                cameraPreviewClassObj.mCamera.takePicture(null, null, mPictureCallback);
            } catch (RuntimeException e) {
                if (previewLay != null) {
                    previewLay.removeView(cameraPreviewClassObj);
                    cameraPreviewClassObj = null;  // need to make reference to object null so we can claim that memory back
                    cameraPreviewClassObj = new CameraPreviewClass(CameraPreviewActivity.this, currentCameraId, new CameraClassToActivityCallback() {
                        @Override
                        public void removeFlashBtn() {
                        }
                    });
                    previewLay.addView(cameraPreviewClassObj);
                }
                e.printStackTrace();
            } finally {
                safeToTakePicture = false;
                logSafeToTakePic("OnClick_finally", safeToTakePicture);
            }
        }

        // As with the button, the time is recorded even when the press was ignored.
        timeStamp = (new Date()).getTime();

    }
}
