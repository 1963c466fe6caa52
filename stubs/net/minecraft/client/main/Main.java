// Stand-in for the Minecraft client: for each hotbar key 1 to 9 on standard input it selects that
// slot and draws the HUD for 0.75 s at about 60 frames a second.
package net.minecraft.client.main;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Main {
    public static void main(String[] args) throws Exception {
        Player player = new Player();
        Hud hud = new Hud(player);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int frame = 0;
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.matches("[1-9]")) {
                System.out.println("not a hotbar key: " + line);
                continue;
            }
            player.getInventory().setSelectedSlot(Integer.parseInt(line) - 1);
            for (int i = 0; i < 45; i++) {
                System.out.println("frame " + ++frame + " key " + line);
                hud.extractItemHotbar(graphics);
                Thread.sleep(16);
            }
        }
    }
}
