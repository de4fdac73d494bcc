/*
 * Delivers a chosen image as Base64 text, a URI and two time strings.
 */
package com.galderex.hotch.settings.interfaces;

public interface SelectedImageListener {
    void selectedImage(String base64string, String imageUri, String timeStamp, String availableFrom);
}
