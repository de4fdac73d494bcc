/*
 * Builds the three server requests of the login flow, which are login or register, discovery
 * setting and custom token, and sends each one through callService with its own parser.
 * LoginActivity calls them in that order, starting each from the previous one's callback.
 */
package com.galderex.hotch.login.services;

import android.content.Context;

import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.login.parsers.ParseCustomToken;
import com.galderex.hotch.others.parser.DescriptionParser;
import com.galderex.hotch.utils.URLs;
import com.galderex.hotch.webConnection.WebConnectionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServices extends BaseService {

    /**
     * Logs in (or registers) the Facebook user; answers with the user's own profile
     */
    public void loginRegister(Context context, String facebookId, String accessToken, BaseInterface listener) {
        try {
            // The body is {"facebookId":...,"accessToken":...}. If building it fails, the error is
            // printed, nothing is sent and the listener gets no answer.
            JSONObject params = new JSONObject();
            params.put("facebookId", facebookId);
            params.put("accessToken", accessToken);
            WebConnectionModel model = new WebConnectionModel();
            model.setUrl(URLs.LOGIN_REGISTER_URL)
                    .setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setForceRefresh(true)
                    .setJsonRequest(params.toString());
            // The answer is parsed as a profile description; LoginActivity casts the result to
            // ProfileWrapper and takes its first profile.
            callService(context, model, new DescriptionParser(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchDiscoverySetting(Context context, String userId, BaseInterface listener) {
        WebConnectionModel model = new WebConnectionModel();
        model.setUrl(URLs.GET_DISCOVERY_SETTING + userId).setRequestType(WebConnectionModel.JsonRequestType.GET);
        // BaseParser only checks the status, so the caller reads the filter itself from the raw
        // JSON text.
        callService(context, model, new BaseParser(), listener);
    }

    public void fetchCustomToken(Context context, String userId, BaseInterface listener) {
        WebConnectionModel model = new WebConnectionModel();
        model.setUrl(URLs.GET_CUSTOM_TOKEN + userId).setRequestType(WebConnectionModel.JsonRequestType.GET);
        // LoginActivity casts the parsed result to CustomToken.
        callService(context, model, new ParseCustomToken(), listener);
    }
}
