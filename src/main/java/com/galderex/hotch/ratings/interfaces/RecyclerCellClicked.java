/*
 * Callbacks from a rating list: a profile cell click, and a request for a given page with the
 * adapter.
 */
package com.galderex.hotch.ratings.interfaces;

import com.galderex.hotch.home.models.ProfileModel;
import com.galderex.hotch.ratings.adapters.RecyclerAdapter;

public interface  RecyclerCellClicked{
    void onCellClicked(ProfileModel profileModel);
    void callNextPg(int page, RecyclerAdapter recyclerAdapter, RateRecyclerCallBack callBack);
}
