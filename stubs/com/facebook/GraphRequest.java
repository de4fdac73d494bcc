// Stand-in for the Facebook SDK's GraphRequest: answers "me" and "me/albums" for the token's user
// from the seed file /hotch-data.json, delivering the response on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import backend.StubData;

/**
 * Serves only "me" and "me/albums" from seed data, unlike the SDK, which queries the Graph API for
 * any path.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        // Runs on the caller's thread, unlike the SDK's background request; only the callback is
        // posted to the main thread.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    GraphResponse execute() {
        try {
            JSONObject user = token == null ? null : StubData.userByFacebookId(StubData.load(), token.getUserId());
            if (user == null) {
                return error("invalid access token");
            }
            JSONObject fb = user.getJSONObject("facebook");
            String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
            JSONObject json;
            if (path.equals("me") || path.equals(fb.getString("id"))) {
                json = new JSONObject(fb.toString());
                json.remove("albums");
            } else if (path.equals("me/albums") || path.equals(fb.getString("id") + "/albums")) {
                json = new JSONObject().put("data", fb.getJSONArray("albums"));
            } else {
                return error("unsupported graph path " + graphPath);
            }
            return new GraphResponse(json);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static GraphResponse error(String message) {
        android.util.Log.w("GraphRequest", message);
        return new GraphResponse(null);
    }
}
