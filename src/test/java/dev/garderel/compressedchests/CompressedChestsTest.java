package dev.garderel.compressedchests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

/**
 * Drives the plug-in through the stand-in server, one typed line per player action, and reads
 * what the player is sent, what the plug-in logs and what `show` prints.
 */
class CompressedChestsTest {

    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return run(Stream.of(lines));
    }

    private String run(Stream<String> lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ConsoleServer(dir.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(lines.iterator());
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private String data() throws IOException {
        return Files.readString(dir.resolve("plugins/CompressedChests/data.yml"));
    }

    @Test
    void restartKeepsChestsAndHandWrittenFlatDataLoadsTheRest() throws Exception {
        Path data = dir.resolve("plugins/CompressedChests/data.yml");
        Files.createDirectories(data.getParent());
        Files.writeString(data, "chests:\n  world;0;64;0:\n    STONE: 12\n    NOT_A_THING: 3\n  bad-key:\n    STONE: 1\n");

        String first = run("stop");
        assertTrue(first.contains("Skipping malformed chest key in data.yml: bad-key"), first);
        assertTrue(first.contains("Unknown material 'NOT_A_THING'"), first);
        assertTrue(first.contains("Loaded 1 compressed chest(s)"), first);

        String second = run("stop");
        assertTrue(second.contains("Loaded 1 compressed chest(s)"), second);
        assertTrue(data().contains("items:\n      STONE: 12"), data());
    }

    @Test
    void createTurnsAVanillaDoubleChestIntoOneCompressedDouble() throws Exception {
        String out = run("place 0 64 0 CHEST NORTH", "place 1 64 0 CHEST NORTH right", "put 0 64 0 STONE 1728",
                "put 1 64 0 DIAMOND 1 Gem", "put 1 64 0 IRON_INGOT 5", "look 1 64 0", "/cchest create", "show");
        assertTrue(out.contains("> Created double compressed storage."), out);
        assertEquals(11, out.split("ground STONE 64\n").length - 1, out);
        assertTrue(out.contains("ground DIAMOND 1 \"Gem\""), out);
        assertTrue(data().contains("partner: world;0;64;0\n    items:\n      STONE: 1024\n      IRON_INGOT: 5"), data());
    }

    @Test
    void reloadRepliesWithTheCountAndPutsTheEditedConfigInForce() throws Exception {
        Path config = dir.resolve("plugins/CompressedChests/config.yml");
        String out = run(Stream.of("place 0 64 0 BARREL", "look 0 64 0", "/cchest create", "/cchest reload",
                "place 1 64 0 BARREL", "put 1 64 0 STONE 1", "put 1 64 0 DIRT 1", "look 1 64 0", "/cchest create", "show")
                .peek(line -> {
                    try {
                        if (line.equals("/cchest reload")) Files.writeString(config, "max-slots: 1\n");
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }));
        assertTrue(out.contains("> Reloaded 1 compressed chest(s)."), out);
        assertTrue(out.contains("ground DIRT 1"), out);
    }

    @Test
    void createIsRefusedWithNoChestOrBarrelInSightOrOneCompressedAlready() throws Exception {
        String out = run("/cchest create", "place 0 64 0 STONE", "look 0 64 0", "/cchest create",
                "place 0 64 0 BARREL", "/cchest create", "/cchest create", "/cchest");
        assertTrue(out.contains("> Look at a chest or barrel within 5 blocks.\n"
                + "> Only a chest or barrel can become compressed storage.\n> Created single compressed storage.\n"
                + "> This is compressed storage already.\n> Usage: /cchest <create|reload>"), out);

        List<Component> replies = new ArrayList<>();
        new CompressedChests().onCommand(replies::add, null, "cchest", new String[]{"create"});
        assertEquals(List.of(Component.text("Only a player can create compressed storage.", NamedTextColor.GRAY)), replies);
    }
}
