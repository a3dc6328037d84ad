/*
 * Drives the plugin end to end. Each test writes any data.yml or config.yml it needs, feeds a
 * script of console lines to a fresh ConsoleServer over a per-test temporary folder, then asserts
 * on the printed transcript and on the data.yml left behind. As the assertions expect, replies
 * come prefixed with "> ", drops as "ground" lines, view slots as "open" lines, and the player's
 * items as "inv" and "cursor" lines. Calling run twice in one test starts a second server on the
 * same folder, which reads what the first saved; that is how restarts are tested.
 */
package dev.garderel.compressedchests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

class CompressedChestsTest {

    /** Compresses the chest at 0 64 0 and opens its view. */
    private static final String CREATE_AND_OPEN = "look 0 64 0\n/cchest create\nuse 0 64 0";

    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        // Splits every argument on newlines, so a multi-line constant such as CREATE_AND_OPEN
        // becomes separate script lines.
        return run(Stream.of(String.join("\n", lines).split("\n")));
    }

    /**
     * The server pulls lines lazily through the iterator, so a peek in the caller runs just as the
     * server reaches that line, before the line is handled.
     */
    private String run(Stream<String> lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ConsoleServer(dir.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(lines.iterator());
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Creates the plugin folder first, so a test can write files there before the server starts.
     */
    private Path file(String name) throws IOException {
        return Files.createDirectories(dir.resolve("plugins/CompressedChests")).resolve(name);
    }

    @Test
    void restartKeepsChestsAndHandWrittenFlatDataLoadsTheRest() throws Exception {
        // Flat form puts materials directly under the chest key. Both the unknown material and the
        // key without the world;x;y;z shape must be reported, not be fatal.
        Files.writeString(file("data.yml"), "chests:\n  world;0;64;0:\n    STONE: 12\n    NOT_A_THING: 3\n  bad-key:\n    STONE: 1\n");
        String first = run();
        assertTrue(first.contains("Skipping malformed chest key in data.yml: bad-key"), first);
        assertTrue(first.contains("Unknown material 'NOT_A_THING'"), first);

        // The first run saved without bad-key, so the restart loads one chest, and the file is now
        // written with the contents nested under items.
        String second = run();
        assertTrue(second.contains("Loaded 1 compressed chest(s)"), second);
        assertTrue(Files.readString(file("data.yml")).contains("items:\n      STONE: 12"));
    }

    @Test
    void createTurnsAVanillaDoubleChestIntoOneCompressedDouble() throws Exception {
        // Creating from the right half at 1 64 0 makes it the primary, so data.yml records 0 64 0
        // as its partner. Of 1728 STONE, 11 stacks of 64 (704) drop and 1024 stay; the named
        // DIAMOND drops whole, while the 5 IRON_INGOT are kept.
        String out = run("place 0 64 0 CHEST NORTH", "place 1 64 0 CHEST NORTH right", "put 0 64 0 STONE 1728",
                "put 1 64 0 DIAMOND 1 Gem", "put 1 64 0 IRON_INGOT 5", "look 1 64 0", "/cchest create", "show");
        assertTrue(out.contains("> Created double compressed storage."), out);
        assertEquals(11, out.lines().filter("ground STONE 64"::equals).count(), out);
        assertTrue(out.contains("ground DIAMOND 1 \"Gem\""), out);
        assertTrue(Files.readString(file("data.yml"))
                .contains("partner: world;0;64;0\n    items:\n      IRON_INGOT: 5\n      STONE: 1024"));
    }

    @Test
    void reloadRepliesWithTheCountAndPutsTheEditedConfigInForce() throws Exception {
        // Written outside the plugin folder and moved onto config.yml only when the script reaches
        // /cchest reload, so the first barrel is created under the default config.
        File edited = Files.writeString(dir.resolve("edited.yml"), "max-slots: 1\n").toFile();
        File config = file("config.yml").toFile();
        String out = run(Stream.of("place 0 64 0 BARREL", "look 0 64 0", "/cchest create", "/cchest reload",
                "place 1 64 0 BARREL", "put 1 64 0 STONE 1", "put 1 64 0 DIRT 1", "look 1 64 0", "/cchest create", "show")
                .peek(line -> {
                    // This runs as the reload line is pulled, before the server handles it, so the
                    // reload reads the edited file.
                    if (line.equals("/cchest reload")) edited.renameTo(config);
                }));
        assertTrue(out.contains("> Reloaded 1 compressed chest(s)."), out);
        // With max-slots 1 in force, the second barrel drops the DIRT it has no slot for.
        assertTrue(out.contains("ground DIRT 1"), out);
    }

    @Test
    void createIsRefusedWithNoChestOrBarrelInSightOrOneCompressedAlready() throws Exception {
        // The steps are: nothing in sight, then a STONE block, then a barrel placed on the same
        // spot while still looked at, then the same barrel again, then no subcommand.
        String out = run("/cchest create", "place 0 64 0 STONE", "look 0 64 0", "/cchest create",
                "place 0 64 0 BARREL", "/cchest create", "/cchest create", "/cchest");
        assertTrue(out.contains("> Look at a chest or barrel within 5 blocks.\n"
                + "> Only a chest or barrel can become compressed storage.\n> Created single compressed storage.\n"
                + "> This is compressed storage already.\n> Usage: /cchest <create|reload>"), out);

        // Calls onCommand directly, on a plugin never enabled, with a lambda sender that is not a
        // Player. This works because the player check comes before any use of the manager.
        Component[] reply = new Component[1];
        new CompressedChests().onCommand(message -> reply[0] = message, null, "cchest", new String[]{"create"});
        assertEquals(Component.text("Only a player can create compressed storage.", NamedTextColor.GRAY), reply[0]);
    }

    @Test
    void rightClickOnEitherHalfOpensTheViewSortedByFamilyThenStage() throws Exception {
        // Materials go in scrambled. The view must list unrelated materials first, then the iron
        // family from ore through raw, ingot, nugget and block to pickaxe and helmet, whichever
        // half is clicked.
        String out = run("place 0 64 0 CHEST", "place 1 64 0 CHEST NORTH right", "put 0 64 0 IRON_HELMET 1",
                "put 0 64 0 IRON_BLOCK 1", "put 0 64 0 STONE 1", "put 0 64 0 IRON_PICKAXE 1", "put 0 64 0 IRON_NUGGET 1",
                "put 0 64 0 IRON_INGOT 100", "put 0 64 0 RAW_IRON 1", "put 0 64 0 OAK_PLANKS 1", "put 0 64 0 IRON_ORE 1",
                CREATE_AND_OPEN, "use 1 64 0", "show");
        // The third space-separated field of each open line is the material.
        List<String> order = out.lines().filter(line -> line.startsWith("open")).map(line -> line.split(" ")[2]).toList();
        assertEquals(List.of("OAK_PLANKS", "STONE", "IRON_ORE", "RAW_IRON", "IRON_INGOT", "IRON_NUGGET", "IRON_BLOCK",
                "IRON_PICKAXE", "IRON_HELMET"), order);
        // IRON_INGOT is fifth in that order, hence slot 4.
        assertTrue(out.contains("open 4 IRON_INGOT 1 \"Iron Ingot  x100\" | Stored: 100 | Left-click: take a stack"
                + " | Deposit: click/shift-click items in"), out);
    }

    @Test
    void leftClickTakesOneStack() throws Exception {
        // Slot 0 holds IRON_INGOT and slot 1 holds IRON_PICKAXE. A left-click takes 64 of the 100
        // ingots, leaving 36; the pickaxe's stack size of 1 leaves 2 of 3.
        String out = run("place 0 64 0 CHEST", "put 0 64 0 IRON_INGOT 100", "put 0 64 0 IRON_PICKAXE 3",
                CREATE_AND_OPEN, "click 0", "click 1", "show");
        assertTrue(out.contains("\"Iron Ingot  x36\""), out);
        assertTrue(out.contains("\"Iron Pickaxe  x2\""), out);
        assertTrue(out.contains("inv 0 IRON_INGOT 64\ninv 1 IRON_PICKAXE 1\n"), out);
    }

    @Test
    void cursorAndShiftClickedStacksAreDeposited() throws Exception {
        // The 40 STONE on the cursor join the stored 1 to make 41. A shift-click on the player's
        // own planks then stores all 64, so nothing is left in the inventory or on the cursor.
        String out = run("place 0 64 0 CHEST", "put 0 64 0 STONE 1", CREATE_AND_OPEN, "cursor STONE 40", "click 7",
                "give OAK_PLANKS 64", "click 54 shift", "show");
        assertTrue(out.contains("\"Stone  x41\""), out);
        assertTrue(out.contains("\"Oak Planks  x64\""), out);
        assertFalse(out.contains("inv") || out.contains("cursor"), out);
    }

    @Test
    void depositsRefusedByTheRulesStayWithThePlayer() throws Exception {
        Files.writeString(file("config.yml"), "max-slots: 1\n");
        // With 500 STONE stored, only 12 of the shift-clicked 64 are accepted, leaving 52. DIRT is
        // refused under max-slots 1, and so is the named DIAMOND on the cursor.
        String out = run("place 0 64 0 CHEST", "put 0 64 0 STONE 500", CREATE_AND_OPEN, "give STONE 64",
                "give DIRT 5", "click 54 shift", "click 55 shift", "cursor DIAMOND 1 Gem", "click 0", "show");
        assertTrue(out.contains("\"Stone  x512\""), out);
        assertTrue(out.contains("inv 0 STONE 52\ninv 1 DIRT 5\ncursor DIAMOND 1 \"Gem\""), out);
    }

    @Test
    void chestPlacedBesideACompressedOneMakesADouble() throws Exception {
        // Opening from the newly placed half shows that the place handler joined it. Of 1100
        // STONE, the double keeps 1024 and 76 stay on the cursor.
        String out = run("place 0 64 0 CHEST", CREATE_AND_OPEN, "place 1 64 0 CHEST NORTH right", "use 1 64 0",
                "cursor STONE 1100", "click 0", "show");
        assertTrue(out.contains("\"Stone  x1024\""), out);
        assertTrue(out.contains("cursor STONE 76"), out);
    }

    @Test
    void breakingOneHalfLeavesTheOtherASingleChest() throws Exception {
        // Breaking the primary half at 0 64 0 leaves 1 64 0 a single that keeps 512 of the 900.
        // The other 388 drop as six stacks of 64 and one of 4.
        String out = run("place 0 64 0 CHEST", "place 1 64 0 CHEST NORTH right", "put 0 64 0 STONE 900",
                CREATE_AND_OPEN, "break 0 64 0", "use 1 64 0", "show");
        assertTrue(out.contains("\"Stone  x512\""), out);
        assertTrue(out.endsWith("ground STONE 64\n".repeat(6) + "ground STONE 4\n"), out);
    }

    @Test
    void breakingASingleDropsItsContentsAsStacks() throws Exception {
        String out = run("place 0 64 0 BARREL", "put 0 64 0 STONE 130", "look 0 64 0", "/cchest create",
                "break 0 64 0", "use 0 64 0", "show");
        // 130 STONE drop as 64, 64 and 2. Nothing follows them, so using the broken spot again
        // prints nothing.
        assertTrue(out.endsWith("storage.\nground STONE 64\nground STONE 64\nground STONE 2\n"), out);
    }

    @Test
    void largeDropsAreLoggedAndNothingDropsWhenDisabled() throws Exception {
        // Two chests of 1200 STONE each are written before start. Breaking the first must log a
        // warning naming the player, so the default warn-threshold lies below 1200.
        Files.writeString(file("data.yml"), "chests:\n  world;0;64;0:\n    STONE: 1200\n  world;1;64;0:\n    STONE: 1200\n");
        String out = run("break 0 64 0");
        assertTrue(out.contains("[WARNING] player broke compressed storage at world;0;64;0, dropping 1200 items."), out);
        // The second run reloads the first run's save, in which world;1;64;0 remains. With drops
        // off, breaking it neither drops nor warns, because the handler returns before logging.
        Files.writeString(file("config.yml"), "drop-items-on-break: false\n");
        out = run("break 1 64 0", "show");
        assertFalse(out.contains("ground") || out.contains("WARNING"), out);
    }
}
