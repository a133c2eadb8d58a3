/*
 * Sends broadcasts to the application and checks their effects on the alarm manager, the database
 * and the notification manager. A boot broadcast must schedule a daily repeating alarm whose
 * PendingIntent explicitly targets AlarmReceiver. The alarm broadcast must write recipes,
 * ingredients, tags, categories and user recipes. It must also post exactly one notification whose
 * tap opens MainActivity with a String recipe_id. That work finishes off the main thread, so
 * results are awaited with waitFor and then read through the DAOs or through raw SQL in scalar.
 * The two syncs share one test because the second run's notification depends on what the first
 * already sent.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norlelio.activity.MainActivity;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.dao.CategoryDAO;
import com.norlelio.database.dao.IngredientDAO;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.dao.TagDAO;
import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.notification.AlarmReceiver;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.sql.SQLException;
import java.util.List;

/** J12: the alarm's broadcast syncs the server into the database and notifies one recipe. */
public class SyncTest extends AppTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void bootCompletedSetsTheAlarmAgain() {
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // No alarm exists before the broadcast, so the one found afterwards can only come from the
        // boot handling.
        assertNull(shadowOf(am).getNextScheduledAlarm());

        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must repeat every AlarmManager.INTERVAL_DAY, which is 86,400,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The PendingIntent's shadow gives the intent it was built from. That intent must name
        // AlarmReceiver and carry no action, the same kind of explicit intent the next test sends
        // to start a sync.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertNull(fires.getAction());
    }

    @Test
    public void alarmSyncsTheServerAndNotifiesARecipeOfAnEnabledCategory() throws Exception {
        // Key "3" is set to "0" before any sync. This is what makes category 3 the turned-off
        // category in the checks below.
        new AppPreferences(mApp).put("3", "0");

        // First run: three newer recipes come back with their ingredients and tags.
        mApp.sendBroadcast(new Intent(mApp, AlarmReceiver.class));
        // Waits for both the first notification and the user recipe row with that id, whose
        // readById value must be above 0.
        waitFor(() -> notified() != null && UserRecipeDAO.readById(1797206400000L) > 0);

        assertEquals("Byrek me spinaq", RecipeDAO.read(9001).getName());
        assertEquals(3, RecipeDAO.read(9003).getCategory().getId());
        assertEquals(3, IngredientDAO.readByRecipe(9002).size());
        assertEquals(3, TagDAO.readAll(9001).size());
        assertEquals("Gatime festive", CategoryDAO.read(300).getName());
        // The stored rating is read by raw SQL through scalar rather than through a DAO.
        assertEquals(4, CategoryDAO.read(1).getCount());
        assertEquals("Fërgesë e gjyshes", UserRecipeDAO.read(1797206400000L).getName());
        assertEquals(60, scalar("select rating from recipes where id=9003"));
        // Lowest rating first among enabled categories: 9003 (60) is in the turned-off category 3.
        assertNotified("Supë me perime", "9002");
        // Favourites are still 0 after the first run; only the second run fills them.
        assertEquals(0, RecipeDAO.read(9001).getTotFavs());

        // Second run: no newer recipes, so favourites and ratings, and the next recipe not yet sent.
        mApp.sendBroadcast(new Intent(mApp, AlarmReceiver.class));
        // Waits until the favourite count is written and the posted notification's title has
        // changed to the next recipe. assertNotified still requires a single notification, so the
        // new one must replace the first rather than add to it.
        waitFor(() -> scalar("select tot_favs from recipes where id=9001") == 14 && "Byrek me spinaq".equals(title(notified())));
        assertEquals(5, RecipeDAO.read(9003).getTotFavs());
        assertNotified("Byrek me spinaq", "9001");
    }

    /**
     * Returns the first notification the shadow manager holds, or null while none is posted.
     */
    private Notification notified() {
        List<Notification> all = shadowOf(mNotifications).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into the text "null", so only a null notification
        // gives a null result.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private void assertNotified(String name, String recipeId) {
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
        assertEquals(name, title(notified()));
        // When the PendingIntent holds several intents, as with a task stack, the last one is the
        // activity that is shown, so that is the one checked.
        Intent[] intents = shadowOf(notified().contentIntent).getSavedIntents();
        Intent opens = intents[intents.length - 1];
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The recipe id travels as a String extra, which matches what StartTest puts when it
        // starts MainActivity from a notification.
        assertEquals(recipeId, opens.getStringExtra("recipe_id"));
    }

    private static long scalar(String sql) {
        try {
            // queryRawValue returns the first column of the first row as a long. The checked
            // SQLException is rethrown unchecked so callers, including the waitFor condition, need
            // no try block.
            return DatabaseHelper.getInstance().getRecipeDao().queryRawValue(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
