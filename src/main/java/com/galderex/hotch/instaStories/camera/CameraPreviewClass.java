/*
 * Owns one hardware camera for the preview surface it draws into. The constructor opens the camera
 * at once and registers for surface events. surfaceCreated attaches the preview and starts it, and
 * surfaceDestroyed stops and releases the camera, which is reopened with the same id if the
 * surface comes back. Starting and stopping the preview also sets CameraPreviewActivity's static
 * safeToTakePicture flag. Each time the camera is opened, the rotation and, where the device
 * offers several flash modes, the flash choice are written into its parameters.
 */
package com.galderex.hotch.instaStories.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview on a SurfaceView; the picture may be taken once the preview runs
 */
public class CameraPreviewClass extends SurfaceView implements SurfaceHolder.Callback {

    public enum Flash {AUTO, ON, OFF}

    /**
     * Null when the camera could not be opened or after the surface was destroyed, so callers must
     * check it.
     */
    public Camera mCamera;
    public SurfaceHolder mHolder;
    /**
     * True from startPreview until stopPreview.
     */
    public boolean inPreview = false;
    /**
     * Kept even while no camera is open, and applied again when the camera is next opened on a
     * device with several flash modes.
     */
    private Flash flash = Flash.AUTO;
    private Context context;
    private CameraClassToActivityCallback callback;
    private int cameraId;

    public CameraPreviewClass(Context context, int cameraId, CameraClassToActivityCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.cameraId = cameraId;
        openCamera(cameraId);
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    private void openCamera(int cameraId) {
        try {
            // Camera.open throws when the camera is in use or absent; that is only logged, and
            // mCamera stays null, so the rest of this method is skipped.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(CameraPreviewActivity.TAG, "camera not available " + e.getMessage());
        }
        if (mCamera != null) {
            List<String> flashModes = mCamera.getParameters().getSupportedFlashModes();
            // With no list, or only one mode, there is nothing to switch, so the activity is asked
            // to remove its flash button instead of setting a mode.
            if (flashModes == null || flashModes.size() <= 1) {
                callback.removeFlashBtn();
            } else {
                setFlash(flash);
            }
            adjustCameraAccordingToScreen(cameraId);
        }
    }

    public Flash getFlash() {
        return flash;
    }

    /**
     * AUTO is the fallback branch, so a null choice also ends in automatic flash.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (flash == Flash.ON) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else if (flash == Flash.OFF) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
        mCamera.setParameters(parameters);
    }

    // turns the preview and the picture to the screen's rotation
    public void adjustCameraAccordingToScreen(int cameraId) {
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // The display rotation becomes degrees; ROTATION_0 keeps 0.
        switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated; for example, sensor 270 with the
            // screen at 0 gives (360 - 270) % 360 = 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: for example, sensor 90 with the screen at 270 gives (90 - 270 + 360) %
            // 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
        Camera.Parameters parameters = mCamera.getParameters();
        // For front cameras the saved picture uses the unmirrored sum, so sensor 270 with the
        // screen at 0 gives 270 while the preview got 90.
        parameters.setRotation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360 : result);
        mCamera.setParameters(parameters);
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
            inPreview = true;
            // Opens the shared flag for taking a picture only once the preview really runs.
            CameraPreviewActivity.safeToTakePicture = true;
            CameraPreviewActivity.logSafeToTakePic("startPreview", true);
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        // Both flags are cleared even when there is no camera.
        inPreview = false;
        CameraPreviewActivity.safeToTakePicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            // back on screen: the camera was released with the last surface
            openCamera(cameraId);
        }
        try {
            if (mCamera != null) {
                // The surface must be attached before the preview starts; an IOException here
                // skips starting it.
                mCamera.setPreviewDisplay(holder);
                startPreview();
            }
        } catch (IOException e) {
            Log.e(CameraPreviewActivity.TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Released so that the camera can be opened again later; nulling it is what lets
            // surfaceCreated reopen it.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
