/*
 * Holds one data-driven modifier decoded by CODEC, where every field except category is optional
 * and has a default, such as a 1.0 rate multiplier or an empty item list. The apply, remove,
 * whitelist and blacklist lists stay plain strings and are read only when matchesAny tests them
 * against an item stack, so a malformed entry is skipped instead of failing decoding. The two
 * colour strings are also kept raw and converted on each call: parseColor turns them into an RGB
 * int with a white fallback, and tooltipFormatting returns a ChatFormatting colour when the string
 * names one.
 */
package com.bratedex.fffoodspoilageandpreservation.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Modifier definition decoded from data.
 */
public record ModifierDef(
        ResourceLocation category,
        int priority,
        double rateMultiplier,
        boolean preventEating,
        Component displayName,
        String tooltipColor,
        boolean tintItem,
        String itemTint,
        List<String> applyItems,
        List<String> removeItems,
        List<String> foodWhitelist,
        List<String> foodBlacklist,
        boolean autoApplyWhenCold,
        boolean autoRemoveWhenWarm
) {
    // Item entry grammar: "#namespace:tag", "namespace:item", or "namespace:item#namespace:potion".
    public static final Codec<ModifierDef> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("category").forGetter(ModifierDef::category),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(ModifierDef::priority),
            Codec.DOUBLE.optionalFieldOf("rate_multiplier", 1.0).forGetter(ModifierDef::rateMultiplier),
            Codec.BOOL.optionalFieldOf("prevent_eating", false).forGetter(ModifierDef::preventEating),
            ComponentSerialization.CODEC.optionalFieldOf("display_name", Component.empty())
                    .forGetter(ModifierDef::displayName),
            Codec.STRING.optionalFieldOf("tooltip_color", "WHITE").forGetter(ModifierDef::tooltipColor),
            Codec.BOOL.optionalFieldOf("tint_item", false).forGetter(ModifierDef::tintItem),
            Codec.STRING.optionalFieldOf("item_tint", "#FFFFFF").forGetter(ModifierDef::itemTint),
            Codec.STRING.listOf().optionalFieldOf("apply_items", List.of()).forGetter(ModifierDef::applyItems),
            Codec.STRING.listOf().optionalFieldOf("remove_items", List.of()).forGetter(ModifierDef::removeItems),
            Codec.STRING.listOf().optionalFieldOf("food_whitelist", List.of()).forGetter(ModifierDef::foodWhitelist),
            Codec.STRING.listOf().optionalFieldOf("food_blacklist", List.of()).forGetter(ModifierDef::foodBlacklist),
            Codec.BOOL.optionalFieldOf("auto_apply_when_cold", false).forGetter(ModifierDef::autoApplyWhenCold),
            Codec.BOOL.optionalFieldOf("auto_remove_when_warm", false).forGetter(ModifierDef::autoRemoveWhenWarm)
    ).apply(inst, ModifierDef::new));

    /**
     * True when any apply_items entry matches the stack; an empty apply_items list never matches
     * anything.
     */
    public boolean matchesApply(ItemStack stack) {
        return matchesAny(stack, applyItems);
    }

    /**
     * Uses the same entry rules as matchesApply, applied to remove_items.
     */
    public boolean matchesRemove(ItemStack stack) {
        return matchesAny(stack, removeItems);
    }

    /**
     * An empty or null stack is refused. A non-empty whitelist decides on its own, and the
     * blacklist is read only when the whitelist is empty. Example: whitelist ["minecraft:apple"]
     * with blacklist ["minecraft:apple"] allows an apple, because the whitelist branch returns
     * first.
     */
    public boolean allowsFood(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (foodWhitelist != null && !foodWhitelist.isEmpty()) {
            return matchesAny(stack, foodWhitelist);
        }
        if (foodBlacklist != null && !foodBlacklist.isEmpty()) {
            if (matchesAny(stack, foodBlacklist)) return false;
        }
        // With both lists empty, every non-empty stack is allowed.
        return true;
    }

    /**
     * Falls back to white 0xFFFFFF when tooltip_color is blank or cannot be parsed by parseColor.
     */
    public int tooltipRgb() {
        return parseColor(tooltipColor, 0xFFFFFF);
    }

    public int itemTintRgb() {
        return parseColor(itemTint, 0xFFFFFF);
    }

    /**
     * Only colour-valued formatting names count. A name like BOLD parses but isColor rejects it,
     * and an unknown name throws IllegalArgumentException; both give empty. Case and surrounding
     * spaces are ignored, so " gold " resolves to GOLD.
     */
    public Optional<ChatFormatting> tooltipFormatting() {
        try {
            ChatFormatting fmt = ChatFormatting.valueOf(tooltipColor.trim().toUpperCase(Locale.ROOT));
            return fmt.isColor() ? Optional.of(fmt) : Optional.empty();
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * Tries three forms in order: "#"-prefixed hex, "0x"/"0X"-prefixed hex, or a ChatFormatting
     * name. Anything else, or a blank or null string, returns fallback. Example: "0x00ff00" gives
     * 0x00FF00.
     */
    public static int parseColor(String raw, int fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        String s = raw.trim();
        if (s.startsWith("#")) {
            try {
                // The mask keeps only the low 24 bits, so "#80FF0000" keeps 0xFF0000; values above
                // 0xFFFFFFFF throw and fall back.
                return Integer.parseUnsignedInt(s.substring(1), 16) & 0xFFFFFF;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        // Uses the same unsigned parse and 24-bit mask as the "#" form, starting after the
        // two-character prefix.
        if (s.startsWith("0x") || s.startsWith("0X")) {
            try {
                return Integer.parseUnsignedInt(s.substring(2), 16) & 0xFFFFFF;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        // Names are upper-cased first, so "red" matches RED.
        try {
            ChatFormatting fmt = ChatFormatting.valueOf(s.toUpperCase(Locale.ROOT));
            // getColor is null for non-colour formatting such as BOLD, which then falls back.
            Integer color = fmt.getColor();
            return color != null ? color : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Returns true on the first matching entry and skips blank entries. A null stack, an empty
     * stack or a null list matches nothing.
     */
    private static boolean matchesAny(ItemStack stack, List<String> entries) {
        if (stack == null || stack.isEmpty() || entries == null) return false;
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) continue;
            String trimmed = entry.trim();
            // A leading "#" marks a tag entry. A tag id that cannot be parsed is skipped and is
            // not retried as an item.
            if (trimmed.startsWith("#")) {
                ResourceLocation id = ResourceLocation.tryParse(trimmed.substring(1));
                if (id != null && stack.is(TagKey.create(Registries.ITEM, id))) {
                    return true;
                }
                continue;
            }
            // Optional "#potion" suffix to require a specific potion type.
            int hash = trimmed.indexOf('#');
            // A '#' after the first character splits "namespace:item#namespace:potion" into an
            // item part and a potion part. With no '#', indexOf returns -1 and the whole entry is
            // the item id.
            String itemPart = hash > 0 ? trimmed.substring(0, hash) : trimmed;
            ResourceLocation potionId = hash > 0 ? ResourceLocation.tryParse(trimmed.substring(hash + 1)) : null;

            ResourceLocation id = ResourceLocation.tryParse(itemPart);
            if (id == null) continue;
            Item item = BuiltInRegistries.ITEM.get(id);
            // Entries that resolve to air are skipped, so they never match.
            if (item == Items.AIR || !stack.is(item)) continue;
            // Without a potion part, matching the item is enough.
            if (potionId == null) return true;

            // With a potion part, the stack's POTION_CONTENTS must hold a potion whose key
            // location equals that id. A missing component, no potion, or a holder without a key
            // counts as no match, and the loop moves on.
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents != null && contents.potion().isPresent()
                    && contents.potion().get().unwrapKey()
                    .map(k -> k.location().equals(potionId)).orElse(false)) {
                return true;
            }
        }
        return false;
    }
}
