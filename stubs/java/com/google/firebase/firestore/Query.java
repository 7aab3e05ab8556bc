// Stand-in for Firebase Firestore (not served here): a small in-memory store, one per process: keeps the documents whose fields equal every value asked for.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore db, String path, Map<String, Object> filters) {
        this.db = db;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(db, path, more);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> doc : db.documents(path).entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> f : filters.entrySet()) {
                    if (!doc.getValue().containsKey(f.getKey())
                            || !Objects.equals(doc.getValue().get(f.getKey()), f.getValue())) match = false;
                }
                if (match) {
                    found.add(new DocumentSnapshot(new DocumentReference(db, path, doc.getKey()),
                            new LinkedHashMap<>(doc.getValue())));
                }
            }
        }
        // The task is already complete here, unlike Firestore, whose get completes later, after a
        // server or cache read.
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
