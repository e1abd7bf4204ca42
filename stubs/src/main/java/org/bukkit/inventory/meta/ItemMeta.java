package org.bukkit.inventory.meta;

import java.util.List;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public class ItemMeta {
    private String itemName = "";
    private List<String> lore = List.of();

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLore(List<String> lore) {
        this.lore = List.copyOf(lore);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(itemName);
        lore.forEach(line -> text.append(" | ").append(line));
        return text.toString();
    }
}
