// Stand-in for Firebase Auth: synchronous custom-token sign-in (the uid is the token itself, since the
// app cannot decode tokens) and a process-wide current user.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    /**
     * Needs no initialized FirebaseApp in this stub, unlike Firebase, which throws without one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in and returns the user, or returns null (and keeps the current user) for an empty token. */
    public synchronized FirebaseUser signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        currentUser = new FirebaseUser(token);
        return currentUser;
    }
}
