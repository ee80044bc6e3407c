// Stand-in for the Firestore SDK and its server, which can't be had here: an in-memory store in this
// process (see FirebaseFirestore), with only the members that the app and FirebaseUI call.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A document's id and a copy of its fields as they were when it was read.
 */
public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** Sets the fields on a new object of the class through its setters, as Firestore's mapper does. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                // Only setters are used here, whereas Firestore's mapper also fills public fields.
                String key = propertyName(method, "set");
                if (key == null || method.getParameterCount() != 1 || !data.containsKey(key))
                    continue;
                Object value = data.get(key);
                Class<?> type = method.getParameterTypes()[0];
                if (value instanceof Number && (type == int.class || type == Integer.class))
                    value = ((Number) value).intValue();
                else if (value instanceof Number && (type == long.class || type == Long.class))
                    value = ((Number) value).longValue();
                else if (value instanceof Number && (type == double.class || type == Double.class))
                    value = ((Number) value).doubleValue();
                method.invoke(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName(), e);
        }
    }

    /** The object's bean properties, read through its getters, as a document's fields. */
    static Map<String, Object> toMap(Object bean) {
        Map<String, Object> fields = new HashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                // Only get-prefixed getters count here; Firestore's mapper also reads is-prefixed
                // boolean getters and public fields.
                String key = propertyName(method, "get");
                if (key != null && method.getParameterCount() == 0 && method.getDeclaringClass() != Object.class)
                    fields.put(key, method.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + bean.getClass().getName(), e);
        }
        return fields;
    }

    private static String propertyName(Method method, String prefix) {
        String name = method.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length())
            return null;
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }
}
