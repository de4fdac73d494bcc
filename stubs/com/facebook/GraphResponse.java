// Stand-in for the Facebook SDK's GraphResponse: the JSON answer of a Graph API call
// (null JSON object and an "error" raw body when the call failed).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final String raw;

    public GraphResponse(JSONObject json, String raw) {
        this.json = json;
        this.raw = raw;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String getRawResponse() {
        return raw;
    }
}
