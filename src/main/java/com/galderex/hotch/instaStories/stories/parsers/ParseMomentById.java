/*
 * Parses one user's moment response into a Wrapper. When data holds a storyDetail array, it reuses
 * FetchMomentsParser.parseStoryJsonArr and then overwrites the first moment's user id, posting
 * permission, timestamp and story id with top-level data values. Without storyDetail, it builds a
 * single MomentsModel from those top-level values with a null story id.
 */
package com.galderex.hotch.instaStories.stories.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMomentById extends BaseParser {

    @Override
    public BaseModel parseJson(JSONObject response) throws JSONException {

        BaseModel model;

        JSONObject dataJsonObj = response.getJSONObject("data");

        if(dataJsonObj.has("storyDetail")){

            JSONArray storyDetailArr = dataJsonObj.getJSONArray("storyDetail");
            model = FetchMomentsParser.parseStoryJsonArr(storyDetailArr);
            //a failed story parse returns a plain BaseModel instead of a Wrapper
            Wrapper wrapper = model instanceof Wrapper ? (Wrapper) model : null;
            // Only index 0 is updated, and any further moments keep their parsed values. An empty
            // array and a failed parse both fall to the error branch.
            if(wrapper != null && wrapper.getWrapper().size() > 0){

                ((MomentsModel) wrapper.getWrapper().get(0)).setUserId(dataJsonObj.getString("id"));
                ((MomentsModel) wrapper.getWrapper().get(0)).setCanPost(dataJsonObj.getBoolean("canPost"));
                ((MomentsModel) wrapper.getWrapper().get(0)).setStoryTimeStamp(dataJsonObj.getLong("latestStoryPostTimestamp"));
                ((MomentsModel) wrapper.getWrapper().get(0)).setStoryId(dataJsonObj.getString("storyId"));

            }else{

                model = new BaseModel();
                // This error text differs in case from the "jsonException" set by
                // FetchMomentsParser; in both cases the whole result is replaced.
                model.error = "JSON_EXCEPTION";

            }

        }else{

            Wrapper wrapper = new Wrapper();
            model = wrapper;
            MomentsModel momentsModel = new MomentsModel();

            momentsModel.setUserId(dataJsonObj.getString("id"));
            momentsModel.setCanPost(dataJsonObj.getBoolean("canPost"));
            // In both branches the story timestamp carries latestStoryPostTimestamp rather than a
            // story's own timestamp.
            momentsModel.setStoryTimeStamp(dataJsonObj.getLong("latestStoryPostTimestamp"));
            momentsModel.setStoryId(null);

            wrapper.getWrapper().add(momentsModel);
        }

        return model;
    }
}
