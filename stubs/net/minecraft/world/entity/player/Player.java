// Stand-in for Minecraft's Player, reduced to its inventory.
package net.minecraft.world.entity.player;

public class Player {
    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }
}
