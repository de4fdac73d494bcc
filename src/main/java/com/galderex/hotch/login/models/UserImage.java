/*
 * One profile image as sent by the server. getImageUrl joins the base url, the image name and an
 * ImgType's size text; for example, base "b" and image "x" with SIZE_100x100 give "b/x/100x100".
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;

public class UserImage extends BaseModel {

    public String order;
    public String imageUrl;
    public String imageBaseUrl;
    public String imageSource;

    public String getImageUrl(ImgType imgType) {
        return imageBaseUrl + "/" + imageUrl + "/" + imgType;
    }

    public enum ImgType {

        NORMAL("main"),
        SIZE_200x300("200x300"),
        SIZE_100x100("100x100");
        private final String text;

        ImgType(String text) {
            this.text = text;
        }

        /**
         * Returns the size text rather than the constant name, which is what the url concatenation
         * relies on.
         */
        @Override
        public String toString() {
            return text;
        }
    }
}
