/*
 * Opens recipes the way a user would, through the categories page and a category grid, and checks
 * the screens their taps start. tapInCategoryGrid switches the main pager to the categories page,
 * finds the category row and then the recipe row with rowWithText, which scrolls each position
 * into view, and returns the intent the tap recorded. That intent is used to build
 * RecipeDetailActivity or MenuJavore so their fields can be compared with the seed. A seeded
 * recipe's detail is filled when the activity is set up; a user recipe's detail arrives from a
 * database task and is awaited. A MenuJavore started with no id keeps its layout's defaults.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.MenuJavore;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.fragment.CategoriesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J3 and J4: a tap on a recipe in a category grid opens its detail, or the weekly menu for
 * category 197.
 */
public class RecipeDetailTest extends AppTest {

    @Test
    public void recipeTapShowsItsDetail() {
        // The returned intent is the one the grid row's tap started, read from the recorded
        // activities.
        Intent intent = tapInCategoryGrid("Supa", "Supa me perime");
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Building the detail from that intent gives it the same extras the tap supplied.
        AppCompatActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();

        // For a seeded recipe the title is set during setup, so no wait is needed.
        assertEquals("Supa me perime", detail.getSupportActionBar().getTitle());
        assertEquals("Nje supe e lehte me perime te stines, e ngrohte per ditet e ftohta.", text(detail, R.id.recipe_detail_intro));
        assertEquals("2 karota\n1 kungull\n2 patate\n1 luge vaj ulliri", text(detail, R.id.recipe_detail_ingredients));
        assertEquals("Pri perimet ne kubike. Ziej ato ne uje me kripe per 30 minuta. Shto vaj ulliri dhe sherbeje te nxehte.",
                text(detail, R.id.recipe_detail_instruction));
        assertEquals("40 min", text(detail, R.id.recipe_detail_time));
        assertEquals("4 persona", text(detail, R.id.recipe_detail_servings));
        assertEquals("E lehtë", text(detail, R.id.recipe_detail_calories));
    }

    @Test
    public void userRecipeTapShowsItsOwnTextsAndIngredients() {
        Intent intent = tapInCategoryGrid("Receta nga përdoruesit", "Byrek me spinaq");
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // user_recipes set to 1 marks the tap as coming from the user-recipe grid.
        assertEquals(1, intent.getIntExtra("user_recipes", 0));

        AppCompatActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        // a user recipe is read by a database task
        waitFor(() -> text(detail, R.id.recipe_detail_intro).length() > 0);

        assertEquals("Byrek me spinaq", detail.getSupportActionBar().getTitle());
        // The detail shows the user recipe's own intro, ingredients and instruction from
        // user_recipes.
        assertEquals("Byrek me peta te holla, spinaq dhe gjize, si e bente gjyshja.", text(detail, R.id.recipe_detail_intro));
        assertEquals("Peta, 500 g spinaq, 250 g gjize, 2 veze", text(detail, R.id.recipe_detail_ingredients));
        assertEquals("Hap petet dhe shtro spinaqin me gjizen. Piqe 45 minuta.", text(detail, R.id.recipe_detail_instruction));
        assertEquals("1 orë", text(detail, R.id.recipe_detail_time));
        assertEquals("8 persona", text(detail, R.id.recipe_detail_servings));
        assertEquals("Mesatare", text(detail, R.id.recipe_detail_calories));
    }

    @Test
    public void menuRecipeOpensWeeklyMenuWhoseDaysOpenTheirRecipes() {
        Intent intent = tapInCategoryGrid("Menu javore", "Menu javore 1");
        assertEquals(MenuJavore.class.getName(), intent.getComponent().getClassName());
        // The menu's row id travels in the same recipe_id extra a recipe detail uses.
        assertEquals(5655L, intent.getLongExtra("recipe_id", 0));

        MenuJavore menu = Robolectric.buildActivity(MenuJavore.class, intent).setup().get();

        // Each day's title is the name of the recipe set for that day in menu 5655.
        assertEquals("Menu javore 1", text(menu, R.id.menu_javore_title));
        assertEquals("Supa me perime", text(menu, R.id.hene_title));
        assertEquals("Qofte turke ne skare", text(menu, R.id.marte_title));
        assertEquals("Peshk ne furre me patate", text(menu, R.id.merkure_title));
        assertEquals("Makarona me salce domatesh", text(menu, R.id.enjte_title));
        assertEquals("Tave kosi", text(menu, R.id.premte_title));
        assertEquals("Rizoto me kerpudha", text(menu, R.id.shtune_title));
        assertEquals("Embelsira me molle", text(menu, R.id.diele_title));
        // With extras present the extra card is shown with a two-row list.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.extra_card).getVisibility());
        assertEquals(2, ((RecyclerView) menu.findViewById(R.id.listview)).getAdapter().getItemCount());

        menu.findViewById(R.id.marte_title).performClick();
        Intent day = shadowOf(menu).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), day.getComponent().getClassName());
        // The tap on marte_title opens the detail of the recipe shown in that slot, by its id.
        assertEquals(5361L, day.getLongExtra("recipe_id", 0));

        // Started with no menu id, it keeps its own title and shows no extras.
        MenuJavore empty = Robolectric.buildActivity(MenuJavore.class).setup().get();
        // With no id nothing overwrites the layout's own title.
        assertEquals("Menu Javore", text(empty, R.id.menu_javore_title));
        assertEquals(View.GONE, empty.findViewById(R.id.extra_card).getVisibility());
    }

    /**
     * Opens the categories page, taps the category, then the grid row showing the recipe name;
     * returns the intent the tap started.
     */
    private Intent tapInCategoryGrid(String category, String recipe) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The idle lets the pager create and attach page 1 before fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();

        View categories = null;
        // The page is found by type among all fragments, and the last CategoriesFragment found is
        // kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoriesFragment) categories = fragment.getView();
        }
        assertNotNull(categories);
        // rowWithText scrolls the category list until the named row is laid out, then the row is
        // tapped.
        rowWithText(categories.findViewById(R.id.recyclerView), R.id.title, category).performClick();

        // The grid fills after the category tap, so the test waits for the recipe's row to be laid
        // out.
        waitFor(() -> gridRow(main, recipe) != null);
        // The row is looked up again because the wait's result is not kept.
        gridRow(main, recipe).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View gridRow(Activity main, String name) {
        // findViewById on the parent_view_cat container reaches into the grid fragment's view
        // under it.
        RecyclerView grid = main.findViewById(R.id.parent_view_cat).findViewById(R.id.fragment_recipe_list_recycler);
        // Either the grid or its adapter may not be present yet while waiting, and then no row is
        // reported.
        return grid == null || grid.getAdapter() == null ? null : rowWithText(grid, R.id.fragment_recipe_list_item_name, name);
    }

    /** Scrolls the list to each row in turn, as a user would, until one shows the text. */
    private static View rowWithText(RecyclerView list, int textId, String text) {
        // Only rows that are laid out have view holders, so each position is scrolled to and the
        // looper drained before its holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A holder can still be null after the scroll; such a row is skipped.
            if (row != null && text.equals(((TextView) row.itemView.findViewById(textId)).getText().toString())) {
                return row.itemView;
            }
        }
        // No row with that text gives null.
        return null;
    }

    /**
     * Throws if the view is missing or not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
