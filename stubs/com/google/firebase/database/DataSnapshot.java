// Stand-in for Firebase Realtime Database: the data at one place of the in-memory tree, as it was when taken.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A Map for a node; String, Long, Double or Boolean for a leaf; null where nothing is. */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    /** Maps a node onto the public fields of the class, by name. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    /**
     * Children come in TreeMap string order, so key "10" precedes "2", while Firebase sorts
     * integer-like keys numerically, ahead of other keys.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, path) != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.keyOf(path), FirebaseDatabase.get(value, path));
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == short.class || type == Short.class) return n.shortValue();
        }
        if (!(value instanceof Map) || type.isAssignableFrom(Map.class)) {
            return FirebaseDatabase.normalize(value);
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    // Only public fields are filled and setters are never called, unlike Firebase,
                    // which also uses setters; keys with no matching field are skipped silently,
                    // where Firebase logs a warning.
                    field = type.getField((String) e.getKey());
                } catch (NoSuchFieldException ignored) {
                    continue;
                }
                field.set(object, convert(e.getValue(), field.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
