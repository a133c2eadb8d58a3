/*
 * Drives MainActivity and SettingsActivity under Robolectric and checks the results through
 * recorded intents and stored preferences. The first test reads the about page's total, follows
 * its settings link, then lets only a browser resolve the store's web address and checks that the
 * rate click falls back to it. The second test turns one notification switch off and rebuilds the
 * activity to check that the choice is kept under its category id.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.norlelio.activity.MainActivity;
import com.norlelio.activity.SettingsActivity;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J11 and J10: the about page and the notification settings it opens.
 */
public class AboutSettingsTest extends AppTest {

    @Test
    public void aboutShowsTheTotalAndOpensSettingsAndTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View about = HomeTest.page(activity, 2).getView();

        // 24 recipes and 5 user recipes
        assertEquals("29", HomeTest.text(about, R.id.tot_recipes));

        about.findViewById(R.id.njoftimet).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // no store app takes market://, a browser takes the web store address
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.norlelio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        about.findViewById(R.id.vleresoapp).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // This second read returns null, which shows the click recorded only the browser intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSwitchTurnedOffStaysOffUnderItsCategoryId() {
        List<SwitchCompat> switches = switches(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        // every category but 12, all on at first
        assertEquals(7, switches.size());
        for (SwitchCompat s : switches) {
            assertTrue(s.isChecked());
            assertNotEquals("Receta nga përdoruesit", s.getText().toString());
        }
        // Index 3 must be the Mish switch, because the list follows the layout order.
        SwitchCompat mish = switches.get(3);
        assertEquals("Mish", mish.getText().toString());

        mish.performClick();
        // Turning the switch off stores "0" under the category id as text, here "4". The default
        // "1" makes the check fail if nothing was written.
        assertEquals("0", new AppPreferences(RuntimeEnvironment.getApplication()).getString("4", "1"));

        // A fresh activity reads the stored values, so only Mish should come back unchecked.
        switches = switches(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        for (SwitchCompat s : switches) {
            assertEquals(!s.getText().toString().equals("Mish"), s.isChecked());
        }
    }

    /** The switches in the settings list, in order. */
    private static List<SwitchCompat> switches(SettingsActivity activity) {
        // Expects the container to hold one column, with one ViewGroup per row and the switch as
        // its first child; any other layout makes these casts throw ClassCastException.
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.activity_settings_container)).getChildAt(0);
        List<SwitchCompat> switches = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            switches.add((SwitchCompat) ((ViewGroup) column.getChildAt(i)).getChildAt(0));
        }
        return switches;
    }
}
