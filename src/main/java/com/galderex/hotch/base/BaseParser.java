package com.galderex.hotch.base;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

    /**
     * Plain parser for calls whose answer only tells success
     */
    public BaseModel parseJson(JSONObject response) throws JSONException {
        BaseModel model = new BaseModel();
        if (validate(response) == null) {
            model.error = "NULL_RESPONSE_ERROR";
        }
        return model;
    }

    // the response when it is present and not marked failed, else null
    protected JSONObject validate(JSONObject response) {
        if (response == null || !response.optBoolean("status", true)) {
            return null;
        }
        return response;
    }
}
