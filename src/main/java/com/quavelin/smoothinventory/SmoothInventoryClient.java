/*
 * Loads the mod configuration once when the client starts, then logs a startup message through a
 * logger named after the mod identifier.
 */
package com.quavelin.smoothinventory;

import com.quavelin.smoothinventory.config.SmoothInventoryConfig;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmoothInventoryClient implements ClientModInitializer {

    public static final String MOD_ID = "smoothinventory";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Runs before anything reads the configuration.
        SmoothInventoryConfig.load();
        LOGGER.info("[Smooth Inventory] Initialized for Minecraft 26.2 (Smooth hotbar + motion blur active).");
    }
}
