// Stand-in for Minecraft's ItemStack: an item, a count and data components (the item's defaults plus changes).
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** {"id": item, "count": n}, as recipe results are written. */
    public static final Codec<ItemStack> CODEC = Codec.of(json -> {
        JsonObject object = json.getAsJsonObject();
        // Only id and count are read and written here; Minecraft's codec also carries the stack's
        // components.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.CODEC.read(object.get("id")));
        return new ItemStack(item, object.has("count") ? Codec.INT.read(object.get("count")) : 1);
    }, stack -> {
        JsonObject object = new JsonObject();
        object.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        object.addProperty("count", stack.getCount());
        return object;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item.components());
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        // Always 64 here; Minecraft reads the max stack size component, so eggs give 16 and
        // potions 1.
        return 64;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        // A custom name component is ignored here; Minecraft shows it in place of the item's name.
        return getItem().getName();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
