/*
 * Callback asking its implementer to save a story id from active positions.
 */
package com.galderex.hotch.instaStories.stories.interfaces;

public interface InstaStoryActivityCallback {
   void saveStoryIdInDb(int activeStoryPosition,int activeImgPosition);
}
