// Stand-in for the Facebook SDK's AccessToken: a token string for a Facebook user id, plus the
// process-wide "current" token that LoginManager sets and clears.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
