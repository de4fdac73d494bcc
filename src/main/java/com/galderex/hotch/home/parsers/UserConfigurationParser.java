/*
 * Parses the profile-settings response: when the base parser's validate check returns non-null, it
 * reads data.nextSuperHotInSec, turns it into an absolute epoch-millisecond time and stores it
 * under the "superhotEnabled" preference. Otherwise it returns an error model.
 */
package com.galderex.hotch.home.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.utils.CustomJsonObject;
import com.galderex.hotch.utils.LocalPreferenceManager;

import org.json.JSONObject;

public  class UserConfigurationParser extends BaseParser{

    /**
     * One model instance is returned by every call, and this class never clears its error field,
     * so an error set once stays on later results.
     */
    BaseModel baseModel =new BaseModel();
    @Override
    public BaseModel parseJson(JSONObject response) {
        BaseModel model;

        if( validate(response)!=null){

            model=moduleJson(response);
        }else{

            baseModel.error="PROFILE_SETTING_ERROR";
            model=baseModel;
        }
        return model;
    }

    public BaseModel moduleJson(JSONObject response){
        BaseModel model;
        try {

            if (response != null) {
                CustomJsonObject cjObject = new CustomJsonObject(response).getCustomJsonObject("data");
                // Seconds become an absolute time, for example "90" gives now plus 90000 ms; a
                // non-numeric value makes parseLong throw, and the catch below sets the error.
                LocalPreferenceManager.getInstance().setPreference("superhotEnabled",System.currentTimeMillis()+ (Long.parseLong(cjObject.getString("nextSuperHotInSec"))*1000));
            } else
                baseModel.error="NULL_RESPONSE_ERROR";
            model=baseModel;
        }catch(Exception ex){
            ex.printStackTrace();
            baseModel.error="NULL_RESPONSE_ERROR";
            model =baseModel;
        }

        return  model;
    }
}
