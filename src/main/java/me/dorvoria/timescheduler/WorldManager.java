/*
 * Pairs one world with a mutable tempo set, filled through getTempos and searched by name.
 */
package me.dorvoria.timescheduler;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;

/**
 * WorldManager is used to get world and world.tempos objects
 */
public class WorldManager {

    private final World world;
    private final Set<Tempo> tempos = new HashSet<>();

    public Set<Tempo> getTempos() { return tempos; }

    public World getWorld() { return world; }

    /**
     * Returns null when no name matches; with duplicate names, set order decides which one wins.
     */
    public Tempo getTempo(Tempo.Name name) {
        return tempos.stream()
                .filter(t -> t.getName() == name)
                .findFirst()
                .orElse(null);
    }

    public WorldManager(World world) { this.world = world; }

}
