// Stands in for the plug-in SDK's Mappings: maps keys through a {"mappings": {key: value}, "_": default} object.
package galnofen.android.util;

import org.json.JSONObject;

public class Mappings {

    private final JSONObject mappings;

    public Mappings(JSONObject mappings) {
        this.mappings = mappings;
    }

    /** The value mapped to key, else the "_" default, else null. */
    public String map(String key) {
        if (mappings == null) {
            return null;
        }
        JSONObject table = mappings.optJSONObject("mappings");
        Object value = table == null || key == null ? null : table.opt(key);
        if (value == null || value == JSONObject.NULL) {
            value = mappings.opt("_");
        }
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
