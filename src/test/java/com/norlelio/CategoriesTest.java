/*
 * Drives MainActivity under Robolectric to check the categories tab: selecting tab 1 shows eight
 * categories, tapping one swaps a grid fragment into parent_view_cat and retitles the page
 * toolbar, and back restores the list title. The home page's headings open the same page with
 * special grids. Every grid check goes through gridNames, which drains the main looper, checks the
 * fragment type in parent_view_cat, waits for the adapter count and reads the names of the rows
 * laid out. HomeTest.page and HomeTest.text find the pager pages and read text views.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norlelio.activity.MainActivity;
import com.norlelio.fragment.RecipeListFragment;
import com.norlelio.fragment.UserRecipeListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * J5 and J6: the categories page, a category's grid, the user recipes grid and the special grids
 * the home headings open. The tall screen lets every row of these grids be laid out.
 */
@Config(qualifiers = "h2000dp")
public class CategoriesTest extends AppTest {

    @Test
    public void categoryTapShowsItsGridAndBackRestoresTheTitle() {
        // setup() takes the activity through create, start and resume, so the pager pages exist
        // before a tab is selected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab change is queued on the main looper, so draining it lets page 1 settle before
        // its toolbar is read.
        idle();
        // Page 1 is read once and kept; later taps change what this view shows, and it is not
        // looked up again.
        View page = HomeTest.page(activity, 1).getView();
        assertEquals("Kategoritë", HomeTest.text(page, R.id.toolbar));

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out; the h2000dp
        // screen keeps all eight rows on screen.
        assertEquals(8, list.getAdapter().getItemCount());
        View mish = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Mish", HomeTest.text(mish, R.id.title));
        assertEquals("6 receta", HomeTest.text(mish, R.id.brief));
        assertEquals("6 receta", HomeTest.text(list.findViewHolderForAdapterPosition(5).itemView, R.id.brief));

        // The click's effect on the toolbar is checked with no idle, so the title changes within
        // the click itself.
        mish.performClick();
        assertEquals("Mish", HomeTest.text(page, R.id.toolbar));
        // the category's recipes that have an image (Fergese me speca has none)
        assertEquals(new HashSet<>(Arrays.asList("Qofte turke ne skare", "Tave kosi", "Tacos meksikane", "Qebap turke",
                "Burger amerikane")), new HashSet<>(gridNames(activity, RecipeListFragment.class, 5)));

        // Back goes through the dispatcher as a system back would, and the idle lets the change it
        // queues run before the title is read.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Kategoritë", HomeTest.text(page, R.id.toolbar));

        // category 12 shows every user recipe with an image
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // The row at position 6 opens a UserRecipeListFragment rather than a RecipeListFragment,
        // so gridNames is given that type to check.
        assertEquals("Receta nga përdoruesit", HomeTest.text(page, R.id.toolbar));
        assertEquals(new HashSet<>(Arrays.asList("Byrek me spinaq", "Petulla te gjyshes", "Sallate me fasule",
                "Bakllava me arra")), new HashSet<>(gridNames(activity, UserRecipeListFragment.class, 4)));
    }

    @Test
    public void homeHeadingsOpenTheirSpecialGrids() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both pages come from the same activity: the home headings below act on page 1, not on
        // the home page.
        View home = HomeTest.page(activity, 0).getView();
        View page = HomeTest.page(activity, 1).getView();

        // -6: the fast recipes that have an image
        home.findViewById(R.id.ndryshmeListRight).performClick();
        // The fast-recipes heading retitles page 1's toolbar with no idle, like a category tap.
        assertEquals("Receta të shpejta", HomeTest.text(page, R.id.toolbar));
        assertEquals(new HashSet<>(Arrays.asList("Sallate greke", "Sallate me ton", "Makarona pikante me karkaleca",
                "Embelsira me cokollate", "Akullore me luleshtrydhe", "Rizoto me shafran")),
                new HashSet<>(gridNames(activity, RecipeListFragment.class, 6)));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back from a special grid returns to the categories title, just as it does from a
        // category grid.
        assertEquals("Kategoritë", HomeTest.text(page, R.id.toolbar));

        // -4: the recipes with an image, latest first; once they are old the heading reads most
        // viewed and opens -5, every recipe by rating. Either way it begins with the home pair.
        String heading = HomeTest.text(home, R.id.recetatefundit);
        home.findViewById(R.id.recetatefundit).performClick();
        assertEquals(heading, HomeTest.text(page, R.id.toolbar));
        // The most-viewed grid has no image filter, so it holds all 24 seeded recipes; the
        // latest-first grid drops the one without an image and holds 23.
        int rows = heading.equals(activity.getString(R.string.meteshikuara)) ? 24 : 23;
        List<String> names = gridNames(activity, RecipeListFragment.class, rows);
        // The first two children are the grid's first two rows, and they must match the pair shown
        // on the home page.
        assertEquals(HomeTest.text(home, R.id.image_1_title), names.get(0));
        assertEquals(HomeTest.text(home, R.id.image_2_title), names.get(1));
    }

    /**
     * Runs the messages already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the grid in parent_view_cat to hold this many rows, then reads the names laid out. */
    private static List<String> gridNames(MainActivity activity, Class<? extends Fragment> type, int rows) {
        // The click queued the fragment change, so the idle lets it commit before findFragmentById
        // looks for the grid.
        idle();
        Fragment grid = activity.getSupportFragmentManager().findFragmentById(R.id.parent_view_cat);
        // Checking the type first makes a wrong grid fail here, before its view is read.
        assertTrue(type.isInstance(grid));
        RecyclerView recycler = grid.getView().findViewById(R.id.fragment_recipe_list_recycler);
        // The adapter fills after the grid opens, so the row count is awaited instead of read at
        // once.
        waitFor(() -> recycler.getAdapter().getItemCount() == rows);
        // A second idle lets the RecyclerView lay out the new items; getChildCount counts only
        // laid-out children, so without it fewer names than rows could come back.
        idle();
        List<String> names = new ArrayList<>();
        // Children are read in layout order, which is the grid's top-to-bottom order.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(HomeTest.text(recycler.getChildAt(i), R.id.fragment_recipe_list_item_name));
        }
        return names;
    }
}
