/*
 * Lets a rating list show or hide its bottom loader.
 */
package com.galderex.hotch.ratings.interfaces;

public interface RateRecyclerCallBack {
    void setBottomLoaderVisibility(boolean show);
}
