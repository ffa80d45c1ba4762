package com.bratedex.fffoodspoilageandpreservation;

import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Test helpers: a game folder's files, and food with a chosen spoilage state. */
final class Worlds {
    /**
     * The mod id, also the namespace given to bare names by id.
     */
    static final String MOD = "fffoodspoilageandpreservation";
    /** Server config: five stages too long to end within a test. */
    static final String LONG_STAGES = """
            [stages]
            durationsTicks = [100000, 100000, 100000, 100000, 100000]
            """;

    private Worlds() {
    }

    /** Writes a file under the game folder, e.g. "serverconfig/fffoodspoilageandpreservation-server.toml". */
    static void write(Path gameDir, String file, String text) {
        try {
            Path path = gameDir.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void serverConfig(Path gameDir, String toml) {
        write(gameDir, "serverconfig/" + MOD + "-server.toml", toml);
    }

    /** A modifier of datapack "test": data/test/fffoodspoilageandpreservation/modifier/name.json. */
    static void modifier(Path gameDir, String name, String json) {
        write(gameDir, "datapacks/test/data/test/" + MOD + "/modifier/" + name + ".json", json);
    }

    static ResourceLocation id(String id) {
        // A name without a colon gets the mod's namespace: "frozen" becomes
        // fffoodspoilageandpreservation:frozen.
        return ResourceLocation.parse(id.contains(":") ? id : MOD + ":" + id);
    }

    static SpoilageComponent comp(ItemStack stack) {
        // Null when the stack has no spoilage component.
        return stack.get(ModDataComponents.SPOILAGE.get());
    }

    /** A stack with stage, progress, last game time and modifier ids (paths alone are the mod's). */
    static ItemStack food(Item item, int count, int stage, long progress, long lastGameTime, String... modifiers) {
        ItemStack stack = new ItemStack(item, count);
        // The LinkedHashSet keeps the given order and drops repeated ids.
        stack.set(ModDataComponents.SPOILAGE.get(), new SpoilageComponent(stage, progress, lastGameTime,
                new LinkedHashSet<>(Arrays.stream(modifiers).map(Worlds::id).toList())));
        return stack;
    }
}
