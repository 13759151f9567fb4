// Stand-in for the Firebase SDK class com.google.firebase.auth.FirebaseUser (firebase-auth), which
// isn't served by any registry here. Only the members the app calls exist.
package com.google.firebase.auth;

/**
 * The signed-in user. Made by FirebaseAuth only.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
