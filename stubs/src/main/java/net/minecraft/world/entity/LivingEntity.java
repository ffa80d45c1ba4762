// Stand-in for Minecraft's LivingEntity (with the Entity members the mod and the host use).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity {
    public int tickCount;
    private final Level level;
    private final UUID uuid;
    private final String name;
    private double x, y, z;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void startUsingItem(InteractionHand hand, ItemStack stack) {
        usedHand = hand;
        useItem = stack;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    /**
     * Any existing effect of the same kind is replaced and true is always returned, whereas
     * Minecraft first checks that the entity can be affected, merges with an existing effect and
     * returns false when nothing changes.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }
}
