// Stand-in for Minecraft's RenderPipeline, which the mod only passes along.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
