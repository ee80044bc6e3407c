// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

import java.util.Map;

/** A document in a query's result. */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
