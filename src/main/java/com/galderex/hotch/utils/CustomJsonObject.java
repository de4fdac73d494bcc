/*
 * Wraps a JSONObject so that reads never fail.
 */
package com.galderex.hotch.utils;

import org.json.JSONObject;

/**
 * JSONObject reader whose missing keys give "", an empty object or the default
 */
public class CustomJsonObject {

    private JSONObject jsonObject;

    public CustomJsonObject(JSONObject jsonObject) {
        // A null object becomes an empty one, so every later read sees missing keys instead of a
        // null.
        this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public String getString(String key) {
        // isNull is true both for an absent key and for an explicit JSON null, and both give "".
        // Other values are converted to text, so 5 becomes "5".
        if (jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public CustomJsonObject getCustomJsonObject(String key) {
        // optJSONObject gives null when the key is missing or not an object, and the constructor
        // turns that into an empty wrapper, so chained reads stay non-null.
        return new CustomJsonObject(jsonObject.optJSONObject(key));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return jsonObject.optBoolean(key, defaultValue);
    }
}
