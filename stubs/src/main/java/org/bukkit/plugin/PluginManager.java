package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
