/*
 * Fetches the current user's moment detail and keeps a copy in preferences so later fetches can
 * skip the network. fetchMomentById stores the context and force flag in fields and calls
 * callService, which this class overrides. When no refresh is forced, a cached detail exists and
 * no story id is stored, the cached JSON is parsed as CACHE; otherwise the GET is sent. Whenever
 * parseData runs on a server response, it saves that response and the story id before delegating
 * to the base parser. Both overrides read the fields, so fetchMomentById must run first on an
 * instance.
 */
package com.galderex.hotch.instaStories.stories.webServices;

import android.content.Context;
import android.util.Log;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.parsers.ParseMomentById;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.webConnection.WebConnectionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMomentService extends BaseService {

    /**
     * This is the context from the latest fetchMomentById, used for the network call and for
     * initialising preferences in parseData.
     */
    Context context;
    /**
     * This flag defaults to false and only decides whether the cached detail may be used in
     * callService.
     */
    boolean shouldForceRefresh;

    /**
     * Call this service to fetch the moment of the current user by user id
     */
    public void fetchMomentById(Context context, boolean shouldForceRefresh, BaseInterface myMomentResponseListener) {
        this.context = context;
        this.shouldForceRefresh = shouldForceRefresh;
        LocalPreferenceManager.getInstance().initialise(context);
        WebConnectionModel webConnectionModel = new WebConnectionModel();
        // The model always asks for a forced refresh; the caller's flag affects only the cache
        // shortcut in the callService override.
        webConnectionModel.setUrl("https://api.moments.example:8082/userMomentsDetailById?id=" + LocalPreferenceManager.getInstance().getUserId())
                .setForceRefresh(true)
                .setRequestType(WebConnectionModel.JsonRequestType.GET);
        callService(context, webConnectionModel, new ParseMomentById(), myMomentResponseListener);
    }

    // Caches the received detail json and story id before parsing
    @Override
    protected BaseModel parseData(BaseInterface response, BaseParser parserObj, String result, Constants.ReceivedFrom receivedFrom) {
        Wrapper wrapper;
        try {
            // The response must contain a data object; if it does not, a JSONException is thrown
            // and null is returned.
            JSONObject dataJsonObj = new JSONObject(result).getJSONObject("data");
            String storyId = null;
            // isNull is true both for a missing key and for a JSON null, and in either case
            // storyId stays null.
            if (!dataJsonObj.isNull("storyId")) {
                storyId = dataJsonObj.getString("storyId");
            }
            if (result != null) {
                LocalPreferenceManager.getInstance().initialise(context);
                LocalPreferenceManager.getInstance().setPreference("self_detail_json", result);
                // The id is stored or deleted on every response, so an id from an earlier response
                // never outlives a detail that has no story.
                if (storyId != null) {
                    LocalPreferenceManager.getInstance().setPreference("self_story_id", storyId);
                } else {
                    LocalPreferenceManager.getInstance().delKey("self_story_id");
                }
            }
            // The base parser's result is cast to Wrapper, which is the type ParseMomentById
            // produces for this call.
            wrapper = (Wrapper) super.parseData(response, parserObj, result, receivedFrom);
            Log.e("SUSPICIOUSLY", " Control reached to overridden parseData");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException npe) {
            return null;
        }
        return wrapper;
    }

    @Override
    protected void callService(Context context, WebConnectionModel webModelObj, BaseParser parserObj, BaseInterface onResponseReceivedListener) {
        //OVERRIDING to check if our data exist in shared preference
        //Uses cached detail unless a refresh is forced or a story id is stored
        String selfDetailJson = LocalPreferenceManager.getInstance().getStringPreference("self_detail_json");
        String selfStoryId = LocalPreferenceManager.getInstance().getStringPreference("self_story_id");
        // Example: with the flag false, a stored detail and an empty story id, the cache is used.
        // Once any story id is stored, every fetch goes to the network, so a user with a story
        // always gets fresh data.
        if ((!shouldForceRefresh) && (!selfDetailJson.isEmpty()) && (selfStoryId.isEmpty())) {
            // This calls super.parseData directly, skipping the override, so cached JSON is not
            // written back to preferences.
            super.parseData(onResponseReceivedListener, parserObj, selfDetailJson, Constants.ReceivedFrom.CACHE);
        } else {
            // The request uses the context saved by fetchMomentById, not the context argument.
            super.callService(this.context, webModelObj, parserObj, onResponseReceivedListener);
        }
    }
}
