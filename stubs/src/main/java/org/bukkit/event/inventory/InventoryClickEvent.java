package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class InventoryClickEvent {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, int rawSlot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
