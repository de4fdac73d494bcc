/*
 * Loads the top moments list into the shared Singleton, either by reparsing a JSON response cached
 * in preferences or by fetching through LiveMomentsServices. fetchAndSetTopMomentsToSingleton
 * picks the source: it fetches when the cache is empty or shouldCallService reports it stale,
 * otherwise it parses the cache. A successful fetch stores the raw JSON and the earliest story
 * expiry time, which shouldCallService later compares with the clock to decide the next fetch.
 */
package com.galderex.hotch.instaStories.stories.helper;

import android.content.Context;
import android.util.Log;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.parsers.FetchMomentsParser;
import com.galderex.hotch.instaStories.stories.webServices.LiveMomentsServices;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.Singleton;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMomentHelper {


    public void fetchAndSetTopMomentsToSingleton(Context context) {
        LocalPreferenceManager.getInstance().initialise(context);
        // Because of short-circuit evaluation, shouldCallService, and with it the clearing of the
        // gender-change flag, runs only when a cached response exists.
        if (LocalPreferenceManager.getInstance().getStringPreference("KEY_TOP_MOMENT_PREF").length() == 0 ||
                shouldCallService(context)) {
            hitServerForRecentStories(context, true);
        } else {
            String response = LocalPreferenceManager.getInstance().getStringPreference("KEY_TOP_MOMENT_PREF");
            // A null result, from bad JSON or an empty list, leaves the Singleton's current
            // wrapper as it was.
            Wrapper<MomentsModel> wrapper = (Wrapper<MomentsModel>) topMomentsResponeHandler(response);
            if (wrapper != null) {
                Singleton.getInstance().setTopMomentsWrapper(wrapper, context);
                Log.w("topMoment", "top fetch-pref");
            }
        }
    }


    /**
     * Parses with FetchMomentsParser and returns null both on JSONException and when the list is
     * empty, so callers can treat null as no usable stories.
     */
    private BaseModel topMomentsResponeHandler(String jsonString) {

        Wrapper<MomentsModel> wrapper = null;
        try {
            JSONObject response = new JSONObject(jsonString);
            wrapper = (Wrapper<MomentsModel>) new FetchMomentsParser().parseJson(response);
            if (wrapper == null || wrapper.getWrapper().size() <= 0) { //negative case handle
                wrapper = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapper;
    }


    /**
     * True when the gender-preference change flag is set, which is cleared here so that change
     * forces one fetch, or when the stored earliest expiry is positive and already past; the -1
     * stored after an empty server result never triggers it.
     */
    private boolean shouldCallService(Context context) {

        boolean shouldCallService = false;
        if (Singleton.getInstance().isWasInterestedInGenderChanged()) {
            shouldCallService = true;
            Singleton.getInstance().setWasInterestedInGenderChanged(false);

        } else {
            LocalPreferenceManager.getInstance().initialise(context);
            long shortestStoryAge = LocalPreferenceManager.getInstance().getLongPreference("SHORTEST_STORY_AGE");
            long currentTime = System.currentTimeMillis();
            if (shortestStoryAge > 0 && currentTime > shortestStoryAge) {
                shouldCallService = true;
            }
        }
        return shouldCallService;
    }

    /**
     * Get oldest story expire time stamp for story update
     */
    public static long getShortestStoryTime(ArrayList<MomentsModel> momentList) {
        // Stays 0 for a null or empty list, which the caller then does not store. Example: expiry
        // stamps 500, 200, 800 give 200; the first element is compared with itself once, which
        // changes nothing.
        long shortestStamp = 0L;
        if (momentList != null && !momentList.isEmpty()) {
            shortestStamp = momentList.get(0).getStoryExpireTimeStamp();
            Iterator<MomentsModel> iterator = momentList.iterator();
            while (iterator.hasNext()) {
                MomentsModel eachModel = iterator.next();
                if (shortestStamp > eachModel.getStoryExpireTimeStamp()) {
                    shortestStamp = eachModel.getStoryExpireTimeStamp();
                }
            }
        }

        Log.e("shortestStoryAge", " " + shortestStamp);
        return shortestStamp;

    }

    /**
     * The result arrives through the callback; a null baseModel changes nothing. shouldBroadCast
     * only decides whether the context is passed on to setTopMomentsWrapper.
     */
    public static void hitServerForRecentStories(final Context context, final boolean shouldBroadCast) {
        LiveMomentsServices liveMomentsServices = new LiveMomentsServices();
        liveMomentsServices.fetchTopMoments(context, new BaseInterface() {
            @Override
            public void onResponse(BaseModel baseModel, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                Wrapper<MomentsModel> wrapper;
                if (baseModel != null) {
                    wrapper = (Wrapper<MomentsModel>) baseModel;
                    if (wrapper != null && wrapper.getWrapper().size() > 0) {
                        // The raw JSON is cached so fetchAndSetTopMomentsToSingleton can rebuild
                        // the wrapper without a network call.
                        LocalPreferenceManager.getInstance().setPreference("KEY_TOP_MOMENT_PREF", jsonString);
                        long shortestStoryAgeStamp = TopMomentHelper.getShortestStoryTime(wrapper.getWrapper());
                        // Only a positive stamp is stored, so a list whose earliest expiry is 0
                        // keeps the previous SHORTEST_STORY_AGE.
                        if (shortestStoryAgeStamp > 0) {
                            LocalPreferenceManager.getInstance().setPreference("SHORTEST_STORY_AGE", shortestStoryAgeStamp);

                        }
                        if (shouldBroadCast) {
                            Singleton.getInstance().setTopMomentsWrapper(wrapper, context);
                        } else {
                            Singleton.getInstance().setTopMomentsWrapper(wrapper, null);
                        }
                        Log.w("topMoment", " top fetch-service call");
                    } else {
                        // reset pref and broadcast if no recent stories found in server
                        LocalPreferenceManager.getInstance().setPreference("KEY_TOP_MOMENT_PREF", "");
                        // -1 keeps shouldCallService from firing on age, while the emptied cache
                        // string forces a fetch on the next fetchAndSetTopMomentsToSingleton call.
                        LocalPreferenceManager.getInstance().setPreference("SHORTEST_STORY_AGE", -1L);
                        Singleton.getInstance().setTopMomentsWrapper(wrapper, context);
                    }
                }
            }
        });
    }


}
