package galnofen.android.tstoreiap.impl.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameters of a T store payment request: "key=value" pairs joined by '&', in the order put.
 */
public class ParamsBuilder {
    /**
     * Keeps the put order. Putting a key again replaces its value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values are appended as given, without URL encoding; a null value shows as
            // "null". No pairs give "".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
