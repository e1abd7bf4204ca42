package org.bukkit.event;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface Listener {}
