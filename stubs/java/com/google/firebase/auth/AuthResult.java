/*
 * Stand-in for Firebase Authentication's AuthResult: the outcome of a sign-in; the signed-in user
 * is then FirebaseAuth's current user.
 */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
