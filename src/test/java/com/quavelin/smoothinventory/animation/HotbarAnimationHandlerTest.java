package com.quavelin.smoothinventory.animation;

import com.quavelin.smoothinventory.config.SmoothInventoryConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HotbarAnimationHandlerTest {
    private static final Identifier SELECTION = new Identifier("hud/hotbar_selection");
    private final Player player = new Player();
    private final SmoothInventoryConfig config = SmoothInventoryConfig.get();

    @AfterEach
    void restoreSettings() {
        config.enabled = config.motionBlurEnabled = config.motionStretch = true;
    }

    // One frame 5 ms after the last, the vanilla selection at x = 20 * slot: its printed draws.
    private List<String> frame(int slot, Player drawnFor) throws InterruptedException {
        Thread.sleep(5);
        player.getInventory().setSelectedSlot(slot);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HotbarAnimationHandler.renderHotbarSelection(new GuiGraphicsExtractor(new PrintStream(out)), null, SELECTION, slot * 20, 10, 24, 23, drawnFor);
        return out.toString().lines().toList();
    }

    private List<String> settle(int slot) throws InterruptedException {
        List<String> last = null;
        for (int i = 0; i < 150; i++) {
            last = frame(slot, player);
        }
        return last;
    }

    private List<String> slide() throws InterruptedException {
        settle(0);
        List<String> draws = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            draws.addAll(frame(8, player));
        }
        return draws;
    }

    private static float field(String draw, int index) {
        return Float.parseFloat(draw.split(" ")[index]);
    }

    @Test
    void selectionSlidesToTheNewSlotAndSettlesThere() throws InterruptedException {
        settle(0);
        float x = field(frame(4, player).getLast(), 1);
        assertTrue(x > 0 && x < 80, "moving from slot 0 toward slot 4: " + x);
        assertEquals(List.of("hud/hotbar_selection 80.000 10.000 24 23 255"), settle(4));
    }

    @Test
    void motionBlurDrawsFainterCopiesOnlyWhenEnabled() throws InterruptedException {
        assertTrue(slide().stream().anyMatch(draw -> field(draw, 5) < 255));
        config.motionBlurEnabled = false;
        assertTrue(slide().stream().allMatch(draw -> field(draw, 5) == 255));
    }

    @Test
    void stretchWidensTheMovingSelectionOnlyWhenEnabled() throws InterruptedException {
        assertTrue(slide().stream().anyMatch(draw -> field(draw, 3) > 24));
        config.motionStretch = false;
        assertTrue(slide().stream().allMatch(draw -> field(draw, 3) == 24));
    }

    @Test
    void drawsTheVanillaSelectionWhenDisabledOrWithoutPlayer() throws InterruptedException {
        assertEquals(List.of("hud/hotbar_selection 60.000 10.000 24 23 255"), frame(3, null));
        config.enabled = false;
        assertEquals(List.of("hud/hotbar_selection 100.000 10.000 24 23 255"), frame(5, player));
    }

    @Test
    void jumpsToTheSelectedSlotAfterAPause() throws InterruptedException {
        settle(0);
        frame(8, player);
        Thread.sleep(400);
        assertEquals(List.of("hud/hotbar_selection 160.000 10.000 24 23 255"), frame(8, player));
    }
}
