/*
 * Runs the NightVision plug-in inside StandInServer by typing console and player lines, and
 * compares what the server prints with the expected chat and potion-effect lines. JUnit builds a
 * new instance per test, so each test gets its own temporary folder and its own server. That
 * server is started by the test's first type call, with Steve as a plain player, Alex as an
 * operator and Bob denied nv.use. A config file must be written before that first call for the
 * plug-in to read it.
 */
package com.brisalor.NightVision;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class NightVisionTest {
    private static final String USAGE = "/nv On|Off or /nv [Playername] On|Off\n";
    /**
     * 6000 ticks is the length used when the data folder holds no config of its own.
     */
    private static final String GETS = "* Steve gets NIGHT_VISION for 6000 ticks at amplifier 10\n";
    private static final String LOSES = "* Steve loses NIGHT_VISION\n";
    private static final String NO_PERMISSION = "You do not have permission!\n";

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    // Starts the server with the plug-in on the first call; returns what the given lines print, less packets.
    private String type(String... lines) throws Exception {
        if (server == null) {
            server = new StandInServer(folder, "1.7.10", new PrintStream(out, true, "UTF-8"));
            server.load(getClass().getClassLoader());
            // Recursing is safe: server is already set, so this call only types the setup lines,
            // and its output is cleared by the reset below.
            type("join Steve", "join Alex", "op Alex", "join Bob", "perm Bob nv.use false");
        }
        out.reset();
        for (String line : lines) {
            server.type(line);
        }
        // (?m) lets ^ match at every line start, so each packet line beginning "> " is dropped; "*
        // Steve gets ...\n> Steve receives ...\n" comes back as just its first line.
        return out.toString("UTF-8").replaceAll("(?m)^> .*\n", "");
    }

    @Test
    void nvAloneGivesTheHintToPlayersOnly() throws Exception {
        assertEquals("[Steve] §9Please Use /NV§a On§9/§cOff\n", type("Steve: /nv"));
        assertEquals("[console] This command can only be run by a player.\n", type("nv"));
        assertEquals("[Bob] " + NO_PERMISSION, type("Bob: /nv"));
    }

    @Test
    void onGivesNightVision() throws Exception {
        assertEquals("[Steve] §9Night Vision§a Enabled\n" + GETS, type("Steve: /nv on"));
        assertEquals("[Bob] " + NO_PERMISSION, type("Bob: /nv on"));
    }

    @Test
    void durationComesFromTheDataFolderConfig() throws Exception {
        File config = new File(folder, "plugins/NightVision/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "duration-in-ticks: 100\n".getBytes("UTF-8"));
        assertEquals("[Steve] §9Night Vision§a Enabled\n* Steve gets NIGHT_VISION for 100 ticks at amplifier 10\n", type("Steve: /nv on"));
    }

    @Test
    void offTakesNightVisionAway() throws Exception {
        type("Steve: /nv on");
        assertEquals("[Steve] §9Night Vision§c Disabled\n" + LOSES, type("Steve: /nv off"));
    }

    @Test
    void operatorsSwitchOtherPlayers() throws Exception {
        assertEquals("[Alex] §9Night Vision for §5Steve§a Enabled\n" + GETS, type("Alex: /nv Steve on"));
        assertEquals("[Alex] §9Steve already has nightvision enabled.\n", type("Alex: /nv Steve on"));
        assertEquals("[Alex] §9Night Vision for §5Steve§c Disabled\n" + LOSES, type("Alex: /nv Steve off"));
        assertEquals("[Alex] §9Steve does not have nightvision enabled.\n", type("Alex: /nv Steve off"));
        assertEquals("[console] §9Ghost Is not an online player.\n", type("nv Ghost on"));
        assertEquals("[Steve] " + NO_PERMISSION + "[Steve] " + NO_PERMISSION, type("Steve: /nv Alex on", "Steve: /nv Alex off"));
    }

    @Test
    void wrongArgumentsAreExplained() throws Exception {
        assertEquals("[Steve] §9'word' is not a correct argument. Use /NV§a On§9/§cOff§9 or /NV [§5Playername§9]§a On§9/§cOff§9(Default OP)\n[Steve] " + USAGE, type("Steve: /nv word"));
        assertEquals("[Steve] §cToo many arguments!\n", type("Steve: /nv a b c"));
    }
}
