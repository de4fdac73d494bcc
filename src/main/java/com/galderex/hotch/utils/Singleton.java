/*
 * Holds process-wide session state in one eagerly created instance reached through getInstance:
 * login data, the user profile, the moment lists, the user's own moment, the OrmLite helper and UI
 * flags. The two moment-list setters also send local broadcasts, ACTION_TOP_STORIES and
 * mWrapper_set_filter, so listening screens can reload. The value is always stored before the
 * broadcast is sent, so a receiver that reads it back gets the new data.
 */
package com.galderex.hotch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galderex.hotch.R;
import com.galderex.hotch.database.databaseInitialization.DatabaseHelper;
import com.galderex.hotch.home.interfaces.HnsListener;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.login.models.UserProfile;
import com.galderex.hotch.login.models.dtoModels.FBUserProfileInfo;
import com.facebook.AccessToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;

public class Singleton {
    private static final Singleton ourInstance = new Singleton();
    private AccessToken facebookAccessToken;
    private UserProfile userProfile;
    private Wrapper<MomentsModel> momentsWrapper;
    private DatabaseHelper databaseHelper;
    private HnsListener hnsListener;

    private FBUserProfileInfo fbUserProfileInfo = null;
    public boolean filterRecieved = true;
    public boolean hotOrNotStatusUpdated = false;
    private boolean networkAvailable = true;
    /**
     * Starts as the male placeholder drawable until setInterestedInPlaceHolder changes it.
     */
    private int interestedInPlaceHolder = R.drawable.male_placeholder;

    public MomentsModel getUserSelfMoment() {
        return userSelfMoment;
    }

    public void setUserSelfMoment(MomentsModel userSelfMoment) {
        this.userSelfMoment = userSelfMoment;
    }

    /**
     * Read by the expiry task in MomentUtils, which compares it by reference to tell whether a
     * scheduled moment is still the current one.
     */
    private MomentsModel userSelfMoment = null;

    private Wrapper<MomentsModel> topMomentsWrapper = null;

    public Wrapper<MomentsModel> getTopMomentsWrapper() {
        return topMomentsWrapper;
    }

    public void setWasInterestedInGenderChanged(boolean wasInterestedInGenderChanged) {
        this.wasInterestedInGenderChanged = wasInterestedInGenderChanged;
    }

    /**
     * A null context stores the list without broadcasting. With a context, topMoments must be
     * non-null because its size is read, and an empty list adds the wrapper_size_zero extra to the
     * intent.
     */
    public void setTopMomentsWrapper(Wrapper<MomentsModel> topMoments, Context context) {
        this.topMomentsWrapper = topMoments;
        if (context != null) {
            Intent momentsIntent = new Intent("ACTION_TOP_STORIES");
            if (topMomentsWrapper.getWrapper().size() == 0)
                momentsIntent.putExtra("wrapper_size_zero","lkcdslcm");
            LocalBroadcastManager.getInstance(context).sendBroadcast(momentsIntent);

            Log.w("topMoment","broadCast Fired");
        }

    }

    private boolean wasInterestedInGenderChanged = false;

    public Wrapper<MomentsModel> getMomentsWrapper() {
        return momentsWrapper;
    }

    /**
     * Unlike setTopMomentsWrapper, this always broadcasts, so the context must be non-null.
     */
    public void setMomentsWrapper(Wrapper<MomentsModel> momentsWrapper, Context context) {
        this.momentsWrapper = momentsWrapper;

        Intent intent  = new Intent("mWrapper_set_filter");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    /**
     * Held through a weak reference, so storing an activity here does not stop it from being
     * garbage collected; callers must expect get() to return null.
     */
    public WeakReference<Activity> activity;

    public static Singleton getInstance() {
        return ourInstance;
    }

    private Singleton() {
    }

    /**
     * Creates an empty FBUserProfileInfo on first access, so the result is never null.
     */
    private FBUserProfileInfo getFbUserProfileInfo() {
        if (fbUserProfileInfo == null) {
            fbUserProfileInfo = new FBUserProfileInfo();
        }
        return fbUserProfileInfo;
    }

    private void setFbUserProfileInfo(FBUserProfileInfo fbUserProfileInfo) {
        this.fbUserProfileInfo = fbUserProfileInfo;
    }

    public void setFacebookAccessToken(AccessToken facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public AccessToken getFacebookAccessToken() {
        return facebookAccessToken;
    }

    /**
     * DATABASE HELPER TO USE ORMLITE
     */

    public DatabaseHelper initializeHelper(Context activity) {
        // Obtains the OrmLite helper on the first call and reuses it afterwards, so the context
        // passed in later calls is ignored.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Returns null until initializeHelper has run.
     */
    public DatabaseHelper getHelper() {
        return databaseHelper;
    }

    /**
     * SAVE USER PROFILE INFO
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Defaults to true until setNetworkAvailable is called.
     */
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public HnsListener getHnsListener() {
        return hnsListener;
    }

    public void setHnsListener(HnsListener hnsListener) {
        this.hnsListener = hnsListener;
    }

    public boolean isWasInterestedInGenderChanged() {
        return wasInterestedInGenderChanged;
    }

    public int getInterestedInPlaceHolder() {
        return interestedInPlaceHolder;
    }

    public void setInterestedInPlaceHolder(int interestedInPlaceHolder) {
        this.interestedInPlaceHolder = interestedInPlaceHolder;
    }
}
