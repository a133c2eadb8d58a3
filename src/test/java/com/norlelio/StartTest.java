/*
 * Starts MainActivity as the launcher would, then checks the pager and that a reminder alarm is
 * set. A second test starts it with a recipe_id extra and checks that it forwards to the detail
 * screen. The first test also draws the whole window into an ARGB_8888 bitmap and saves it as
 * target/start.png. The NATIVE graphics mode on the class makes that drawing produce real pixels.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.RecipeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Also the README's start command: the launcher's start, with the home page saved as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensFourPagesAndSetsTheDailyReminder() throws IOException {
        // visible() attaches the window so the decor view is measured and laid out. Without a
        // size, getWidth and getHeight would be 0 and createBitmap would throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run. mkdirs returning false
        // because target already exists is ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager must open on page 0 with four pages in all.
        assertEquals(0, pager.getCurrentItem());
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Only that start-up schedules some alarm is checked, not its time or interval. SyncTest
        // checks the daily interval after boot.
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void notificationExtraOpensThatRecipe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The id is put as a String, yet the started intent must carry it as the long 5630, so the
        // start path has to convert it. getLongExtra's default of 0 makes a missing extra fail.
        intent.putExtra("recipe_id", "5630");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5630L, started.getLongExtra("recipe_id", 0));
    }
}
