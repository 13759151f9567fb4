// Stand-in for the Firebase SDK class com.google.firebase.auth.FirebaseAuthException
// (firebase-auth), which isn't served by any registry here. The SDK's parent class,
// com.google.firebase.FirebaseException, isn't served either, so this extends Exception directly.
package com.google.firebase.auth;

/**
 * An authentication failure with the SDK's error code, e.g. "ERROR_INVALID_EMAIL".
 */
public class FirebaseAuthException extends Exception {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
