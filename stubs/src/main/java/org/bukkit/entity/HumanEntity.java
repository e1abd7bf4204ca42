package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface HumanEntity extends CommandSender {}
