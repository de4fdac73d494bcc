/*
 * Feeds hand-written JSON through the list parser and the by-id parser and checks the resulting
 * models in one test. Reaction names come out upper-cased, and missing text fields read as empty
 * strings. A missing or null profile image gives no uploader model. The by-id parser reads the
 * live story, or none when storyId is null.
 */
package com.galderex.hotch.instaStories.stories.parsers;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MomentParsersTest extends HotchTestBase {

    // no userName nor userProfileImage, a null description
    private static final String STORY = "{'id':'a','userId':'u2','description':null,'storyTimeStamp':5,'storyExpireTimeStamp':9,"
            + "'images':[{'order':0,'imageUrl':'m','imageBaseUrl':'http://h'}],'reactions':[{'reaction':'love','count':'3'},{'reaction':'Haha','count':'1'}]}";

    @Test
    public void parsersNameReactionsSkipMissingFieldsAndReadOwnDetail() throws Exception {
        MomentsModel story = first(new FetchMomentsParser().parseJson(new JSONObject("{'data':{'stories':[" + STORY + "]}}")));
        MomentsModel.ReactionsModel love = story.getReactionList().get(0), haha = story.getReactionList().get(1);
        // In the expected text, the two bare bars are the empty description (JSON null) and the
        // empty userName, and the final null is the uploader model.
        assertEquals("LOVE 3 HAHA 1 || null", love.getReaction() + " " + love.getCount() + " " + haha.getReaction() + " " + haha.getCount()
                + " " + story.getDescription() + "|" + story.getUserName() + "| " + story.getStoryUploaderImgModel());

        MomentsModel live = first(new ParseMomentById().parseJson(new JSONObject(
                "{'data':{'id':'u2','canPost':true,'latestStoryPostTimestamp':7,'storyId':'a','storyDetail':[" + STORY + "]}}")));
        MomentsModel none = first(new ParseMomentById().parseJson(new JSONObject(
                "{'data':{'id':'u3','canPost':false,'latestStoryPostTimestamp':4,'storyId':null}}")));
        // The live user's timestamp is latestStoryPostTimestamp, 7, not the story's own 5, and
        // storyDetail supplies one image; with storyId null, the story id stays null.
        assertEquals("a true 7 1 | u3 null false 4", live.getStoryId() + " " + live.isCanPost() + " " + live.getStoryTimeStamp() + " "
                + live.getMomentsImageModels().size() + " | " + none.getUserId() + " " + none.getStoryId() + " " + none.isCanPost() + " " + none.getStoryTimeStamp());

        MomentsModel noImage = first(new FetchMomentsParser().parseJson(new JSONObject("{'data':{'stories':["
                + STORY.replace("'description'", "'userProfileImage':null,'description'") + "]}}")));
        assertEquals(null, noImage.getStoryUploaderImgModel());
    }

    /**
     * Both parsers return a Wrapper typed as BaseModel; this unchecked cast takes its first moment
     * and throws if the list is empty.
     */
    private static MomentsModel first(BaseModel model) {
        return ((Wrapper<MomentsModel>) model).getWrapper().get(0);
    }
}
