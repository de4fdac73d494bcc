// Stand-in for Firebase Instance ID: one random FCM registration token per install (i.e. per process).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null in this stub, unlike Firebase, which returns null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
