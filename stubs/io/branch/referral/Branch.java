// Stand-in for the Branch deep-link SDK: a session's referring params are simply the query parameters
// of the link (the intent data) the activity was opened with.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static final Branch INSTANCE = new Branch();

    public static Branch getInstance() {
        return INSTANCE;
    }

    public static Branch getAutoInstance(Context context) {
        return INSTANCE;
    }

    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        if (data == null) {
            listener.onInitFinished(new JSONObject(), new BranchError("No link"));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            if (!data.isOpaque()) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            listener.onInitFinished(new JSONObject(), new BranchError(e.getMessage()));
            return;
        }
        listener.onInitFinished(params, null);
    }
}
