// Stand-in for Minecraft's Identifier, reduced to the path that the mod reads.
package net.minecraft.resources;

public class Identifier {
    private final String path;

    public Identifier(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
