// Stand-in for the server's API, not the server: a player holding the permissions it was given.
// What it is sent is printed on standard output with its name in front.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;

public class Player {

    private final String name;
    private final List<String> permissions;
    private final Location location;

    public Player(String name, List<String> permissions, World world) {
        this.name = name;
        this.permissions = permissions;
        this.location = new Location(world);
    }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public Location getLocation() { return location; }

    /**
     * Bukkit plays the sound; this stub only prints its key.
     */
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        System.out.println(name + " hears " + sound.key());
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }
}
