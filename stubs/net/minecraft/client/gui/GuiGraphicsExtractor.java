// Stand-in for Minecraft's GUI renderer: each sprite draw prints one line, "path x y width height
// alpha", with x and y after the pose transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import java.io.PrintStream;
import java.util.Locale;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final PrintStream out;

    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, 0xFFFFFFFF);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        out.printf(Locale.ROOT, "%s %.3f %.3f %d %d %d%n", sprite.getPath(), at.x, at.y, width, height, color >>> 24);
    }
}
