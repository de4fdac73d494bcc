/*
 * Model for a custom sign-in token; LoginActivity passes getToken to
 * FirebaseAuth.signInWithCustomToken.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;

public class CustomToken extends BaseModel {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
