// Stand-in for Minecraft's Ingredient: items or an item tag.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** {"item": id} or {"tag": id}. */
    public static final Codec<Ingredient> CODEC = Codec.of(json -> {
        // Only a single object is read here; Minecraft also accepts an array of them, and this
        // writer keeps only the first of several items.
        JsonObject object = json.getAsJsonObject();
        if (object.has("tag")) return of(TagKey.create(Registries.ITEM, ResourceLocation.CODEC.read(object.get("tag"))));
        return of(BuiltInRegistries.ITEM.get(ResourceLocation.CODEC.read(object.get("item"))));
    }, ingredient -> {
        JsonObject object = new JsonObject();
        if (ingredient.tag != null) object.addProperty("tag", ingredient.tag.location().toString());
        else object.addProperty("item", BuiltInRegistries.ITEM.getKey(ingredient.items.get(0)).toString());
        return object;
    });

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(java.util.Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }
}
