// Stand-in for Firebase Firestore (not served here): a small in-memory store, one per process: a document as read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public DocumentReference getReference() { return reference; }

    public Map<String, Object> getData() { return data; }
}
