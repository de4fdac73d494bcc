/*
 * One education entry built from JSON. The nested institute object becomes a Detail, and false is
 * passed as getBoolean's default for isCurrentlyStudingHere.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.utils.CustomJsonObject;

public class Education extends BaseModel {

    private Detail institute;
    private boolean isCurrentlyStudingHere;

    public Education(CustomJsonObject json) {
        institute = new Detail(json.getCustomJsonObject("institute"));
        isCurrentlyStudingHere = json.getBoolean("isCurrentlyStudingHere", false);
    }

    public Detail getInstitute() {
        return institute;
    }

    public boolean isCurrentlyStudingHere() {
        return isCurrentlyStudingHere;
    }
}
