/*
 * Static helpers for the moments feature: loading the user's own moment into Singleton, scheduling
 * a broadcast for when it expires, prefetching moment images, choosing a supported language code,
 * and keeping the Firebase promotional topic subscription in line with language and gender.
 * callUserDetailByIdAndSetInSingleton is the entry point that feeds informWhenSelfMomentExpires.
 * managePromotionalNotifs builds its topic from getLanguageCode and the saved profile, then
 * compares it with the topic its previous run stored under KEY_MOMENT_PROMO_TOPIC.
 */
package com.galderex.hotch.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.instaStories.stories.interfaces.CallbackInterface;
import com.galderex.hotch.instaStories.stories.model.MomentsModel;
import com.galderex.hotch.instaStories.stories.model.Wrapper;
import com.galderex.hotch.instaStories.stories.ui.InstaStoriesActivity;
import com.galderex.hotch.instaStories.stories.webServices.MyMomentService;
import com.galderex.hotch.others.models.ProfileWrapper;
import com.galderex.hotch.others.parser.DescriptionParser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class MomentUtils {

    /**
     * One service instance is created when the class loads and is shared by every fetch made
     * through this class.
     */
    private static MyMomentService mMyMoments = new MyMomentService();

    public static String KEY_MOMENT_PROMO_TOPIC = "KEY_MOMENT_PROMO_TOPIC";

    /**
     * The fetch result is used only when the response wrapper holds at least one item; the first
     * item is stored in Singleton, the expiry broadcast is armed, the raw JSON goes to the
     * optional callback, and upload_moment_response_received is sent only if shouldBroadCast is
     * set. A null or empty response does nothing, not even call the callback.
     */
    public static void callUserDetailByIdAndSetInSingleton(final Context context, final boolean shouldBroadCast, boolean shouldForceRefresh,final CallbackInterface callbackInterface) {
        mMyMoments.fetchMomentById(context, shouldForceRefresh, new BaseInterface() {
            @Override
            public void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom) {
                if(object != null) {
                    Wrapper<MomentsModel> momentsModelWrapper = (Wrapper<MomentsModel>) object;
                    if (momentsModelWrapper != null && momentsModelWrapper.getWrapper().size() > 0) {

                        Singleton.getInstance().setUserSelfMoment(null);
                        Singleton.getInstance().setUserSelfMoment(momentsModelWrapper.getWrapper().get(0));
                        // The application context is handed to the delayed task so that a
                        // short-lived caller context is not held until the moment expires.
                        informWhenSelfMomentExpires(context.getApplicationContext(), momentsModelWrapper.getWrapper().get(0));
                        if(callbackInterface!=null) {
                            callbackInterface.onCallBackReceived(jsonString);
                        }
                        if (shouldBroadCast) {
                            Intent intent = new Intent("upload_moment_response_received");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                    }
                }
            }
        });
    }

    // the list turns the own-moment card back into the button once the moment expires
    private static void informWhenSelfMomentExpires(final Context context, final MomentsModel selfMoment) {
        if (selfMoment.getStoryId() != null) {
            // The delay is the expiry time minus now; for example, an expiry 60000 ms ahead posts
            // the check one minute later, while an already expired moment gives a negative delay,
            // so the message is due at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is a reference comparison, so if a later fetch has replaced or cleared
                    // the stored moment, this older timer sends nothing and only the latest
                    // moment's expiry is reported.
                    if (Singleton.getInstance().getUserSelfMoment() == selfMoment)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(InstaStoriesActivity.FILTER_SELF_MOMENT_EXPIRED));
                }
            }, selfMoment.getStoryExpireTimeStamp() - System.currentTimeMillis());
        }
    }

    /**
     * Warms the Picasso cache for the full-size and 200x300 variants, each formed as url + "/" +
     * the ImgType value; a url without "http" is skipped, and a null url would throw.
     */
    public static void cacheImageOfMoments(String url, Context momentsBaseActivity) {
        if (url.contains("http")) {
            String imgUrl = url + "/" + MomentsModel.ImgType.NORMAL;
            Picasso.with(momentsBaseActivity).load(imgUrl).fetch();

            String thumbImgUrl = url + "/" + MomentsModel.ImgType.SIZE_200x300;
            Picasso.with(momentsBaseActivity).load(thumbImgUrl).fetch();
        }
    }

    private static String[] supportedLanguage = {"es", "en", "it", "sv"};
    public static String englishLanguageCode = "en";

    /**
     * Returns the language of the device locale when it is in supportedLanguage, and en otherwise;
     * for example, a French device (fr) gets en.
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        if (!Arrays.asList(supportedLanguage).contains(language)) {
            language = englishLanguageCode;
        }
        return language;
    }

    /**
     * When the preference allows it (it defaults to true), subscribes to one promotional topic and
     * first unsubscribes from the saved topic if the name has changed; when the preference is off,
     * it only unsubscribes from the saved topic.
     */
    public static void managePromotionalNotifs(){
        boolean isMomentPromotionSubscribed
                = LocalPreferenceManager.getInstance().getBooleanPreference("KEY_IS__PROMOTIONAL_MOMENTS_NOTIF_SUBSCRIBED", true);

        if (isMomentPromotionSubscribed) {

            String languageCode = MomentUtils.getLanguageCode();

            String oldTopic;
            String topicName = "MomentsStoryPromotion";
            // English uses the bare name and other languages add a suffix, so es gives
            // MomentsStoryPromotion_es; the gender is then appended with no separator.
            if (!languageCode.equals(MomentUtils.englishLanguageCode)) {
                topicName += "_" + languageCode;
            }

            String selfProfile = LocalPreferenceManager.getInstance().getSelfProfileJson();

            String selfGender;
            try {
                JSONObject obj = new JSONObject(selfProfile);
                DescriptionParser descriptionParser = new DescriptionParser();
                ProfileWrapper profileWrapper = (ProfileWrapper) descriptionParser.parseJson(obj);
                selfGender = profileWrapper.getProfileWrapper().get(0).getGender();

                topicName += selfGender;

                Log.w("gender", selfGender);
            } catch (Exception e) {
                e.printStackTrace();
                // If the saved profile JSON cannot be parsed or holds no profile, the subscription
                // is left unchanged.
                return;
            }

            // The default is the new name, so on the first run the old and new names match and
            // nothing is unsubscribed.
            oldTopic = LocalPreferenceManager.getInstance().getStringPreference(KEY_MOMENT_PROMO_TOPIC, topicName);

            if(!oldTopic.equals(topicName))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);

            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            LocalPreferenceManager.getInstance().setPreference(KEY_MOMENT_PROMO_TOPIC, topicName);
        } else {

            String oldTopic = LocalPreferenceManager.getInstance().getStringPreference(KEY_MOMENT_PROMO_TOPIC, "");
            if (oldTopic.length() > 0)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
        }
    }
}
