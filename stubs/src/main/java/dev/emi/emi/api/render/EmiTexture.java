// Stand-in for EMI's EmiTexture: a region of a GUI texture.
package dev.emi.emi.api.render;

import net.minecraft.resources.ResourceLocation;

public record EmiTexture(ResourceLocation texture, int u, int v, int width, int height) {
    private static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png");
    public static final EmiTexture EMPTY_ARROW = new EmiTexture(WIDGETS, 44, 0, 24, 17);
    public static final EmiTexture SHAPELESS = new EmiTexture(WIDGETS, 97, 0, 16, 15);
}
