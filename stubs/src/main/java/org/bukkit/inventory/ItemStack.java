package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    /** For example: LIME_DYE §aName | §eLore line */
    @Override
    public String toString() {
        return type + " " + meta;
    }
}
