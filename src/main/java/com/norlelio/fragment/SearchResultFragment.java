/*
 * Creates a throwaway SearchResultTagFragment only to take its arguments. Both classes therefore
 * share one argument format, and this subclass adds no behaviour.
 */
package com.norlelio.fragment;

/**
 * The recipe grid of a search query.
 */
public class SearchResultFragment extends SearchResultTagFragment {

    public static SearchResultFragment newInstance(String searchQuery) {
        SearchResultFragment fragment = new SearchResultFragment();

        // the same arguments as a tag search
        fragment.setArguments(SearchResultTagFragment.newInstance(searchQuery).getArguments());

        return fragment;
    }
}
