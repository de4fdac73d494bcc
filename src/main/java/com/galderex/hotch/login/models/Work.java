/*
 * One job entry built from JSON. The nested employer object becomes a Detail, and false is passed
 * as getBoolean's default for isCurrentlyWorkingHere.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.utils.CustomJsonObject;

public class Work extends BaseModel {

    private Detail employer;
    private boolean isCurrentlyWorkingHere;

    public Work(CustomJsonObject json) {
        employer = new Detail(json.getCustomJsonObject("employer"));
        isCurrentlyWorkingHere = json.getBoolean("isCurrentlyWorkingHere", false);
    }

    public Detail getEmployer() {
        return employer;
    }

    public boolean getIsCurrentlyWorkingHere() {
        return isCurrentlyWorkingHere;
    }
}
