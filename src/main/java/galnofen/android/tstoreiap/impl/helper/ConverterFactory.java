/*
 * Holds a fixed, read-only map of Converter implementations keyed by type name. The only entry is
 * a JsonConverter under "json", which is also the default.
 */
package galnofen.android.tstoreiap.impl.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConverterFactory {
    public final static String JSON_SIMPLE = "json";
    private static final Map<String, Converter> converterMap;

    static {
        Map<String, Converter> map = new HashMap<String, Converter>();
        map.put(JSON_SIMPLE, new JsonConverter());
        converterMap = Collections.unmodifiableMap(map);
    }

    public static Converter getConverter() {
        return getConverter(JSON_SIMPLE);
    }

    public static Converter getConverter(String type) {
        // Any type other than "json" returns null, because the map holds no other key.
        return converterMap.get(type);
    }
}
