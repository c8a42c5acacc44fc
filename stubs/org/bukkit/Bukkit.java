// Stand-in for the server's API, not the server: static access to the running stand-in Server.
package org.bukkit;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    /**
     * Replaces any earlier server; Bukkit's setServer throws once one is set.
     */
    public static void setServer(Server running) {
        server = running;
    }

    public static World getWorld(String name) {
        return server == null ? null : server.getWorld(name);
    }
}
