// Stand-in for Firebase Realtime Database (not served here): a cancelled listener's reason. The in-process
// tree grants every read, so no listener is ever cancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
