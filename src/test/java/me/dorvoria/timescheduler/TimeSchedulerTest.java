/*
 * Runs the plug-in end to end: each test writes config.yml into a temporary folder, builds a
 * Server with named worlds, loads the plug-in from plugin.yml and types console lines such as
 * join, tick and ts. Results are checked on printed output, logged warnings and world state, all
 * captured per test.
 */
package me.dorvoria.timescheduler;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it, through the same console lines a person types.
 */
class TimeSchedulerTest {

    private static final String PREFIX = "§b§l[§f§lTime§7§lScheduler§b§l] ";
    private static final String ALICE = "join alice world timescheduler.announce";

    @TempDir
    File folder;
    private Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final List<String> warnings = new ArrayList<>();
    /**
     * getLogger returns the one shared logger of this name, the one Server.load hands the plug-in
     * if plugin.yml names it TimeScheduler, so handler sees its warnings.
     */
    private final Logger logger = Logger.getLogger("TimeScheduler");
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Keeps only WARNING records, as raw message text, so tests compare exact warning
            // strings.
            if (record.getLevel() == Level.WARNING) warnings.add(record.getMessage());
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    @BeforeEach
    void capture() {
        System.setOut(new PrintStream(out, true, UTF_8));
        logger.addHandler(handler);
    }

    @AfterEach
    void release() {
        System.setOut(stdout);
        // Otherwise this test's handler would stay attached to the shared logger after the test
        // ends.
        logger.removeHandler(handler);
    }

    private File configFile() {
        // Server.load puts the data folder under plugins/ plus the plugin.yml name.
        return new File(folder, "plugins/TimeScheduler/config.yml");
    }

    /** Writes config.yml unless it is null, then starts a server with these worlds and loads the plug-in. */
    private void start(String config, String... worlds) throws Exception {
        if (config != null) {
            configFile().getParentFile().mkdirs();
            Files.writeString(configFile().toPath(), config);
        }
        server = new Server(folder, worlds);
        server.load();
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        // Clearing first means the result holds only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(UTF_8);
    }

    private static String config(String... worlds) {
        return "Worlds:\n" + String.join("", worlds);
    }

    private static String world(String name, String night) {
        // Night is pasted as it is, so tests can give an empty or incomplete section.
        return "  - " + name + ":\n      Morning: {Difficulty: EASY, PvP: true, Sound: block.bell.use,"
                + " AnnouncingMessage: '&eDay %difficulty% %pvp%'}\n      Night: " + night + "\n";
    }

    private static String night(String difficulty, String sound) {
        return "{Difficulty: " + difficulty + ", PvP: false, Sound: " + sound + ", AnnouncingMessage: '&cNight %difficulty% %pvp%'}";
    }

    private static Difficulty difficulty(String world) {
        return Bukkit.getWorld(world).getDifficulty();
    }

    @Test
    void startWritesBundledConfigAndSchedulesExistingWorlds() throws Exception {
        start(null, "world");
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(configFile().toPath()));
        // Worlds start at time 0, so 12562 ticks bring world to time 12562, where each test checks
        // the settings then in force.
        run("tick 12562");
        assertEquals(Difficulty.HARD, difficulty("world"));
        server.stop();

        String custom = config(world("missing", night("HARD", "entity.wither.spawn")), world("world", night("PEACEFUL", "entity.wither.spawn")));
        start(custom, "world");
        assertEquals(custom, Files.readString(configFile().toPath()));
        // Warnings gather across both starts, so this also shows the bundled config logged none; a
        // listed world the server lacks only warns, and world still loads.
        assertEquals(List.of("World missing not found."), warnings);
        run("tick 12562");
        assertEquals(Difficulty.PEACEFUL, difficulty("world"));
    }

    @Test
    void worldSwitchesPeriodsAndAnnouncesOnlyToPermittedPlayers() throws Exception {
        start(config(world("world", night("HARD", "entity.wither.spawn"))), "world");
        // Only alice has the permission, so bob gets nothing; the sound comes before the message.
        assertEquals("alice hears minecraft:entity.wither.spawn\nalice: " + PREFIX + "§cNight HARD false\n",
                run(ALICE, "join bob world", "tick 12562"));
        assertEquals(Difficulty.HARD, difficulty("world"));
        assertEquals(false, Bukkit.getWorld("world").getPVP());

        // At 23562 nothing is printed; 500 more ticks wrap the time to 24062 mod 24000 = 62, into
        // Morning.
        assertEquals("", run("tick 11000"));
        assertEquals("alice hears minecraft:block.bell.use\nalice: " + PREFIX + "§eDay EASY true\n", run("tick 500"));
        assertEquals(Difficulty.EASY, difficulty("world"));
        assertEquals(true, Bukkit.getWorld("world").getPVP());
        server.stop();

        // Not loaded yet, so alice joins and time jumps to 13000 before the plug-in enables;
        // starting mid-night announces nothing over the next 40 ticks.
        server = new Server(folder, "world");
        run("time set 13000", ALICE);
        server.load();
        assertEquals("", run("tick 40"));
    }

    @Test
    void reloadReadsChangedConfigAndRestartsSchedulersOnce() throws Exception {
        start(config(world("world", night("HARD", "entity.wither.spawn"))), "world");
        Files.writeString(configFile().toPath(), config(world("world", night("PEACEFUL", "ambient.cave"))));
        assertEquals(PREFIX + "§aConfig reloaded.\n", run("ts reload"));
        // Exactly one sound and one message: a scheduler left from the first load would print more
        // lines.
        assertEquals("alice hears minecraft:ambient.cave\nalice: " + PREFIX + "§cNight PEACEFUL false\n",
                run(ALICE, "tick 12562"));
        assertEquals(PREFIX + "§7Usage: /ts reload\n", run("ts"));
    }

    @Test
    void stopCancelsEveryTask() throws Exception {
        start(config(world("world", night("HARD", "entity.wither.spawn"))), "world");
        server.stop();
        // Ticks still run after stop, yet nothing is announced and the difficulty keeps the world
        // default NORMAL.
        assertEquals("", run(ALICE, "tick 12562"));
        assertEquals(Difficulty.NORMAL, difficulty("world"));
    }

    @Test
    void invalidWorldEntriesAreLoggedAndSkipped() throws Exception {
        // Entries a to f each break one rule: a non-map value, an empty Night, a missing message,
        // an unknown difficulty, a sound absent from Registry.SOUNDS, and capitals, which
        // NamespacedKey rejects.
        start(config("  - a: 5\n", world("b", ""), world("c", "{Difficulty: HARD, PvP: false, Sound: block.bell.use}"),
                world("d", night("EXTREME", "block.bell.use")), world("e", night("HARD", "block.unknown")),
                world("f", night("HARD", "'Bad:Key'")), world("world", night("HARD", "block.bell.use"))),
                "a", "b", "c", "d", "e", "f", "world");
        // Warnings follow entry order; only the one for a gives no reason.
        assertEquals(List.of("Invalid configuration for world a.",
                "Invalid configuration for world b: Missing or invalid section 'Night'",
                "Invalid configuration for world c: Missing value 'AnnouncingMessage'",
                "Invalid configuration for world d: Invalid difficulty 'EXTREME'",
                "Invalid configuration for world e: Invalid sound 'block.unknown'",
                "Invalid configuration for world f: Invalid namespaced key 'Bad:Key'"), warnings);
        run("tick 12562");
        // The valid entry after the broken ones is still scheduled, while skipped worlds stay
        // NORMAL.
        assertEquals(Difficulty.HARD, difficulty("world"));
        for (String skipped : List.of("a", "b", "c", "d", "e", "f")) {
            assertEquals(Difficulty.NORMAL, difficulty(skipped));
        }
    }
}
