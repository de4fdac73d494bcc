/*
 * Collects the server endpoints as compile-time string constants, each built by joining a path
 * onto a base address. Constants ending in ?id= or ?ids= are prefixes, and callers append the
 * identifier to them; the rest are used as they are. The nested Moments interface groups the story
 * endpoints, and its fields are implicitly public, static and final.
 */
package com.galderex.hotch.utils;

public class URLs {

    public static final String BASE_URL = "https://api.app-backend.example:8082/";
    /**
     * Private, so only the Moments endpoints below are built from it; it currently holds the same
     * address as BASE_URL.
     */
    private static final String BASE_URL_MOMENT = "https://api.app-backend.example:8082/";
    public static final String LOGIN_REGISTER_URL = BASE_URL + "loginRegister";
    public static final String CHAT_LAST_MSG_UPDATE = BASE_URL + "updateLastMessage";
    public static final String LOGOUT = BASE_URL + "logout?id=";
    public static final String DELETE_USER = BASE_URL + "deleteProfileForId/?id=";
    public static final String RATINGS = BASE_URL + "fetchRantingForFilter";
    public static final String FETCH_PROFILES = BASE_URL + "filteredProfiles";
    public static final String SEND_HOT_NOT_DATA_TO_SERVERS = BASE_URL + "hotOrNotStatusUpdate";
    public static final String UPDATE_PROFILE = BASE_URL + "updateProfileFromSetting";
    public static final String GET_PROFILE_DESCRIPTION = BASE_URL + "profileDescriptionById?ids=";
    public static final String GET_PROFILE_BY_ID = BASE_URL + "profileById?ids=";
    public static final String GET_CUSTOM_TOKEN = BASE_URL + "firebaseAuthToken?id=";
    public static final String FETCH_MATCHES_CHAT_LIST = BASE_URL + "hotiee/getMatches?id=";
    public static final String CHAT_WITHOUT_MSG = BASE_URL + "getMatchesWithoutChat?id=";
    public static final String CHAT_WITH_MSG = BASE_URL + "getMatchesWithChat?id=";
    public static final String UPDATE_CURRENT_LOCATION = BASE_URL + "updateCurrentlyAt";
    public static final String REGISTER_DEVICE = BASE_URL + "registerDevice";
    public static final String UNMATCH_URL = BASE_URL + "unMatch?id=";
    public static final String REPORT = BASE_URL + "reportAbuse";
    public static final String MUTE_UNMUTE_CHAT = BASE_URL + "muteUnmuteChat?id=";
    public static final String UPDATE_IMAGES = BASE_URL + "updateImages";
    /**
     * The device query parameter is fixed, so nothing is appended to this one.
     */
    public static final String APP_CONFIGURATION = BASE_URL + "appConfiguration?device=ANDROID";
    public static final String DELETE_USER_ACCOUNT = BASE_URL + "deleteAccount?id=";
    public static final String FETCH_SUPERHOT_LIST = BASE_URL + "superhotListForUser?id=";
    public static final String DEL_SUPERHOT = BASE_URL + "deleteSuperhotProfiles?id=";
    public static final String UPDATE_NOTIFICATIONS = BASE_URL + "updateNotificationSetting";
    public static final String UPDATE_INTERESTS = BASE_URL + "updateInterests";
    public static final String USER_CONFIGURATION = BASE_URL + "userConfiguration?id=";
    /**
     * The only entry not built on BASE_URL; it points directly at the Firebase Cloud Messaging
     * send endpoint.
     */
    public static final String CHAT_MESSAGES_NOTIFICATION_URL = "https://fcm.googleapis.com/fcm/send";
    /**
     * Written as URLs.BASE_URL, which is the same constant the bare name refers to elsewhere.
     */
    public static final String GET_DISCOVERY_SETTING = URLs.BASE_URL + "discoverySettingWithNotification?id=";
    public static final String FEW_INTEREST = BASE_URL + "interests?ids=";


    public interface Moments{
        String DELETE_SELF_MOMENT = BASE_URL_MOMENT + "deleteStoryForUser?id=";
        String FETCH_LIVE_MOMENTS = BASE_URL_MOMENT + "fetchStories";
        String UPLOAD_LIVE_MOMENTS = BASE_URL_MOMENT + "uploadStory";
        String REGISTER_USER = BASE_URL_MOMENT + "registerUser";
         String UPDATE_REACTION =  BASE_URL_MOMENT+"updateStoryReactions";
        String REPORT_MOMENT = BASE_URL_MOMENT+"reportStory";
        String FETCH_TOP_MOMENTS = BASE_URL_MOMENT+"topStories";

        String MOMENT_DETAIL_BY_ID =   BASE_URL_MOMENT+"userMomentsDetailById?id=";
        /**
         * Built on BASE_URL rather than BASE_URL_MOMENT; while the two values are equal the
         * resulting string is the same, but changing only BASE_URL_MOMENT would leave this
         * endpoint where it is.
         */
        String UPDATE_FCM_TOKEN = BASE_URL + "updateDeviceToken";

    }

}
