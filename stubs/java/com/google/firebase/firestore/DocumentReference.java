// Stand-in for Firebase Firestore (not served here): a small in-memory store, one per process: one document; update merges the given fields into it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path, id;

    DocumentReference(FirebaseFirestore db, String path, String id) {
        this.db = db;
        this.path = path;
        this.id = id;
    }

    public String getId() { return id; }

    public Task<Void> update(Map<String, Object> data) {
        synchronized (db) {
            Map<String, Object> doc = db.documents(path).get(id);
            if (doc == null) return Tasks.forException(new IllegalStateException("No document to update: " + id));
            doc.putAll(data);
        }
        return Tasks.forResult(null);
    }
}
