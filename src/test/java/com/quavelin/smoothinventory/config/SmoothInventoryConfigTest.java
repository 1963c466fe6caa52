package com.quavelin.smoothinventory.config;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SmoothInventoryConfigTest {
    @Test
    void loadsTheUsersFileOrKeepsTheDefaults() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("smoothinventory.json");
        Files.deleteIfExists(file);
        SmoothInventoryConfig.load();
        assertEquals(20.0f, SmoothInventoryConfig.get().animationSpeed);
        assertTrue(Files.readString(file).contains("\"motionBlurSamples\": 8"));

        Files.writeString(file, "{\"animationSpeed\": 35, \"motionStretch\": false}");
        SmoothInventoryConfig.load();
        assertEquals(35.0f, SmoothInventoryConfig.get().animationSpeed);
        assertFalse(SmoothInventoryConfig.get().motionStretch);
        assertTrue(SmoothInventoryConfig.get().enabled);

        Files.writeString(file, "{ not json");
        SmoothInventoryConfig.load();
        assertEquals(20.0f, SmoothInventoryConfig.get().animationSpeed);
        assertTrue(SmoothInventoryConfig.get().motionStretch);
    }
}
