/*
 * A plain value for one favourite. toMap copies its three fields into a map under their own names,
 * and a null field becomes a null value rather than a missing key.
 */
package com.torvavel.positiveapp.adapter.item;

import java.util.HashMap;
import java.util.Map;

public class FavoriteItem {

    public String title;
    public String thumbnail;
    public String path;

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("title", title);
        result.put("thumbnail", thumbnail);
        result.put("path", path);

        return result;
    }
}
