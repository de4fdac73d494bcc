/*
 * Parses the Facebook interest response. When validate returns null, parseJson yields a model
 * whose error is NULL_RESPONSE_ERROR; otherwise it yields moduleJson's result.
 */
package com.galderex.hotch.login.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.login.models.FBUserProfileResponseModel;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONObject;

public class ParseUserFbInterest extends BaseParser {

    BaseModel baseModel=new BaseModel();
    @Override
    public BaseModel parseJson(JSONObject response) {
        if (validate(response) != null) {
            return moduleJson(response);
        }
        else {
            baseModel.error = "NULL_RESPONSE_ERROR";
            return baseModel;
        }
    }

    /**
     * Wraps the response, looks up its data object, and returns a newly constructed
     * FBUserProfileResponseModel.
     */
    public FBUserProfileResponseModel moduleJson(JSONObject response) {
        CustomJsonObject cjObject = new CustomJsonObject(response);
        FBUserProfileResponseModel profile = new FBUserProfileResponseModel();
        cjObject.getCustomJsonObject("data");
        return profile;
    }
}
