/*
 * Shows tag search results in a single container, starting from the "searchString" extra. Each
 * onSearch sets the toolbar title and replaces the result fragment without a back stack entry, so
 * back leaves the screen instead of stepping through earlier searches.
 */
package com.norlelio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norlelio.R;
import com.norlelio.fragment.SearchResultTagFragment;
import com.norlelio.listener.OnSearchListener;

/**
 * Shows the recipes found for a tag (the "searchString" extra). The search item of its toolbar
 * searches again in place.
 */
public class SearchTagActivity extends AppCompatActivity implements OnSearchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);
        setSupportActionBar(findViewById(R.id.toolbar));

        // On recreation the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            onSearch(getIntent().getStringExtra("searchString"));
        }
    }

    @Override
    public void onSearch(String message) {
        // The toolbar becomes the action bar in onCreate before the first onSearch call; this line
        // depends on that order.
        getSupportActionBar().setTitle(message);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_search_tag_container, SearchResultTagFragment.newInstance(message))
                .commit();
    }
}
