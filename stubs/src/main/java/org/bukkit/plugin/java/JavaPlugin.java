package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public abstract class JavaPlugin implements Plugin {
    private String name;

    /** Called by the server with the name from plugin.yml, before onEnable. */
    public final void init(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.getPluginCommand(name);
    }

    public void onEnable() {}

    public void onDisable() {}
}
