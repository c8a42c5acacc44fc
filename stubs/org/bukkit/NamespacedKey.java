// Stand-in for the server's API, not the server: a "namespace:key" name such as minecraft:block.note_block.bell.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey {
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key '" + namespace + ":" + key + "'");
        }
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    /** Returns null when the text is not a valid "namespace:key". */
    public static NamespacedKey fromString(String text) {
        // No colon gives null; Bukkit assumes the minecraft namespace.
        String[] parts = text.split(":", -1);
        try {
            return parts.length == 2 ? new NamespacedKey(parts[0], parts[1]) : null;
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    @Override
    public String toString() { return namespace + ":" + key; }
}
