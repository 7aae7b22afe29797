/*
 * Stand-in for Firebase Authentication's AuthCredential: the Google ID token that a sign-in
 * presents (see GoogleAuthProvider).
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
