/*
 * Carries a list of ProfileModel objects on a BaseModel, and the getter hands out the live list so
 * callers fill it directly.
 */
package com.galderex.hotch.others.models;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.home.models.ProfileModel;

import java.util.ArrayList;

public class ProfileWrapper extends BaseModel {

    private ArrayList<ProfileModel> profileWrapper = new ArrayList<>();

    public ArrayList<ProfileModel> getProfileWrapper() {
        return profileWrapper;
    }
}
