/*
 * Runs the NightVision plug-in inside StandInServer by typing console and player lines and
 * comparing the printed chat and potion-effect lines, here also covering tick lengths, a particles
 * setting and server versions. Each test normally gets a 1.7.10 server from its first type call; a
 * test that needs another version calls start itself before that. The particle checks read the raw
 * buffer, since type removes the packet lines that show the potion colour each player is sent.
 */
package com.brisalor.NightVision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import standin.StandInServer;

class NightVisionTest {
    private static final String GETS = "* Steve gets NIGHT_VISION for 6000 ticks at amplifier 10\n";
    private static final String LOSES = "* Steve loses NIGHT_VISION\n";
    private static final String NO_PERMISSION = "You do not have permission!\n";

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * Must run before the test's first type call, which otherwise starts a 1.7.10 server.
     */
    private void start(String version) throws Exception {
        server = new StandInServer(folder, version, new PrintStream(out, true, "UTF-8"));
        server.load(getClass().getClassLoader());
        type("join Steve", "join Alex", "op Alex", "join Bob", "perm Bob nv.use false");
    }

    // Returns what the given lines print, less the packets.
    private String type(String... lines) throws Exception {
        if (server == null) {
            start("1.7.10");
        }
        out.reset();
        for (String line : lines) {
            server.type(line);
        }
        return out.toString("UTF-8").replaceAll("(?m)^> .*\n", "");
    }

    @Test
    void nvAloneGivesTheHintToPlayersOnly() throws Exception {
        assertEquals("[Steve] §9[NV] Please Use /NV§a On§9/§cOff\n", type("Steve: /nv"));
        assertEquals("[console] [NV] This command can only be run by a player.\n", type("nv"));
        assertEquals("[Bob] " + NO_PERMISSION, type("Bob: /nv"));
    }

    @Test
    void onAgainResetsTheTimer() throws Exception {
        assertEquals("[Steve] §9[NV] Night Vision§a Enabled\n" + GETS, type("Steve: /nv on"));
        assertEquals("[Steve] §9[NV] Timer reset to defualt length!\n" + LOSES + GETS, type("Steve: /nv on"));
    }

    @Test
    void onWithTicksSetsTheLength() throws Exception {
        assertEquals("[Steve] §9[NV] Night Vision§a Enabled§9 for §a200§9 Ticks\n* Steve gets NIGHT_VISION for 200 ticks at amplifier 10\n", type("Steve: /nv on 200"));
        assertEquals("[Steve] §9[NV] NightVision length set to §a200\n" + LOSES + "* Steve gets NIGHT_VISION for 200 ticks at amplifier 10\n", type("Steve: /nv on 200"));
        assertEquals("[Steve] §c[NV]  'abc' Is not a number! Maybe you meant /NV abc On? \n", type("Steve: /nv on abc"));
    }

    @Test
    void offTakesNightVisionAway() throws Exception {
        type("Steve: /nv on");
        assertEquals("[Steve] §9[NV] Night Vision§c Disabled\n" + LOSES, type("Steve: /nv off"));
    }

    @Test
    void operatorsSwitchOtherPlayers() throws Exception {
        assertEquals("[Alex] §9[NV] Night Vision for §5Steve§a Enabled\n" + GETS, type("Alex: /nv Steve on"));
        assertEquals("[Alex] §9[NV] Steve already has nightvision enabled.\n", type("Alex: /nv Steve on"));
        // Unlike plain on, an explicit length is applied to a player who already has the effect,
        // again by removing and re-adding it.
        assertEquals("[Alex] §9[NV] Night Vision for §5Steve§a Enabled§9 for §a300§9 Ticks\n" + LOSES + "* Steve gets NIGHT_VISION for 300 ticks at amplifier 10\n", type("Alex: /nv Steve on 300"));
        assertEquals("[Alex] §c[NV] 'abc' Is not a number!\n", type("Alex: /nv Steve on abc"));
        assertEquals("[Alex] §9[NV] Night Vision for §5Steve§c Disabled\n" + LOSES, type("Alex: /nv Steve off"));
        assertEquals("[Alex] §9[NV] Steve does not have nightvision enabled.\n", type("Alex: /nv Steve off"));
        assertEquals("[console] §9[NV] Ghost Is not an online player.\n", type("nv Ghost on"));
        assertEquals("[Steve] " + NO_PERMISSION + "[Steve] " + NO_PERMISSION, type("Steve: /nv Alex on", "Steve: /nv Alex off"));
    }

    @Test
    void wrongArgumentsAreExplained() throws Exception {
        assertEquals("[Steve] §9[NV] 'word' is not a correct argument. Use /NV§a On§9/§cOff§9 or /NV [§5Playername§9]§a On§9/§cOff§9(Default OP)\n"
                + "[Steve] /nv On|Off [Ticks] or /nv [Playername] On|Off [Ticks]\n", type("Steve: /nv word"));
        assertEquals("[Steve] §c[NV] Please check your command, you might be missing 'On' or 'Off' \n", type("Steve: /nv a b"));
        // Three words are accepted as a name, On and a length, so the overflow case needs four.
        assertEquals("[Steve] §c[NV] Too many arguments!\n", type("Steve: /nv a b c d"));
    }

    @ParameterizedTest
    @CsvSource({"Local, 0, 2039713", "Global, 0, 0", "On, 2039713, 2039713"})
    void particlesSettingClearsThePotionColour(String particles, int own, int other) throws Exception {
        File config = new File(folder, "plugins/NightVision/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("particles: " + particles + "\n").getBytes("UTF-8"));
        // Metadata goes to every joined player in join order, Steve, Alex then Bob, so the Steve
        // and Alex lines sit next to each other.
        type("Steve: /nv on");
        // Reads out directly, because type has already stripped the packet lines.
        assertTrue(out.toString("UTF-8").contains("> Steve receives ENTITY_METADATA of Steve {7=" + own + "}\n"
                + "> Alex receives ENTITY_METADATA of Steve {7=" + other + "}\n"));
    }

    @Test
    void olderServersHaveThePotionColourAtIndexEight() throws Exception {
        // No type call has run yet, so this is the test's only server.
        start("1.6.0");
        Player steve = server.getPlayer("Steve");
        out.reset();
        // A hand-built packet with values at both 7 and 8 goes through the plug-in's listener
        // without any potion change.
        server.send(steve, new PacketContainer(steve, Arrays.asList(new WrappedWatchableObject(7, 1), new WrappedWatchableObject(8, 2))));
        // On 1.6.0 index 8 is cleared and index 7 is left, the reverse of the 1.7.10 case above.
        assertEquals("> Steve receives ENTITY_METADATA of Steve {7=1, 8=0}\n", out.toString("UTF-8"));
    }
}
