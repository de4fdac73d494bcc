/*
 * Builds requests for the moments backend and hands each one, with a parser and the caller's
 * listener, to the inherited callService. Each method gathers what the server needs (the stored
 * user id, the default locale, the self profile or the saved filter), fills a WebConnectionModel
 * with URL, method and body, then dispatches it. Response parsing and delivery happen in
 * BaseService and the chosen parser: BaseParser, UploadMomentsParser or FetchMomentsParser. On a
 * JSONException, uploadMoment reports JSON_EXCEPTION to its listener, while the other methods that
 * catch it only print the trace and never call their listener.
 */
package com.galderex.hotch.instaStories.stories.webServices;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.base.BaseService;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.database.tables.FilterTable;
import com.galderex.hotch.home.handler.HomeDBHandlerClass;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.instaStories.stories.interfaces.OtherStoryReceiver;
import com.galderex.hotch.instaStories.stories.model.UpdateReactionModel;
import com.galderex.hotch.instaStories.stories.parsers.FetchMomentsParser;
import com.galderex.hotch.instaStories.stories.parsers.UploadMomentsParser;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.others.parser.DescriptionParser;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.utils.LocalPreferenceManager;
import com.galderex.hotch.utils.ServiceSingleton;
import com.galderex.hotch.webConnection.WebConnectionModel;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMomentsServices extends BaseService {

    /**
     * Registers this device with its FCM token, model, locale and app name
     */
    public void callRegisterUser(Activity context, BaseInterface listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("device", "ANDROID");
            // If no token has been issued yet, getToken returns null, and org.json's put then
            // removes the key instead of sending a null value.
            params.put("fcmToken", FirebaseInstanceId.getInstance().getToken());
            params.put("model", Build.MANUFACTURER + " - " + Build.MODEL);
            params.put("location", Locale.getDefault().getCountry() + "");
            params.put("language", Locale.getDefault().getLanguage() + "");
            // The calling activity's package name is sent as the app name, so the same code
            // registers whichever app package hosts it.
            params.put("appName", context.getPackageName());

            WebConnectionModel model = new WebConnectionModel();
            model.setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setUrl("https://api.moments.example:8082/registerUser")
                    .setJsonRequest(params.toString());
            // Registration needs no result beyond what the plain BaseParser produces.
            callService(context, model, new BaseParser(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a new moment provided with caption and base64-encoded images
     */
    public void uploadMoment(Context context, String caption, String[] encodedImgArr, BaseInterface listener) {
        // The preference manager must be initialised with a context before getUserId can read the
        // stored id.
        LocalPreferenceManager.getInstance().initialise(context); //Initializing LocalPreferenceManager
        JSONObject params = new JSONObject();
        try {
            params.put("userId", LocalPreferenceManager.getInstance().getUserId());
            params.put("description", caption);
            params.put("location", Locale.getDefault().getCountry());
            params.put("language", Locale.getDefault().getLanguage());
            // The gender is read from the in-memory self profile first; if any link in that chain
            // is null, the NullPointerException sends control to the fallback below.
            try {
                params.put("gender", ServiceSingleton.getInstance().getSelfProfile().getGender());
            } catch (NullPointerException npe) {
                // The fallback parses the self profile JSON cached in preferences and takes the
                // first profile in the wrapper; if that string is not valid JSON, the
                // JSONException reaches the outer catch and no request is sent.
                String selfProfile = LocalPreferenceManager.getInstance().getSelfProfileJson();
                JSONObject obj = new JSONObject(selfProfile);
                params.put("gender", ((ProfileModel) ((ProfileWrapper) new DescriptionParser().parseJson(obj)).getProfileWrapper().get(0)).getGender());
            }
            JSONArray imagesArr = new JSONArray();
            // Each image's array index becomes its order, so for two images the objects carry
            // order 0 and 1 in the sequence the caller supplied; every image is labelled
            // image/jpeg, and an empty array sends an empty images list.
            for (int i = 0; i < encodedImgArr.length; i++) {
                JSONObject imgObj = new JSONObject();
                imgObj.put("order", i);
                imgObj.put("contentType", "image/jpeg");
                imgObj.put("base64Image", encodedImgArr[i]);
                imagesArr.put(imgObj);
            }
            params.put("images", imagesArr);
        } catch (JSONException e) {
            e.printStackTrace();
            // The listener receives a null model and the JSON_EXCEPTION code as if from the
            // server, and the early return keeps a half-built body from being sent.
            listener.onResponse(null, null, "JSON_EXCEPTION", Constants.ReceivedFrom.SERVER);
            return;
        }
        // The model is built only after the whole body has been serialised without error.
        WebConnectionModel model = new WebConnectionModel();
        model.setJsonRequest(params.toString())
                .setRequestType(WebConnectionModel.JsonRequestType.POST)
                .setUrl("https://api.moments.example:8082/uploadStory");
        callService(context, model, new UploadMomentsParser(), listener);
    }


    /**
     * Fetches a page of stories for the given gender, starting from the last story timestamp
     */
    public void callNewStory(Context context, int pageNo
            , long lastStoryTimeStamp, String interestedInGender, final OtherStoryReceiver otherStoryReceiver) {
        try {
            JSONObject params = new JSONObject();
            params.put("pageNo", pageNo);
            params.put("lastStoryTimestamp", lastStoryTimeStamp);
            params.put("gender", interestedInGender);
            // The user id is read here without initialising the preference manager, so it relies
            // on an earlier initialise call elsewhere.
            params.put("userId", LocalPreferenceManager.getInstance().getUserId());

            WebConnectionModel model = new WebConnectionModel();
            model.setUrl("https://api.moments.example:8082/fetchStories")
                    .setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setJsonRequest(params.toString());

            // The receiver is passed where a BaseInterface is expected, and FetchMomentsParser
            // turns the response into the story page delivered to it.
            callService(context, model, new FetchMomentsParser(), otherStoryReceiver);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * sends list of reactions
     * JSONArray with structure:
     * - json array
     * -- storyId
     * -- reaction
     * -- storyId
     * -- reaction
     */
    public void updateReaction(Context context, HashMap<String, UpdateReactionModel> updateReactionMap, BaseInterface listener) {
        //hitting post API
        LocalPreferenceManager.getInstance().initialise(context);
        JSONObject params = new JSONObject();
        try {
            //-params
            //--userId
            params.put("userId", LocalPreferenceManager.getInstance().getUserId());
            // One object is added per map entry, with the map key as storyId; keys are unique, so
            // each story appears at most once. HashMap order is unspecified, so array order is
            // arbitrary, and an empty map still sends an empty reactions array.
            JSONArray reactionsJsonArr = new JSONArray();
            //--reactions[]
            for (Map.Entry<String, UpdateReactionModel> eachEntry : updateReactionMap.entrySet()) {
                JSONObject obj = new JSONObject();
                //----storyId
                obj.put("storyId", eachEntry.getKey());
                //---reaction
                obj.put("reaction", eachEntry.getValue().getReaction());
                reactionsJsonArr.put(obj);
            }
            params.put("reactions", reactionsJsonArr);
            WebConnectionModel webConnectionModel = new WebConnectionModel();
            webConnectionModel.setJsonRequest(params.toString())
                    .setUrl("https://api.moments.example:8082/updateStoryReactions")
                    .setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setForceRefresh(true);
            callService(context, webConnectionModel, new BaseParser(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * send a request for reporting story to server
     */
    public void sendReportService(Context context, String storyId, String reason, BaseInterface sendReportResponseListener) {
        JSONObject params = new JSONObject();
        LocalPreferenceManager.getInstance().initialise(context);
        try {
            // The server receives the story id, the reporting user's id and the free-text reason;
            // the request is only sent if all three puts succeed.
            params.put("reportedStory", storyId);    //story to be reported
            params.put("reportedByUserId", LocalPreferenceManager.getInstance().getUserId());                   // reported by current user
            params.put("reason", reason);
            //creating webconnectionmodel
            WebConnectionModel webConnectionModel = new WebConnectionModel();
            webConnectionModel.setForceRefresh(true)
                    .setUrl("https://api.moments.example:8082/reportStory")
                    .setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setJsonRequest(params.toString());
            callService(context, webConnectionModel, new BaseParser(), sendReportResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request to delete posts of current user
     */
    public void deleteSelfMoment(Context context, BaseInterface deleteMomentResponseListener) {
        LocalPreferenceManager.getInstance().initialise(context);
        WebConnectionModel webConnectionModel = new WebConnectionModel();
        // The user id travels in the GET query string, and there is no JSON body, so this method
        // needs no JSONException handling.
        webConnectionModel.setUrl("https://api.moments.example:8082/deleteStoryForUser?id=" + LocalPreferenceManager.getInstance().getUserId())
                .setForceRefresh(true)
                .setRequestType(WebConnectionModel.JsonRequestType.GET);
        callService(context, webConnectionModel, new BaseParser(), deleteMomentResponseListener);
    }

    /**
     * Fetch top trending stories
     */
    public void fetchTopMoments(Context context, BaseInterface fetchMomentCallback) {
        JSONObject params = new JSONObject();
        try {
            LocalPreferenceManager.getInstance().initialise(context);
            // The interested-in gender comes from the filter JSON saved in the database; if that
            // JSON has no gender key, getString throws and no request is sent.
            FilterTable filterTable = HomeDBHandlerClass.getFilterFromTable();
            String interestedInGender = new JSONObject(filterTable.getFilter()).getString("gender");
            params.put("gender", interestedInGender);
            // The user id is optional here: when it is null the request still goes out with only
            // the gender.
            if (LocalPreferenceManager.getInstance().getUserId() != null) {
                params.put("userId", LocalPreferenceManager.getInstance().getUserId());
            }
            WebConnectionModel webConnectionModel = new WebConnectionModel();
            webConnectionModel.setRequestType(WebConnectionModel.JsonRequestType.POST)
                    .setUrl("https://api.moments.example:8082/topStories")
                    .setForceRefresh(true)
                    .setJsonRequest(params.toString());
            // Top stories are parsed with the same FetchMomentsParser as the paged feed.
            callService(context, webConnectionModel, new FetchMomentsParser(), fetchMomentCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
