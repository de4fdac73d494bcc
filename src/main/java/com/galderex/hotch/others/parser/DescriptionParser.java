/*
 * Turns a response holding a "data" array into a ProfileWrapper with one UserProfile per array
 * element, in array order. parseJson checks the response first and then calls the static
 * parseProfile for each element; parseProfile is public, so it can also read a single profile
 * object on its own. Most fields go through CustomJsonObject, so absent or null values become
 * empty strings or empty objects. Only a missing "id", "data", or a non-object array element makes
 * org.json throw JSONException, which is passed to the caller.
 */
package com.galderex.hotch.others.parser;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.BaseParser;
import com.galderex.hotch.login.models.Detail;
import com.galderex.hotch.login.models.Education;
import com.galderex.hotch.login.models.UserImage;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.login.models.Work;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.utils.CustomJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses {"data":[profile, ...]} into a ProfileWrapper of UserProfiles
 */
public class DescriptionParser extends BaseParser {

    @Override
    public BaseModel parseJson(JSONObject response) throws JSONException {
        // When validate returns null, the caller gets a plain BaseModel carrying the error text
        // instead of a ProfileWrapper, so callers must check the type or the error before casting.
        if (validate(response) == null) {
            BaseModel model = new BaseModel();
            model.error = "NULL_RESPONSE_ERROR";
            return model;
        }
        ProfileWrapper wrapper = new ProfileWrapper();
        // getJSONArray throws JSONException if "data" is absent or not an array, whereas an empty
        // array yields a wrapper with an empty list.
        JSONArray profiles = response.getJSONArray("data");
        for (int i = 0; i < profiles.length(); i++) {
            wrapper.getProfileWrapper().add(parseProfile(profiles.getJSONObject(i)));
        }
        return wrapper;
    }

    /**
     * Builds one UserProfile from a profile object. Only "id" is read strictly; the other text
     * fields fall back to "" through CustomJsonObject.
     */
    public static UserProfile parseProfile(JSONObject profileJson) throws JSONException {
        CustomJsonObject json = new CustomJsonObject(profileJson);
        UserProfile profile = new UserProfile();
        profile.setId(profileJson.getString("id"));
        profile.setName(json.getString("name"));
        profile.setGender(json.getString("gender"));
        profile.setAbout(json.getString("about"));
        profile.setBirthday(json.getString("birthday"));
        // A missing hometown or location still produces a Detail, built from an empty object, so
        // these are never null.
        profile.setHometown(new Detail(json.getCustomJsonObject("hometown")));
        profile.setLocation(new Detail(json.getCustomJsonObject("location")));
        // optJSONArray returns null when the key is absent or not an array, and the arr != null
        // test in each loop condition then skips that list, leaving it empty.
        JSONArray arr = profileJson.optJSONArray("work");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            profile.getWorkList().add(new Work(new CustomJsonObject(arr.getJSONObject(i))));
        }
        arr = profileJson.optJSONArray("education");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            profile.getEducationList().add(new Education(new CustomJsonObject(arr.getJSONObject(i))));
        }
        arr = profileJson.optJSONArray("interests");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            profile.getInterestList().add(new Detail(new CustomJsonObject(arr.getJSONObject(i))));
        }
        // Each image keeps order, imageUrl, imageBaseUrl and imageSource as strings, with "" for
        // any missing key, and images are appended in array order.
        arr = profileJson.optJSONArray("images");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            CustomJsonObject imgJson = new CustomJsonObject(arr.getJSONObject(i));
            UserImage image = new UserImage();
            image.order = imgJson.getString("order");
            image.imageUrl = imgJson.getString("imageUrl");
            image.imageBaseUrl = imgJson.getString("imageBaseUrl");
            image.imageSource = imgJson.getString("imageSource");
            profile.getImagesList().add(image);
        }
        return profile;
    }
}
