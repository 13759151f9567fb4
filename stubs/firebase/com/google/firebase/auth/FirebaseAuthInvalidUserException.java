// Stand-in for the Firebase SDK class com.google.firebase.auth.FirebaseAuthInvalidUserException
// (firebase-auth), which isn't served by any registry here.
package com.google.firebase.auth;

/**
 * Unknown or disabled user. The app tests for it; the stand-in sign-in, which keeps no accounts,
 * never fails this way.
 */
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
