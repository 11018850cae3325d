// Stand-in for Firebase Realtime Database (not served here): a location of the in-process tree, read and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Tree.join(path, pathString, false));
    }

    /** Stores the value, converted the way Firebase converts it (a bean through its getters and public fields). */
    public Task<Void> setValue(Object value) {
        Tree.INSTANCE.write(path, ClassMapper.toTree(value));
        return Tasks.forResult(null);
    }
}
