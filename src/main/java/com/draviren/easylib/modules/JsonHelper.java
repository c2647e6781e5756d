package com.draviren.easylib.modules;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns parsed JSON into the plain types GameConfig casts to: nested objects become HashMaps,
 * whole numbers become Integers and JSON null becomes null. Other values are kept as parsed.
 */
public class JsonHelper {

    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);

            if (value instanceof JSONObject) {
                // Nested objects are converted recursively. Arrays stay JSONArray.
                value = toMap((JSONObject) value);
            }
            else if (value == JSONObject.NULL) {
                // After this, map.get cannot tell a JSON null from a missing key.
                value = null;
            }
            else if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()) {
                value = ((Number) value).intValue();
            }
            map.put(key, value);
        }
        return map;
    }
}
