/*
 * Hosts a four-page tab pager and sets the daily reminder each time it is created. When started
 * with a "recipe_id" string extra, it opens that recipe's detail screen on top right away. A
 * search reported through onSearch moves the pager to the search page and puts a results fragment
 * into that page's container.
 */
package com.norlelio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norlelio.R;
import com.norlelio.fragment.AboutFragment;
import com.norlelio.fragment.CategoriesFragment;
import com.norlelio.fragment.HomeFragment;
import com.norlelio.fragment.SearchFragment;
import com.norlelio.fragment.SearchResultFragment;
import com.norlelio.listener.OnSearchListener;
import com.norlelio.notification.AlarmReceiver;
import com.norlelio.notification.NotificationScheduler;

/**
 * The launcher screen: four pages, home, categories, about and search, switched by tabs. The pages
 * move the pager themselves and put recipe grids into the categories and search pages.
 */
public class MainActivity extends AppCompatActivity implements OnSearchListener {

    /**
     * Index of the search page in the pager. getItem and getPageTitle match on this value, so
     * search must stay at position 3 if the page order changes.
     */
    private static final int PAGE_SEARCH = 3;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.viewpager);
        // All four pages stay built, so the containers the home page fills on the categories and
        // search pages are there whenever it moves the pager.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // daily reminder at 18:00; AlarmReceiver sets it again after a reboot
        NotificationScheduler.setReminder(this, AlarmReceiver.class, 18, 0);

        // started from the daily notification: open its recipe
        String recipeId = getIntent().getStringExtra("recipe_id");
        if (recipeId != null) {
            // No "user_recipes" extra is added, so the detail screen reads this id as a bundled
            // recipe. The string extra is parsed into the long that newIntent stores, and a
            // non-numeric value throws NumberFormatException here.
            startActivity(RecipeDetailActivity.newIntent(this, Long.parseLong(recipeId)));
        }
    }

    /**
     * A search submitted in a recipe grid shows its results on the search page.
     */
    @Override
    public void onSearch(String query) {
        // addToBackStack lets back pop these results and bring back whatever the search container
        // held before.
        mViewPager.setCurrentItem(PAGE_SEARCH);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.parent_view_search, SearchResultFragment.newInstance(query), null)
                .addToBackStack(null)
                .commit();
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches the resumed state; the other pages
            // stay at most started until they are selected.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 1 to 3, including 0, falls to the default and gets the home
            // page.
            switch (position) {
                case 1:
                    return new CategoriesFragment();
                case 2:
                    return new AboutFragment();
                case PAGE_SEARCH:
                    return new SearchFragment();
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle. The offscreen limit of 3 keeps the
            // other three pages alive alongside the current one.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return getString(R.string.menu_categories);
                case 2:
                    return getString(R.string.menu_about);
                case PAGE_SEARCH:
                    return getString(R.string.menu_search);
                default:
                    return getString(R.string.menu_home);
            }
        }
    }
}
