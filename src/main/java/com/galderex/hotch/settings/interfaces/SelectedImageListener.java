package com.galderex.hotch.settings.interfaces;

public interface SelectedImageListener {
    void selectedImage(String getPlacesId, String getPlacesName, String getPlacesLocation, String filePath);
}
