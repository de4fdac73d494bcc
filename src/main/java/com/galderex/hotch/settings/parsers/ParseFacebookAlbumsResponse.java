/*
 * Turns a JSON response holding a "data" array into an AlbumWrapper with one AlbumModel per
 * element, reading id, name, photo_count and the nested picture.data.url. parseJson only delegates
 * to moduleJson. Failures come back as the parser's baseModel carrying an error code string rather
 * than as a thrown exception.
 */
package com.galderex.hotch.settings.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.settings.models.albums.AlbumModel;
import com.galderex.hotch.settings.models.albums.AlbumWrapper;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseFacebookAlbumsResponse extends BaseParser {
    /**
     * Error carrier shared by every call on this parser instance, so a later failure overwrites
     * the error string of an earlier one.
     */
    BaseModel baseModel = new BaseModel();

    public ParseFacebookAlbumsResponse() {

    }

    @Override
    public BaseModel parseJson(JSONObject response) {
        return moduleJson(response);
    }

    public BaseModel moduleJson(JSONObject response) {
        try {
            if (response != null) {
                AlbumWrapper model = new AlbumWrapper();
                // org.json throws JSONException when "data" is missing or not an array, and the
                // catch below turns that into JSON_EXCEPTION.
                JSONArray albumsObj = response.getJSONArray("data");

                for (int i = 0; i < albumsObj.length(); i++) {
                    AlbumModel album = new AlbumModel();

                    CustomJsonObject albumJson = new CustomJsonObject(albumsObj.getJSONObject(i));

                    album.setId(albumJson.getString("id"));
                    album.setName(albumJson.getString("name"));
                    album.setPhotoCount(albumJson.getString("photo_count"));
                    album.setUrl(albumJson.getCustomJsonObject("picture").getCustomJsonObject("data").getString("url"));

                    model.getFacebookAlbums().add(album);
                }

                return model;
            } else {
                baseModel.error = "NULL_RESPONSE_ERROR";
                return baseModel;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseModel.error = "JSON_EXCEPTION";
        }
        return baseModel;
    }
}
