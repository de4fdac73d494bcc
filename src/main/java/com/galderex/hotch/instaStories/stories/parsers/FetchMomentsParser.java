/*
 * Turns a stories JSON response into a Wrapper of MomentsModel objects. parseJson takes
 * data.stories and hands it to the static parseStoryJsonArr, which ParseMomentById also calls.
 * Each story gets its id, a viewed flag from the local database lookup, its owner fields, two
 * timestamps, an image list and a reaction list. Any JSONException while walking the array
 * replaces the whole result with a plain BaseModel whose error is "jsonException", so callers must
 * check the model's type or error before casting it to Wrapper.
 */
package com.galderex.hotch.instaStories.stories.parsers;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.instaStories.stories.helper.StoryDetailViewerHelper;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchMomentsParser extends BaseParser{

    /**
     * Adds nothing to BaseParser's validation; it only defers to it.
     */
    @Override
    protected JSONObject validate(JSONObject response) {
        return super.validate(response);
    }

    @Override
    public BaseModel parseJson(JSONObject response) throws JSONException {

        // A missing "data" object or "stories" array throws JSONException out of parseJson,
        // because only parseStoryJsonArr catches.
        JSONArray storiesJsonArr = response.getJSONObject("data").getJSONArray("stories");
        return parseStoryJsonArr(storiesJsonArr);
    }

    /**
     * Parses the stories in array order, and an empty array yields an empty Wrapper. The keys id,
     * userId, storyTimeStamp, storyExpireTimeStamp, images and reactions are required, and a
     * missing one discards every story parsed so far.
     */
    public static BaseModel parseStoryJsonArr(JSONArray storiesJsonArr) throws JSONException{

        BaseModel model;

        try {

            Wrapper wrapper = new Wrapper();
            // model points at the wrapper so the filled list is returned on success; the catch
            // block reassigns it.
            model = wrapper;

            // One helper instance serves every story in the array.
            StoryDetailViewerHelper viewerHelper = new StoryDetailViewerHelper();

            for (int i = 0; i < storiesJsonArr.length(); i++) {

                JSONObject obj = storiesJsonArr.getJSONObject(i);
                MomentsModel momentsModel = new MomentsModel();

                momentsModel.setStoryId(obj.getString("id"));

                //check if this story is marked viewed in local DB
                //BEWARE : IF THIS METHOD IS WORKING ON A MODEL, RUN IT AFTER SETTING STORYID_SERVER

                boolean shouldMarkViewed = viewerHelper.matchStoryIdInDbAndSetIsViewed(momentsModel.getStoryId());
                // The flag is set both ways, so it always mirrors the database lookup rather than
                // the model's default.
                if(shouldMarkViewed){
                    momentsModel.setStoryViewed(true);
                }else{
                    momentsModel.setStoryViewed(false);
                }

                momentsModel.setUserId(obj.getString("userId"));

                // Optional fields are set only when the key exists and is not JSON null; otherwise
                // the model keeps its default.
                if(obj.has("description") && !(obj.isNull("description"))){
                    momentsModel.setDescription(obj.getString("description"));
                }

                if(obj.has("userName") && !(obj.isNull("userName"))){
                    momentsModel.setUserName(obj.getString("userName"));
                }

                if(obj.has("userProfileImage") && !(obj.isNull("userProfileImage"))){
                    momentsModel.setStoryUploaderImgModel(parseUserProfileImage(obj.getJSONObject("userProfileImage")));
                }

                momentsModel.setStoryTimeStamp(obj.getLong("storyTimeStamp"));
                momentsModel.setStoryExpireTimeStamp(obj.getLong("storyExpireTimeStamp"));

                JSONArray imagesJsonArr = obj.getJSONArray("images");
                // Images are appended in array order; "order" is stored but this list is not
                // sorted by it.
                for(int j = 0; j < imagesJsonArr.length(); j++){

                    JSONObject imgObj = imagesJsonArr.getJSONObject(j);
                    MomentsModel.MomentsImgModel imgModel = new MomentsModel.MomentsImgModel();

                    imgModel.setOrder(imgObj.getInt("order"));
                    imgModel.setImageUrl(imgObj.getString("imageUrl"));
                    imgModel.setImgBaseUrl(imgObj.getString("imageBaseUrl"));

                    momentsModel.getMomentsImageModels().add(imgModel);
                }

                JSONArray reactionJsonArr = obj.getJSONArray("reactions");
                for(int k = 0; k < reactionJsonArr.length(); k++){

                    JSONObject reactionObj = reactionJsonArr.getJSONObject(k);
                    String reactionType = reactionObj.getString("reaction");

                    MomentsModel.ReactionsModel reactionModel = new MomentsModel.ReactionsModel();

                    // The reaction text is matched case-insensitively against six constants and
                    // stored in the constant's own spelling, so "love" is stored as
                    // Constants.reactions.LOVE.toString(). A type that matches none leaves the
                    // reaction unset, but the model still gets its count and is added.
                    if(reactionType.equalsIgnoreCase(Constants.reactions.HAHA.toString())){
                        reactionModel.setReaction(Constants.reactions.HAHA.toString());
                    }
                    else if(reactionType.equalsIgnoreCase(Constants.reactions.LOVE.toString())){
                        reactionModel.setReaction(Constants.reactions.LOVE.toString());
                    }
                    else if(reactionType.equalsIgnoreCase(Constants.reactions.LIKE.toString())){
                        reactionModel.setReaction(Constants.reactions.LIKE.toString());
                    }
                    else if(reactionType.equalsIgnoreCase(Constants.reactions.WOW.toString())){
                        reactionModel.setReaction(Constants.reactions.WOW.toString());
                    }
                    else if(reactionType.equalsIgnoreCase(Constants.reactions.SAD.toString())){
                        reactionModel.setReaction(Constants.reactions.SAD.toString());
                    }
                    else if(reactionType.equalsIgnoreCase(Constants.reactions.ANGRY.toString())){
                        reactionModel.setReaction(Constants.reactions.ANGRY.toString());
                    }

                    // The count is kept as text, not parsed into a number.
                    reactionModel.setCount(reactionObj.getString("count"));
                    momentsModel.getReactionList().add(reactionModel);

                }
                wrapper.getWrapper().add(momentsModel);
            }

        }catch(JSONException e){

            e.printStackTrace();
            // The partly filled wrapper is dropped, and the caller sees only the error marker.
            model = new BaseModel();
            model.error = "jsonException";

        }

        return model;
    }

    /**
     * Builds the uploader's image model with only the URL and base URL, and no order. It reads
     * through CustomJsonObject instead of the raw JSONObject, which is why it declares no
     * JSONException.
     */
    private static MomentsModel.MomentsImgModel parseUserProfileImage(JSONObject userProfileImgJson){

        MomentsModel.MomentsImgModel storyUploaderImgModel = new MomentsModel.MomentsImgModel();
        CustomJsonObject cUserProfileImgJson = new CustomJsonObject(userProfileImgJson);

        storyUploaderImgModel.setImageUrl(cUserProfileImgJson.getString("imageUrl"));
        storyUploaderImgModel.setImgBaseUrl(cUserProfileImgJson.getString("imageBaseUrl"));

        return storyUploaderImgModel;
    }
}
