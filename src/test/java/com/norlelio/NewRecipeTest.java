/*
 * Walks the new-recipe form from the home button to a stored recipe, against the local
 * RecipeServer. Empty name and empty text are each rejected with a toast; then a photo is returned
 * to the picker, a difficulty is chosen, the form is filled and posted. The test follows the
 * result into the server's sync response and served image, into user_recipes and category 12's
 * count, and into RecipeDetailActivity. It then posts without a photo, and with the server
 * stopped, where it restarts the server in finally on the port taken from SERVER. type and get are
 * the helpers for filling fields and fetching from the server.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.NewRecipe;
import com.norlelio.activity.RecipeDetailActivity;
import com.norlelio.database.dao.CategoryDAO;
import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.model.UserRecipeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.RecipeServer;

/** J9: the home "gjyshe" block opens NewRecipe; its form is checked, posted, stored and shown. */
public class NewRecipeTest extends AppTest {

    @Test
    public void formIsCheckedThenPostedStoredCountedAndOpened() throws Exception {
        // NewRecipe is built from the intent the home button started, so it opens with whatever
        // that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gjyshe_btn).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRecipe.class.getName(), opened.getComponent().getClassName());
        NewRecipe activity = Robolectric.buildActivity(NewRecipe.class, opened).setup().get();
        // Category 12's count is read before anything is posted so the later check can expect
        // exactly one more.
        int count12 = CategoryDAO.read(12).getCount();

        // No name: its toast, nothing posted.
        type(activity, R.id.intro, "Vetem hyrje");
        activity.findViewById(R.id.add_new_recipe_btn_done).performClick();
        // The name is checked first: with intro text but no name, the name toast is shown.
        assertEquals("Duhet plotësuar emri i recetës!", ShadowToast.getTextOfLatestToast());
        // A name with neither intro nor instruction: its toast, nothing posted.
        type(activity, R.id.intro, "");
        type(activity, R.id.name, "Pa tekst");
        activity.findViewById(R.id.add_new_recipe_btn_done).performClick();
        // With a name but neither intro nor instruction, the second toast is shown.
        assertEquals("Duhet plotësuar hyrja ose përgatitja!", ShadowToast.getTextOfLatestToast());

        // The photo comes back from the picker the FAB starts.
        activity.findViewById(R.id.add_new_recipe_btn).performClick();
        // The button starts a chooser, which Robolectric records instead of opening.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File photo = new File(activity.getCacheDir(), "foto.png");
        // An 8x8 red bitmap is written as PNG to the cache directory so the activity has a real
        // file to read.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the picker's result back with RESULT_OK and the file URI as its
        // data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Difficulty from its dialog, then the rest of the form.
        Button difficulty = activity.findViewById(R.id.difficulty_level);
        difficulty.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // List item 1 in the difficulty dialog sets the button text to "Mesatare".
        assertEquals("Mesatare", difficulty.getText().toString());
        type(activity, R.id.user, "Mira");
        type(activity, R.id.name, "Pite me presh");
        type(activity, R.id.intro, "Pite e gjyshes me presh.");
        type(activity, R.id.ingredients, "Peta, 3 presh");
        type(activity, R.id.servings, "6 persona");
        type(activity, R.id.time, "1 orë");
        // The first click with every check passed posts the form.
        activity.findViewById(R.id.add_new_recipe_btn_done).performClick();

        // Posting does not finish within the click, so the test waits for the detail screen to be
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Exactly one activity is started for one post.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // user_recipes set to 1 marks the opened recipe as a user recipe.
        assertEquals(1, detail.getIntExtra("user_recipes", 0));
        long id = detail.getLongExtra("recipe_id", 0);

        // Stored by the server: its sync returns it (not the rejected forms), and its photo.
        String synced = get("android.php?type=user_recipe&id=" + (id - 1));
        // The sync is queried from id - 1 and the response holds the new recipe by name.
        assertTrue(synced, synced.contains("\"name\":\"Pite me presh\""));
        // The server names the stored photo after the uploaded file with ".jpg" appended and
        // serves it under images/.
        assertTrue(synced.contains("\"image\":\"" + SERVER + "images/foto.png.jpg\""));
        String all = get("android.php?type=user_recipe&id=0");
        // The two rejected forms never reached the server.
        assertFalse(all.contains("Vetem hyrje") || all.contains("Pa tekst"));
        assertTrue(get("images/foto.png.jpg").length() > 0);

        // Stored in user_recipes, category 12 recounted.
        UserRecipeModel row = UserRecipeDAO.read(id);
        assertEquals("Pite me presh", row.getName());
        // The difficulty text is stored in the row's calories field.
        assertEquals("Mesatare", row.getCalories());
        assertEquals(SERVER + "images/foto.png.jpg", row.getImage());
        // Storing the recipe raises category 12's count by one.
        assertEquals(count12 + 1, CategoryDAO.read(12).getCount());

        // The detail shows the new user recipe.
        RecipeDetailActivity shown = Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup().get();
        // A user recipe is loaded by a database task, so the title is awaited.
        waitFor(() -> "Pite me presh".contentEquals(String.valueOf(shown.getSupportActionBar().getTitle())));
        assertEquals("Pite e gjyshes me presh.", ((TextView) shown.findViewById(R.id.recipe_detail_intro)).getText().toString());
        assertEquals("Peta, 3 presh", ((TextView) shown.findViewById(R.id.recipe_detail_ingredients)).getText().toString());

        // Back on the emptied form, a recipe without a photo posts none.
        type(activity, R.id.name, "Supe pa foto");
        type(activity, R.id.intro, "Pa foto.");
        activity.findViewById(R.id.add_new_recipe_btn_done).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        long second = shadowOf(activity).getNextStartedActivity().getLongExtra("recipe_id", 0);
        // With no photo picked the row's image is the empty string, and the server reports an
        // empty image too.
        assertEquals("", UserRecipeDAO.read(second).getImage());
        assertTrue(get("android.php?type=user_recipe&id=" + (second - 1)).contains("\"image\":\"\""));

        // With the server unreachable, the user is told and the spinner stops.
        RecipeServer.stop();
        try {
            type(activity, R.id.name, "Pite pa rrjet");
            type(activity, R.id.intro, "Pa rrjet.");
            activity.findViewById(R.id.add_new_recipe_btn_done).performClick();
            // The failure is reported by toast once the post gives up, so the toast is awaited.
            waitFor(() -> "Receta nuk u ruajt!".equals(ShadowToast.getTextOfLatestToast()));
            // The progress bar is hidden again after the failure.
            assertEquals(View.GONE, activity.findViewById(R.id.indeterminateBar).getVisibility());
            // No detail screen is started for a failed post.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            RecipeServer.start(URI.create(SERVER).getPort());
        }
    }

    /**
     * setText fills the field directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String get(String path) throws Exception {
        // Any response other than 200 fails the test before the body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns a non-positive count, which ends the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // The body is decoded as UTF-8 so accented names compare as typed.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
