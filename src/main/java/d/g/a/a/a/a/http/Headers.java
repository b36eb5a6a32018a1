/*
 * HeadersBuilder gathers values by name into a LinkedHashMap, so names keep the order they were
 * first added in, and build freezes the map into Headers.
 */
package d.g.a.a.a.a.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP headers by name, each name with its values in the order they were added.
 */
public class Headers {
    public final Map<String, List<String>> values;

    public Headers(Map<String, List<String>> values) {
        this.values = values;
    }

    public static class HeadersBuilder {
        public final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

        public HeadersBuilder add(String name, String value) {
            // Names are matched exactly, so Accept and accept become two separate entries.
            List<String> list = values.get(name);
            if (list == null) {
                list = new ArrayList<String>();
                values.put(name, list);
            }
            list.add(value);
            return this;
        }

        public Headers build() {
            // The map is copied, but the value lists are shared with the builder.
            return new Headers(new LinkedHashMap<String, List<String>>(values));
        }
    }
}
