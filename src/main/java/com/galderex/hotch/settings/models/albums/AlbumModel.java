/*
 * Holds one album's id, name, photo count and url as strings set through setters. There are
 * getters for name, count and url, but not for id.
 */
package com.galderex.hotch.settings.models.albums;

import com.galderex.hotch.base.BaseModel;

public class AlbumModel extends BaseModel {

    private String id;
    private String name;
    private String photoCount;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
