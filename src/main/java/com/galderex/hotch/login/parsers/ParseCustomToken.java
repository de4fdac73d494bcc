/*
 * Turns a token service JSON response into a CustomToken. parseJson hands a response to moduleJson
 * when validate returns non-null. Otherwise it returns an error model. For example,
 * {"data":{"authToken":"abc"}} yields a token of "abc".
 */
package com.galderex.hotch.login.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.login.models.CustomToken;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONObject;

public class ParseCustomToken extends BaseParser {
    /**
     * Reused on every failed parse by this instance, so its error stays set once written.
     */
    BaseModel baseModel = new BaseModel();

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

    public CustomToken moduleJson(JSONObject response) {
        CustomJsonObject cjObject = new CustomJsonObject(response);
        CustomToken profile = new CustomToken();
        String token = cjObject.getCustomJsonObject("data").getString("authToken");
        // An empty authToken is not copied, so the token keeps whatever value CustomToken starts
        // with.
        if (token.length() != 0) {
            profile.setToken(token);
        }
        return profile;
    }
}
