// Stand-in for the server's API, not the server: where a player stands.
package org.bukkit;

public record Location(World world) {}
