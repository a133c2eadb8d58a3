/*
 * Builds a SearchResultTagFragment subclass whose only argument is the category id, stored under
 * the key that SearchResultTagFragment defines.
 */
package com.norlelio.fragment;

import android.os.Bundle;

/**
 * The recipe grid of one category, or of a special list by its negative id (see
 * SearchResultTagFragment).
 */
public class RecipeListFragment extends SearchResultTagFragment {

    public static RecipeListFragment newInstance(long categoryId) {
        RecipeListFragment fragment = new RecipeListFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(ARGUMENT_CATEGORY_ID, categoryId);
        fragment.setArguments(arguments);

        return fragment;
    }
}
