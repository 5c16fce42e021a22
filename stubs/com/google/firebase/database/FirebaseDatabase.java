// Stand-in for Firebase Realtime Database: an in-memory replacement of client and server, for running this app without Google's servers.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the whole tree. Nodes are TreeMaps that are never changed once stored: a write copies the
 * maps along its path, so a snapshot can keep a reference to the data of its time.
 */
public class FirebaseDatabase {

    /**
     * All data lives in this one process's memory, so it is lost when the process ends and is
     * never shared between devices, unlike the hosted database.
     */
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final List<Listening> listenings = new ArrayList<>();
    private long lastPush;

    private static class Listening {
        final String path;
        final ValueEventListener listener;

        Listening(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    DataSnapshot snapshot(String path) {
        return new DataSnapshot(keyOf(path), get(root, path));
    }

    /** Puts each value at its path (null removes), then tells the listeners whose data changed. */
    void write(Map<String, Object> values) {
        Object old = root;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = put(root, segments(e.getKey()), 0, normalize(e.getValue()));
        }
        for (Listening l : new ArrayList<>(listenings)) {
            if (!Objects.equals(get(old, l.path), get(root, l.path))) {
                fire(l);
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        Listening l = new Listening(path, listener);
        listenings.add(l);
        fire(l);
    }

    void unlisten(String path, ValueEventListener listener) {
        listenings.removeIf(l -> l.path.equals(path) && l.listener == listener);
    }

    /** A key made of the time and a counter: unique, and later keys sort after earlier ones. */
    String nextPushKey() {
        // Keys are a dash and 16 digits of microsecond-scaled time, not Firebase's 20-character
        // push IDs; for example, at 1000 ms the key is -0000000001000000, and a second push in
        // that millisecond gets -0000000001000001.
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
        return String.format(Locale.ROOT, "-%016d", lastPush);
    }

    private void fire(Listening l) {
        DataSnapshot s = snapshot(l.path);
        post(() -> {
            if (listenings.contains(l)) {
                l.listener.onDataChange(s);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String[] segments(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static String keyOf(String path) {
        String[] s = segments(path);
        return s.length == 0 ? null : s[s.length - 1];
    }

    static Object get(Object node, String path) {
        // Segments are not checked for the characters Firebase forbids in keys (. # $ [ ]), so
        // such paths are stored as given.
        for (String s : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A copy in stored form: maps become TreeMaps without empty parts, Integer and Short Long, Float Double. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}
