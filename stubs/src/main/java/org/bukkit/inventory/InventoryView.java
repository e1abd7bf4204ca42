package org.bukkit.inventory;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class InventoryView {
    private final Inventory topInventory;

    public InventoryView(Inventory topInventory) {
        this.topInventory = topInventory;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }
}
