package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, int rawSlot) {
        super(view, whoClicked);
        this.rawSlot = rawSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
