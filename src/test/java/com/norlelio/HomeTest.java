/*
 * Builds MainActivity and checks the home page against the seeded database: eight category chips,
 * a ten-slide slider with dots, the latest or most-viewed pair, two three-row lists and ten tags.
 * It also checks that the slider steps on the looper clock and stops once the activity is
 * destroyed, that an empty recipes table leaves an empty slider, and that a chip and the
 * gjyshe_btn button lead to the categories page and to NewRecipe. The static helpers page and text
 * are shared with the other screen tests: page finds a pager fragment by the tag
 * FragmentPagerAdapter gives it, and text reads a TextView under a root view.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lujun.androidtagview.TagContainerLayout;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.NewRecipe;
import com.norlelio.database.dao.CategoryDAO;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.fragment.RecipeListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * J2: the home page, filled from the seed, and its way into the categories page and NewRecipe.
 */
public class HomeTest extends AppTest {

    @Test
    public void homePageIsFilledFromTheSeed() throws Exception {
        // The controller is kept so the activity can be destroyed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View home = page(activity, 0).getView();

        // a chip per category, in table order
        LinearLayout chips = home.findViewById(R.id.categories_home);
        // One chip per category row, in table order from first to last.
        assertEquals(8, chips.getChildCount());
        assertEquals("Supa", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("Menu javore", ((TextView) chips.getChildAt(7)).getText().toString());

        // ten random slides with a dot each; the first slide's name and category under the slider
        assertEquals(10, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // One dot is added per slide, so the dot count follows the slide count.
        assertEquals(10, ((LinearLayout) home.findViewById(R.id.layout_dots)).getChildCount());
        // Slides are picked at random, so the test finds the slide's recipe by its name among
        // readAll's rows and checks its category name from CategoryDAO.
        String title = text(home, R.id.title);
        RecipeModel slide = null;
        for (RecipeModel r : RecipeDAO.readAll(-1, -1)) {
            // The loop keeps the last match; names among the seeded recipes with an image are
            // expected to be unique.
            if (r.getName().equals(title)) slide = r;
        }
        assertEquals(CategoryDAO.read(slide.getCategory().getId()).getName(), text(home, R.id.brief));

        // the pair: the two latest recipes, or the two most viewed once the latest is over 30 days old
        if (text(home, R.id.recetatefundit).equals(activity.getString(R.string.meteshikuara))) {
            assertEquals("Embelsira me cokollate", text(home, R.id.image_1_title));
            assertEquals("Ëmbëlsira", text(home, R.id.image_1_subtitle));
            assertEquals("Tave kosi", text(home, R.id.image_2_title));
        } else {
            assertEquals("Rizoto me shafran", text(home, R.id.image_1_title));
            // The subtitle here is either "Sot" or a number of days followed by "ditë më parë", so
            // a pattern is matched instead of a fixed text.
            assertTrue(text(home, R.id.image_1_subtitle).matches("Sot|\\d+ ditë më parë"));
            assertEquals("Embelsira me cokollate", text(home, R.id.image_2_title));
            assertEquals("33", text(home, R.id.text_count_2));
        }

        // most viewed and fast recipes, three rows each; ten of the home tags
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.listview_right)).getAdapter().getItemCount());
        TagContainerLayout tags = home.findViewById(R.id.tags_home);
        // Ten tags are drawn from the fourteen seeded home values, so only membership in that list
        // is checked, not which ten.
        assertEquals(10, tags.getTags().size());
        assertTrue(Arrays.asList("embelsire", "cokollate", "peshk", "greke", "rizoto", "makarona", "italiane",
                "turke", "pikante", "klasike", "meksikane", "akullore", "supe", "embelsira").containsAll(tags.getTags()));

        // the slider advances every 5 s, and stops once the page is gone
        ViewPager slider = home.findViewById(R.id.pager);
        // idleFor moves the looper clock 5 s and runs what falls due, so one step of the slider
        // has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slider.getCurrentItem());
        controller.destroy();
        // After destroy, 15 s more leaves the slider at item 1, so no step is still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void homeStartsWithNoRecipes() throws Exception {
        // The table is emptied before the activity is built, so the home page loads with no
        // recipes at all.
        RecipeDAO.updateRaw("delete from recipes");
        View home = page(Robolectric.buildActivity(MainActivity.class).setup().get(), 0).getView();

        // With no recipes the slider has no slides, and the title under it stays empty.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("", text(home, R.id.title));
    }

    @Test
    public void chipOpensItsCategoryAndGjysheOpensNewRecipe() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(activity, 0).getView();

        LinearLayout chips = home.findViewById(R.id.categories_home);
        // Child 3 is the fourth chip in table order.
        chips.getChildAt(3).performClick(); // "Mish"
        shadowOf(Looper.getMainLooper()).idle();

        // The chip switches the main pager to page 1, the categories page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        View categories = page(activity, 1).getView();
        assertEquals("Mish", text(categories, R.id.toolbar));
        Fragment grid = activity.getSupportFragmentManager().findFragmentById(R.id.parent_view_cat);
        // The category is shown through a RecipeListFragment placed in parent_view_cat.
        assertTrue(grid instanceof RecipeListFragment);
        RecyclerView recycler = grid.getView().findViewById(R.id.fragment_recipe_list_recycler);
        // the five Mish recipes that have an image
        waitFor(() -> recycler.getAdapter().getItemCount() == 5);

        // getNextStartedActivity takes the intent Robolectric recorded for the started activity.
        home.findViewById(R.id.gjyshe_btn).performClick();
        assertEquals(NewRecipe.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pager's page at this position, as FragmentPagerAdapter tags it. */
    static Fragment page(MainActivity activity, int position) {
        // The tag is "android:switcher:" + the pager's id + ":" + position; the lookup returns
        // null if that page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static String text(View root, int id) {
        // Throws if the view under root is missing or not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
