// Stand-in for Minecraft's Hud, reduced to the hotbar and its selection box, 20 px a slot.
package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final Identifier HOTBAR = new Identifier("hud/hotbar");
    private static final Identifier HOTBAR_SELECTION = new Identifier("hud/hotbar_selection");
    private final Player player;

    public Hud(Player player) {
        this.player = player;
    }

    private Player getCameraPlayer() {
        return player;
    }

    public void extractItemHotbar(GuiGraphicsExtractor graphics) {
        int x = 69; // centred at the bottom of a 320 x 240 screen
        int y = 218;
        graphics.blitSprite(null, HOTBAR, x, y, 182, 22);
        graphics.blitSprite(null, HOTBAR_SELECTION, x - 1 + getCameraPlayer().getInventory().getSelectedSlot() * 20, y - 1, 24, 23);
    }
}
