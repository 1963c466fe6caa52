/*
 * Wraps every blitSprite call made while the HUD draws the item hotbar. The selection highlight
 * goes to the animated renderer and all other sprites go through the original call unchanged.
 */
package com.quavelin.smoothinventory.mixin;

import com.quavelin.smoothinventory.animation.HotbarAnimationHandler;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Hud.class)
public abstract class HudMixin {

    /**
     * The mixin shadow binds this to the HUD's own getCameraPlayer, so the throwing body is not
     * what runs.
     */
    @Shadow
    private Player getCameraPlayer() {
        throw new AssertionError();
    }

    @WrapOperation(method = "extractItemHotbar",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"
            ))
    private void wrapHotbarBlitSprite(GuiGraphicsExtractor extractor, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, Operation<Void> original) {
        // Matches by path substring, so any sprite path containing hotbar_selection skips the
        // original blit and is drawn by the handler.
        if (sprite != null && sprite.getPath().contains("hotbar_selection")) {
            HotbarAnimationHandler.renderHotbarSelection(extractor, pipeline, sprite, x, y, width, height, getCameraPlayer());
        } else {
            original.call(extractor, pipeline, sprite, x, y, width, height);
        }
    }
}
