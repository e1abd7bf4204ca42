package org.bukkit;

import java.util.UUID;

import com.selrodex.standin.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public final class Bukkit {
    private static StandInServer server;

    private Bukkit() {}

    /**
     * Overwrites any earlier server, whereas Bukkit's setServer throws once a server is set.
     */
    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /** Null unless that player is online. */
    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static PluginCommand getPluginCommand(String name) {
        return server.commands.get(name);
    }
}
