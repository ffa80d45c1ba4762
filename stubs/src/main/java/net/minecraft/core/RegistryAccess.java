// Stand-in for Minecraft's RegistryAccess: the registries a level or connection sees.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** Replaces every registry (the host's data loading). */
    public void set(Iterable<? extends Registry<?>> registries) {
        this.registries.clear();
        for (Registry<?> registry : registries) this.registries.put(registry.key(), registry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return Optional.ofNullable((HolderLookup.RegistryLookup<T>) registries.get(registryKey));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return Optional.ofNullable((Registry<T>) registries.get(registryKey));
    }
}
