// Stand-in for Firebase Realtime Database (not served here): one in-process JSON tree for the whole process.
// What one screen writes, another reads; value listeners hear of each change on the main thread.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** ".info/serverTimeOffset" reads 0: this tree's clock is the device's. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Tree.join("", path, path.startsWith(".info")));
    }
}
