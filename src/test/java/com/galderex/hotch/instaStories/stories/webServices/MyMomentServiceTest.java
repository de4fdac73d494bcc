/*
 * Runs MyMomentService.fetchMomentById against the test server and writes each callback's source
 * and first story id into one string, so a single assertion checks the whole sequence. Each fetch
 * waits until its listener has written before returning, so the calls run strictly one after
 * another.
 */
package com.galderex.hotch.instaStories.stories.webServices;

import com.galderex.hotch.HotchTestBase;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MyMomentServiceTest extends HotchTestBase {

    /**
     * Collects one "SOURCE storyId, " entry per callback, in call order.
     */
    private final StringBuilder answers = new StringBuilder();

    @Test
    public void usesItsCacheOnlyWhenNotForcedAndNoStoryIdIsStored() throws Exception {
        loginAs("fb1001");
        fetch(false);
        fetch(false);
        // Copies the server's first story under the id m1 for user u1. The next non-forced fetch
        // still answers CACHE null, but once a forced fetch has returned m1, a non-forced fetch
        // goes to the server again.
        JSONObject story = new JSONObject(server.stories.get(0).toString()).put("id", "m1").put("userId", "u1");
        synchronized (server) {
            server.stories.add(story);
        }
        fetch(false);
        fetch(true);
        fetch(false);
        synchronized (server) { // a story the parser fails on reaches the listener as null
            story.getJSONArray("images").getJSONObject(0).remove("order");
        }
        fetch(true);
        // The last forced fetch yields a null model, which is recorded as "failed" rather than a
        // story id.
        assertEquals("SERVER null, CACHE null, CACHE null, SERVER m1, SERVER m1, SERVER failed, ", answers.toString());
    }

    private void fetch(boolean forced) throws Exception {
        // Length before the call; the wait below ends only when the listener has appended its
        // entry.
        int before = answers.length();
        new MyMomentService().fetchMomentById(RuntimeEnvironment.getApplication(), forced, (model, json, error, from) ->
                answers.append(from + " " + (model == null ? "failed" : ((Wrapper<MomentsModel>) model).getWrapper().get(0).getStoryId()) + ", "));
        waitFor(() -> answers.length() > before);
    }
}
