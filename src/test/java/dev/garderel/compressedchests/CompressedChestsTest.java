package dev.garderel.compressedchests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ConsoleServer(dir.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8))
                .run(new StringReader(String.join("\n", lines)));
        return bytes.toString(StandardCharsets.UTF_8);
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

        String second = run();
        assertTrue(second.contains("Loaded 1 compressed chest(s)"), second);
        assertTrue(Files.readString(data).contains("items:\n      STONE: 12"), Files.readString(data));
    }
}
