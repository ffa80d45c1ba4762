// Stand-in for Minecraft's MobEffects: the vanilla effects the mod's config names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", true);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", true);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", true);
    public static final Holder<MobEffect> HUNGER = register("hunger", false);
    public static final Holder<MobEffect> POISON = register("poison", false);
    public static final Holder<MobEffect> CONFUSION = register("nausea", false);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false);

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, boolean beneficial) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.MOB_EFFECT.register(id, new MobEffect(beneficial));
        return BuiltInRegistries.MOB_EFFECT.getHolder(id).orElseThrow();
    }
}
