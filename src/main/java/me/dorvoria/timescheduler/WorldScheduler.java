package me.dorvoria.timescheduler;

import org.bukkit.Difficulty;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class works setting values for a specific {@link World}
 * And runs a check that happens every 20 ticks
 */
public class WorldScheduler {

    /**
     * True once the night tempo was applied; one instance is used per world, so each world keeps
     * its own flag.
     */
    private boolean night;

    public WorldScheduler() {}

    public BukkitRunnable schedule(WorldManager worldManager) {
        // Seeds the flag from the current time so the first run does not announce a change that
        // has already happened.
        night = worldManager.getWorld().getTime() >= 12542L;

        return new BukkitRunnable() {
            @Override
            public void run() {
                notifyTimeChange(worldManager);
            }
        };
    }

    public void performChange(WorldManager worldManager, Tempo.Name name) {
        World world = worldManager.getWorld();
        // Set before applying the values, so a failure below still stops the same change from
        // repeating every second.
        night = Tempo.Name.NIGHT == name;

        Difficulty difficulty = worldManager.getTempo(name).getDifficulty();
        Sound sound = worldManager.getTempo(name).getSound();
        Boolean pvp = worldManager.getTempo(name).getPvp();
        // Placeholders are filled from this tempo, for example "PvP %pvp%" becomes "PvP true".
        String playerMsg = worldManager.getTempo(name).getAnnouncingMessage()
                .replace("%difficulty%", difficulty.name())
                .replace("%pvp%", String.valueOf(pvp));

        world.setDifficulty(difficulty);
        world.setPVP(pvp);
        for (Player player : world.getPlayers()) {
            // Difficulty and PvP change for everyone, but only players with this permission hear
            // the sound and see the message.
            if (!player.hasPermission("timescheduler.announce")) continue;
            player.playSound(player.getLocation(), sound, SoundCategory.AMBIENT, 1, 1);
            player.sendMessage(Util.color(TimeScheduler.getPlugin().getPluginPrefix() + " " + playerMsg));
        }
    }

    /**
     * Runs every 20 ticks; it acts only when the time crosses 12542 relative to the flag, so each
     * edge fires once.
     */
    public void notifyTimeChange(WorldManager worldManager) {
        long worldTime = worldManager.getWorld().getTime();
        // checking if the ingame time is time to set a night/morning change
        if (worldTime >= 12542L && !night) {
            // this will only run if night flag is false
            // this will notify the night change
            performChange(worldManager, Tempo.Name.NIGHT);
        } else if (worldTime >= 0L && worldTime < 12542L && night) {
            // this will only run if night flag is true
            // this will notify the morning change
            performChange(worldManager, Tempo.Name.MORNING);
        }
    }

}
