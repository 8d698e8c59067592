/*
 * Wraps a string map of login results. The STOKEN entry is found by a key substring, while uid and
 * phone are looked up by exact key. Any missing value comes back as an empty string.
 */
package com.solrodor.libpasscore.model;

import java.util.HashMap;
import java.util.Map;

public class LoginTaskModel extends HashMap<String, String> {
    public String getStoken() {
        // Returns the first key containing STOKEN in HashMap iteration order. That order is
        // unspecified when several keys match, so getStoken and getStokenKey are not guaranteed to
        // agree.
        for (Map.Entry<String, String> entry : entrySet()) {
            if (entry.getKey().contains("STOKEN")) {
                return entry.getValue();
            }
        }
        return "";
    }

    public String getStokenKey() {
        for (Map.Entry<String, String> entry : entrySet()) {
            if (entry.getKey().contains("STOKEN")) {
                return entry.getKey();
            }
        }
        return "";
    }

    public String getUid() {
        return get("uid") == null ? "" : get("uid");
    }

    public String getPhone() {
        return get("phone") == null ? "" : get("phone");
    }
}
