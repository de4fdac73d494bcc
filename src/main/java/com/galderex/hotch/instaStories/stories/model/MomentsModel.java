/*
 * Holds one story as parsed from the fetched JSON: ids, timestamps, description, images and
 * reaction counts, plus client-side state such as whether it was viewed and when its first image
 * loaded. Nested MomentsImgModel and ReactionsModel hold each image and each reaction, and ImgType
 * supplies the size segment that image URLs end with.
 */
package com.galderex.hotch.instaStories.stories.model;

import com.galderex.hotch.base.BaseModel;

import java.util.ArrayList;

public class MomentsModel extends BaseModel {

    private String userId = "";

    private String storyId;
    private boolean canPost;
    private String description = "";
    private long storyTimeStamp = 0L;
    /**
     * The earliest of these across a list becomes the stored time after which TopMomentHelper
     * fetches stories again.
     */
    private long storyExpireTimeStamp = 0L;
    /**
     * Client-side state; StoryDetailViewerHelper.markStoryAsViewed sets it and inserts a view row
     * only while it is false.
     */
    private boolean isStoryViewed = false;
    private boolean isFirstImgLoaded = false;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    long firstImgLoadTime = 0L;
    private String userName = "";
    private ArrayList<MomentsImgModel> momentsImageModels;
    private ArrayList<ReactionsModel> reactionList;
    private MomentsImgModel storyUploaderImgModel;

    public long getStoryExpireTimeStamp() {
        return storyExpireTimeStamp;
    }

    public void setStoryExpireTimeStamp(long storyExpireTimeStamp) {
        this.storyExpireTimeStamp = storyExpireTimeStamp;
    }

    public MomentsImgModel getStoryUploaderImgModel() {
        return storyUploaderImgModel;
    }

    public void setStoryUploaderImgModel(MomentsImgModel storyUploaderImgModel) {
        this.storyUploaderImgModel = storyUploaderImgModel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isCanPost() {
        return canPost;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public long getFirstImgLoadTime() {
        return firstImgLoadTime;
    }

    public void setFirstImgLoadTime(long firstImgLoadTime) {
        this.firstImgLoadTime = firstImgLoadTime;
    }

    public boolean isFirstImgLoaded() {
        return isFirstImgLoaded;
    }

    public void setFirstImgLoaded(boolean firstImgLoaded) {
        isFirstImgLoaded = firstImgLoaded;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isStoryViewed() {
        return isStoryViewed;
    }

    public void setStoryViewed(boolean storyViewed) {
        isStoryViewed = storyViewed;
    }

    public long getStoryTimeStamp() {
        return storyTimeStamp;
    }

    public void setStoryTimeStamp(long storyTimeStamp) {
        this.storyTimeStamp = storyTimeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Created on first access, so this never returns null; with no setter, callers add images to
     * the returned list.
     */
    public ArrayList<MomentsImgModel> getMomentsImageModels() {
        if (momentsImageModels == null) {
            momentsImageModels = new ArrayList<>();
        }
        return momentsImageModels;
    }

    /**
     * Created on first access like the image list; reactions are added through the returned list.
     */
    public ArrayList<ReactionsModel> getReactionList() {
        if (reactionList == null) {
            reactionList = new ArrayList<>();
        }
        return reactionList;
    }

    public static class MomentsImgModel extends BaseModel {
        private String imageUrl;
        private String imgBaseUrl;
        private String likes;
        private int order;

        /**
         * Joins base URL, image path and the size text from ImgType.toString; base "b", path "x"
         * and SIZE_100x100 give "b/x/100x100". An unset field appears as the text "null".
         */
        public String getImageUrl(ImgType imgType) {
            return imgBaseUrl + "/" + imageUrl + "/" + imgType;

        }

        /**
         * Same as the one-argument form with ImgType.NORMAL, so the URL ends in "/main".
         */
        public String getImageUrl() {
            return imgBaseUrl + "/" + imageUrl + "/" + ImgType.NORMAL;

        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImgBaseUrl() {
            return imgBaseUrl;
        }

        public void setImgBaseUrl(String imgBaseUrl) {
            this.imgBaseUrl = imgBaseUrl;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }
    }


    public enum ImgType {

        NORMAL("main"),
        SIZE_300x300("300x300"),
        SIZE_200x300("200x300"),
        SIZE_100x100("100x100"),
        SIZE_150x150("150x150");
        private final String text;

        ImgType(String text) {
            this.text = text;
        }

        /**
         * Returning the size text lets the enum be concatenated straight into image URLs.
         */
        @Override
        public String toString() {
            return text;
        }

    }

    public static class ReactionsModel extends BaseModel {
        public static final int TOTAL_REACTIONS = 6;
        private String reaction = "";
        /**
         * Counts are kept as text, starting at "0".
         */
        private String count = "0";

        public String getReaction() {
            return reaction;
        }

        public void setReaction(String reaction) {
            this.reaction = reaction;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

}
