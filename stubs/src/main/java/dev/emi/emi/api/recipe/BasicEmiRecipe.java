// Stand-in for EMI's BasicEmiRecipe.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike EMI's class, this stub keeps no catalysts list.
 */
public abstract class BasicEmiRecipe implements EmiRecipe {
    protected EmiRecipeCategory category;
    protected ResourceLocation id;
    protected int width;
    protected int height;
    protected List<EmiIngredient> inputs = new ArrayList<>();
    protected List<EmiStack> outputs = new ArrayList<>();

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }

    @Override
    public int getDisplayWidth() {
        return width;
    }

    @Override
    public int getDisplayHeight() {
        return height;
    }
}
