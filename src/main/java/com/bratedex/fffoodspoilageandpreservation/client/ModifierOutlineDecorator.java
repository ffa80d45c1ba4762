/*
 * Item decorator registered for food items that draws a coloured outline when a tinting modifier
 * is present. It draws nothing and returns false when outlining is off, the config isn't loaded,
 * the stack has no modifiers, none of them resolves to a tinting definition, or the model has no
 * particle sprite. It picks the first tinting modifier in tooltip order, so its colour can differ
 * from the tint handler's, which keeps the last one in stored order.
 */
package com.bratedex.fffoodspoilageandpreservation.client;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a 1-pixel outline behind the item icon in the tint colour of the
 * first opted-in modifier (in tooltip order). The outline is made by
 * rendering the item's sprite at the eight surrounding offsets, tinted to
 * the modifier colour.
 */
public final class ModifierOutlineDecorator implements IItemDecorator {
    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        if (!ClientConfig.SPEC.isLoaded() || !ClientConfig.MODIFIER_HIGHLIGHT.get().outline()) {
            return false;
        }
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null || comp.modifiers().isEmpty()) return false;

        Minecraft mc = Minecraft.getInstance();
        RegistryAccess lookup = mc.level != null ? mc.level.registryAccess() : null;
        List<ResourceLocation> ids = new ArrayList<>(comp.modifiers());
        ids.sort(ModifierLookup.tooltipOrder(lookup));
        ModifierDef colored = null;
        for (ResourceLocation id : ids) {
            ModifierDef d = ModifierLookup.def(lookup, id).orElse(null);
            if (d != null && d.tintItem()) { colored = d; break; }
        }
        if (colored == null) return false;

        BakedModel model = mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0);
        // The model's particle sprite supplies the shape that gets outlined.
        TextureAtlasSprite sprite = model.getParticleIcon(ModelData.EMPTY);
        if (sprite == null) return false;

        int rgb = colored.itemTintRgb();
        // Unpacks the 24-bit RGB into 0–1 channel floats. For example, 0xFF8000 gives r=1.0,
        // g≈0.502 and b=0.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        // Flushing before and after the outline draws any buffered content first and keeps the
        // outline's blits in their own batch. The pushed pose with z shifted by -1 is popped again
        // before returning.
        graphics.flush();
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(0, 0, -1);
        // Draws the 16x16 sprite at the eight one-pixel offsets around the icon, skipping the
        // centre, at full alpha.
        for (int ox = -1; ox <= 1; ox++) {
            for (int oy = -1; oy <= 1; oy++) {
                if (ox == 0 && oy == 0) continue;
                graphics.blit(xOffset + ox, yOffset + oy, 0, 16, 16, sprite, r, g, b, 1f);
            }
        }
        pose.popPose();
        graphics.flush();
        return true;
    }
}
