// Stands in for the plug-in SDK's JsonHelper: walks a path of keys through nested JSON objects.
package galnofen.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

    public static Node traverse(JSONObject root, String... path) {
        Object value = root;
        for (String key : path) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return new Node(value);
    }

    /** The value at the end of a path; each reader gives its default when the value is missing or of another type. */
    public static class Node {

        private final Object value;

        Node(Object value) {
            this.value = value;
        }

        public JSONObject asJSONObject(JSONObject defaultValue) {
            return value instanceof JSONObject ? (JSONObject) value : defaultValue;
        }

        public JSONArray asJSONArray(JSONArray defaultValue) {
            return value instanceof JSONArray ? (JSONArray) value : defaultValue;
        }

        public String asString(String defaultValue) {
            return value instanceof String || value instanceof Number ? value.toString() : defaultValue;
        }

        public boolean asBoolean(boolean defaultValue) {
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }
    }
}
