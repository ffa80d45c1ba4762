// Stand-in for Minecraft's MobEffects: the vanilla effects the mod's config names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> ABSORPTION = register("absorption");
    public static final Holder<MobEffect> HUNGER = register("hunger");
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> CONFUSION = register("nausea");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // Effects carry no category or colour here.
        BuiltInRegistries.MOB_EFFECT.register(id, new MobEffect());
        return BuiltInRegistries.MOB_EFFECT.getHolder(id).orElseThrow();
    }
}
