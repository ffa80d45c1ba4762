package com.bratedex.fffoodspoilageandpreservation.event;

import com.bratedex.fffoodspoilageandpreservation.api.FoodSpoiledEvent;
import com.bratedex.fffoodspoilageandpreservation.api.ModifierChangedEvent;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemStackedOnOtherEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fffoodspoilageandpreservation")
public final class SpoilageEvents {

    /**
     * Keyed by player UUID; presence of an entry marks that player as having a tracked container
     * open.
     */
    private static final Map<UUID, Double> OPEN_CONTAINER_RATE = new ConcurrentHashMap<>();
    /** Block position of the container each player currently has open. */
    private static final Map<UUID, BlockPos> OPEN_CONTAINER_POS = new ConcurrentHashMap<>();

    private SpoilageEvents() {
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Tags may change which items spoil and how, so drop any cached lookups.
        SpoilageHelper.invalidateCaches();
    }

    /**
     * Advance spoilage for the player's own inventory and, if one is open, the tracked container.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || !ServerConfig.ENABLED.get()) {
            return;
        }

        // Only run once per configured update interval.
        if (player.tickCount % ServerConfig.UPDATE_INTERVAL_TICKS.get() != 0) {
            return;
        }

        // --- Player's own inventory ----------------------------------------------------------------
        // tickMenuSlots() below skips player inventory slots, so they are aged here.
        // Skip only the slot whose stack is actively in use so eating can still consume it.
        double playerAmbient = SpoilageHelper.resolvePlayerAmbientMultiplier(player);
        double invRate = ServerConfig.PLAYER_INVENTORY_RATE.get();
        // The main hand maps to the selected hotbar index.
        int usingSlot = -1;
        if (player.isUsingItem()) {
            usingSlot = player.getUsedItemHand() == InteractionHand.OFF_HAND
                    ? Inventory.SLOT_OFFHAND
                    : player.getInventory().selected;
        }
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (i == usingSlot) {
                continue;
            }
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !SpoilageHelper.canSpoil(stack)) {
                continue;
            }
            SpoilageComponent before = stack.get(ModDataComponents.SPOILAGE.get());
            SpoilageHelper.tickTemperaturePlayer(stack, player.level(), player);
            SpoilageHelper.advance(stack, player.level(), invRate, playerAmbient);
            SpoilageComponent after = stack.get(ModDataComponents.SPOILAGE.get());
            if (SpoilageHelper.isFullySpoiled(after)) {
                // A fully spoiled stack is replaced by its rotten form unless a FoodSpoiledEvent
                // listener cancels.
                inv.setItem(i, convertIfNotCancelled(stack, player.level()));
            } else if (SpoilageHelper.stageOrModifiersChanged(before, after)) {
                // Write back a copy so the change syncs to the client.
                inv.setItem(i, stack.copy());
            }
        }

        // --- Tracked open container ----------------------------------------------------------------
        Double containerRate = OPEN_CONTAINER_RATE.get(player.getUUID());
        if (containerRate != null && player.containerMenu != null) {
            // Falls back to the player's position when no container position was recorded.
            BlockPos pos = OPEN_CONTAINER_POS.getOrDefault(player.getUUID(), player.blockPosition());
            double ambient = SpoilageHelper.resolveContainerAmbientMultiplier(player.level(), pos);
            tickMenuSlots(player.containerMenu, player.level(), containerRate, ambient, pos, false);
        }
    }

    /**
     * Track the opened container so its slots age on later ticks, and bring its contents up to date
     * right away.
     */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!ServerConfig.ENABLED.get()) {
            return;
        }
        Player player = event.getEntity();
        if (player.level().isClientSide) {
            return;
        }
        SpoilageHelper.OpenContainer open = SpoilageHelper.identifyOpenContainer(player);
        // Records the rate and position so onPlayerTick keeps aging this container until it
        // closes.
        OPEN_CONTAINER_RATE.put(player.getUUID(), open.rate());
        OPEN_CONTAINER_POS.put(player.getUUID(), open.pos());
        double ambient = SpoilageHelper.resolveContainerAmbientMultiplier(player.level(), open.pos());
        // forceSync is true so every eligible slot is written back at once and the client sees
        // up-to-date contents on open.
        tickMenuSlots(event.getContainer(), player.level(), open.rate(), ambient, open.pos(), true);
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        UUID id = event.getEntity().getUUID();
        // Removing both entries stops onPlayerTick from aging a container that is no longer open.
        OPEN_CONTAINER_RATE.remove(id);
        OPEN_CONTAINER_POS.remove(id);
    }

    /**
     * Age every slot of the given menu. Skips slots backed by the player inventory, which
     * {@link #onPlayerTick} handles.
     *
     * @param forceSync when true, write the advanced stack back on every eligible slot so the client
     *                  syncs. When false, only write on a real stage/modifier change.
     */
    private static void tickMenuSlots(AbstractContainerMenu menu, Level level, double rate, double ambient,
                                      BlockPos pos, boolean forceSync) {
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            // Player inventory slots inside the menu are skipped so they are not aged twice per
            // interval.
            if (slot.container instanceof Inventory) {
                continue;
            }

            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || !SpoilageHelper.canSpoil(stack)) {
                continue;
            }

            SpoilageComponent before = stack.get(ModDataComponents.SPOILAGE.get());
            SpoilageHelper.tickTemperatureContainer(stack, level, pos);
            SpoilageHelper.advance(stack, level, rate, ambient);
            SpoilageComponent after = stack.get(ModDataComponents.SPOILAGE.get());
            if (SpoilageHelper.isFullySpoiled(after)) {
                slot.set(convertIfNotCancelled(stack, level));
            } else if (forceSync || SpoilageHelper.stageOrModifiersChanged(before, after)) {
                // Writing back a copy, rather than the same instance, makes the slot register a
                // change to sync.
                slot.set(stack.copy());
            }
        }
    }

    /*
     * ---- Item crafting ----
     * Apply or remove modifiers on the crafted result according to its ingredients.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!ServerConfig.ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) {
            return;
        }
        if (event.getEntity().level().isClientSide) {
            return;
        }
        ItemStack result = event.getCrafting();
        if (!SpoilageHelper.canSpoil(result)) {
            return;
        }

        RegistryAccess lookup = event.getEntity().level().registryAccess();
        ResourceLocation toApply = null;
        ResourceLocation toRemove = null;
        // Scans every crafting grid slot; with several matching ingredients the last one in slot
        // order decides.
        for (int i = 0; i < event.getInventory().getContainerSize(); i++) {
            ItemStack ing = event.getInventory().getItem(i);
            if (ing.isEmpty()) {
                continue;
            }
            // A later ingredient overrides an earlier one.
            ResourceLocation apply = SpoilageHelper.findApplyModifier(ing, lookup);
            if (apply != null) {
                toApply = apply;
            }
            ResourceLocation remove = SpoilageHelper.findRemoveModifier(ing, lookup);
            if (remove != null) {
                toRemove = remove;
            }
        }
        if (toApply == null && toRemove == null) {
            return;
        }

        long gameTime = event.getEntity().level().getGameTime();
        // A null component means the result cannot carry spoilage, so nothing is applied.
        SpoilageComponent comp = SpoilageHelper.ensureComponent(result, gameTime);
        if (comp == null) {
            return;
        }
        // Removal runs before application, so when both come from the ingredients the applied
        // modifier is kept.
        if (toRemove != null) {
            SpoilageComponent before = comp;
            comp = comp.withoutModifier(toRemove);
            // Reference comparison works because withoutModifier returns the same instance when
            // nothing is removed.
            if (comp != before) {
                NeoForge.EVENT_BUS.post(new ModifierChangedEvent(result, toRemove,
                        ModifierChangedEvent.Action.REMOVED));
            }
        }
        if (toApply != null) {
            SpoilageComponent before = comp;
            // The event fires only when apply returns a different instance.
            comp = ModifierLookup.apply(comp, toApply, lookup, result);
            if (comp != before) {
                NeoForge.EVENT_BUS.post(new ModifierChangedEvent(result, toApply,
                        ModifierChangedEvent.Action.APPLIED));
            }
        }
        // Written back in one step so the result holds both the removal and the application.
        result.set(ModDataComponents.SPOILAGE.get(), comp);
    }

    /*
     * ---- Stack-on-stack merge ----
     * When a stack is placed onto another of the same item, reconcile their spoilage: a stack without
     * a component adopts the other's, and with equal stage and modifiers both take the worse of the two.
     */
    @SubscribeEvent
    public static void onItemStackedOnOther(ItemStackedOnOtherEvent event) {
        if (!ServerConfig.ENABLED.get()) {
            return;
        }
        ItemStack carried = event.getCarriedItem();
        ItemStack slotStack = event.getStackedOnItem();
        if (carried.isEmpty() || slotStack.isEmpty()) {
            return;
        }
        // isSameItem ignores components, so stacks of one item with different spoilage reach the
        // reconciliation below.
        if (!ItemStack.isSameItem(carried, slotStack)) {
            return;
        }

        SpoilageComponent carriedComp = carried.get(ModDataComponents.SPOILAGE.get());
        SpoilageComponent slotComp = slotStack.get(ModDataComponents.SPOILAGE.get());
        if (carriedComp == null && slotComp == null) {
            return;
        }
        if (carriedComp == null) {
            // Carried stack has no spoilage yet; adopt the slot's.
            carried.set(ModDataComponents.SPOILAGE.get(), slotComp);
            return;
        }
        if (slotComp == null) {
            // The slot stack without spoilage adopts the carried stack's, mirroring the branch
            // above.
            slotStack.set(ModDataComponents.SPOILAGE.get(), carriedComp);
            return;
        }

        // Only reconcile when stage and modifier set match; both stacks then hold the worst state.
        if (carriedComp.stage() != slotComp.stage() || !carriedComp.modifiers().equals(slotComp.modifiers())) {
            return;
        }
        // Both stacks get the same worst instance; it is immutable, so sharing it is harmless.
        SpoilageComponent worst = SpoilageComponent.worst(carriedComp, slotComp);
        carried.set(ModDataComponents.SPOILAGE.get(), worst);
        slotStack.set(ModDataComponents.SPOILAGE.get(), worst);
    }

    /**
     * Cancel eating when a modifier on the stack prevents it.
     */
    @SubscribeEvent
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!ServerConfig.ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) {
            return;
        }
        ItemStack stack = event.getItem();
        if (!SpoilageHelper.isFood(stack)) {
            return;
        }
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null) {
            return;
        }
        // The server registry access is used so modifier definitions resolve on either side.
        boolean blocked = !comp.canEat(event.getEntity().level().registryAccess());
        if (blocked) {
            event.setCanceled(true);
            // Tell the player why on the action bar.
            if (event.getEntity() instanceof Player player && !player.level().isClientSide) {
                player.displayClientMessage(
                        Component.translatable("message.fffoodspoilageandpreservation.cannot_eat_frozen")
                                .withStyle(ChatFormatting.AQUA), true);
            }
        }
    }

    /**
     * After eating, take back the nutrition and saturation beyond what the spoiled food's effective
     * values allow, then apply the modifiers' eat effects.
     */
    @SubscribeEvent
    public static void onUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ServerConfig.ENABLED.get()) {
            return;
        }
        ItemStack stack = event.getItem();
        if (stack.isEmpty() || !SpoilageHelper.isFood(stack)) {
            return;
        }
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null) {
            return;
        }

        Optional<FoodProperties> effective = SpoilageHelper.effectiveFood(stack);
        FoodProperties original = stack.get(DataComponents.FOOD);
        if (effective.isEmpty() || original == null) {
            // No food values to correct; only apply the eat effects.
            SpoilageHelper.applyEatEffects(player, stack, comp);
            return;
        }

        FoodProperties eff = effective.get();
        int baseNut = original.nutrition();
        int wantNut = Math.max(0, eff.nutrition());
        int nutDiff = baseNut - wantNut;
        // saturation() is already the saturation a meal restores, and what eating added; for an
        // apple (2.4) whose spoilage leaves 2.16, 0.24 is taken back.
        float satDiff = original.saturation() - eff.saturation();

        // Subtract the surplus, never going below zero.
        if (nutDiff > 0) {
            // Food level is clamped at zero so a large surplus cannot make it negative.
            player.getFoodData().setFoodLevel(Math.max(0, player.getFoodData().getFoodLevel() - nutDiff));
        }
        if (satDiff > 0f) {
            player.getFoodData().setSaturation(Math.max(0f, player.getFoodData().getSaturationLevel() - satDiff));
        }

        SpoilageHelper.applyEatEffects(player, stack, comp);
    }

    /**
     * Returns the original stack when cancelled so the caller's setItem leaves the slot unchanged;
     * otherwise a listener may have swapped the replacement.
     */
    private static ItemStack convertIfNotCancelled(ItemStack original, Level level) {
        ItemStack replacement = SpoilageHelper.createRottenReplacement(original, level);
        FoodSpoiledEvent evt = new FoodSpoiledEvent(original, replacement);
        NeoForge.EVENT_BUS.post(evt);
        if (evt.isCanceled()) {
            return original;
        }
        return evt.getReplacement();
    }
}
