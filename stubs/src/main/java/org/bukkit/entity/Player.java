package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Stand-in for the Bukkit API type of this name: a player of the stand-in server, who shows each
 * thing they see as a line prefixed with their name. The object, and so its data, stays for the
 * whole run, across quit and join.
 */
public class Player implements HumanEntity {
    private final String name;
    private final Consumer<String> screen;
    private final UUID uniqueId = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Location location = new Location(0, 64, 0);
    private InventoryView openInventory;
    private boolean online;
    private boolean op;

    public Player(String name, Consumer<String> screen) {
        this.name = name;
        this.screen = screen;
    }

    public void see(String what) {
        screen.accept("[" + name + "] " + what);
    }

    public void showActionBar(String text, String color) {
        see("action bar: " + text + " (" + color + ")");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        see("message: " + message);
    }

    /** An op has every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
        if (!online) closeInventory();
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        see("sound: " + sound + " " + category + " " + volume + " " + pitch);
    }

    /** Shows the inventory's title and each filled slot, and each slot that changes while open. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        see("opens " + inventory.getTitle());
        inventory.getViewers().add(this);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.show(this, slot);
        }
        return openInventory = new InventoryView(inventory);
    }

    /** Null while only the player's own inventory is open. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) openInventory.getTopInventory().getViewers().remove(this);
        openInventory = null;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            showActionBar(component.toPlainText(), component.getColor().getName());
        }
    }
}
