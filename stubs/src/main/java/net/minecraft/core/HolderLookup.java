// Stand-in for Minecraft's HolderLookup.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

/**
 * Only get and listElements of Minecraft's lookup.
 */
public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Stream<Holder.Reference<T>> listElements();

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
