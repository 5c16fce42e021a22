// Stand-in for Firebase Realtime Database: an error report (the in-memory replacement makes none).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
