/*
 * Feeds EMI with example recipes for food preservation modifiers, built from the loaded modifier
 * definitions instead of from the game's own recipe entries. On registration it first drops any
 * EMI recipe backed by this mod's apply, remove, smoking or campfire recipe classes. It then reads
 * cooking times and modifier ids from the smoking and campfire modifier recipes. For each modifier
 * definition it turns its string entry lists into EMI ingredients and picks one sample food stack.
 * It adds display-only crafting, smoking and campfire recipes whose outputs carry the modifier in
 * their spoilage component.
 */
package com.bratedex.fffoodspoilageandpreservation.compat.emi;

import com.bratedex.fffoodspoilageandpreservation.FFFoodSpoilageAndPreservation;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierApplyRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierCampfireRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierRemoveRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierSmokingRecipe;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

@EmiEntrypoint
public class PreservationEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        // Recipes backed by the modifier recipe classes are removed before the replacements below
        // are added.
        registry.removeRecipes(PreservationEmiPlugin::isDynamicWrapper);

        HolderLookup.Provider lookup = registries();
        // No registry access means no modifier definitions can be listed, so nothing is added.
        if (lookup == null) return;

        // Defaults used when no modifier smoking or campfire recipe is found. Only the modifier id
        // decides whether a cooking recipe is shown, and that id stays null in that case.
        int smokeTime = 100;
        int campTime = 600;
        ResourceLocation smokeMod = null;
        ResourceLocation campMod = null;
        try {
            // If several modifier recipes of a type exist, the last one iterated supplies both the
            // time and the modifier id.
            for (RecipeHolder<?> holder : registry.getRecipeManager().getAllRecipesFor(RecipeType.SMOKING)) {
                if (holder.value() instanceof ModifierSmokingRecipe s) {
                    smokeTime = s.getCookingTime();
                    smokeMod = s.modifierId();
                }
            }
            for (RecipeHolder<?> holder : registry.getRecipeManager().getAllRecipesFor(RecipeType.CAMPFIRE_COOKING)) {
                if (holder.value() instanceof ModifierCampfireRecipe c) {
                    campTime = c.getCookingTime();
                    campMod = c.modifierId();
                }
            }
        } catch (Exception e) {
            FFFoodSpoilageAndPreservation.LOGGER.debug("EMI recipe scan: {}", e.toString());
        }

        for (Holder.Reference<ModifierDef> holder : ModifierLookup.all(lookup)) {
            ResourceLocation id = holder.key().location();
            ModifierDef def = holder.value();
            // A blank or missing display name falls back to the id path, so "mod:salted" shows as
            // "salted".
            Component name = def.displayName() != null && !def.displayName().getString().isEmpty()
                    ? def.displayName() : Component.literal(id.getPath());

            EmiIngredient food = foodIngredient(def);
            ItemStack sample = sampleFood(def);
            // A modifier whose whitelist yields no usable ingredient gets no recipes at all.
            if (food == null || sample.isEmpty()) continue;

            if (def.applyItems() != null && !def.applyItems().isEmpty()) {
                EmiIngredient apply = entriesToIngredient(def.applyItems());
                if (apply != null) {
                    // withModifier changes the stack it is given, so each recipe gets its own copy
                    // and the unmodified sample stays usable as the remove output.
                    ItemStack out = withModifier(sample.copy(), id);
                    // withPrefix puts the text before the id path, so "mod:salted" becomes
                    // "mod:/apply/salted". The four prefixes keep the recipes of one modifier from
                    // sharing an id.
                    registry.addRecipe(new PreservationEmiRecipe(
                            VanillaEmiRecipeCategories.CRAFTING, id.withPrefix("/apply/"),
                            List.of(food, apply), EmiStack.of(out), 0,
                            Component.translatable("emi.fffoodspoilageandpreservation.apply", name)));
                }
            }

            if (def.removeItems() != null && !def.removeItems().isEmpty()) {
                EmiIngredient remove = entriesToIngredient(def.removeItems());
                if (remove != null) {
                    ItemStack in = withModifier(sample.copy(), id);
                    // The remove recipe is the apply recipe reversed: the modified sample plus a
                    // remove item gives back the plain sample.
                    registry.addRecipe(new PreservationEmiRecipe(
                            VanillaEmiRecipeCategories.CRAFTING, id.withPrefix("/remove/"),
                            List.of(EmiStack.of(in), remove), EmiStack.of(sample.copy()), 0,
                            Component.translatable("emi.fffoodspoilageandpreservation.remove", name)));
                }
            }

            // Cooking recipes are shown only for the modifier named by the scanned recipe. A null
            // smokeMod never equals a real id.
            if (id.equals(smokeMod)) {
                ItemStack out = withModifier(sample.copy(), id);
                registry.addRecipe(new PreservationEmiRecipe(
                        VanillaEmiRecipeCategories.SMOKING, id.withPrefix("/smoking/"),
                        List.of(food), EmiStack.of(out), smokeTime,
                        Component.translatable("emi.fffoodspoilageandpreservation.smoking", name)));
            }
            if (id.equals(campMod)) {
                ItemStack out = withModifier(sample.copy(), id);
                registry.addRecipe(new PreservationEmiRecipe(
                        VanillaEmiRecipeCategories.CAMPFIRE_COOKING, id.withPrefix("/campfire/"),
                        List.of(food), EmiStack.of(out), campTime,
                        Component.translatable("emi.fffoodspoilageandpreservation.campfire", name)));
            }
        }
    }

    /**
     * Recipes without a backing recipe are always kept.
     */
    private static boolean isDynamicWrapper(EmiRecipe recipe) {
        RecipeHolder<?> backing = recipe.getBackingRecipe();
        if (backing == null) return false;
        Object value = backing.value();
        return value instanceof ModifierApplyRecipe
                || value instanceof ModifierRemoveRecipe
                || value instanceof ModifierSmokingRecipe
                || value instanceof ModifierCampfireRecipe;
    }

    /**
     * The client level is tried first, then the network connection. Before either exists this
     * returns null and register stops.
     */
    private static HolderLookup.Provider registries() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) return mc.level.registryAccess();
        if (mc.getConnection() != null) return mc.getConnection().registryAccess();
        return null;
    }

    /**
     * The component is built with 0 as its time argument. If ensureComponent returns null, a fresh
     * component is used so the modifier is still attached.
     */
    private static ItemStack withModifier(ItemStack stack, ResourceLocation id) {
        SpoilageComponent comp = SpoilageHelper.ensureComponent(stack, 0L);
        if (comp == null) comp = SpoilageComponent.fresh(0L);
        stack.set(ModDataComponents.SPOILAGE.get(), comp.withModifier(id));
        return stack;
    }

    /**
     * An empty or null whitelist shows every item in the c:foods tag. Otherwise the result may be
     * null when no entry resolves.
     */
    private static EmiIngredient foodIngredient(ModifierDef def) {
        if (def.foodWhitelist() == null || def.foodWhitelist().isEmpty()) {
            return EmiIngredient.of(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "foods")));
        }
        return entriesToIngredient(def.foodWhitelist());
    }

    /**
     * The first whitelist entry that resolves to a food is used. Tag entries give their first food
     * member. With no such entry, an apple is used, so the result is never empty.
     */
    private static ItemStack sampleFood(ModifierDef def) {
        if (def.foodWhitelist() != null) {
            for (String entry : def.foodWhitelist()) {
                ItemStack stack = firstStack(entry);
                if (stack != null && SpoilageHelper.isFood(stack)) return stack;
            }
        }
        return new ItemStack(Items.APPLE);
    }

    /**
     * Entries that fail to parse or resolve are dropped. No survivors gives null, one is returned
     * as is, and several are merged into one alternative ingredient.
     */
    private static EmiIngredient entriesToIngredient(List<String> entries) {
        List<EmiIngredient> parts = new ArrayList<>();
        for (String raw : entries) {
            EmiIngredient part = entryToIngredient(raw);
            if (part != null && !part.isEmpty()) parts.add(part);
        }
        if (parts.isEmpty()) return null;
        if (parts.size() == 1) return parts.get(0);
        return EmiIngredient.of(parts);
    }

    // Entry forms: "#tag", "item#potion" or plain "item".
    private static EmiIngredient entryToIngredient(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String trimmed = raw.trim();
        // For example, "#c:foods" becomes a tag ingredient. An unparseable tag id gives null.
        if (trimmed.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(trimmed.substring(1));
            return id == null ? null : EmiIngredient.of(TagKey.create(Registries.ITEM, id));
        }
        int hash = trimmed.indexOf('#');
        // The check hash > 0 means a '#' in the middle marks an item with a potion, for example
        // "minecraft:potion#minecraft:swiftness". A leading '#' was already handled as a tag.
        if (hash > 0) {
            ResourceLocation itemId = ResourceLocation.tryParse(trimmed.substring(0, hash));
            ResourceLocation potionId = ResourceLocation.tryParse(trimmed.substring(hash + 1));
            if (itemId == null) return null;
            Item item = BuiltInRegistries.ITEM.get(itemId);
            ItemStack stack = new ItemStack(item);
            // If the potion part cannot be parsed or is not registered, the plain item stack is
            // returned without potion contents.
            if (potionId != null) {
                BuiltInRegistries.POTION.getHolder(ResourceKey.create(Registries.POTION, potionId))
                        .ifPresent(holder -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(holder)));
            }
            return EmiStack.of(stack);
        }
        ResourceLocation id = ResourceLocation.tryParse(trimmed);
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.get(id);
        // The item registry returns air for unknown ids, so an unknown item id gives null.
        return item == Items.AIR ? null : EmiStack.of(item);
    }

    /**
     * Tag entries return their first member that counts as food, or null when the tag is missing
     * or has none. Item entries drop any "#potion" suffix and are not checked for food here;
     * sampleFood does that check.
     */
    private static ItemStack firstStack(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String trimmed = raw.trim();
        if (trimmed.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(trimmed.substring(1));
            if (id == null) return null;
            Optional<HolderSet.Named<Item>> tag = BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id));
            if (tag.isPresent()) {
                for (Holder<Item> holder : tag.get()) {
                    ItemStack stack = new ItemStack(holder.value());
                    if (SpoilageHelper.isFood(stack)) return stack;
                }
            }
            return null;
        }
        int hash = trimmed.indexOf('#');
        String itemPart = hash > 0 ? trimmed.substring(0, hash) : trimmed;
        ResourceLocation id = ResourceLocation.tryParse(itemPart);
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == Items.AIR ? null : new ItemStack(item);
    }
}
