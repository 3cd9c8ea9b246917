package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the JAnalytics SDK's event (see JAnalyticsInterface): a name and key/value pairs. */
public abstract class Event {
    public final String name;
    public final Map<String, String> values = new LinkedHashMap<String, String>();

    protected Event(String name) {
        this.name = name;
    }

    public void addKeyValue(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return name + values;
    }
}
