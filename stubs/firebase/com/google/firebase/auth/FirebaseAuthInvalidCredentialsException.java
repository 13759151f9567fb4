// Stand-in for the Firebase SDK class
// com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth), which isn't
// served by any registry here.
package com.google.firebase.auth;

/**
 * Malformed or wrong credentials. The stand-in sign-in uses it for a malformed e-mail.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
