// Stand-in for Firebase Realtime Database: a place in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = String.join("/", FirebaseDatabase.segments(path));
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return FirebaseDatabase.keyOf(path);
    }

    /**
     * Writes at once and always completes with a null error, while a Firebase write can fail, for
     * example when permission is denied.
     */
    public void setValue(Object value, CompletionListener listener) {
        database.write(Collections.singletonMap(path, value));
        complete(listener);
    }

    public void updateChildren(Map<String, Object> children, CompletionListener listener) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            values.put(path + "/" + e.getKey(), e.getValue());
        }
        database.write(values);
        complete(listener);
    }

    public void removeValue() {
        setValue(null, null);
    }

    /**
     * Does nothing, since all data is already held in memory.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot s = database.snapshot(path);
        FirebaseDatabase.post(() -> listener.onDataChange(s));
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    private void complete(CompletionListener listener) {
        if (listener != null) {
            FirebaseDatabase.post(() -> listener.onComplete(null, this));
        }
    }
}
