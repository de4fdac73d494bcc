/*
 * Lets the preview view tell its activity to hide flash controls.
 */
package com.galderex.hotch.instaStories.camera;

public interface CameraClassToActivityCallback {
    void removeFlashBtn();
}
