// Stand-in for Firebase Auth's FirebaseUser: a signed-in user identified by its uid.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
