// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collectionPath, String id) {
        this.store = store;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Sets the given fields, as pairs of name and value; fails where there is no such document. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> document = store.documents(collectionPath).get(id);
        if (document == null)
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: no document to update: " + collectionPath + "/" + id));
        document.put(field, FieldValue.apply(value, document.get(field)));
        // Later pairs are stored as given, with no increment applied, and a dotted name stays one
        // key, unlike Firestore, which handles both.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2)
            document.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        store.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        store.documents(collectionPath).remove(id);
        store.changed();
        return Tasks.forResult(null);
    }
}
