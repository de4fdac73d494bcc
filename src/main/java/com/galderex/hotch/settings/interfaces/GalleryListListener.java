/*
 * Reports a clicked list item with its position, model and bitmap.
 */
package com.galderex.hotch.settings.interfaces;

import android.graphics.Bitmap;

public interface GalleryListListener {
    void onItemClick(int pos, Object model, Bitmap bitmap);
}
