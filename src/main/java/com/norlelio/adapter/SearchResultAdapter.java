/*
 * Binds RecipeModel rows to the shared recipe grid, taking each card's name and image straight
 * from the model's getters. Layout, footers, margins and animation all come from
 * RecipeListAdapter.
 */
package com.norlelio.adapter;

import com.norlelio.database.model.RecipeModel;

import java.util.List;

/**
 * The recipe grid for category lists and search results.
 */
public class SearchResultAdapter extends RecipeListAdapter<RecipeModel> {

    public SearchResultAdapter(List<RecipeModel> recipeList, List<Object> footerList,
            RecipeViewHolder.OnItemClickListener listener, int spanCount) {
        super(recipeList, footerList, listener, spanCount);
    }

    @Override
    protected String getName(RecipeModel recipe) {
        return recipe.getName();
    }

    @Override
    protected String getImage(RecipeModel recipe) {
        return recipe.getImage();
    }

}
