/*
 * Callback that delivers one string message to its implementer.
 */
package com.galderex.hotch.instaStories.stories.interfaces;

public interface CallbackInterface {
    public void onCallBackReceived(String msg);
}
