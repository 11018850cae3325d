// Stand-in for Firebase Realtime Database (not served here): a location of the in-process tree to listen to.
package com.google.firebase.database;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.INSTANCE.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.INSTANCE.unlisten(path, listener);
    }
}
