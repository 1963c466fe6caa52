package com.quavelin.smoothinventory.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.quavelin.smoothinventory.SmoothInventoryClient;

import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

public class SmoothInventoryConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static SmoothInventoryConfig instance = new SmoothInventoryConfig();

    public boolean enabled = true;
    public float animationSpeed = 20.0f;
    public boolean motionBlurEnabled = true;
    public float motionBlurIntensity = 1.0f;
    public int motionBlurSamples = 8;
    public boolean motionStretch = true;

    public static SmoothInventoryConfig get() {
        return instance;
    }

    /**
     * Reads config/smoothinventory.json, or writes the defaults there for the user to edit.
     */
    public static void load() {
        instance = new SmoothInventoryConfig();
        Path file = FabricLoader.getInstance().getConfigDir().resolve(SmoothInventoryClient.MOD_ID + ".json");
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(instance));
                return;
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                SmoothInventoryConfig read = GSON.fromJson(reader, SmoothInventoryConfig.class);
                if (read != null) {
                    instance = read;
                }
            }
        } catch (IOException | JsonParseException e) {
            SmoothInventoryClient.LOGGER.warn("[Smooth Inventory] Could not read {}, keeping the defaults: {}", file, e.toString());
        }
    }
}
