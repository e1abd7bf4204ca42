/*
 * Wires the stopwatch command, its tab completion, the settings-menu listeners and a repeating
 * display task around one map from player UUID to Stopwatch. Each subcommand finds the sender's
 * entry, changes it using a System.nanoTime reading, redraws the action bar through show, and may
 * play a sound. Sounds are gated by a per-player flag stored in the player's persistent data
 * container. The repeating task redraws every tracked online player once per second against one
 * shared timestamp. onEnable creates the data key and registers the handlers, so it must run
 * before any command is handled.
 */
package com.selrodex.stopwatch;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Entry point and command router for the player stopwatch.
 *
 * <p>Every player owns at most one stopwatch. Action Bars are refreshed every 20 ticks.</p>
 */
public final class StopwatchPlugin extends JavaPlugin implements CommandExecutor, TabCompleter, Listener {
    /**
     * Gates the time add subcommand, its usage line and its tab completions.
     */
    private static final String ADD_TIME_PERMISSION = "stopwatch.time.add";
    private static final String START_SOUND = "minecraft:entity.arrow.hit_player";
    private static final String END_SOUND = "minecraft:block.wooden_pressure_plate.click_off";
    private static final String ALREADY_EXISTS_SOUND = "minecraft:block.anvil.land";

    /**
     * Only delete and onDisable remove entries, so a stopped watch keeps showing and still blocks
     * a new start.
     */
    private final Map<UUID, Stopwatch> stopwatches = new HashMap<>();
    private BukkitTask displayTask;
    private NamespacedKey soundsEnabledKey;

    @Override
    public void onEnable() {
        // Key under which each player's sound toggle is saved; soundsEnabled needs it set.
        soundsEnabledKey = new NamespacedKey(this, "sounds_enabled");

        PluginCommand stopwatchCommand = getCommand("stopwatch");
        if (stopwatchCommand == null) {
            // Fails the enable when the command is not declared, instead of running with no
            // executor.
            throw new IllegalStateException("The stopwatch command is missing from plugin.yml");
        }
        stopwatchCommand.setExecutor(this);
        stopwatchCommand.setTabCompleter(this);

        Bukkit.getPluginManager().registerEvents(this, this);

        // One shared timer refreshes all active Action Bars every 20 ticks.
        displayTask = Bukkit.getScheduler().runTaskTimer(this, this::refreshAllActionBars, 20L, 20L);
    }

    @Override
    public void onDisable() {
        // Cancels the timer first, so no refresh runs while the bars are being cleared.
        if (displayTask != null) {
            displayTask.cancel();
            displayTask = null;
        }

        // Blanks the bar of each tracked player who is online, so no frozen time stays on screen.
        for (UUID playerId : stopwatches.keySet()) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null && player.isOnline()) {
                clearActionBar(player);
            }
        }

        stopwatches.clear();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players have an action bar to draw on.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can have an action-bar stopwatch.");
            return true;
        }

        if (args.length == 0) {
            sendUsage(player, label);
            return true;
        }

        // Matched case-insensitively under Locale.ROOT; extra arguments are ignored for most
        // subcommands, and unknown ones show the usage text.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "start" -> start(player);
            case "pause" -> pause(player);
            case "stop" -> stop(player);
            case "delete" -> delete(player);
            case "unpause" -> unpause(player);
            case "settings" -> openSettings(player);
            case "time" -> addTime(player, label, args);
            default -> sendUsage(player, label);
        }

        // Returning true keeps Bukkit from printing the plugin.yml usage text.
        return true;
    }

    private void start(Player player) {
        // A stopped watch still counts here, so the player must delete it before starting again.
        if (stopwatches.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD
                    + "You can't have two stopwatches at a time!");
            player.playSound(player.getLocation(), ALREADY_EXISTS_SOUND,
                    SoundCategory.PLAYERS, 1.0f, 1.0f);
            return;
        }

        Stopwatch stopwatch = Stopwatch.start(System.nanoTime());
        stopwatches.put(player.getUniqueId(), stopwatch);
        // Drawn at once, so the player does not wait up to a second for the next timer run.
        show(player, stopwatch, System.nanoTime());
        playStartSound(player);
        player.sendMessage(ChatColor.GREEN + "Stopwatch started.");
    }

    private void pause(Player player) {
        Stopwatch stopwatch = getStopwatchOrNotify(player);
        if (stopwatch == null) return;

        // Only a running watch can be paused, while stop below accepts any state.
        if (stopwatch.state() != StopwatchState.RUNNING) {
            player.sendMessage(ChatColor.RED + "Your stopwatch is not running.");
            return;
        }

        long nowNanos = System.nanoTime();
        stopwatch.pause(nowNanos);
        show(player, stopwatch, nowNanos);
        playEndSound(player);
        player.sendMessage(ChatColor.GOLD + "Stopwatch paused.");
    }

    private void stop(Player player) {
        Stopwatch stopwatch = getStopwatchOrNotify(player);
        if (stopwatch == null) return;

        long nowNanos = System.nanoTime();
        // Stopping a paused or already stopped watch keeps its total unchanged.
        stopwatch.stop(nowNanos);
        show(player, stopwatch, nowNanos);
        playEndSound(player);
        player.sendMessage(ChatColor.RED + "Stopwatch stopped.");
    }

    private void delete(Player player) {
        // The bar is cleared even when there was nothing to remove.
        Stopwatch removed = stopwatches.remove(player.getUniqueId());
        clearActionBar(player);

        if (removed == null) {
            player.sendMessage(ChatColor.RED + "You do not have a stopwatch.");
            return;
        }

        playEndSound(player);
        player.sendMessage(ChatColor.GRAY + "Stopwatch deleted.");
    }

    private void unpause(Player player) {
        Stopwatch stopwatch = getStopwatchOrNotify(player);
        if (stopwatch == null) return;

        // Works from both PAUSED and STOPPED, so a stopped watch can also be resumed.
        if (stopwatch.state() == StopwatchState.RUNNING) {
            player.sendMessage(ChatColor.RED + "Your stopwatch is already running.");
            return;
        }

        long nowNanos = System.nanoTime();
        stopwatch.unpause(nowNanos);
        show(player, stopwatch, nowNanos);
        playStartSound(player);
        player.sendMessage(ChatColor.GREEN + "Stopwatch resumed.");
    }

    private void openSettings(Player player) {
        // The menu is its own inventory holder, which is how the click handlers recognise it.
        player.openInventory(new StopwatchSettingsMenu(
                player.getUniqueId(), soundsEnabled(player)).getInventory());
    }

    @EventHandler
    public void onSettingsClick(InventoryClickEvent event) {
        // Checks the holder of the top inventory, so clicks anywhere in the view, even in the
        // player's own inventory, are handled.
        if (!(event.getView().getTopInventory().getHolder() instanceof StopwatchSettingsMenu menu)) return;

        // Every click is cancelled so no item can be moved into or out of the menu.
        event.setCancelled(true);

        // Raw slot 13 is the toggle in the top inventory; raw slots from 27 up are the player's
        // own inventory, so those clicks are only cancelled.
        if (!(event.getWhoClicked() instanceof Player player)
                || !menu.playerId().equals(player.getUniqueId())
                || event.getRawSlot() != StopwatchSettingsMenu.TOGGLE_SLOT) {
            return;
        }

        // Reads the stored flag rather than the displayed item, saves its inverse, then redraws
        // the toggle to match.
        boolean enabled = !soundsEnabled(player);
        setSoundsEnabled(player, enabled);
        menu.render(enabled);

        // This feedback sound plays even when sounds have just been turned off.
        String feedbackSound = enabled ? START_SOUND : END_SOUND;
        player.playSound(player.getLocation(), feedbackSound, SoundCategory.PLAYERS, 0.8f, 1.0f);
    }

    @EventHandler
    public void onSettingsDrag(InventoryDragEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof StopwatchSettingsMenu)) return;

        // Raw slots below the menu size lie in the menu, so a drag kept entirely within the
        // player's own inventory is allowed.
        int menuSize = event.getView().getTopInventory().getSize();
        if (event.getRawSlots().stream().anyMatch(slot -> slot < menuSize)) {
            event.setCancelled(true);
        }
    }

    private void addTime(Player player, String label, String[] args) {
        if (!player.hasPermission(ADD_TIME_PERMISSION)) {
            player.sendMessage(ChatColor.RED + "You do not have permission to add time.");
            return;
        }

        // Permission is checked before syntax, so players without it never see this usage line.
        if (args.length != 3 || !args[1].equalsIgnoreCase("add")) {
            player.sendMessage(ChatColor.RED + "Usage: /" + label + " time add <seconds>");
            return;
        }

        // The watch is looked up before parsing, so a missing watch is reported before a bad
        // number.
        Stopwatch stopwatch = getStopwatchOrNotify(player);
        if (stopwatch == null) return;

        long seconds;
        try {
            seconds = Long.parseLong(args[2]);
        } catch (NumberFormatException exception) {
            player.sendMessage(ChatColor.RED + "Seconds must be a positive whole number.");
            return;
        }

        // Zero, negative and overflowing amounts are rejected here; text that is not a whole
        // number, or lies outside long range, already failed parsing above.
        if (!stopwatch.addSeconds(seconds)) {
            player.sendMessage(ChatColor.RED + "That amount is invalid or too large.");
            return;
        }

        show(player, stopwatch, System.nanoTime());
        player.sendMessage(ChatColor.GREEN + "Added " + seconds
                + " second" + (seconds == 1L ? "" : "s") + ".");
    }

    private Stopwatch getStopwatchOrNotify(Player player) {
        Stopwatch stopwatch = stopwatches.get(player.getUniqueId());
        if (stopwatch == null) {
            player.sendMessage(ChatColor.RED + "You do not have a stopwatch. Use /stopwatch start.");
        }
        return stopwatch;
    }

    /**
     * Runs on the server thread every 20 ticks; offline players are skipped but their entries
     * stay.
     */
    private void refreshAllActionBars() {
        // Calculate the monotonic timestamp once for the complete batch so all
        // stopwatches are rendered against the same instant.
        long nowNanos = System.nanoTime();
        for (Map.Entry<UUID, Stopwatch> entry : stopwatches.entrySet()) {
            Player player = Bukkit.getPlayer(entry.getKey());
            if (player != null && player.isOnline()) {
                show(player, entry.getValue(), nowNanos);
            }
        }
    }

    private void show(Player player, Stopwatch stopwatch, long nowNanos) {
        // With no default branch, a new StopwatchState constant makes this switch fail to compile
        // until it gets a color.
        ActionBarSender.Color color = switch (stopwatch.state()) {
            case RUNNING -> ActionBarSender.Color.GREEN;
            case PAUSED -> ActionBarSender.Color.GOLD;
            case STOPPED -> ActionBarSender.Color.RED;
        };

        // Truncated to whole seconds, so 125.9 seconds shows as 02:05.
        String elapsed = Stopwatch.format(stopwatch.elapsedSeconds(nowNanos));
        ActionBarSender.send(player, "⏱ " + elapsed, color);
    }

    private static void clearActionBar(Player player) {
        // Empty text replaces whatever the bar currently shows.
        ActionBarSender.send(player, "", ActionBarSender.Color.WHITE);
    }

    private boolean soundsEnabled(Player player) {
        // A missing value reads as 1, so sounds stay on until the player turns them off.
        byte value = player.getPersistentDataContainer().getOrDefault(
                soundsEnabledKey, PersistentDataType.BYTE, (byte) 1);
        return value != 0;
    }

    private void setSoundsEnabled(Player player, boolean enabled) {
        player.getPersistentDataContainer().set(
                soundsEnabledKey, PersistentDataType.BYTE, (byte) (enabled ? 1 : 0));
    }

    private void playStartSound(Player player) {
        if (soundsEnabled(player)) {
            player.playSound(player.getLocation(), START_SOUND,
                    SoundCategory.PLAYERS, 0.8f, 1.1f);
        }
    }

    private void playEndSound(Player player) {
        if (soundsEnabled(player)) {
            player.playSound(player.getLocation(), END_SOUND,
                    SoundCategory.PLAYERS, 0.8f, 1.0f);
        }
    }

    private void sendUsage(Player player, String label) {
        player.sendMessage(ChatColor.YELLOW + "Usage: /" + label
                + " <start|pause|stop|delete|unpause|settings>");
        // The admin line appears only for holders of the add-time permission.
        if (player.hasPermission(ADD_TIME_PERMISSION)) {
            player.sendMessage(ChatColor.GRAY + "Admin testing: /" + label
                    + " time add <seconds>");
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        // Suggests first-argument subcommands that start with what was typed, with time offered
        // only to permission holders.
        if (args.length == 1) {
            Stream<String> options = Stream.of(
                    "start", "pause", "stop", "delete", "unpause", "settings");
            if (sender.hasPermission(ADD_TIME_PERMISSION)) {
                options = Stream.concat(options, Stream.of("time"));
            }
            return matching(options, args[0]);
        }

        if (sender.hasPermission(ADD_TIME_PERMISSION)
                && args.length == 2
                && args[0].equalsIgnoreCase("time")) {
            return matching(Stream.of("add"), args[1]);
        }

        if (sender.hasPermission(ADD_TIME_PERMISSION)
                && args.length == 3
                && args[0].equalsIgnoreCase("time")
                && args[1].equalsIgnoreCase("add")) {
            // Sample amounts of one minute, one hour and one day.
            return matching(Stream.of("60", "3600", "86400"), args[2]);
        }

        return List.of();
    }

    private static List<String> matching(Stream<String> options, String input) {
        // All options are lowercase, so lowering the input makes matching case-insensitive; an
        // empty input matches every option.
        String prefix = input.toLowerCase(Locale.ROOT);
        return options.filter(option -> option.startsWith(prefix)).toList();
    }
}
