package com.bratedex.fffoodspoilageandpreservation.compat;

import com.bratedex.fffoodspoilageandpreservation.FFFoodSpoilageAndPreservation;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Optional AppleSkin integration (reflection - no hard dependency).
 *
 * <ul>
 *     <li>While a food item is decaying, the hunger / saturation it would restore is scaled by the
 *     spoilage stage (via {@link SpoilageHelper#effectiveFood}).</li>
 *     <li>Rotten food hides its nutritional stats entirely.</li>
 * </ul>
 */
public final class AppleSkinCompat {
    /**
     * Set only after the FoodValuesEvent listener is attached, so a failed attempt can be retried
     * by a later call; repeat calls after success do nothing.
     */
    private static boolean registered;

    private AppleSkinCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded("appleskin");
    }

    public static void tryRegister() {
        if (registered || !isLoaded()) return;
        try {
            // Looked up by name so this class loads without AppleSkin on the classpath; a missing
            // class lands in the outer catch and leaves registered false.
            Class<? extends Event> foodValuesClass =
                    (Class<? extends Event>) Class.forName("squeek.appleskin.api.event.FoodValuesEvent");
            NeoForge.EVENT_BUS.addListener(
                    EventPriority.NORMAL, false, foodValuesClass, AppleSkinCompat::onFoodValues);

            // Hide stats for fully rotten food; best-effort (the modified food values already
            // yield zero gains, so this is purely cosmetic).
            try {
                // Separate try: without the tooltip event, food values are still adjusted and
                // registration still counts as done.
                Class<? extends Event> tooltipPreClass =
                        (Class<? extends Event>) Class.forName("squeek.appleskin.api.event.TooltipOverlayEvent$Pre");
                NeoForge.EVENT_BUS.addListener(
                        EventPriority.NORMAL, false, tooltipPreClass, AppleSkinCompat::onTooltipPre);
            } catch (ClassNotFoundException ignored) {
            }

            registered = true;
            FFFoodSpoilageAndPreservation.LOGGER.info("AppleSkin compatibility registered");
        } catch (Throwable t) {
            FFFoodSpoilageAndPreservation.LOGGER.warn("Failed to register AppleSkin compatibility: {}", t.toString());
        }
    }

    /**
     * FoodValuesEvent handler. Food that can no longer be eaten gets zero hunger/saturation;
     * food in a spoilage stage above zero shows the values from {@link SpoilageHelper#effectiveFood}.
     */
    private static void onFoodValues(Event event) {
        try {
            // Fields are read from the runtime event class by public name; a renamed field throws
            // and the event keeps AppleSkin's own values.
            Class<?> cls = event.getClass();
            Field stackField = cls.getField("itemStack");
            Field modifiedField = cls.getField("modifiedFoodProperties");
            Field defaultField = cls.getField("defaultFoodProperties");

            ItemStack stack = (ItemStack) stackField.get(event);
            if (stack == null || stack.isEmpty()) return;
            if (!SpoilageHelper.isFood(stack)) return;
            SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
            // With no client level the registry access passed is null, so canEat must cope with
            // null.
            if (comp != null && !comp.canEat(Minecraft.getInstance().level != null
                    ? Minecraft.getInstance().level.registryAccess() : null)) {
                FoodProperties base = (FoodProperties) defaultField.get(event);
                if (base == null) base = stack.get(DataComponents.FOOD);
                if (base != null) {
                    // Zero values are written only when some base food properties exist, so
                    // non-food stacks without a FOOD component stay untouched.
                    modifiedField.set(event, new FoodProperties.Builder().nutrition(0).saturationModifier(0f).build());
                }
                return;
            }
            // Stage 0 (fresh) and stacks without a spoilage component keep the default values.
            if (comp == null || comp.stage() <= 0) return;
            SpoilageHelper.effectiveFood(stack).ifPresent(eff -> {
                try {
                    modifiedField.set(event, eff);
                } catch (IllegalAccessException e) {
                    FFFoodSpoilageAndPreservation.LOGGER.debug("AppleSkin FoodValuesEvent field not writable", e);
                }
            });
        } catch (Throwable t) {
            FFFoodSpoilageAndPreservation.LOGGER.debug("AppleSkin FoodValuesEvent handling failed: {}", t.toString());
        }
    }

    /**
     * TooltipOverlayEvent.Pre handler, cancels drawing of the hunger/saturation overlay for food
     * that can no longer be eaten.
     */
    private static void onTooltipPre(Event event) {
        try {
            Class<?> cls = event.getClass();
            Field stackField = cls.getField("itemStack");
            ItemStack stack = (ItemStack) stackField.get(event);
            if (stack == null) return;
            SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
            if (comp != null && !comp.canEat(Minecraft.getInstance().level != null
                    ? Minecraft.getInstance().level.registryAccess() : null)) {
                // Cancellation goes through reflection because the event type is unknown at
                // compile time; events that are not cancelable throw and are swallowed.
                Method cancel = cls.getMethod("setCanceled", boolean.class);
                cancel.invoke(event, true);
            }
        } catch (Throwable ignored) {
            // Best-effort cosmetic hook; safe to ignore if anything is missing.
        }
    }
}
