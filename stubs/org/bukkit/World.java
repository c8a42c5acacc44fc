// Stand-in for the server's API, not the server: a world's name, time of day, difficulty, PvP and players.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

    private final String name;
    private final List<Player> players = new ArrayList<>();
    private long time;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean pvp = true;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Player> getPlayers() { return players; }

    public long getTime() { return time; }

    /** Time of day, 0 to 23999; other values wrap around. */
    public void setTime(long time) { this.time = Math.floorMod(time, 24000L); }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean getPVP() { return pvp; }

    public void setPVP(boolean pvp) { this.pvp = pvp; }
}
