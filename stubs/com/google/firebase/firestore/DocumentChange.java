// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

/**
 * One change to a query's result. The indices hold with every earlier change of the same
 * snapshot already applied: oldIndex before this one, newIndex after it; -1 where there is none.
 */
public class DocumentChange {

    public enum Type {ADDED, MODIFIED, REMOVED}

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
