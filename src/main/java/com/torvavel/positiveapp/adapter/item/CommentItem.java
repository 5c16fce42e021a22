/*
 * Data object for one comment, with toMap turning it into key-value pairs for writing.
 */
package com.torvavel.positiveapp.adapter.item;

import java.util.HashMap;
import java.util.Map;

public class CommentItem {

    public String key;

    public int ID;
    public long timestamp;
    public String email;
    public String content;
    public String nickname;
    public String profile_pic;
    public int REPLY;

    /**
     * Builds a map of six fields under their own field names; key and REPLY are left out of it.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("ID", ID);
        result.put("email", email);
        result.put("content", content);
        result.put("nickname", nickname);
        result.put("profile_pic", profile_pic);
        result.put("timestamp", timestamp);

        return result;
    }
}
