package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        Object value = values.get(key);
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : defaultValue;
    }
}
