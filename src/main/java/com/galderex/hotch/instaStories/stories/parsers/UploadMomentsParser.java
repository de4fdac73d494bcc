/*
 * Parses the upload answer. A missing or status-false response gives a plain BaseModel with the
 * error UPLOAD_FAILED; otherwise the result is a MomentsModel that holds data.storyId. A response
 * that passes validation but lacks data or storyId makes getJSONObject or getString throw a
 * JSONException to the caller.
 */
package com.galderex.hotch.instaStories.stories.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMomentsParser extends BaseParser {

    @Override
    public BaseModel parseJson(JSONObject response) throws JSONException {
        if (validate(response) == null) {
            BaseModel model = new BaseModel();
            model.error = "UPLOAD_FAILED";
            return model;
        }
        MomentsModel model = new MomentsModel();
        model.setStoryId(response.getJSONObject("data").getString("storyId"));
        return model;
    }
}
