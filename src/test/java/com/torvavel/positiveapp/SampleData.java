/*
 * Shared helpers for the Robolectric tests: load resets the database, logIn stands for a finished
 * log-in, and read, listeners and idle let a test look into the database. The database delivers
 * its callbacks through the main looper, so a write or a listener takes effect only after idle
 * runs it. read idles for itself, so it returns the value directly.
 */
package com.torvavel.positiveapp;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvavel.positiveapp.adapter.DailyAdapter;
import com.torvavel.positiveapp.util.Utils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts stubs/sample-data.json into the database replacement, in place of all that it held: the
 * data the start shows and every test begins from.
 */
public final class SampleData {

    /** The sample account's key, the user_id that log-in saves for it. */
    public static final String USER_ID = "-1716000000000000";

    /**
     * Saves the preferences that log-in saves for the sample account, and forgets the user id that
     * DailyAdapter keeps from an earlier test.
     */
    public static void logIn() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.putString(context, "user_id", USER_ID);
        Utils.putString(context, "email", "demo@example.com");
        Utils.putString(context, "nickname", "Demo");
        Utils.putBoolean(context, "isLoginSuccess", true);
        DailyAdapter.USER_ID = null;
    }

    public static void load() throws Exception {
        // A relative path is resolved against the working directory, so the tests must run from
        // the folder that holds stubs.
        String json = new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8);
        // Writing at the root replaces the whole tree. With no completion listener, the write
        // lands only when the main looper is idled.
        db("").setValue(toValue(new JSONObject(json)), null);
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value at the path, as a listener gets it: a Map for a node, null where nothing is. */
    public static Object read(String path) {
        // The anonymous listener cannot assign a local, so it writes into this one-slot array.
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs the single-value callback. null comes back both where nothing is stored and when
        // the callback never ran or was cancelled.
        idle();
        return value[0];
    }

    /** How many value listeners the database replacement holds at the path. */
    public static long listeners(String path) {
        // The private "listenings" list is read by reflection. Matching the path exactly keeps
        // listeners on "board/daily/post1" out of the count for "board/daily".
        List<?> all = ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "listenings");
        return all.stream().filter(l -> path.equals(ReflectionHelpers.getField(l, "path"))).count();
    }

    /** Runs what is due on the main looper, the database's callbacks among it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only objects become Maps, key by key down the tree; any other value, arrays among them, goes
     * through as the JSON parser gave it.
     */
    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        return json;
    }
}
