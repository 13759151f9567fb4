// Stand-in for the Firebase SDK class com.google.firebase.auth.FirebaseAuth (firebase-auth), which
// isn't served by any registry here. Only the members the app calls exist.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * One shared instance, as in the SDK. A plain stand-in for the sign-in service: whoever signs in
 * is signed in, as a user whose uid is the e-mail, for the rest of the process.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
