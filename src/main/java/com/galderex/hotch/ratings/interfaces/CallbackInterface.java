/*
 * Passes a RecyclerView with its filter and title, plus a PassProfileWrapper callback for results.
 */
package com.galderex.hotch.ratings.interfaces;

import android.support.v7.widget.RecyclerView;

import com.galderex.hotch.ratings.models.RateDiscoveryWrapper;

public interface CallbackInterface {
    void passRecyclerView(RecyclerView recyclerView, RateDiscoveryWrapper.filterEnum filter, String title, PassProfileWrapper callBack);
}
