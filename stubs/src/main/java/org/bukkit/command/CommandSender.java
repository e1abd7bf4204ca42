package org.bukkit.command;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
