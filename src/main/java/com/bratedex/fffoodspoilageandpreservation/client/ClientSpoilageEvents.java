/*
 * Appends spoilage lines to the tooltips of food items on the client. Each line is gated by its
 * own TooltipMode setting together with whether shift is held. The spoil location is resolved once
 * per tooltip. That one result feeds the progress percentage, the container line, the remaining
 * time and the rate factors, so all of them describe the same container and ambient state. The
 * private helpers build the sorted modifier line and the container label, format seconds as text,
 * and map a stage number to a colour.
 */
package com.bratedex.fffoodspoilageandpreservation.client;

import com.bratedex.fffoodspoilageandpreservation.compat.AppleSkinCompat;
import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.TooltipMode;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "fffoodspoilageandpreservation", value = Dist.CLIENT)
public final class ClientSpoilageEvents {
    private ClientSpoilageEvents() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!SpoilageHelper.isFood(stack)) return;
        boolean shift = Screen.hasShiftDown();
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        List<Component> tip = event.getToolTip();

        // A food stack with no spoilage component yet shows only the fresh line, and only if the
        // item can spoil. The early return skips every other line.
        if (comp == null) {
            if (SpoilageHelper.canSpoil(stack) && show(ClientConfig.SHOW_STAGE.get(), shift)) {
                tip.add(Component.translatable("tooltip.fffoodspoilageandpreservation.fresh").withStyle(ChatFormatting.GREEN));
            }
            return;
        }

        // The event's player can be null, and then level is null too. Every helper and registry
        // lookup below then receives null rather than a level.
        Player player = event.getEntity();
        Level level = player != null ? player.level() : null;
        SpoilageHelper.SpoilLocation loc = SpoilageHelper.resolveSpoilLocation(player, stack);
        long progress = SpoilageHelper.estimatedProgressTicks(stack, comp, level, loc.containerRate(), loc.ambient());

        if (show(ClientConfig.SHOW_STAGE.get(), shift)) {
            String stageName = SpoilageHelper.stageName(comp.stage());
            ChatFormatting colour = stageColor(comp.stage());
            if (show(ClientConfig.SHOW_PROGRESS.get(), shift)) {
                long stageDur = SpoilageHelper.stageDuration(comp.stage());
                // The percentage is capped at 100, and a stage duration of zero or less gives 0
                // instead of dividing. Example: 6000 progress ticks in a 24000-tick stage gives
                // 6000*100/24000 = 25.
                int pct = stageDur <= 0 ? 0 : (int) Math.min(100, progress * 100 / stageDur);
                tip.add(Component.translatable("tooltip.fffoodspoilageandpreservation.stage_progress", stageName, pct)
                        .withStyle(colour));
            } else {
                tip.add(Component.translatable("tooltip.fffoodspoilageandpreservation.stage", stageName)
                        .withStyle(colour));
            }
        }

        // An empty modifier list adds no line even when this setting allows it.
        if (show(ClientConfig.SHOW_MODIFIERS.get(), shift) && !comp.modifiers().isEmpty()) {
            boolean amt = show(ClientConfig.SHOW_MODIFIER_AMOUNT.get(), shift);
            tip.add(buildModifierLine(
                    comp,
                    level != null ? level.registryAccess() : null,
                    amt
            ));
        }

        // The container line needs both the setting and a location that reports a world container;
        // containerRate is used here even without one.
        if (show(ClientConfig.SHOW_CONTAINER_MODIFIER.get(), shift)
                && loc.worldContainer()) {
            boolean amt = show(ClientConfig.SHOW_CONTAINER_MODIFIER_AMOUNT.get(), shift);
            tip.add(buildContainerLine(loc, amt));
        }

        // This line appears only when AppleSkin is absent and the component reports the food as
        // edible. If effectiveFood is empty, no line is added. Saturation is shown to one decimal
        // place, so 0.6 prints as 0.6.
        if (!AppleSkinCompat.isLoaded()
                && show(ClientConfig.SHOW_EFFECTIVE_FOOD.get(), shift)
                && comp.canEat(level != null ? level.registryAccess() : null)) {
            SpoilageHelper.effectiveFood(stack).ifPresent(fp ->
                    tip.add(Component.translatable(
                                    "tooltip.fffoodspoilageandpreservation.effective_food",
                                    fp.nutrition(), String.format("%.1f", fp.saturation())
                            )
                            .withStyle(ChatFormatting.GRAY))
            );
        }

        if (show(ClientConfig.SHOW_TEMPERATURE_PROGRESS.get(), shift)) {
            SpoilageHelper.TempPhase phase = SpoilageHelper.resolveTempPhase(player, stack, level);
            // A null phase adds nothing. An inactive phase gets an idle line without a percentage.
            // The frozen flag picks the thaw keys over the freeze keys in both cases.
            if (phase != null) {
                if (!phase.active()) {
                    tip.add(Component.translatable(phase.frozen()
                                    ? "tooltip.fffoodspoilageandpreservation.thaw_idle"
                                    : "tooltip.fffoodspoilageandpreservation.freeze_idle")
                            .withStyle(ChatFormatting.DARK_AQUA));
                } else {
                    tip.add(Component.translatable(phase.frozen()
                                    ? "tooltip.fffoodspoilageandpreservation.thaw_progress"
                                    : "tooltip.fffoodspoilageandpreservation.freeze_progress",
                                    phase.percent())
                            .withStyle(ChatFormatting.AQUA));
                }
            }
        }

        if (show(ClientConfig.SHOW_REMAINING_TIME.get(), shift)) {
            long remainTicks = SpoilageHelper.remainingWorldTicksInStage(
                    stack, comp, level, loc.containerRate(), loc.ambient());
            // A negative remaining time is treated as paused rather than formatted.
            if (remainTicks < 0L) {
                tip.add(Component.translatable("tooltip.fffoodspoilageandpreservation.remaining_paused")
                        .withStyle(ChatFormatting.DARK_GRAY));
            } else {
                // At 20 ticks per second, 2460 ticks gives 123 seconds, which formatTime turns
                // into "2m 3s".
                long secs = remainTicks / 20L;
                tip.add(Component.translatable(
                                "tooltip.fffoodspoilageandpreservation.remaining",
                                formatTime(secs))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // Prints the item, modifier and container factors and the combined rate, each to two
        // decimals. The ambient value goes into the combined rate but has no column of its own.
        if (show(ClientConfig.SHOW_RATE_FACTORS.get(), shift)) {
            double itemR = SpoilageHelper.itemRateMultiplier(stack);
            RegistryAccess lookup = level != null ? level.registryAccess() : null;
            double modR = SpoilageHelper.modifierRateMultiplier(comp, lookup);
            double total = SpoilageHelper.combinedSpoilRate(stack, comp, loc.containerRate(), loc.ambient(), lookup);
            tip.add(Component.translatable("tooltip.fffoodspoilageandpreservation.rate_factors",
                            String.format("%.2f", itemR),
                            String.format("%.2f", modR),
                            String.format("%.2f", loc.containerRate()),
                            String.format("%.2f", total))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Sorts a copy, so the component's own list keeps its order. The lookup may be null and is
     * passed as is to the ordering and to each definition lookup.
     */
    private static Component buildModifierLine(
            SpoilageComponent comp,
            HolderLookup.Provider lookup,
            boolean showAmount) {
        List<ResourceLocation> mods = new ArrayList<>(comp.modifiers());
        mods.sort(ModifierLookup.tooltipOrder(lookup));
        MutableComponent line = Component.empty();
        boolean first = true;
        for (ResourceLocation id : mods) {
            // A separator goes before every entry except the first.
            if (!first) line.append(Component.literal(", "));
            first = false;
            ModifierDef def = ModifierLookup.def(lookup, id).orElse(null);
            // A definition without a display name falls back to the id's path.
            MutableComponent styled = (def != null && def.displayName() != null
                    && !def.displayName().getString().isEmpty())
                    ? def.displayName().copy()
                    : Component.literal(id.getPath());
            // Only ids that resolve to a definition get an amount or styling; an unknown id shows
            // its path in the line's default style.
            if (def != null && showAmount) {
                styled = Component.translatable(
                        "tooltip.fffoodspoilageandpreservation.modifier_amount",
                        styled, String.format("%.2f", def.rateMultiplier()));
            }
            if (def != null) {
                MutableComponent part = styled;
                // An explicit tooltip formatting takes precedence, and tooltipRgb is used only
                // when that is absent.
                def.tooltipFormatting().ifPresentOrElse(
                        part::withStyle,
                        () -> part.withStyle(style -> style.withColor(def.tooltipRgb())));
                line.append(part);
            } else {
                line.append(styled);
            }
        }
        return line;
    }

    private static Component buildContainerLine(SpoilageHelper.SpoilLocation loc, boolean showAmount) {
        // The label key is built by appending the container id to a fixed prefix, so each
        // container id needs its own translation entry.
        Component name = Component.translatable(
                "tooltip.fffoodspoilageandpreservation.container." + loc.containerId());
        if (showAmount) {
            return Component.translatable(
                            "tooltip.fffoodspoilageandpreservation.container_mod",
                            name, String.format("%.2f", loc.containerRate()))
                    .withStyle(ChatFormatting.DARK_AQUA);
        }
        // name is declared as Component, so copy() is what yields a MutableComponent that can be
        // styled.
        return name.copy().withStyle(ChatFormatting.DARK_AQUA);
    }

    private static boolean show(TooltipMode mode, boolean shiftHeld) {
        return mode.shouldShow(shiftHeld);
    }

    /**
     * Under a minute the result shows seconds, under an hour minutes and seconds, and above that
     * hours and minutes with seconds dropped. Examples: 45 gives "45s", 125 gives "2m 5s", and
     * 3725 gives m=62, s=5, h=1, m=2, so "1h 2m".
     */
    private static String formatTime(long totalSeconds) {
        if (totalSeconds < 60L) return totalSeconds + "s";
        long m = totalSeconds / 60L;
        long s = totalSeconds % 60L;
        if (m < 60L) return m + "m " + s + "s";
        long h = m / 60L;
        m %= 60L;
        return h + "h " + m + "m";
    }

    private static ChatFormatting stageColor(int stage) {
        // Clamping the divisor to at least 1 avoids dividing by zero when there are fewer than two
        // stages. With 5 stages, max is 4, so stages 0 through 4 map to 0, 0.25, 0.5, 0.75 and
        // 1.0. That gives green, yellow, gold, red and dark red.
        int max = Math.max(1, SpoilageHelper.stageCount() - 1);
        float progress = (float) stage / max;
        if (progress < 0.25f) return ChatFormatting.GREEN;
        if (progress < 0.5f) return ChatFormatting.YELLOW;
        if (progress < 0.75f) return ChatFormatting.GOLD;
        if (progress < 1.0f) return ChatFormatting.RED;
        return ChatFormatting.DARK_RED;
    }
}
