// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

import java.util.List;

/** What a snapshot listener hears: the changes to its query's result. */
public class QuerySnapshot {

    /**
     * Holds only the changes; unlike Firestore's snapshot, it offers no getDocuments().
     */
    private final List<DocumentChange> documentChanges;

    QuerySnapshot(List<DocumentChange> documentChanges) {
        this.documentChanges = documentChanges;
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        return documentChanges;
    }
}
