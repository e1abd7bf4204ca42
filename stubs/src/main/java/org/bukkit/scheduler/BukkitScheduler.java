package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface BukkitScheduler {
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
