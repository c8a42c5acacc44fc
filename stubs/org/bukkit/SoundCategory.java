// Stand-in for the server's API, not the server.
package org.bukkit;

public enum SoundCategory { AMBIENT }
