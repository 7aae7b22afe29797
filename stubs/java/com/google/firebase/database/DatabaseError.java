/*
 * Stand-in for the Firebase Realtime Database's DatabaseError. The in-process database never
 * cancels a listener, so none is ever made; listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
