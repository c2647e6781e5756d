/*
 * Stand-in for the Galnofen service kit's JSON helper: walks nested objects by key.
 */
package galnofen.android.util;

import org.json.JSONObject;

public class JsonHelper {

    /** The value at the end of the key path; a missing step gives an empty node. */
    public static Node traverse(JSONObject root, String... path) {
        Object value = root;
        for (String key : path) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return new Node(value);
    }

    public static class Node {
        private final Object value;

        Node(Object value) {
            this.value = value;
        }

        public boolean asBoolean(boolean defaultValue) {
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }
    }
}
