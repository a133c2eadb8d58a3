/*
 * Provides recent search suggestions under a fixed authority, recording past query text only.
 */
package com.norlelio.content;

import android.content.SearchRecentSuggestionsProvider;

public class RecipeSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.norlelio.content.RecipeSearchRecentSuggestionsProvider";

    /**
     * DATABASE_MODE_QUERIES stores just the query, with no second description line.
     */
    public static final int MODE = DATABASE_MODE_QUERIES;

    public RecipeSearchRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

}
