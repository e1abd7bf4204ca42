/*
 * Shows a line of colored text in a player's action bar through one of two routes. When the class
 * loads, the nested bridge looks up the Spigot chat classes by reflection; if every lookup
 * succeeds, send builds a text component, colors it and sends it at the action-bar position. If
 * there is no bridge, or a reflective call fails at send time, send builds JSON text for the
 * vanilla title command and runs it from the console. Each Color carries a JSON color word, and
 * its constant name is used to find the matching chat color field.
 */
package com.selrodex.stopwatch;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends Action Bar text without requiring CraftBukkit/NMS.
 *
 * <p>The BungeeCord chat API is used when it is available. Otherwise a
 * {@code minecraft:title} command is dispatched by the console, not by the player.</p>
 */
final class ActionBarSender {
    /**
     * Null when any Spigot chat class or member is missing; resolved once so each send call skips
     * the lookups.
     */
    private static final SpigotBridge SPIGOT_BRIDGE = SpigotBridge.createIfAvailable();

    private ActionBarSender() {}

    /**
     * Tries the bridge first and returns as soon as it reports success; a null bridge or a false
     * result falls through to the command route.
     */
    static void send(Player player, String text, Color color) {
        if (SPIGOT_BRIDGE != null && SPIGOT_BRIDGE.send(player, text, color)) {
            return;
        }

        // The text is escaped so that a quote or backslash in it cannot end the JSON string early;
        // for example, a quote in the text becomes backslash-quote inside the text value.
        String command = "minecraft:title " + player.getName()
                + " actionbar {\"text\":\"" + escapeJson(text)
                + "\",\"color\":\"" + color.jsonName + "\"}";
        // Run by the console sender, so the player's own command permissions play no part.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }

    /**
     * Escapes a string for a JSON string literal: backslash, quote and the five named control
     * characters get their short escapes, any other character below 0x20 gets a four-digit hex
     * escape, and all other characters are copied unchanged; for example, a char of value 1
     * becomes backslash-u-0001.
     */
    private static String escapeJson(String value) {
        // Sized to the input length, since most characters are copied one to one.
        StringBuilder escaped = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            switch (character) {
                case '\\' -> escaped.append("\\\\");
                case '"' -> escaped.append("\\\"");
                case '\b' -> escaped.append("\\b");
                case '\f' -> escaped.append("\\f");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                case '\t' -> escaped.append("\\t");
                default -> {
                    if (character < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) character));
                    } else {
                        escaped.append(character);
                    }
                }
            }
        }
        return escaped.toString();
    }

    /**
     * Action-bar colors: each constant's name must match a public static field of the Bungee
     * ChatColor class, because the bridge looks colors up by that name, while jsonName is the word
     * used in the title command JSON.
     */
    enum Color {
        GREEN("green"),
        GOLD("gold"),
        RED("red"),
        WHITE("white");

        private final String jsonName;

        Color(String jsonName) {
            this.jsonName = jsonName;
        }
    }

    /** Reflective access to the Spigot chat API, resolved once at class load. */
    private static final class SpigotBridge {
        /**
         * The handles and values below are all resolved by createIfAvailable before construction.
         */
        private final Method playerSpigotMethod;
        private final Constructor<?> textComponentConstructor;
        private final Method componentSetColorMethod;
        private final Method sendMessageMethod;
        /**
         * The ACTION_BAR constant of ChatMessageType, passed as the first sendMessage argument.
         */
        private final Object actionBarPosition;
        /**
         * Holds a Bungee ChatColor value for every Color constant, so the lookup in send finds an
         * entry for each color.
         */
        private final Map<Color, Object> colors;

        private SpigotBridge(
                Method playerSpigotMethod,
                Constructor<?> textComponentConstructor,
                Method componentSetColorMethod,
                Method sendMessageMethod,
                Object actionBarPosition,
                Map<Color, Object> colors) {
            this.playerSpigotMethod = playerSpigotMethod;
            this.textComponentConstructor = textComponentConstructor;
            this.componentSetColorMethod = componentSetColorMethod;
            this.sendMessageMethod = sendMessageMethod;
            this.actionBarPosition = actionBarPosition;
            this.colors = colors;
        }

        /**
         * Resolves each class and member in turn; the first reflective or linkage failure abandons
         * the whole bridge and returns null, so a bridge is built only when all pieces were found.
         */
        static SpigotBridge createIfAvailable() {
            try {
                Method playerSpigotMethod = Player.class.getMethod("spigot");
                Class<?> playerSpigotClass = Class.forName("org.bukkit.entity.Player$Spigot");
                Class<?> chatMessageTypeClass = Class.forName("net.md_5.bungee.api.ChatMessageType");
                Class<?> baseComponentClass = Class.forName("net.md_5.bungee.api.chat.BaseComponent");
                Class<?> textComponentClass = Class.forName("net.md_5.bungee.api.chat.TextComponent");
                Class<?> bungeeColorClass = Class.forName("net.md_5.bungee.api.ChatColor");

                // The raw Class cast lets Enum.valueOf take an enum type known only at runtime.
                Object actionBarPosition = Enum.valueOf((Class) chatMessageTypeClass, "ACTION_BAR");
                Constructor<?> textComponentConstructor = textComponentClass.getConstructor(String.class);
                Method componentSetColorMethod = baseComponentClass.getMethod("setColor", bungeeColorClass);
                // Selects the overload taking one component, matching the single component that
                // send passes.
                Method sendMessageMethod = playerSpigotClass.getMethod(
                        "sendMessage", chatMessageTypeClass, baseComponentClass);

                Map<Color, Object> colors = new EnumMap<>(Color.class);
                for (Color color : Color.values()) {
                    // Public static field named after the constant, so GOLD reads ChatColor.GOLD;
                    // get(null) reads a static value.
                    Field colorField = bungeeColorClass.getField(color.name());
                    colors.put(color, colorField.get(null));
                }

                return new SpigotBridge(
                        playerSpigotMethod,
                        textComponentConstructor,
                        componentSetColorMethod,
                        sendMessageMethod,
                        actionBarPosition,
                        colors);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return null;
            }
        }

        /**
         * Returns true only after all four reflective steps finish, and false on any reflective
         * failure so the caller falls back to the command. The component must be created and
         * colored before it is sent.
         */
        boolean send(Player player, String text, Color color) {
            try {
                // The player's Spigot view, which is the receiver of sendMessage.
                Object spigotPlayer = playerSpigotMethod.invoke(player);
                Object component = textComponentConstructor.newInstance(text);
                componentSetColorMethod.invoke(component, colors.get(color));
                sendMessageMethod.invoke(spigotPlayer, actionBarPosition, component);
                return true;
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return false;
            }
        }
    }
}
