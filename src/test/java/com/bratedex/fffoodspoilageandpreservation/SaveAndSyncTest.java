/*
 * Round-trips the spoilage component through the JSON codec and the network stream codec of its
 * registered component type. It also decodes an older saved form. Components are compared as lists
 * of their six fields, so the order of the modifiers must survive each trip.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** The spoilage component saves and syncs through the codecs its component type carries. */
class SaveAndSyncTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
    }

    /**
     * Copying the modifier set into a list makes the comparison sensitive to order.
     */
    private static List<Object> fields(SpoilageComponent c) {
        return List.of(c.stage(), c.progressTicks(), c.lastGameTime(), List.copyOf(c.modifiers()), c.tempProgressTicks(), c.lastTempGameTime());
    }

    @Test
    void roundTripsThroughCodecAndStreamCodec() {
        DataComponentType<SpoilageComponent> type = ModDataComponents.SPOILAGE.get();
        LinkedHashSet<ResourceLocation> mods = new LinkedHashSet<>(List.of(
                ResourceLocation.parse("fffoodspoilageandpreservation:frozen"), ResourceLocation.parse("mypack:salted")));
        // Stage 2, progress 150, last game time 400, two modifiers, and temperature progress 30 at
        // game time 380.
        SpoilageComponent comp = new SpoilageComponent(2, 150, 400, mods, 30, 380);

        JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, comp).getOrThrow();
        assertEquals(fields(comp), fields(type.codec().parse(JsonOps.INSTANCE, json).getOrThrow()));

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(game.level().registryAccess());
        type.streamCodec().encode(buf, comp);
        assertEquals(fields(comp), fields(type.streamCodec().decode(buf)));
        // The decode must consume every byte that the encode wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void oldSavesDecodeWithModIdsAndDefaults() {
        // This save has no temperature fields, and they are expected to decode as 0.
        JsonElement saved = JsonParser.parseString(
                "{\"stage\": 1, \"progressTicks\": 5, \"lastGameTime\": 7, \"modifiers\": [\"Cured\", \" \", \"Mypack:Salted\", \"bad id\", \"mypack:salted\", \"cured\"]}");
        SpoilageComponent comp = ModDataComponents.SPOILAGE.get().codec().parse(JsonOps.INSTANCE, saved).getOrThrow();
        // "Cured" becomes fffoodspoilageandpreservation:cured and "Mypack:Salted" becomes
        // mypack:salted. The blank entry and "bad id" are dropped, and the second mypack:salted is
        // a duplicate. "cured", already a valid id, parses to minecraft:cured.
        assertEquals(List.of(1, 5L, 7L, List.of(ResourceLocation.parse("fffoodspoilageandpreservation:cured"),
                ResourceLocation.parse("mypack:salted"), ResourceLocation.parse("minecraft:cured")), 0L, 0L), fields(comp));
    }
}
