// Stand-in for Minecraft's Items: the vanilla items the mod, its data and the host name, with 1.21.1's food values.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item AIR = register("air", null);
    public static final Item APPLE = register("apple", food(4, 0.3F));
    public static final Item BREAD = register("bread", food(5, 0.6F));
    public static final Item BEEF = register("beef", food(3, 0.3F));
    public static final Item COOKED_BEEF = register("cooked_beef", food(8, 0.8F));
    public static final Item PORKCHOP = register("porkchop", food(3, 0.3F));
    public static final Item CHICKEN = register("chicken", food(2, 0.3F));
    public static final Item MUTTON = register("mutton", food(2, 0.3F));
    public static final Item RABBIT = register("rabbit", food(3, 0.3F));
    public static final Item COD = register("cod", food(2, 0.1F));
    public static final Item SALMON = register("salmon", food(2, 0.1F));
    public static final Item POTATO = register("potato", food(1, 0.3F));
    public static final Item POISONOUS_POTATO = register("poisonous_potato", food(2, 0.3F));
    /**
     * No effects are given here, whereas in Minecraft golden apples, rotten flesh, raw chicken and
     * poisonous potatoes add effects when eaten.
     */
    public static final Item GOLDEN_APPLE = register("golden_apple", new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F).alwaysEdible());
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F).alwaysEdible());
    public static final Item GOLDEN_CARROT = register("golden_carrot", food(6, 1.2F));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", food(4, 0.1F));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).alwaysEdible());
    public static final Item DRIED_KELP = register("dried_kelp", new FoodProperties.Builder().nutrition(1).saturationModifier(0.3F).fast());
    public static final Item HONEY_BOTTLE = register("honey_bottle", food(6, 0.1F));
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", food(8, 0.3F));
    public static final Item PUMPKIN = register("pumpkin", null);
    public static final Item EGG = register("egg", null);
    public static final Item SUGAR = register("sugar", null);
    public static final Item GLASS_BOTTLE = register("glass_bottle", null);
    public static final Item POTION = register("potion", null);
    public static final Item SPLASH_POTION = register("splash_potion", null);
    public static final Item LINGERING_POTION = register("lingering_potion", null);

    private Items() {
    }

    private static FoodProperties.Builder food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier);
    }

    private static Item register(String name, FoodProperties.Builder food) {
        Item.Properties properties = new Item.Properties();
        if (food != null) properties.food(food.build());
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
