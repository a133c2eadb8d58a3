/*
 * Drives the search tab of MainActivity and SearchTagActivity under Robolectric and checks what
 * the user sees. A typed query puts a results fragment in the search page's container, and its
 * grid rows start the detail screen. A query with no match shows a tag cloud whose tags start the
 * tag search. On the tag screen, the toolbar's search action runs the search again and later
 * offers it as a suggestion. Each test builds its own activity, and openSearchPage must run first
 * because submit, resultsView and row read mMain and mSearchPage. After each UI step the main
 * looper is idled, and grids filled by background work are waited on with waitFor.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lujun.androidtagview.TagContainerLayout;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.activity.SearchTagActivity;
import com.norlelio.fragment.SearchFragment;
import com.norlelio.fragment.SearchResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J7 and J8: the search page, its results grid and empty tag cloud, and the tag search screen.
 */
public class SearchTest extends AppTest {

    /**
     * Set only by openSearchPage and null before it, so every helper that reads it needs that call
     * first.
     */
    private MainActivity mMain;
    /**
     * Root view of the SearchFragment that the pager shows at page index 3. submit reads the
     * search field from it.
     */
    private View mSearchPage;

    /**
     * Exactly two recipes must match. Both sides are sorted before comparing because the grid's
     * order is not part of what is checked.
     */
    @Test
    public void queryShowsMatchingGridWhoseRowsOpenTheRecipe() {
        openSearchPage();

        // a word of two recipes' names (and of their intros and instructions)
        submit("kerpudha");

        // The results fragment must sit in R.id.parent_view_search, the same container that
        // resultsView reads.
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.parent_view_search) instanceof SearchResultFragment);
        assertEquals(list("Rizoto me kerpudha", "Sallate me kerpudha"), sorted(gridNames(resultsView())));

        // Row 0 may be either match since the order is unchecked, so the started id is accepted if
        // it is either of the two recipes' ids.
        row(resultsView(), 0).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue of started activities, so
        // a second call would see the next start, not this one.
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), started.getComponent().getClassName());
        // getLongExtra's default of 0 equals neither id, so a missing or non-long extra fails the
        // assertion below.
        long id = started.getLongExtra("recipe_id", 0);
        assertTrue(id == 4246L || id == 112L);
    }

    @Test
    public void clearButtonEmptiesTheFieldAndAnEmptyQueryDoesNothing() {
        openSearchPage();
        EditText field = mSearchPage.findViewById(R.id.et_search);
        View clear = mSearchPage.findViewById(R.id.bt_clear);
        // The clear button's visibility follows the field's text: GONE while empty, VISIBLE once
        // text is set, and GONE again after a click empties the field.
        assertEquals(View.GONE, clear.getVisibility());

        field.setText("supa");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // A query of only spaces counts as empty. No fragment is put in the results container and
        // no back stack entry is added.
        submit("   ");
        assertNull(mMain.getSupportFragmentManager().findFragmentById(R.id.parent_view_search));
        assertEquals(0, mMain.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void noMatchShowsTagCloudWhoseTagOpensTagSearch() {
        openSearchPage();

        // A query meant to match no recipe.
        submit("zzzz");
        View results = resultsView();
        // The placeholder is only shown once the search finishes off the main thread, so it is
        // waited on rather than read at once.
        waitFor(() -> results.findViewById(R.id.container_placeholder_empty_linear).getVisibility() == View.VISIBLE);

        // With no match the grid is hidden and the tag cloud in container_placeholder_empty is
        // shown instead; the cloud must hold at least one tag.
        assertEquals(View.GONE, results.findViewById(R.id.fragment_recipe_list_recycler).getVisibility());
        TagContainerLayout cloud = results.findViewById(R.id.container_placeholder_empty);
        assertTrue(cloud.getChildCount() > 0);

        // The cast relies on tags being TextViews. The tag's own text must come back as the
        // searchString extra of the started intent.
        TextView tag = (TextView) cloud.getChildAt(0);
        tag.performClick();
        // The started intent is read from the application's shadow rather than from mMain's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchTagActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tag.getText().toString(), started.getStringExtra("searchString"));
    }

    @Test
    public void tagSearchShowsResultsAndItsSearchActionSearchesAgainAndSuggestsIt() {
        // The tag arrives under the same searchString key that the tag cloud's click puts, so this
        // starts the screen as a tapped tag would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class);
        intent.putExtra("searchString", "italiane");
        SearchTagActivity activity = Robolectric.buildActivity(SearchTagActivity.class, intent).setup().get();

        // The action bar title is the searched tag, and the grid shows the three recipes carrying
        // it, compared in sorted order.
        assertEquals("italiane", activity.getSupportActionBar().getTitle());
        assertEquals(list("Makarona me salce domatesh", "Rizoto me kerpudha", "Rizoto me shafran"),
                sorted(gridNames(tagResultsView(activity))));

        // setQuery with submit set to true submits like the keyboard's search key. Title and grid
        // must then both switch to the new query.
        SearchView searchView = startSearchAction(activity);
        searchView.setQuery("pikante", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pikante", activity.getSupportActionBar().getTitle());
        assertEquals(list("Makarona pikante me karkaleca", "Tacos meksikane"), sorted(gridNames(tagResultsView(activity))));

        // the submitted query comes back as a suggestion once three letters are typed (it is
        // saved off the main thread, so the letters are typed again until it shows)
        SearchView again = startSearchAction(activity);
        waitFor(() -> {
            again.setQuery("", false);
            again.setQuery("pik", false);
            // Exactly one suggestion is expected for the prefix "pik": the query submitted above.
            return again.getSuggestionsAdapter() != null && again.getSuggestionsAdapter().getCount() == 1;
        });
        // getView is given a fresh FrameLayout as parent so the adapter can build row 0. The row
        // must itself be the TextView that holds the suggestion.
        View suggestion = again.getSuggestionsAdapter().getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals("pikante", ((TextView) suggestion).getText().toString());
    }

    // steps ///////////////////////////////////////////////////////////////////////////////////////

    private void openSearchPage() {
        // A fresh MainActivity for each test. Page 3 is the last of the four pages that StartTest
        // expects.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mMain.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling lets the pager create and attach the page's fragment, so its view exists before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is found by type among all the activity's fragments. If none is a
        // SearchFragment, mSearchPage stays null and the assert fails.
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) mSearchPage = fragment.getView();
        }
        assertNotNull(mSearchPage);
    }

    /** Types the query and presses the keyboard's search key. */
    private void submit(String query) {
        EditText field = mSearchPage.findViewById(R.id.et_search);
        field.setText(query);
        // onEditorAction with IME_ACTION_SEARCH reaches the field's editor action listener, as the
        // keyboard key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the fragment transaction the search starts, so callers can read the results
        // container right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * If no fragment is in the container, this throws a NullPointerException. The test with an
     * empty query checks the container directly instead.
     */
    private View resultsView() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.parent_view_search).getView();
    }

    /**
     * The tag screen's results fragment sits in activity_search_tag_container.
     */
    private static View tagResultsView(SearchTagActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_search_tag_container).getView();
    }

    /** Taps the toolbar's search item; returns the search field of the action mode it starts. */
    private static SearchView startSearchAction(SearchTagActivity activity) {
        // The first visible ActionMenuItemView in the toolbar, in depth-first order, is taken as
        // the search item.
        View item = find(activity.findViewById(R.id.toolbar), ActionMenuItemView.class);
        assertNotNull(item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SearchView is looked up from the whole window because the action mode's bar need not
        // sit inside the toolbar. find skips hidden views, so a second call does not return a
        // SearchView left hidden by the first.
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        assertNotNull(searchView);
        return searchView;
    }

    /** The names the results grid shows, once its database task has filled it. */
    private static List<String> gridNames(View results) {
        RecyclerView grid = results.findViewById(R.id.fragment_recipe_list_recycler);
        // An empty result never meets this condition, so gridNames suits only queries that are
        // expected to match.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        // Each name is read through row(), which scrolls to the position first, because
        // RecyclerView only binds holders for positions it has laid out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(results, i).findViewById(R.id.fragment_recipe_list_item_name)).getText().toString());
        }
        return names;
    }

    private static View row(View results, int position) {
        RecyclerView grid = results.findViewById(R.id.fragment_recipe_list_recycler);
        // Scrolling and then idling makes the grid lay out and bind that position. Without it,
        // findViewHolderForAdapterPosition returns null for off-screen rows and the next line
        // throws.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first in child order, returning the first view of the type that is itself VISIBLE. A
     * hidden match is skipped but its children are still searched, and ancestors' visibility is
     * never checked, so a visible view inside a GONE parent can be returned.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns a mutable ArrayList so that sorted() can sort it in place.
     */
    private static List<String> list(String... names) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, names);
        return list;
    }

    /**
     * Sorts in place by String.compareTo and returns the same list. For example, "Rizoto me
     * kerpudha" comes before "Sallate me kerpudha" because 'R' < 'S', so grid order never affects
     * the comparison.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }
}
