package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;
    private final List<Player> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public List<Player> getViewers() {
        return viewers;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
        for (Player viewer : viewers) {
            show(viewer, slot);
        }
    }

    /** Shows the viewer what the slot holds, if anything. */
    public void show(Player viewer, int slot) {
        if (items[slot] != null) viewer.see("slot " + slot + ": " + items[slot]);
    }
}
