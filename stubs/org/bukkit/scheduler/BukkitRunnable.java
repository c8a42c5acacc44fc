// Stand-in for the server's API, not the server: a task run on the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long wait;
    private long period;
    private boolean cancelled;

    /** Runs after delay ticks (at least one), then every period ticks until cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = Math.max(1L, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    /** Called by the stand-in server once a tick. */
    public void tick() {
        if (!cancelled && --wait <= 0) {
            wait = period;
            run();
        }
    }

    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
