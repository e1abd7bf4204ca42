package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class InventoryDragEvent {
    private final InventoryView view;
    private final Set<Integer> rawSlots;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        this.view = view;
        this.rawSlots = rawSlots;
    }

    public InventoryView getView() {
        return view;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
