/*
 * Builds WebConnectionModel requests for the home screen and hands each one to the inherited
 * callService together with a parser and a listener. Both methods initialise
 * LocalPreferenceManager with the context before they read the stored user id from it.
 */
package com.galderex.hotch.home.services;

import android.content.Context;

import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.home.interfaces.UserConfiguration;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.home.parsers.UserConfigurationParser;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.URLs;
import com.galderex.hotch.webConnection.WebConnectionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeServices extends BaseService {

    /**
     * Sends one hot or not choice to the server
     */
    public void syncSingleHnOrsToServer(Context context, ProfileModel profileModel, String actionType) {
        LocalPreferenceManager.getInstance().initialise(context);
        try {
            // Builds a body such as {"userId":"u1","hotOrNot":[{"id":"p9","status":actionType}]},
            // with one choice in the array.
            JSONObject choice = new JSONObject();
            choice.put("id", profileModel.getId());
            choice.put("status", actionType);
            JSONObject params = new JSONObject();
            params.put("userId", LocalPreferenceManager.getInstance().getUserId());
            params.put("hotOrNot", new JSONArray().put(choice));
            WebConnectionModel model = new WebConnectionModel();
            model.setUrl(URLs.SEND_HOT_NOT_DATA_TO_SERVERS)
                    .setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setJsonRequest(params.toString());
            // A null listener is passed, so the caller gets no callback. BaseParser marks a
            // missing or status-false answer with an error.
            callService(context, model, new BaseParser(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's configuration; the parser stores it in prefs
     */
    public void callUserConfiguration(Context context, UserConfiguration listener) {
        LocalPreferenceManager.getInstance().initialise(context);
        WebConnectionModel model = new WebConnectionModel();
        // The user id is appended directly to the url path, for example USER_CONFIGURATION
        // followed by "u1".
        model.setUrl(URLs.USER_CONFIGURATION + LocalPreferenceManager.getInstance().getUserId())
                .setRequestType(WebConnectionModel.JsonRequestType.GET);
        callService(context, model, new UserConfigurationParser(), listener);
    }
}
