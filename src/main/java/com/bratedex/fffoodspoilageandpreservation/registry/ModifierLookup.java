/*
 * Gives static access to the modifier and modifier category registries through a
 * HolderLookup.Provider, which callers can get from a Level with from. Lookups return Optional,
 * null or an empty list when the provider, registry or entry is missing. findApply and findRemove
 * pick a modifier for an ingredient. wouldApply and apply enforce food filters and category
 * exclusivity when a modifier is added to a SpoilageComponent, and apply runs wouldApply before
 * changing anything. The other methods list the auto freeze and thaw modifiers and build the
 * tooltip sort order.
 */
package com.bratedex.fffoodspoilageandpreservation.registry;

import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Centralised access to the modifier registries. Unknown modifier ids or categories resolve to
 * empty results instead of failing.
 */
public final class ModifierLookup {
    private ModifierLookup() { }

    /**
     * Returns null for null or blank input; otherwise a valid id is returned after trimming.
     */
    public static ResourceLocation parseId(String raw) {
        if (raw == null || raw.isBlank()) return null;
        ResourceLocation parsed = ResourceLocation.tryParse(raw.trim());
        if (parsed != null) return parsed;
        // Falls back to the mod namespace with a lower-cased path when the raw text is not a valid
        // id, e.g. for upper-case input; null when that path is still not valid.
        return ResourceLocation.tryBuild("fffoodspoilageandpreservation", raw.trim().toLowerCase());
    }

    public static Optional<Holder.Reference<ModifierDef>> get(HolderLookup.Provider lookup,
                                                              ResourceLocation id) {
        if (lookup == null || id == null) return Optional.empty();
        // Empty when the provider has no modifier registry or the registry has no entry under id.
        return lookup.lookup(ModRegistries.MODIFIER)
                .flatMap(reg -> reg.get(ResourceKey.create(ModRegistries.MODIFIER, id)));
    }

    public static Optional<ModifierDef> def(HolderLookup.Provider lookup, ResourceLocation id) {
        return get(lookup, id).map(Holder.Reference::value);
    }

    public static Optional<ModifierCategoryDef> category(HolderLookup.Provider lookup,
                                                         ResourceLocation id) {
        if (lookup == null || id == null) return Optional.empty();
        return lookup.lookup(ModRegistries.MODIFIER_CATEGORY)
                .flatMap(reg -> reg.get(ResourceKey.create(ModRegistries.MODIFIER_CATEGORY, id)))
                .map(Holder.Reference::value);
    }

    public static HolderLookup.Provider from(Level level) {
        return level != null ? level.registryAccess() : null;
    }

    /**
     * Copies every element into a new list in the registry's listing order. That order breaks ties
     * in findApply and picks the winner in findRemove.
     */
    public static List<Holder.Reference<ModifierDef>> all(HolderLookup.Provider lookup) {
        if (lookup == null) return List.of();
        return lookup.lookup(ModRegistries.MODIFIER)
                .map(reg -> {
                    List<Holder.Reference<ModifierDef>> list = new ArrayList<>();
                    reg.listElements().forEach(list::add);
                    return list;
                })
                .orElse(List.of());
    }

    // Highest-priority modifier whose apply criteria matches the ingredient.
    public static ResourceLocation findApply(ItemStack ingredient, HolderLookup.Provider lookup) {
        Holder.Reference<ModifierDef> best = null;
        int bestPri = Integer.MIN_VALUE;
        for (Holder.Reference<ModifierDef> holder : all(lookup)) {
            if (!holder.value().matchesApply(ingredient)) continue;
            int pri = holder.value().priority();
            // The best == null check lets the first match win even at Integer.MIN_VALUE, and the
            // strict > keeps the earlier holder on ties. Example: priorities 5, 5, 3 in listing
            // order select the first 5.
            if (best == null || pri > bestPri) {
                best = holder;
                bestPri = pri;
            }
        }
        // Null when nothing matches or the provider is null.
        return best != null ? best.key().location() : null;
    }

    // First modifier whose remove criteria matches the ingredient.
    public static ResourceLocation findRemove(ItemStack ingredient, HolderLookup.Provider lookup) {
        // Priority is ignored here: the first match in listing order wins, and the method returns
        // null when none matches.
        for (Holder.Reference<ModifierDef> holder : all(lookup)) {
            if (holder.value().matchesRemove(ingredient)) {
                return holder.key().location();
            }
        }
        return null;
    }

    /**
     * Returns true if {@code id} would be applied to {@code current} by the rules in
     * {@link #apply}. False when the modifier is unknown, not allowed for the food, already
     * present, or a same-category exclusive modifier already exists with equal or higher priority.
     */
    public static boolean wouldApply(SpoilageComponent current, ResourceLocation id, HolderLookup.Provider lookup) {
        return wouldApply(current, id, lookup, null);
    }

    /**
     * Refuses in this order: unknown modifier, food filter (checked only when food is non-null),
     * then already present. A null component is allowed outright. A category missing from the
     * registry counts as exclusive.
     */
    public static boolean wouldApply(SpoilageComponent current, ResourceLocation id, HolderLookup.Provider lookup, ItemStack food) {
        Optional<ModifierDef> incomingOpt = def(lookup, id);
        if (incomingOpt.isEmpty()) return false;
        ModifierDef incoming = incomingOpt.get();
        if (food != null && !incoming.allowsFood(food)) return false;
        if (current == null) return true;
        if (current.hasModifier(id)) return false;
        boolean exclusive = category(lookup, incoming.category())
                .map(ModifierCategoryDef::exclusive)
                .orElse(true);
        if (!exclusive) return true;
        // Only the first existing modifier of the same category is compared, and ids that no
        // longer resolve are skipped. The incoming modifier needs a strictly higher priority:
        // existing 2 against incoming 2 is refused, while incoming 3 is accepted.
        for (ResourceLocation existingId : current.modifiers()) {
            ModifierDef existing = def(lookup, existingId).orElse(null);
            if (existing == null) continue;
            if (existing.category().equals(incoming.category())) {
                return incoming.priority() > existing.priority();
            }
        }
        // No same-category modifier is present, so even an exclusive category admits it.
        return true;
    }

    public static SpoilageComponent apply(SpoilageComponent current, ResourceLocation id, HolderLookup.Provider lookup) {
        return apply(current, id, lookup, null);
    }

    public static SpoilageComponent apply(SpoilageComponent current, ResourceLocation id, HolderLookup.Provider lookup, ItemStack food) {
        // A null component gives null here, although wouldApply would allow it.
        if (current == null) return null;
        // A refused application returns the component unchanged.
        if (!wouldApply(current, id, lookup, food)) return current;

        ModifierDef incoming = def(lookup, id).orElse(null);
        if (incoming == null) return current;
        boolean exclusive = category(lookup, incoming.category())
                .map(ModifierCategoryDef::exclusive)
                .orElse(true);

        // For a non-exclusive category, the new id is simply added beside the existing ones.
        SpoilageComponent next = current;
        if (exclusive) {
            // Replace the first existing modifier of the same category.
            for (ResourceLocation existingId : current.modifiers()) {
                ModifierDef existing = def(lookup, existingId).orElse(null);
                if (existing != null && existing.category().equals(incoming.category())) {
                    next = next.withoutModifier(existingId);
                    break;
                }
            }
        }
        // The removed modifier is the same first same-category entry that wouldApply compared
        // against, since both scan current.modifiers() the same way and skip unresolved ids.
        return next.withModifier(id);
    }

    /**
     * Ids of modifiers with auto_apply_when_cold set, in listing order; the list is empty when the
     * provider is null.
     */
    public static List<ResourceLocation> autoFreezeIds(HolderLookup.Provider lookup) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (Holder.Reference<ModifierDef> holder : all(lookup)) {
            if (holder.value().autoApplyWhenCold()) {
                ids.add(holder.key().location());
            }
        }
        return ids;
    }

    /**
     * Ids of modifiers with auto_remove_when_warm set, collected the same way as autoFreezeIds.
     */
    public static List<ResourceLocation> autoThawIds(HolderLookup.Provider lookup) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (Holder.Reference<ModifierDef> holder : all(lookup)) {
            if (holder.value().autoRemoveWhenWarm()) {
                ids.add(holder.key().location());
            }
        }
        return ids;
    }

    /**
     * Priority of the given category, or 0 when the category is unknown.
     */
    public static int categoryPriority(HolderLookup.Provider lookup, ResourceLocation categoryId) {
        return category(lookup, categoryId).map(ModifierCategoryDef::priority).orElse(0);
    }

    /**
     * Sort comparator: higher category priority first, then higher modifier priority, then id ascending.
     * Unknown modifiers sort last.
     */
    public static Comparator<ResourceLocation> tooltipOrder(HolderLookup.Provider lookup) {
        // Priorities are negated so that ascending comparison puts higher values first. Example:
        // categories with priority 10 and 5 give keys -10 and -5, so the 10 category sorts first.
        // Each comparison looks the ids up again.
        return Comparator
                .<ResourceLocation>comparingInt(id -> {
                    ModifierDef def = def(lookup, id).orElse(null);
                    // Integer.MAX_VALUE places unknown modifiers after every known one.
                    if (def == null) return Integer.MAX_VALUE;
                    return -categoryPriority(lookup, def.category());
                })
                .thenComparingInt(id -> {
                    ModifierDef def = def(lookup, id).orElse(null);
                    // Unknown modifiers get 0 here, so among themselves they are ordered by id
                    // string.
                    return def == null ? 0 : -def.priority();
                })
                .thenComparing(ResourceLocation::toString);
    }
}
