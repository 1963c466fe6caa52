package net.fabricmc.loader.launch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ClientLauncherTest {
    private static final String HOTBAR = "hud/hotbar 69.000 218.000 182 22 255";

    @Test
    void startsTheModAndSlidesTheSelectorBetweenKeys(@TempDir Path gameDir) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ClientLauncher.class.getName())
                .directory(gameDir.toFile()).redirectErrorStream(true).start();
        try (OutputStream keys = game.getOutputStream()) {
            keys.write("3\n9\n".getBytes());
        }
        List<String> output = new String(game.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, game.waitFor(), String.join("\n", output));
        assertTrue(output.stream().anyMatch(line -> line.contains("[Smooth Inventory] Initialized")));
        assertTrue(Files.exists(gameDir.resolve("config/smoothinventory.json")));

        List<List<String>> frames = new ArrayList<>();
        for (String line : output) {
            if (line.startsWith("frame ")) {
                frames.add(new ArrayList<>());
            } else if (line.startsWith("hud/")) {
                frames.getLast().add(line);
            }
        }
        assertEquals(90, frames.size());
        frames.forEach(frame -> assertEquals(HOTBAR, frame.getFirst()));
        assertEquals(List.of(HOTBAR, "hud/hotbar_selection 108.000 217.000 24 23 255"), frames.getFirst());
        assertTrue(frames.stream().map(frame -> Float.parseFloat(frame.getLast().split(" ")[1])).anyMatch(x -> x > 108 && x < 228));
        assertEquals(List.of(HOTBAR, "hud/hotbar_selection 228.000 217.000 24 23 255"), frames.getLast());
    }
}
