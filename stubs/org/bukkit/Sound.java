// Stand-in for the server's API, not the server: a sound, known by its key in Registry.SOUNDS.
package org.bukkit;

public record Sound(NamespacedKey key) {}
