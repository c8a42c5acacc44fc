/*
 * Holds the settings to apply to a world when it enters one named phase: difficulty, PvP flag,
 * sound and announcement text. The name is fixed when the object is constructed, while the other
 * fields stay null until their setters are called.
 */
package me.dorvoria.timescheduler;

import org.bukkit.Difficulty;
import org.bukkit.Sound;

public class Tempo {

    private final Name name;
    private Sound sound;
    private Difficulty difficulty;
    /**
     * Boxed, so it reads as null until it is set.
     */
    private Boolean pvp;
    private String announcingMessage;

    public enum Name {NIGHT, MORNING }

    public Name getName() { return name; }

    public Tempo(Name name) { this.name = name; }

    public Sound getSound() { return sound; }

    public Difficulty getDifficulty() { return difficulty; }

    public Boolean getPvp() { return pvp; }

    public void setSound(Sound sound) { this.sound = sound; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public void setPvp(Boolean pvp) { this.pvp = pvp; }

    public String getAnnouncingMessage() { return announcingMessage; }

    public void setAnnouncingMessage(String announcingMessage) { this.announcingMessage = announcingMessage; }
}
