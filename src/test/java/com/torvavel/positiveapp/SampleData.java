package com.torvavel.positiveapp;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Puts stubs/sample-data.json into the database replacement, in place of all that it held: the
 * data the start shows and every test begins from.
 */
public final class SampleData {

    public static void load() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8);
        FirebaseDatabase.getInstance().getReference("").setValue(toValue(new JSONObject(json)), null);
    }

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
