// Stand-in for Minecraft's Registry: entries by id, in id order, with their tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Function<T, Holder.Reference<T>> intrusiveHolder;
    /**
     * Entries are kept in ResourceLocation order, so stream and iteration follow ids in this stub,
     * while Minecraft's registries iterate in registration order.
     */
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new TreeMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new TreeMap<>((a, b) -> a.location().compareTo(b.location()));

    /**
     * @param defaultId        the entry that get answers for an unknown id, or null
     * @param intrusiveHolder  the holder a value carries itself (items, blocks), or null
     */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId,
                    Function<T, Holder.Reference<T>> intrusiveHolder) {
        this.key = key;
        this.defaultId = defaultId;
        this.intrusiveHolder = intrusiveHolder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Registration here never refuses a late entry, because this stub has no freezing; Minecraft's
     * registry throws once frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        ResourceKey<T> entryKey = ResourceKey.create(key, id);
        Holder.Reference<T> holder = intrusiveHolder != null ? intrusiveHolder.apply(value) : new Holder.Reference<>(entryKey, value);
        holder.bind(entryKey);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? (defaultId) : holder.key().location();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return stream().iterator();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return get(key);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return entryKey.registry().equals(key.location()) ? getHolder(entryKey.location()) : Optional.empty();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /** Replaces every tag of this registry; each holder then answers is(tag) from these. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.clear();
        Map<Holder.Reference<T>, Set<TagKey<T>>> memberOf = new IdentityHashMap<>();
        newTags.forEach((tag, members) -> {
            List<Holder<T>> sorted = new ArrayList<>(members);
            sorted.sort((a, b) -> a.unwrapKey().get().location().compareTo(b.unwrapKey().get().location()));
            tags.put(tag, new HolderSet.Named<>(tag, sorted));
            for (Holder<T> member : sorted) memberOf.computeIfAbsent((Holder.Reference<T>) member, h -> new HashSet<>()).add(tag);
        });
        for (Holder.Reference<T> holder : byId.values()) holder.tags = Set.copyOf(memberOf.getOrDefault(holder, Set.of()));
    }
}
