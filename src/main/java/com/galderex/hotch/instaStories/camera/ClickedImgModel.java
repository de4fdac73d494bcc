package com.galderex.hotch.instaStories.camera;

import java.io.Serializable;

// a picture of the gallery strip: a file path, or a content uri when hasUri
public class ClickedImgModel implements Serializable {

    private String path;
    private boolean isChecked;
    private boolean hasUri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isHasUri() {
        return hasUri;
    }

    public void setHasUri(boolean hasUri) {
        this.hasUri = hasUri;
    }
}
