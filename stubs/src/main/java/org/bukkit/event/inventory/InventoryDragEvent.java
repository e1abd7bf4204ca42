package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class InventoryDragEvent extends InventoryInteractEvent {
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, HumanEntity whoClicked, Set<Integer> rawSlots) {
        super(view, whoClicked);
        this.rawSlots = rawSlots;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
