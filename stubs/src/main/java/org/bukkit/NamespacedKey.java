package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
