/*
 * Holds parsed AlbumModel entries; the getter creates the list on first use, so callers never get
 * null and can add to it directly.
 */
package com.galderex.hotch.settings.models.albums;

import com.galderex.hotch.base.BaseModel;

import java.util.ArrayList;

public class AlbumWrapper extends BaseModel {

    private ArrayList<AlbumModel> data;

    public ArrayList<AlbumModel> getFacebookAlbums() {
        if (data == null) data = new ArrayList<AlbumModel>();
        return data;
    }
}
