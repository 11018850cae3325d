// Stand-in for Firebase Realtime Database (not served here): what it throws on a bad path or a value it can't map.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
