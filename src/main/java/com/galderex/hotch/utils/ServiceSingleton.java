/*
 * Holds the user's own profile in one eagerly created instance shared across the process. It is
 * null until setSelfProfile is called.
 */
package com.galderex.hotch.utils;

import com.galderex.hotch.home.models.ProfileModel;

public class ServiceSingleton {

    private static final ServiceSingleton ourInstance = new ServiceSingleton();
    private ProfileModel selfProfile;

    public static ServiceSingleton getInstance() {
        return ourInstance;
    }

    private ServiceSingleton() {
    }

    public ProfileModel getSelfProfile() {
        return selfProfile;
    }

    public void setSelfProfile(ProfileModel selfProfile) {
        this.selfProfile = selfProfile;
    }
}
