package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public abstract class InventoryInteractEvent {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    protected InventoryInteractEvent(InventoryView view, HumanEntity whoClicked) {
        this.view = view;
        this.whoClicked = whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    /**
     * A plain flag here, whereas Bukkit derives it from the event's result being DENY.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
