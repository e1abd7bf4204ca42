package org.bukkit.command;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
