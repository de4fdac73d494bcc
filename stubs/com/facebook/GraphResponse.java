// Stand-in for the Facebook SDK's GraphResponse: the JSON answer of a Graph API call
// (a null JSON object when the call failed).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;

    public GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
