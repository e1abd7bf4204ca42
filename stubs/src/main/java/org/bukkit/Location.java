package org.bukkit;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public record Location(double x, double y, double z) {}
