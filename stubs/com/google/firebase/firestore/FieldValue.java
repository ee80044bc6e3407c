// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

/** A value that an update works out from the field's stored one; here only an increment. */
public class FieldValue {

    private final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    /** What a field holding current holds once value is written; a missing or non-number field counts as 0. */
    static Object apply(Object value, Object current) {
        if (!(value instanceof FieldValue))
            return value;
        // A double field gives a long sum here, where Firestore keeps a double.
        return (current instanceof Number ? ((Number) current).longValue() : 0) + ((FieldValue) value).delta;
    }
}
