package org.bukkit;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public enum Material {
    ARROW,
    GRAY_DYE,
    GRAY_STAINED_GLASS_PANE,
    LIME_DYE,
    OAK_PRESSURE_PLATE
}
