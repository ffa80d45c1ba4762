// Stand-in for Minecraft's ShapelessRecipe: every ingredient matched by a different stack, nothing else in the grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) if (!stack.isEmpty()) stacks.add(stack);
        return stacks.size() == ingredients.size() && assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int ingredient, List<ItemStack> stacks, boolean[] used) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(ingredient).test(stacks.get(i))) {
                used[i] = true;
                if (assign(ingredient + 1, stacks, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    /** {"category", "result": {"id", "count"}, "ingredients": [ingredient...]}. */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final Codec<List<Ingredient>> INGREDIENTS = Ingredient.CODEC.listOf();

        private static final MapCodec<ShapelessRecipe> CODEC = MapCodec.of(object -> {
            NonNullList<Ingredient> ingredients = NonNullList.create();
            // No count check here, whereas Minecraft rejects an empty list or more than nine
            // ingredients.
            ingredients.addAll(INGREDIENTS.read(object.get("ingredients")));
            CraftingBookCategory category = object.has("category")
                    ? CraftingBookCategory.CODEC.read(object.get("category")) : CraftingBookCategory.MISC;
            // Any group field is ignored and never written back, whereas Minecraft reads and
            // writes it.
            return new ShapelessRecipe("", category, ItemStack.CODEC.read(object.get("result")), ingredients);
        }, (recipe, object) -> {
            object.add("category", CraftingBookCategory.CODEC.write(recipe.category));
            object.add("result", ItemStack.CODEC.write(recipe.result));
            object.add("ingredients", INGREDIENTS.write(recipe.ingredients));
        });

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        /** The recipe's JSON as one UTF-8 string. */
        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            // Minecraft writes these fields in binary rather than as JSON text.
            return StreamCodec.of((buf, recipe) -> ByteBufCodecs.STRING_UTF8.encode(buf, CODEC.codec().write(recipe).toString()),
                    buf -> CODEC.codec().read(JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buf))));
        }
    }
}
