/*
 * Translates '&'-prefixed color codes in a string into chat color formatting.
 */
package me.dorvoria.timescheduler;

import net.md_5.bungee.api.ChatColor;

public class Util {
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
