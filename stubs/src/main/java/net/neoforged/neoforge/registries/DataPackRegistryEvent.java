// Stand-in for NeoForge's DataPackRegistryEvent: collects the registries read from datapacks.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

/**
 * Collects each declared datapack registry with its codecs, in call order, for the host to read
 * from getRegistries.
 */
public abstract class DataPackRegistryEvent extends Event {
    public static class NewRegistry extends DataPackRegistryEvent {
        private final List<DataPackRegistry<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
            dataPackRegistry(key, codec, null);
        }

        /** A null network codec keeps the registry on the server only. */
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            registries.add(new DataPackRegistry<>(key, codec, networkCodec));
        }

        public List<DataPackRegistry<?>> getRegistries() {
            return registries;
        }
    }

    public record DataPackRegistry<T>(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
    }
}
