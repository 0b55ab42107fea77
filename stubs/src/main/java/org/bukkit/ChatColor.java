package org.bukkit;

/**
 * Stand-in for the Bukkit server: the colours UniUpdate uses, each printing as the section sign and its code.
 */
public enum ChatColor {
    /**
     * Six colours only, unlike Bukkit's full set.
     */
    YELLOW('e'), AQUA('b'), RESET('r'), GREEN('a'), RED('c'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
