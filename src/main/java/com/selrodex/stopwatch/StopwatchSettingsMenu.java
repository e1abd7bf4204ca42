/*
 * Builds a 27-slot settings inventory that is also its own holder, so listeners can recognise it
 * and reach the owning player's id. The constructor fills a gray border, two fixed items
 * describing the start and end sounds, and the sound toggle. render redraws only the toggle and is
 * called again after each toggle click.
 */
package com.selrodex.stopwatch;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** A small 27-slot menu holder detected by event handlers through instanceof. */
final class StopwatchSettingsMenu implements InventoryHolder {
    /**
     * The center slot of the three rows; the click handler compares raw slots with it.
     */
    static final int TOGGLE_SLOT = 13;

    private static final int SIZE = 27;
    private static final String TITLE = ChatColor.DARK_GREEN + "Stopwatch Settings";
    /**
     * The full top and bottom rows plus both ends of the middle row, leaving slots 10 to 16 for
     * content.
     */
    private static final int[] BORDER_SLOTS = {
            0, 1, 2, 3, 4, 5, 6, 7, 8,
            9, 17,
            18, 19, 20, 21, 22, 23, 24, 25, 26
    };

    /**
     * Owner of this menu; the listener ignores clicks from anyone else.
     */
    private final UUID playerId;
    private final Inventory inventory;

    StopwatchSettingsMenu(UUID playerId, boolean soundsEnabled) {
        this.playerId = playerId;
        // Passing this as the holder is what lets the listeners' instanceof checks find the menu.
        this.inventory = Bukkit.createInventory(this, SIZE, TITLE);

        // Border panes get a blank gray name.
        ItemStack border = item(Material.GRAY_STAINED_GLASS_PANE, ChatColor.GRAY + " ", List.of());
        for (int slot : BORDER_SLOTS) {
            inventory.setItem(slot, border);
        }

        inventory.setItem(11, item(
                Material.ARROW,
                ChatColor.GREEN + "Start & Resume",
                List.of(ChatColor.GRAY + "Sound: entity.arrow.hit_player",
                        ChatColor.DARK_GRAY + "Plays when the stopwatch begins.")));

        inventory.setItem(15, item(
                Material.OAK_PRESSURE_PLATE,
                ChatColor.RED + "Pause, Stop & Delete",
                List.of(ChatColor.GRAY + "Sound: wooden_pressure_plate.click_off",
                        ChatColor.DARK_GRAY + "Plays when the stopwatch ends.")));

        render(soundsEnabled);
    }

    UUID playerId() {
        return playerId;
    }

    /**
     * Overwrites the toggle slot with a lime or gray dye for the given flag; the flag itself is
     * not stored here.
     */
    void render(boolean soundsEnabled) {
        Material material = soundsEnabled ? Material.LIME_DYE : Material.GRAY_DYE;
        ChatColor color = soundsEnabled ? ChatColor.GREEN : ChatColor.RED;
        String state = soundsEnabled ? "Enabled" : "Disabled";
        String action = soundsEnabled ? "Click to disable" : "Click to enable";

        inventory.setItem(TOGGLE_SLOT, item(
                material,
                color + "Sound Effects: " + state,
                List.of(ChatColor.YELLOW + action,
                        ChatColor.DARK_GRAY + "This setting is saved for you.")));
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Sets the name and lore on the item's meta, then writes the meta back, since edits to the
     * meta apply only once it is set on the item.
     */
    private static ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setItemName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
