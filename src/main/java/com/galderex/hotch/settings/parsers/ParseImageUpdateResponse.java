/*
 * Checks a profile-image update response and returns a new UserProfile when validate accepts it.
 * Otherwise it returns the parser's shared baseModel tagged with an error code.
 */
package com.galderex.hotch.settings.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONObject;

public class ParseImageUpdateResponse extends BaseParser {
    BaseModel baseModel = new BaseModel();

    public ParseImageUpdateResponse() {

    }

    @Override
    public BaseModel parseJson(JSONObject response) {
        // Any non-null result from validate lets parsing continue, and null yields
        // PROFILE_SETTING_ERROR.
        if (validate(response) != null) {
            return moduleJson(response);
        } else {
            baseModel.error = "PROFILE_SETTING_ERROR";
            return baseModel;
        }
    }

    public BaseModel moduleJson(JSONObject response) {
        BaseModel model = new UserProfile();
        if (response != null) {
            CustomJsonObject profileObj = new CustomJsonObject(response);
            profileObj.getBoolean("status", false);
        } else {
            baseModel.error = "PROFILE_NOT_AVAILABLE_ERROR";
            return baseModel;
        }
        return model;
    }
}
