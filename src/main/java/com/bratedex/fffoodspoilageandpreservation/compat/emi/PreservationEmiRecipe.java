package com.bratedex.fffoodspoilageandpreservation.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * EMI recipe display for preservation recipes: a timed single-input layout when a cook time
 * is given, otherwise a shapeless multi-input layout.
 */
public class PreservationEmiRecipe extends BasicEmiRecipe {

    private final int        cookTime;
    private final Component  label;

    public PreservationEmiRecipe(EmiRecipeCategory category, ResourceLocation id, List<EmiIngredient> in, EmiStack out, int cookTime, Component label) {
        // Timed layout is 82x38: input at x 0, arrow at 24, output at 56, label row at y 28.
        // Shapeless layout is at least 84x26 with the label at y 18. Its width grows with the
        // number of inputs so that the 18 px output slot at 20 * inputs + 28 stays inside.
        super(category, id, cookTime > 0 ? 82 : Math.max(84, 20 * in.size() + 46), cookTime > 0 ? 38 : 26);
        // The lists are filled here so that addWidgets can always read outputs.get(0). The
        // constructor adds exactly one output.
        this.inputs.addAll(in);
        this.outputs.add(out);
        this.cookTime = cookTime;
        this.label = label;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        if (cookTime > 0) {
            // The timed layout shows only the first input. Any further entries in the list are not
            // drawn.
            widgets.addSlot(inputs.get(0), 0, 4);
            // EMI takes the arrow fill time in milliseconds and cookTime is in ticks, at 50 ms per
            // tick. For example, 200 ticks becomes 10000 ms, a 10 s fill.
            widgets.addFillingArrow(24, 5, cookTime * 50);
            widgets.addSlot(outputs.get(0), 56, 0).recipeContext(this);

            if (label != null)
                widgets.addText(label, 0, 28, 0x404040, false);
        } else {
            // Input slots are spaced 20 px apart. With two inputs x ends at 40, so the arrow and
            // shapeless icon sit at 42 and the output slot at 68.
            int x = 0;
            for (EmiIngredient in : inputs) {
                widgets.addSlot(in, x, 0);
                x += 20;
            }
            
            widgets.addTexture(EmiTexture.EMPTY_ARROW, x + 2, 1);
            widgets.addTexture(EmiTexture.SHAPELESS, x + 2, 14);
            widgets.addSlot(outputs.get(0), x + 28, 0).recipeContext(this);

            if (label != null)
                widgets.addText(label, 0, 18, 0x404040, false);
        }
    }

    @Override
	public boolean supportsRecipeTree() {
        // These recipes are kept out of EMI's recipe tree resolution.
        return false;
	}
}
