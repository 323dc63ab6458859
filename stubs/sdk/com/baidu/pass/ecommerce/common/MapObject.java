// Stand-in for the sign-in SDK (com.baidu.pass): holds only the members the app calls.
package com.baidu.pass.ecommerce.common;

import java.util.HashMap;

/**
 * A map of form values; a missing string is null and a missing or non-numeric int is 0.
 */
public class MapObject {
    public final HashMap<String, Object> values = new HashMap<>();

    public String getStrValue(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getIntValue(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
