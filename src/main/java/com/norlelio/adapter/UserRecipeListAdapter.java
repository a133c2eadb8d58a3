/*
 * Adapts the shared recipe grid to user recipes by telling the base adapter how to read each
 * UserRecipeModel's name and image.
 */
package com.norlelio.adapter;

import com.norlelio.database.model.UserRecipeModel;

import java.util.List;

/**
 * The recipe grid for user recipes.
 */
public class UserRecipeListAdapter extends RecipeListAdapter<UserRecipeModel> {

    /**
     * Passes all four arguments unchanged to the base adapter.
     */
    public UserRecipeListAdapter(List<UserRecipeModel> recipeList, List<Object> footerList,
            RecipeViewHolder.OnItemClickListener listener, int spanCount) {
        super(recipeList, footerList, listener, spanCount);
    }

    @Override
    protected String getName(UserRecipeModel recipe) {
        return recipe.getName();
    }

    @Override
    protected String getImage(UserRecipeModel recipe) {
        return recipe.getImage();
    }

}
