// Stand-in for Firebase Firestore (not served here): a small in-memory store, one per process: the documents a query found.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) { this.documents = documents; }

    public boolean isEmpty() { return documents.isEmpty(); }

    public List<DocumentSnapshot> getDocuments() { return documents; }
}
