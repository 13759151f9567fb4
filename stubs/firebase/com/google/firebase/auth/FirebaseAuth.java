// Stand-in for the Firebase SDK class com.google.firebase.auth.FirebaseAuth (firebase-auth), which
// isn't served by any registry here. Only the members the app calls exist.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * One shared instance, as in the SDK. Sign-in does not check the password against any account:
 * any well-formed e-mail with a non-empty password signs in, as a user whose uid is derived from
 * the e-mail (the same e-mail always gives the same uid). The user stays signed in for the rest
 * of the process.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null until a sign-in has succeeded. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Like the SDK, an empty e-mail or password throws IllegalArgumentException at once. A
     * malformed e-mail gives a failed Task with FirebaseAuthInvalidCredentialsException
     * (ERROR_INVALID_EMAIL). Otherwise the Task has already succeeded; its listeners still run on
     * the main thread, as play-services-tasks delivers them.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }

        String normalized = email.trim().toLowerCase(Locale.ROOT);
        int at = normalized.indexOf('@');
        if (at <= 0 || at != normalized.lastIndexOf('@') || at == normalized.length() - 1
                || normalized.contains(" ")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }

        currentUser = new FirebaseUser(uidFor(normalized));
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** 28 hex characters of the SHA-256 of the e-mail, the length of a Firebase uid. */
    private static String uidFor(String normalizedEmail) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(normalizedEmail.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }
}
