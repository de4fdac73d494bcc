/*
 * Builds the JSON bodies for profile, interest and image updates and sends each one as a POST
 * through BaseService, with a parser chosen for its response. Each public method fills a
 * JSONObject that holds the user id, and callPost wraps it in a WebConnectionModel that forces a
 * fresh request. A JSONException while the body is built is only printed, so no request is sent
 * and the listener is never called.
 */
package com.galderex.hotch.settings.services;

import android.content.Context;

import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.login.models.Detail;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.login.parsers.ParseUserFbInterest;
import com.galderex.hotch.settings.parsers.ParseImageUpdateResponse;
import com.galderex.hotch.utils.URLs;
import com.galderex.hotch.webConnection.WebConnectionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsServices extends BaseService {

    public void updateProfile(Context context, UserProfile userProfile, BaseInterface listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", userProfile.getId());
            params.put("name", userProfile.getName());
            params.put("about", userProfile.getAbout());
            params.put("birthday", userProfile.getBirthday());
            params.put("gender", userProfile.getGender());
            // A missing place leaves its key out, because put with a null value removes the key.
            params.put("hometown", detailJson(userProfile.getHometown()));
            params.put("location", detailJson(userProfile.getLocation()));
            // BaseParser only checks success, so the listener receives a model unless the answer
            // has status false.
            callPost(context, URLs.UPDATE_PROFILE, params, new BaseParser(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // a place as the profile JSON holds it
    private JSONObject detailJson(Detail detail) throws JSONException {
        // Only name and country are sent, for example {"name":"A","country":"B"}.
        return detail == null ? null : new JSONObject().put("name", detail.getName()).put("country", detail.getCountry());
    }

    // the interests taken from the user's Facebook likes
    public void updateInterests(Context context, String userId, JSONArray interests, BaseInterface listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", userId);
            // The array is sent as given, so an empty array clears the stored interests on the
            // request side.
            params.put("interests", interests);
            callPost(context, URLs.UPDATE_INTERESTS, params, new ParseUserFbInterest(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateImages(Context context, String userId, JSONArray images, BaseInterface listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", userId);
            params.put("images", images);
            callPost(context, URLs.UPDATE_IMAGES, params, new ParseImageUpdateResponse(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callPost(Context context, String url, JSONObject params, BaseParser parser, BaseInterface listener) {
        WebConnectionModel model = new WebConnectionModel();
        model.setUrl(url).setRequestType(WebConnectionModel.JsonRequestType.POST)
                .setForceRefresh(true).setJsonRequest(params.toString());
        callService(context, model, parser, listener);
    }
}
