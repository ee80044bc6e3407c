// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Equality filters, one order and its cursors over a collection. As in Firestore, ordering by a
 * field leaves out the documents that lack it, and ties go by document id.
 */
public class Query {

    public enum Direction {ASCENDING, DESCENDING}

    final FirebaseFirestore store;
    final String path;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private String orderField;
    private boolean descending;
    private Object startAt, endAt;

    Query(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(store, path);
        query.filterFields.addAll(filterFields);
        query.filterValues.addAll(filterValues);
        query.orderField = orderField;
        query.descending = descending;
        query.startAt = startAt;
        query.endAt = endAt;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(value);
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderField = field;
        // Each call replaces the single order, unlike Firestore, where a later orderBy adds a
        // further ordering.
        query.descending = direction == Direction.DESCENDING;
        return query;
    }

    /** Starts the result at the documents whose order field is this value or comes after it. */
    public Query startAt(Object... fieldValues) {
        Query query = copy();
        // Only the first value counts, matched to the one order field; Firestore matches each
        // value to its ordering in turn and also accepts a DocumentSnapshot.
        query.startAt = fieldValues[0];
        return query;
    }

    /** Ends the result at the documents whose order field is this value or comes before it. */
    public Query endAt(Object... fieldValues) {
        Query query = copy();
        query.endAt = fieldValues[0];
        return query;
    }

    /**
     * Delivers the current result on the main thread, then each change to it, until the
     * registration is removed.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(listener);
        store.watches.add(watch);
        store.post(watch);
        return watch;
    }

    List<QueryDocumentSnapshot> result() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : store.documents(path).entrySet())
            if (matches(document.getValue()))
                result.add(new QueryDocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
        result.sort(this::compare);
        return result;
    }

    private boolean matches(Map<String, Object> fields) {
        // A null filter value also matches documents that lack the field here, while Firestore's
        // whereEqualTo(field, null) matches only fields that hold null.
        for (int i = 0; i < filterFields.size(); i++)
            if (!Objects.equals(fields.get(filterFields.get(i)), filterValues.get(i)))
                return false;
        if (orderField == null)
            return true;
        if (!fields.containsKey(orderField))
            return false;
        Object value = fields.get(orderField);
        return (startAt == null || order(value, startAt) >= 0) && (endAt == null || order(value, endAt) <= 0);
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        int order = orderField == null ? 0 : order(a.data.get(orderField), b.data.get(orderField));
        // Ties go by ascending id even under DESCENDING, whereas Firestore breaks ties by id in
        // the direction of the last ordering.
        return order != 0 ? order : a.getId().compareTo(b.getId());
    }

    private int order(Object a, Object b) {
        return descending ? compareValues(b, a) : compareValues(a, b);
    }

    /** Nulls first, numbers by value, then others by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        // Values of different non-number types throw ClassCastException here; Firestore orders
        // them by type instead.
        return ((Comparable) a).compareTo(b);
    }

    private static int indexOf(List<QueryDocumentSnapshot> documents, String id) {
        for (int i = 0; i < documents.size(); i++)
            if (documents.get(i).getId().equals(id))
                return i;
        return -1;
    }

    /** One listener of this query; run on the main thread, it tells the listener what changed. */
    private class Watch implements Runnable, ListenerRegistration {

        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!store.watches.contains(this))
                return;
            List<QueryDocumentSnapshot> now = result();
            List<QueryDocumentSnapshot> view = last == null ? new ArrayList<>() : new ArrayList<>(last);
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot old : new ArrayList<>(view)) {
                if (indexOf(now, old.getId()) < 0) {
                    int oldIndex = indexOf(view, old.getId());
                    view.remove(oldIndex);
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old, oldIndex, -1));
                }
            }
            for (QueryDocumentSnapshot document : now) {
                int oldIndex = indexOf(view, document.getId());
                if (oldIndex >= 0 && view.get(oldIndex).data.equals(document.data))
                    continue;
                if (oldIndex >= 0)
                    view.remove(oldIndex);
                int newIndex = 0;
                while (newIndex < view.size() && compare(view.get(newIndex), document) < 0)
                    newIndex++;
                view.add(newIndex, document);
                changes.add(new DocumentChange(oldIndex < 0 ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED,
                        document, oldIndex, newIndex));
            }
            // The first snapshot is always delivered, even when empty; later ones only with changes.
            if (last != null && changes.isEmpty())
                return;
            last = now;
            listener.onEvent(new QuerySnapshot(Collections.unmodifiableList(changes)), null);
        }

        @Override
        public void remove() {
            store.watches.remove(this);
        }
    }
}
