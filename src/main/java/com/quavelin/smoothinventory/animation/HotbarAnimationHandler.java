package com.quavelin.smoothinventory.animation;

import com.quavelin.smoothinventory.config.SmoothInventoryConfig;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix3x2fStack;

/**
 * All animation state is static and shared, so there is one animated selector per client, advanced
 * on each renderHotbarSelection call.
 */
public class HotbarAnimationHandler {
    // Minecraft hotbar selection sprite dimensions
    private static final int BASE_WIDTH = 24;
    private static final int BASE_HEIGHT = 23;
    private static final float SLOT_WIDTH_PX = 20.0f;

    private static float currentVisualSlot = 0;
    private static float slotVelocity = 0;
    private static long lastUpdateTimeNanos = 0;
    private static boolean initialized = false;

    // Circular buffer for storing visual slot movement history to calculate motion blur trail
    private static final int HISTORY_CAPACITY = 24;
    private static final float[] historySlots = new float[HISTORY_CAPACITY];
    private static final long[] historyTimes = new long[HISTORY_CAPACITY];
    private static int historyIndex = 0;
    private static int historyCount = 0;

    /**
     * Renders the smoothly sliding, elastically stretching, motion-blurred hotbar selection slider.
     */
    public static void renderHotbarSelection(GuiGraphicsExtractor extractor, RenderPipeline pipeline, Identifier sprite, int rawX, int y, int width, int height, Player player) {
        SmoothInventoryConfig config = SmoothInventoryConfig.get();
        if (!config.enabled || player == null) {
            // Render vanilla selector if the mod is disabled or there is no player
            extractor.blitSprite(pipeline, sprite, rawX, y, width, height);
            return;
        }

        int targetSlot = player.getInventory().getSelectedSlot();
        
        // rawX is the vanilla position of the selected slot.
        // baseX is the pixel position of visual slot 0.
        float baseX = rawX - targetSlot * SLOT_WIDTH_PX;

        long now = System.nanoTime();

        // The first call seeds the position at the selected slot so the selector does not slide in
        // from slot 0.
        if (!initialized) {
            currentVisualSlot = targetSlot;
            slotVelocity = 0;
            lastUpdateTimeNanos = now;
            recordHistory(currentVisualSlot, now);
            initialized = true;
        }

        // Elapsed time since the previous call, in seconds.
        float dt = (now - lastUpdateTimeNanos) / 1_000_000_000.0f;
        lastUpdateTimeNanos = now;

        // Catch up if frames skipped (e.g., lag spikes or tabbing)
        if (dt > 0.1f) {
            if (dt > 0.3f) {
                currentVisualSlot = targetSlot;
                slotVelocity = 0;
                resetHistory(currentVisualSlot, now);
            }
            dt = 0.05f;
        }

        // Critically damped spring simulation toward the target slot
        float omega = Math.max(10.0f, config.animationSpeed);
        float damping = 2.0f * omega;
        float stiffness = omega * omega;

        // The 0.1 ms floor runs at least one sub-step even when nanoTime has not advanced.
        float remainingDt = Math.max(0.0001f, dt);
        float stepSize = 0.004f; // 4ms fixed physics sub-steps

        // Fixed 4 ms sub-steps keep the explicit Euler update stable at high omega. A 50 ms frame
        // takes 13 steps (12 * 4 ms + 2 ms).
        while (remainingDt > 0.0f) {
            float subDt = Math.min(remainingDt, stepSize);
            float displacement = currentVisualSlot - targetSlot;
            float force = -stiffness * displacement - damping * slotVelocity;
            slotVelocity += force * subDt;
            currentVisualSlot += slotVelocity * subDt;
            remainingDt -= subDt;
        }

        // Snap to target when extremely close to avoid infinite small float drifts
        if (Math.abs(currentVisualSlot - targetSlot) < 0.002f && Math.abs(slotVelocity) < 0.02f) {
            currentVisualSlot = targetSlot;
            slotVelocity = 0;
        }

        // Append to circular position history for trailing copies
        recordHistory(currentVisualSlot, now);

        // Velocity is in slots per second, and 20 px per slot converts it to px/s. For example, 7
        // slots/s is 140 px/s, which gives a speedFactor of 1.
        float speedPx = Math.abs(slotVelocity) * SLOT_WIDTH_PX;
        float speedFactor = Math.min(1.0f, speedPx / 140.0f); // Normalized speed, saturating at 140 px/s

        // 1. Draw Frame-Based Motion Blur Trail
        if (config.motionBlurEnabled && speedFactor > 0.02f && config.motionBlurIntensity > 0.0f) {
            // Clamped to 4..24; the upper bound matches HISTORY_CAPACITY.
            int samples = Math.max(4, Math.min(HISTORY_CAPACITY, config.motionBlurSamples));
            // Trail duration represents how long the shutter is open (~40ms window = 0.04s in nanos)
            long shutterNanos = 40_000_000L; 
            
            // Max ghost opacity, modulated by user's choice of blur intensity
            float baseTrailAlpha = 0.32f * config.motionBlurIntensity;

            // Iterate historical copies (oldest to most recent)
            for (int i = samples; i >= 1; i--) {
                // The fraction always lies in (0, 1). With 4 samples, i = 4..1 gives 0.8..0.2,
                // which puts the samples 32..8 ms before now.
                float sampleFraction = (float) i / (samples + 1);
                // time of historical sample inside the active shutter window
                long sampleTime = now - (long) (shutterNanos * sampleFraction);
                float sampleSlot = getHistoricalSlotAtTime(sampleTime);

                // Check if there is a meaningful difference from current position to warrant a trail
                float sampleOffsetSlots = sampleSlot - currentVisualSlot;
                if (Math.abs(sampleOffsetSlots) < 0.01f) {
                    continue;
                }

                float sampleX = baseX + (sampleSlot * SLOT_WIDTH_PX);
                
                // Ghost opacity decays linearly for older frames
                float sampleAlpha = baseTrailAlpha * (1.0f - sampleFraction) * speedFactor;
                // Clamp, then scale to 0..255; ghosts of alpha 2 or less are skipped as invisible.
                int alphaInt = (int) (Math.clamp(sampleAlpha, 0.0f, 1.0f) * 255f);
                if (alphaInt <= 2) {
                    continue;
                }
                // ARGB tint with alpha in the top byte and white RGB, so only transparency
                // changes.
                int sampleColor = (alphaInt << 24) | 0x00FFFFFF;

                renderSpriteAtSubpixel(extractor, pipeline, sprite, sampleX, y, BASE_WIDTH, BASE_HEIGHT, sampleColor);
            }
        }

        // 2. Draw Actual Moving Slider with Squash & Stretch scaling
        float stretch = 0.0f;
        float stretchOffset = 0.0f;
        if (config.motionStretch && speedFactor > 0.05f) {
            // Max elongation capped at +5 pixels while moving quickly
            stretch = Math.min(5.0f, (speedPx / 1200.0f) * 5.0f);
            // Keep symmetric visual center when growing/shrinking lengths to make it look like an elastic string
            stretchOffset = -(stretch * 0.5f);
        }

        float currentVisualX = baseX + (currentVisualSlot * SLOT_WIDTH_PX) + stretchOffset;
        // Width is rounded to whole pixels while the offset keeps its fraction. At 600 px/s the
        // stretch is 2.5, giving width 27 shifted 1.25 px left.
        int drawWidth = BASE_WIDTH + Math.round(stretch);
        
        renderSpriteAtSubpixel(extractor, pipeline, sprite, currentVisualX, y, drawWidth, BASE_HEIGHT, 0xFFFFFFFF);
    }

    /**
     * Renders a sprite at a fractional x position via a pose translation.
     */
    private static void renderSpriteAtSubpixel(GuiGraphicsExtractor extractor, RenderPipeline pipeline, Identifier sprite, float floatX, int y, int width, int height, int color) {
        // Floor rather than a cast, so negative x still splits into an integer part plus an offset
        // in [0, 1). For example, -2.3 becomes -3 and 0.7.
        int baseIntX = (int) Math.floor(floatX);
        float subpixelOffset = floatX - baseIntX;

        Matrix3x2fStack pose = extractor.pose();
        // Push and pop confine the translation to this one sprite.
        pose.pushMatrix();
        
        // Apply the fractional part as a pose translation before drawing at integer coordinates
        if (Math.abs(subpixelOffset) > 0.001f) {
            pose.translate(subpixelOffset, 0.0f);
        }
        extractor.blitSprite(pipeline, sprite, baseIntX, y, width, height, color);
        pose.popMatrix();
    }

    private static void recordHistory(float slot, long time) {
        historySlots[historyIndex] = slot;
        historyTimes[historyIndex] = time;
        // The index wraps around, and once the count reaches capacity the oldest entry is
        // overwritten.
        historyIndex = (historyIndex + 1) % HISTORY_CAPACITY;
        if (historyCount < HISTORY_CAPACITY) {
            historyCount++;
        }
    }

    /**
     * Drop every sample so the trail never interpolates across the jump.
     */
    private static void resetHistory(float slot, long time) {
        historyCount = 0;
        historyIndex = 0;
        recordHistory(slot, time);
    }

    /**
     * Linear interpolation between the nearest samples at or before and at or after targetTime.
     * Every entry is scanned, so the ring order does not matter.
     */
    private static float getHistoricalSlotAtTime(long targetTime) {
        if (historyCount == 0) return currentVisualSlot;
        if (historyCount == 1) return historySlots[0];

        long closestTimeOlder = Long.MIN_VALUE;
        float slotOlder = currentVisualSlot;

        long closestTimeNewer = Long.MAX_VALUE;
        float slotNewer = currentVisualSlot;

        for (int i = 0; i < historyCount; i++) {
            long t = historyTimes[i];
            float s = historySlots[i];

            if (t <= targetTime && t > closestTimeOlder) {
                closestTimeOlder = t;
                slotOlder = s;
            }
            if (t >= targetTime && t < closestTimeNewer) {
                closestTimeNewer = t;
                slotNewer = s;
            }
        }

        // Before the oldest sample this returns the oldest one, and after the newest it returns
        // the newest.
        if (closestTimeOlder == Long.MIN_VALUE) return slotNewer;
        if (closestTimeNewer == Long.MAX_VALUE || closestTimeNewer == closestTimeOlder) return slotOlder;

        float factor = (float) (targetTime - closestTimeOlder) / (closestTimeNewer - closestTimeOlder);
        return slotOlder + factor * (slotNewer - slotOlder);
    }
}
