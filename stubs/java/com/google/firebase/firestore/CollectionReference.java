// Stand-in for Firebase Firestore (not served here): a small in-memory store, one per process: a collection; add stores a document under a new id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, new LinkedHashMap<>());
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        synchronized (db) {
            db.documents(path).put(id, new LinkedHashMap<>(data));
        }
        return Tasks.forResult(new DocumentReference(db, path, id));
    }
}
