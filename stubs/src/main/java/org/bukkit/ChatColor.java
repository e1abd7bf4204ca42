package org.bukkit;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public enum ChatColor {
    DARK_GREEN('2'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    RED('c'),
    YELLOW('e'),
    BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
