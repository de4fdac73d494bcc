/*
 * Callbacks a gallery uses to report image previews, preview end and selection changes.
 */
package com.galderex.hotch.instaStories.camera;

import java.util.ArrayList;

public interface ImageTouchListener {
    void onImageTouch(String url, boolean isContentUri);

    void onTouchDisEngaged();

    void passSelectedImgListToActivity(ArrayList<ClickedImgModel> selectedImgList, boolean hasSelection);
}
