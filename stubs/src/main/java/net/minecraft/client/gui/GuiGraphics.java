// Stand-in for Minecraft's GuiGraphics: records each blit with its position and colour, no pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Blit> blits = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite,
                     float red, float green, float blue, float alpha) {
        // Adds only the pose's x, y and z offsets and records the call; no pixels are drawn.
        blits.add(new Blit(x + pose.x(), y + pose.y(), blitOffset + pose.z(), width, height, sprite, red, green, blue, alpha));
    }

    public List<Blit> blits() {
        return blits;
    }

    public record Blit(float x, float y, float z, int width, int height, TextureAtlasSprite sprite,
                       float red, float green, float blue, float alpha) {
    }
}
