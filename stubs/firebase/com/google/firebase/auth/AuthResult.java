// Stand-in for the Firebase SDK interface com.google.firebase.auth.AuthResult (firebase-auth),
// which isn't served by any registry here. The app only receives it as a Task's result type and
// calls none of its members, so it has none.
package com.google.firebase.auth;

/**
 * Result of a successful sign-in.
 */
public interface AuthResult {
}
