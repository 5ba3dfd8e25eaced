/*
 * Drives the plug-in end to end: each test rewrites config.yml, starts a StandInServer on a
 * temporary plugins folder, feeds it console lines and checks the printed text. The server, the
 * players and the plug-in's logger all print into one buffer, and type() returns and clears what
 * each batch of lines produced, so each assertion sees only the output of its own lines. The
 * plug-in is loaded from target/classes, so the main classes and config.yml must be built before
 * these tests run. The last test checks the range comparator directly, with no server.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the plug-in, run through the stand-in server as a person types at its console. */
class ChatRangeTest {
    /**
     * New for each test, so config.yml and player-range.dat never carry over from one test to the
     * next.
     */
    @TempDir
    Path dir;
    /**
     * Filled by the server's console, the players and the plug-in's logger; type() empties it
     * after each read.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private ChatRangeMain plugin;

    /** Writes the jar's config.yml into the data folder with each "from", "to" pair replaced. */
    private void config(String... replacements) throws Exception {
        // Starts from the built config.yml, so each "from" must match its text exactly; one that
        // is not found leaves the file unchanged without any error.
        String config = Files.readString(Path.of("target/classes/config.yml"));
        // Arguments come in pairs, and an odd count throws ArrayIndexOutOfBoundsException on the
        // last one. Each replacement works on the result of the one before, and String.replace
        // changes every match, not only the first.
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        // Written before start(), so getConfig finds this file in the data folder and uses the
        // jar's copy only for keys it lacks.
        Files.createDirectories(dataFolder());
        Files.writeString(dataFolder().resolve("config.yml"), config);
    }

    private Path dataFolder() {
        // The server names the data folder after the "name" in plugin.yml.
        return dir.resolve("plugins/ChatRangeDBO");
    }

    /** Loads the plug-in from this build and returns what was printed. */
    private String start(String version) throws Exception {
        // Each call builds a new server, which also replaces the static Bukkit server, so calling
        // start() a second time in a test acts as a restart.
        server = new StandInServer(dir.resolve("plugins").toFile(), version, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (ChatRangeMain) server.load(new File("target/classes"));
        // With no lines, type() only drains the buffer, so this returns the log printed while
        // enabling.
        return type();
    }

    private String start() throws Exception {
        // The version contains "Spigot"; plainRangeListOnOtherServers passes "CraftBukkit" instead
        // to get the plain-text range list.
        return start("git-Spigot-test");
    }

    /** Types the lines at the console and returns what was printed. */
    private String type(String... lines) {
        for (String line : lines) {
            // Each line also runs one server tick, so tasks scheduled by one line are done before
            // the next line is typed.
            server.line(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        // Cleared so the next call returns only new output.
        output.reset();
        return printed;
    }

    @Test
    void enableRegistersCommandsAndSkipsIncompleteOnes() throws Exception {
        // Turns on range and emote logging so the enable log lists each registration, and adds
        // entries that each lack something: broken has no command, nowhere has no distance or
        // cross-dimension, shrug has no range, and lost names a range that does not exist.
        config("log-range: false", "log-range: true", "log-emote: false", "log-emote: true",
                "ranges:", "ranges:\n  broken:\n    distance: 3\n  nowhere:\n    command: nowhere",
                "emotes:", "emotes:\n  shrug:\n    command: shrug\n    description: x\n  lost:\n    command: lost\n    range: none");
        String log = start();
        assertTrue(Files.exists(dataFolder().resolve("player-range.dat")));
        assertTrue(log.contains("Registering commands from config.yml."));
        assertTrue(log.contains("Command name for 'broken' not declared! Skipping!"));
        assertTrue(log.contains("Distance or cross-dimension for 'nowhere' not declared! Skipping!"));
        assertTrue(log.contains("Range for 'shrug' not declared! Skipping!"));
        assertTrue(log.contains("Unable to find range declared for 'lost'!"));
        assertTrue(log.contains("Registering command 'local'.") && log.contains(" - Distance: 50.0"));
        assertTrue(log.contains("Registering emote 'me'.") && log.contains(" - Range name: local"));
        String console = type("/l", "/chatrangedbo:local", "/emote", "/range", "/broken", "/nowhere");
        // split with limit -1 keeps trailing empty strings, so the number of pieces minus one
        // counts the matches: /l, /chatrangedbo:local and /emote each refuse the console, giving
        // 3, and /broken and /nowhere were never registered, giving the 2 unknown commands.
        assertEquals(3, console.split("only be executed by players", -1).length - 1);
        assertTrue(console.contains("Available Ranges"));
        assertEquals(2, console.split("Unknown command.", -1).length - 1);
    }

    @Test
    void firstJoinGetsDefaultRange() throws Exception {
        config("default-range: global", "default-range: Local");
        start();
        // The configured default "Local" still selects the range named local, as the lower-case
        // name in the message shows.
        assertEquals("[alice] §6Your range have been set to §elocal.\n", type("join alice world 0 0 0"));
    }

    @Test
    void switchRangeChecksPermissionAndPlayer() throws Exception {
        start();
        type("join alice world 0 0 0");
        assertEquals("[alice] §6Your range have been set to §elocal.\n", type("alice: /local"));
        assertEquals("[alice] §6Your range have been set to §aglobal.\n", type("alice: /g"));
        assertTrue(type("alice: /whisper").contains("§4Sorry! You do not have the permissions"));
        assertTrue(type("perm alice chatrangedbo.whisper", "alice: /whisper").contains("set to §7whisper"));
        // The console has no range to change, so it is refused.
        assertTrue(type("/whisper").contains("[console] §cSorry, this command can only be executed by players!"));
    }

    @Test
    void switchAndTalk() throws Exception {
        start();
        // bob is 60 blocks away, beyond the 50-block distance the enable log shows for local.
        type("join alice world 0 0 0", "join bob world 0 0 60");
        // A range command followed by text both switches the range and sends the text in that
        // range.
        String printed = type("alice: /local hello there");
        assertTrue(printed.startsWith("[alice] §6Your range have been set to §elocal."));
        assertTrue(printed.contains("[alice] §e[L]§r <alice> §ehello there"));
        assertFalse(printed.contains("[bob]"));
    }

    @Test
    void oneOffAliasRestoresEarlierRange() throws Exception {
        config("alias-single: false", "alias-single: true");
        start();
        // bob is 10 blocks off in the same world; carol is in another world, so only a
        // cross-dimensional range reaches her.
        type("join alice world 0 0 0", "join bob world 10 0 0", "join carol nether 0 0 0");
        // With alias-single on, the alias /l sends this one message in local without a "set to"
        // line, so the range is not switched.
        String printed = type("alice: /l just once");
        assertFalse(printed.contains("set to"));
        assertTrue(printed.contains("[bob] §e[L]§r <alice> §ejust once"));
        assertFalse(printed.contains("[carol]"));
        // The next plain line goes out in global again and reaches carol in the other world.
        assertTrue(type("alice: back").contains("[carol] §a[G]§r <alice> §aback"));
        // The full name /local still switches the range, unlike the alias.
        assertTrue(type("alice: /local", "alice: local").contains("set to §elocal"));
    }

    @Test
    void chatReachesSameWorldWithinDistance() throws Exception {
        start();
        // bob is sqrt(30² + 40²) = 50 blocks away, exactly local's limit, and is reached; dan at
        // 50.01 is not, so the limit is inclusive.
        type("join alice world 0 0 0", "join bob world 30 0 40", "join dan world 0 0 50.01", "join carol nether 0 0 0");
        assertTrue(type("alice: hi").contains("[carol] §a[G]§r <alice> §ahi"));
        String printed = type("alice: /local", "alice: near");
        assertTrue(printed.contains("[alice] §e[L]§r <alice> §enear\n[bob] §e[L]§r <alice> §enear"));
        assertFalse(printed.contains("[dan]") || printed.contains("[carol]") || printed.contains("No players"));
        type("perm alice chatrangedbo.whisper", "alice: /whisper");
        // Whisper reaches 5 blocks; the sender gets her own message, yet that alone still brings
        // the alert.
        assertTrue(type("alice: alone").contains("[alice] §7No players within §7whisper§7 have received your message."));

        // Keyed by the same offline UUID the server derives from the name, this points alice's
        // saved range at a range that does not exist.
        plugin.getChatRange().putPlayerRange(UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes(StandardCharsets.UTF_8)), "gone");
        printed = type("alice: where");
        // The unknown saved range makes the plug-in warn the player and send in the default range,
        // global here.
        assertTrue(printed.contains("[alice] §cThere is something wrong with your range save, reverting to default."));
        assertTrue(printed.contains("[carol] §a[G]§r <alice> §awhere"));
    }

    @Test
    void noRecipientsAlertCanBeTurnedOff() throws Exception {
        // Turns the alert off and puts %old in front of the format; the expected line shows the
        // server's own "<alice> hi" in that place.
        config("no-recipients-alert: true", "no-recipients-alert: false", "chat-format: '%prefix", "chat-format: '%old %prefix");
        start();
        type("join alice world 0 0 0", "alice: /local");
        // alice is alone in local yet gets no alert line, only her own message.
        assertEquals("[alice] <alice> hi §e[L]§r <alice> §ehi\n", type("alice: hi"));
    }

    @Test
    void emoteReachesRangeAndConsole() throws Exception {
        // Uncomments the permission line so /me needs chatrangedbo.me, and adds an emote named
        // shout on the global range.
        config("# permission: chatrangedbo.me", "permission: chatrangedbo.me",
                "emotes:", "emotes:\n  shout:\n    command: shout\n    range: global");
        start();
        type("join alice world 0 0 0", "join bob world 0 0 50", "join carol nether 0 0 0");
        assertTrue(type("alice: /me waves").contains("§4Sorry! You do not have the permissions"));
        String printed = type("perm alice chatrangedbo.me", "alice: /me waves");
        // bob at exactly 50 blocks is reached, carol in the nether is not, and the console gets a
        // copy of the emote.
        assertEquals("[alice] §d* §ralice§r §dwaves\n[bob] §d* §ralice§r §dwaves\n[console] §d* §ralice§r §dwaves\n", printed);
        assertTrue(type("alice: /me").contains("[alice] §cPlease provide the emote you want to broadcast."));
        assertTrue(type("/me hi").contains("[console] §cSorry, this command can only be executed by players!"));
        // shout, added with no colour settings, prints without the §d codes that me uses, and
        // through global it reaches carol in the other world.
        assertTrue(type("alice: /shout hey").contains("[carol] * §ralice§r hey"));
    }

    @Test
    void rangeListMarksSelectedRange() throws Exception {
        // Renames the local range's key to Local so the list must show the configured case and
        // still mark the selected range.
        config("  local:", "  Local:");
        start();
        type("join alice world 0 0 0", "alice: /local");
        String list = type("alice: /range");
        // On a Spigot version the list is sent as JSON chat components, and here the selected
        // entry is followed by a dark_aqua part.
        assertTrue(list.contains("\"text\":\"Local\"},{\"color\":\"dark_aqua\""));
        assertTrue(list.contains("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/local\"}"));
        // The list follows the comparator's order: whisper (5 blocks), Local (50), then the
        // cross-dimensional global.
        assertTrue(list.indexOf("Whisper") < list.indexOf("Local") && list.indexOf("Local") < list.indexOf("Global"));
        // The console gets a plain list with no distances and no mark for a selected range.
        assertEquals("[console] §6Available Ranges:\n[console] §7 - §bwhisper\n[console] §7 - §bLocal\n[console] §7 - §bglobal\n",
                type("/range"));
    }

    @Test
    void plainRangeListOnOtherServers() throws Exception {
        start("CraftBukkit");
        String list = type("join alice world 0 0 0", "alice: /range");
        // A version without "Spigot" gives the plain list with distances; global shows its -1.0
        // distance together with Cross-Dimensional.
        assertTrue(list.contains("[alice] §7 - §bwhisper§r§b §6[§b5.0§6 blocks]\n[alice] §7 - §blocal"));
        assertTrue(list.contains("§bglobal§r§b §6[§b-1.0§6 blocks, §bCross-Dimensional§6]"));
    }

    @Test
    void rangesAreKeptAcrossRestarts() throws Exception {
        start();
        // stop disables the plug-in, which writes player-range.dat; bob needs the permission
        // before he can switch to whisper.
        type("join alice world 0 0 0", "join bob world 0 0 0", "alice: /local", "perm bob chatrangedbo.whisper", "bob: /whisper", "stop");
        assertTrue(Files.size(dataFolder().resolve("player-range.dat")) > 0);
        // Renaming whisper to hush before the restart leaves bob's saved range pointing at
        // nothing.
        config("  whisper:", "  hush:");
        assertTrue(start().contains("WARNING: Range 'whisper' does not exist! Reverting to default!"));
        // Players with a saved range get no default-range message on joining, not even bob, whose
        // range was dropped while loading.
        assertEquals("", type("join alice world 0 0 0", "join bob world 0 0 0"));
        assertTrue(type("alice: hi").contains("[alice] §e[L]"));
        // bob's dropped range fell back to the default, global.
        assertTrue(type("bob: hi").contains("[bob] §a[G]"));
    }

    @Test
    void comparatorSortsByDistanceThenCrossDimensionByName() {
        // Cross-dimensional ranges with distance -1 sort after every fixed distance.
        Range zeta = new Range("Zeta", "z", true, -1, "", "");
        Range global = new Range("global", "g", true, -1, "", "");
        Range far = new Range("far", "f", false, 50, "", "");
        Range near = new Range("near", "n", false, 5, "", "");
        List<Range> ranges = new ArrayList<>(Arrays.asList(zeta, far, global, near));
        ranges.sort(new ChatRangeComparator());
        // global comes before Zeta, so names are not compared with plain case-sensitive compareTo,
        // under which 'Z' sorts before 'g'.
        assertEquals(Arrays.asList(near, far, global, zeta), ranges);
    }
}
