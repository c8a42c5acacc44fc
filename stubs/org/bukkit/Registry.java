// Stand-in for the server's API, not the server: a registry of a few vanilla sounds.
package org.bukkit;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keyed lookup whose SOUNDS holds only five sounds; the server's holds every vanilla sound.
 */
public final class Registry<T> {

    public static final Registry<Sound> SOUNDS = new Registry<>(Stream.of("block.note_block.bell", "block.bell.use",
                    "entity.wither.spawn", "entity.player.levelup", "ambient.cave")
            .map(key -> new Sound(NamespacedKey.minecraft(key)))
            .collect(Collectors.toMap(Sound::key, Function.identity())));

    private final Map<NamespacedKey, T> entries;

    private Registry(Map<NamespacedKey, T> entries) { this.entries = entries; }

    public T getOrThrow(NamespacedKey key) {
        T entry = entries.get(key);
        if (entry == null) {
            throw new IllegalArgumentException("No registry entry for " + key);
        }
        return entry;
    }
}
