// Stand-in for the Facebook SDK's LoginManager: signs in the seed Facebook user named by the system
// property "facebook.user" (default: the first user of /hotch-data.json) with a fresh random token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StubData;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
        JSONObject data = StubData.load();
        JSONArray users = data.optJSONArray("users");
        JSONObject first = users == null || users.length() == 0 ? null : users.optJSONObject(0).optJSONObject("facebook");
        String fallback = first == null ? "" : first.optString("id");
        String fbId = System.getProperty("facebook.user", fallback);
        if (StubData.userByFacebookId(data, fbId) == null) {
            callback.onError(new FacebookException("No Facebook user " + fbId));
            return;
        }
        AccessToken token = new AccessToken("EAAB" + UUID.randomUUID().toString().replace("-", ""), fbId);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
