// Stand-in for Google Analytics' HitBuilders: builds hit parameter maps ("&t" hit type, "&ec"/"&ea"/"&el").
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each hit as a fresh insertion-ordered map with "&t" first, then the category, action and
 * label keys in the order they are set.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("&t", "screenview");
            return m;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> m = new LinkedHashMap<>();

        public EventBuilder() {
            m.put("&t", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            m.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            m.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            m.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(m);
        }
    }
}
