// Stand-in for Minecraft's BakedModel (with NeoForge's getParticleIcon(ModelData)).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BakedModel {
    TextureAtlasSprite getParticleIcon(ModelData data);
}
