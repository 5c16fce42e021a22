/*
 * Account data entered at sign-up, with two ways to turn it into a map for writing.
 */
package com.torvavel.positiveapp.adapter.item;

import java.util.HashMap;
import java.util.Map;

public class SignUpItem {
    public long timestamp;
    public String email;
    public String nickname;
    public String password;
    public String profile_pic;

    /**
     * Full map of all five fields under their own field names, password included.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("email", email);
        result.put("nickname", nickname);
        result.put("password", password);
        result.put("profile_pic", profile_pic);
        result.put("timestamp", timestamp);

        return result;
    }
    /**
     * Only nickname and profile_pic, leaving email, password and timestamp out of the map.
     */
    public Map<String, Object> toProfileUpdateMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("nickname", nickname);
        result.put("profile_pic", profile_pic);

        return result;
    }
}
