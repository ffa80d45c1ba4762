/*
 * Client-only setup for the spoilage mod. The constructor registers the in-game config screen.
 * Static listeners on the mod event bus register a colour handler and an outline decorator for
 * each item whose default stack carries the FOOD component. Client setup then queues the AppleSkin
 * integration. At render time, the colour handler reads the stack's spoilage component and
 * resolves each modifier id through the current level's registry access. If there is no level, no
 * component or no tinting modifier, the item renders untinted.
 */
package com.bratedex.fffoodspoilageandpreservation;

import com.bratedex.fffoodspoilageandpreservation.client.ModifierOutlineDecorator;
import com.bratedex.fffoodspoilageandpreservation.compat.AppleSkinCompat;
import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * The annotation limits loading to the client dist, and the next annotation subscribes the static
 * methods below to the mod event bus.
 */
@Mod(value = "fffoodspoilageandpreservation", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "fffoodspoilageandpreservation", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class FFFoodSpoilageAndPreservationClient {
    public FFFoodSpoilageAndPreservationClient(ModContainer container) {
        // ConfigurationScreen::new builds the config screen from the config specs registered by
        // this mod.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * The food set is fixed when handlers are registered, from each item's default stack. An item
     * whose default stack lacks FOOD never gets this handler, even if some stack of it later has
     * that component.
     */
    @SubscribeEvent
    static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Tint layer 0 of every food item with the colour of an opted-in modifier; other layers stay white.
        Item[] foods = BuiltInRegistries.ITEM.stream()
                .filter(i -> new ItemStack(i).has(DataComponents.FOOD))
                .toArray(Item[]::new);

        // Returns an ARGB colour per layer; 0xFFFFFFFF is opaque white, which leaves the texture
        // unchanged.
        event.register((stack, tintIndex) -> {
            if (tintIndex != 0) return 0xFFFFFFFF;
            // Checking isLoaded first means the highlight setting is only read once its spec is
            // loaded; until then items stay untinted.
            if (!ClientConfig.SPEC.isLoaded() || !ClientConfig.MODIFIER_HIGHLIGHT.get().tint()) return 0xFFFFFFFF;
            ClientLevel level = Minecraft.getInstance().level;
            // Without a client level, such as outside a world, modifier ids can't be resolved, so
            // the stack stays white.
            RegistryAccess lookup = level != null ? level.registryAccess() : null;
            SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
            if (comp == null || lookup == null) return 0xFFFFFFFF;
            int result = 0xFFFFFFFF;
            // Last tinting modifier in the component's list wins.
            for (ResourceLocation mod : comp.modifiers()) {
                ModifierDef def = ModifierLookup.def(lookup, mod).orElse(null);
                if (def != null && def.tintItem()) {
                    // The OR forces full alpha onto the RGB value; for example, an itemTintRgb of
                    // 0x33AA55 becomes 0xFF33AA55. Later matches overwrite earlier ones in the
                    // component's stored order, unlike the outline decorator, which takes the
                    // first match in tooltip order.
                    result = 0xFF000000 | def.itemTintRgb();
                }
            }
            return result;
        }, foods);
    }

    @SubscribeEvent
    static void registerItemDecorations(RegisterItemDecorationsEvent event) {
        // One decorator instance is shared by every food item; it has no fields, so sharing it
        // carries no per-item state.
        ModifierOutlineDecorator decorator = new ModifierOutlineDecorator();
        BuiltInRegistries.ITEM.stream()
                .filter(i -> new ItemStack(i).has(DataComponents.FOOD))
                .forEach(i -> event.register(i, decorator));
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Register the AppleSkin integration on the main thread.
        event.enqueueWork(AppleSkinCompat::tryRegister);
        // enqueueWork defers the AppleSkin registration, so this message can be logged before that
        // registration runs.
        FFFoodSpoilageAndPreservation.LOGGER.info("FFFoodSpoilageAndPreservation client setup complete");
    }
}
