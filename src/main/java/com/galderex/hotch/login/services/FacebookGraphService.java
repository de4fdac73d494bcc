/*
 * Requests profile descriptions for a list of ids. When the call is tagged shareProfile, it stores
 * every returned profile in the profile table before passing the answer on. The caller's listener
 * is wrapped, so the database writes happen first and the original callback then receives the same
 * four arguments.
 */
package com.galderex.hotch.login.services;

import android.app.Activity;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.login.interfaces.SharedProfileResponse;
import com.galderex.hotch.others.parser.DescriptionParser;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.URLs;
import com.galderex.hotch.webConnection.WebConnectionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookGraphService extends BaseService {

    /**
     * Fetches the profiles of the given ids; a shared profile is stored in the profile table
     */
    public void profileDescriptionService(Activity activity, String ids, final String call, final SharedProfileResponse listener) {
        WebConnectionModel model = new WebConnectionModel();
        model.setUrl(URLs.GET_PROFILE_DESCRIPTION + ids)
                .setRequestType(WebConnectionModel.JsonRequestType.GET)
                .setForceRefresh(true);
        callService(activity, model, new DescriptionParser(), new SharedProfileResponse() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                // Only a parsed answer to the shareProfile call is stored; other calls and failed
                // answers go straight to the listener. Writing the check as
                // "shareProfile".equals(call) keeps a null call from throwing.
                if (object != null && "shareProfile".equals(call)) {
                    try {
                        // Reads the raw text again instead of using the parsed model, so each
                        // object in the data array is stored whole under its own id; for example,
                        // {"id":"p1",...} becomes row p1.
                        JSONArray profiles = new JSONObject(jsonString).getJSONArray("data");
                        for (int i = 0; i < profiles.length(); i++) {
                            JSONObject profile = profiles.getJSONObject(i);
                            HomeDBHandlerClass.saveDataInTable(HomeDBHandlerClass.dataBaseTables.profileTable,
                                    new ProfileTable(profile.getString("id"), profile.toString()));
                        }
                    } catch (JSONException e) {
                        // A malformed entry ends the loop: profiles saved before it stay in the
                        // table, and the listener is still called.
                        e.printStackTrace();
                    }
                }
                // Runs on success and on failure alike, so the caller sees every outcome through
                // its own listener.
                listener.onResponse(object, jsonString, reasonOfError, receivedFrom);
            }
        });
    }
}
