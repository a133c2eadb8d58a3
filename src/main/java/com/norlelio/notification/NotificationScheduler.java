/*
 * Pulls recipe, user-recipe, ingredient, tag, category, rating and favourite data from a sync
 * server into the local database, then posts at most one recipe notification. showNotification
 * must run first: it loads the local values maxPosted and maxId and stores the context, target
 * class and show flag in static fields that every later callback reads. Each JSON fetch runs
 * asynchronously, and its success callback starts the next step, giving the chain recipes,
 * ingredients, tags, categories, views, then sendNotification. User recipes are fetched alongside,
 * after the recipe reply. setReminder and cancelReminder manage the daily alarm broadcast that
 * starts a run.
 */
package com.norlelio.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;

import androidx.core.app.TaskStackBuilder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlelio.R;
import com.norlelio.database.dao.CategoryDAO;
import com.norlelio.database.dao.IngredientDAO;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.dao.TagDAO;
import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.model.CategoryModel;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.TagModel;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScheduler {
    /**
     * Shared by the alarm PendingIntent, the notification PendingIntent and the notification id;
     * reusing it as the notify id means each new notification replaces the previous one.
     */
    private static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String TAG = "NotificationScheduler";
    // base address of the sync server, set with -Dcookbook.sync.url=...
    private static final String SYNC_URL = System.getProperty("cookbook.sync.url", "https://sync.recipes.example/");
    /**
     * Static state written by showNotification and read by the asynchronous callbacks; a second
     * run started before the first finishes overwrites it for both.
     */
    private static Context mContext;
    private static boolean showNotification = true;
    private static Class<?> mCls;
    private static boolean syncViews = false;
    /**
     * Values read at run start; maxPosted and maxId gate the recipe and user-recipe fetches (0
     * skips them) and are sent as query parameters, never updated during the run.
     */
    private static long maxPosted = 0;
    private static long maxId=0;

    /**
     * Schedules a roughly daily broadcast to cls at hour:min local time, first firing at the next
     * such moment. Example: called at 19:30 with 18 and 0, today's 18:00:00 is already past, so
     * one day is added and the first alarm is tomorrow at 18:00. Repeats are inexact, so the
     * system may shift them.
     */
    public static void setReminder(Context context, Class<?> cls, int hour, int min)
    {

        Calendar calendar = Calendar.getInstance();
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);

        // cancel already scheduled reminders
        cancelReminder(context,cls);

        if(setcalendar.before(calendar))
            setcalendar.add(Calendar.DATE,1);

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();


        // Must follow the cancelReminder call, which disables this same component; in the reverse
        // order the receiver would end up disabled and the alarm would not be delivered.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        Intent intent1 = new Intent(context, cls);
        // Same request code and intent target with FLAG_UPDATE_CURRENT give the PendingIntent that
        // cancelReminder cancels, so only one daily alarm exists per receiver class.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);


        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

    }
    /**
     * Disables the receiver component and cancels any alarm built from the same request code and
     * cls, so setReminder starts from an empty schedule.
     */
    private static void cancelReminder(Context context,Class<?> cls)
    {
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();


        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // Cancelling the PendingIntent itself, not only the alarm, makes the next getBroadcast
        // create a fresh one.
        pendingIntent.cancel();
    }
    /**
     * Starts one sync run: reads the local values, stores context, cls and show for the callbacks,
     * then begins with the recipe fetch. If either DAO read throws SQLException, the static fields
     * keep their old values and no sync starts.
     */
    public static void showNotification(Context context,Class<?> cls,String title, String message, boolean show)
    {
        try {
            maxPosted = RecipeDAO.maxPosted();

            // max id readed from user_recipes
            maxId = UserRecipeDAO.maxId();

            // context used by the sync callbacks
            mContext = context;

            mCls = cls;
            // With show false the data still syncs, but syncViews skips sendNotification.
            showNotification=show;
            syncRecipesJSON();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    private static void syncRecipesJSON()
    {

        // When maxPosted is 0 nothing is fetched, so neither the chain nor the user-recipe fetch
        // starts and no notification is sent.
        if(maxPosted>0) {
            AsyncHttpClient client = new AsyncHttpClient();

            // Http Request Params Object
            RequestParams params = new RequestParams();
            client.get(SYNC_URL + "android.php?type=recipe&maxposted=" + maxPosted, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    // A non-empty reply goes through syncRecipes, which continues to ingredients
                    // only if it wrote something. An empty reply jumps straight to favourites and
                    // views, and syncViews then sends the notification.
                    if(timeline.length()>0)
                        syncRecipes(timeline);
                    else{
                        // RATINGS
                        syncFavsJSON();
                        syncViewsJSON();
                    }
                    // Runs on every successful recipe reply, independently of the chain above, so
                    // user recipes sync even when no recipe changed.
                    syncUserRecipesJSON();
                }

            });
        }
    }
    // ADD USER RECIPES
    private static void syncUserRecipesJSON()
    {

        if(maxId>0) {
            AsyncHttpClient client = new AsyncHttpClient();

            // Http Request Params Object
            RequestParams params = new RequestParams();
            client.get(SYNC_URL + "android.php?type=user_recipe&id=" + maxId, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    // Only a non-empty reply reaches syncUserRecipes.
                    if(timeline.length()>0)
                        syncUserRecipes(timeline);
                }

            });
        }
    }

    private static boolean existsRecipe(String id) {

        // Parses the server id as a long; a readById result above 0 counts as present.
        long iId = Long.parseLong(id);

        return RecipeDAO.readById(iId) > 0;
    }
    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_
    private static boolean existsUserRecipe(String id) {

        long iId = Long.parseLong(id);

        return UserRecipeDAO.readById(iId) > 0;
    }
    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_

    private static long readPosted(String id) {

        // Returns the stored posted value for the recipe, or 0 if the query throws; that makes
        // syncRecipes treat the server row as newer and update it.
        long iId = Long.parseLong(id);
        long iPosted = 0;
        try {
            iPosted = RecipeDAO.readMaxPosted(iId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return iPosted;
    }

    // doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien.
        return value.replace("'", "''");
    }

    private static void insertRecipe(String strQry) {
        try {
            RecipeDAO.insert(strQry);
            // Recomputes every category's count as its recipes plus its user recipes after each
            // single insert; the recount is skipped when the insert throws.
            CategoryDAO.updateCount("update categories set count = (select count(*) from recipes a where a.category_id=categories.id) + (select count(*) from user_recipes a where a.category_id=categories.id)");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_
    private static void insertUserRecipe(String strQry) {
        try {
            UserRecipeDAO.insert(strQry);
            // Same full recount as insertRecipe, so the counts include the new user recipe.
            CategoryDAO.updateCount("update categories set count = (select count(*) from recipes a where a.category_id=categories.id) + (select count(*) from user_recipes a where a.category_id=categories.id)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_
    private static void updatePostedDt(String strQry) {
        try {
            RecipeDAO.updateRaw(strQry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the server rows in order, inserting unknown recipes and updating known ones whose
     * stored posted value is lower. bExec records whether any write happened, and only then is the
     * ingredient fetch started.
     */
    private static void syncRecipes(JSONArray timeline) {
        boolean bExec = false;
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");
                int posted = Integer.valueOf(json_data.getString("posted"));
                String category_id = json_data.getString("category_id");
                String name = json_data.getString("name");
                String intro = "";
                if (json_data != null && json_data.getString("intro") != null) {
                    intro = json_data.getString("intro");
                }
                String instruction = "";
                if (json_data != null && json_data.getString("instruction") != null) {
                    instruction = json_data.getString("instruction");
                }
                String image = "";
                if (json_data != null && json_data.getString("image") != null) {
                    image = json_data.getString("image");
                }
                String link = "";
                if (json_data != null && json_data.getString("link") != null) {
                    link = json_data.getString("link");
                }
                // The literal text NULL is stripped, so these columns are stored empty rather than
                // holding that word.
                String time = json_data.getString("time").replace("NULL", "");

                String servings = json_data.getString("servings").replace("NULL", "");
                String calories = json_data.getString("calories").replace("NULL", "");

                String video = json_data.getString("video").replace("NULL", "");

                if (!existsRecipe(id)) {

                    String posted_date = json_data.getString("posted");
                    // Text fields are quoted and escaped; id and posted are parsed as numbers and
                    // inserted unquoted.
                    String strqry = "insert into recipes(id, category_id, name, intro, instruction, image, link, time, servings, calories, posted, video) " +
                            " values (" + Long.parseLong(id) + ", '" + escapeSql(category_id) + "', '" + escapeSql(name) + "','" + escapeSql(intro) + "','" + escapeSql(instruction) +
                            "','" + escapeSql(image) + "','" + escapeSql(link) + "','" + escapeSql(time) + "','" + escapeSql(servings) +
                            "','" + escapeSql(calories) + "'," + Integer.parseInt(posted_date)+ ",'" + escapeSql(video) + "')";
                    insertRecipe(strqry);

                    bExec = true;

                }
                else {
                    // Example: stored posted 100 and server posted 120 updates name, media, timing
                    // and posted; stored 120 and server 120 falls to the else branch.
                    if(readPosted(id)<posted) {

                        String updQry = "update recipes set posted="+posted+", video='"+escapeSql(video)+"', name='"+escapeSql(name)+"', servings='"+escapeSql(servings)+"', time='"+escapeSql(time)+"', calories='"+escapeSql(calories)+"', image='"+escapeSql(image)+"' where id="+id;
                        updatePostedDt(updQry);
                        bExec = true;

                    }
                    else {

                        // Stops at the first known recipe that is not newer than the stored copy;
                        // rows after it are not examined in this run.
                        break;

                    }
                }

            }

            // When nothing was written, the ingredient, tag, category and view steps do not run,
            // so no notification follows from this path.
            if(bExec)
                syncIngredientsJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_
    private static void syncUserRecipes(JSONArray timeline) {
        // Inserts server user recipes that are not stored yet and stops at the first id already
        // present; existing user recipes are never updated.
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");
                String category_id = json_data.getString("category_id");
                String name = json_data.getString("name");
                String intro = "";
                if (json_data != null && json_data.getString("intro") != null) {
                    // Like most text fields here, intro has the literal text null removed and one
                    // fixed two-character sequence replaced with e before it is stored.
                    intro = json_data.getString("intro").replace("null", "").replace("\u00c3\u00ab", "e");
                }
                String instruction = "";
                if (json_data != null && json_data.getString("instruction") != null) {
                    instruction = json_data.getString("instruction").replace("null", "").replace("\u00c3\u00ab", "e");
                }
                String image = "";
                if (json_data != null && json_data.getString("image") != null) {
                    image = json_data.getString("image");
                }
                String link = "";
                if (json_data != null && json_data.getString("link") != null) {
                    link = json_data.getString("link").replace("\u00c3\u00ab", "e");
                }
                String time = json_data.getString("time").replace("null", "").replace("\u00c3\u00ab", "e");

                String servings = json_data.getString("servings").replace("null", "").replace("\u00c3\u00ab", "e");

                String calories = json_data.getString("calories").replace("null", "").replace("\u00c3\u00ab", "e");

                String video = json_data.getString("video").replace("null", "");

                String ingredients = json_data.getString("ingredients").replace("null", "").replace("\u00c3\u00ab", "e");

                String user = json_data.getString("user").replace("null", "");

                if (!existsUserRecipe(id)) {

                    String posted_date = json_data.getString("posted");
                    String strqry = "insert into user_recipes(id, category_id, name, intro, instruction, image, link, time, servings, calories, posted, video, ingredients, user) " +
                            " values (" + Long.parseLong(id) + ", '" + escapeSql(category_id) + "', '" + escapeSql(name) + "','" + escapeSql(intro) + "','" + escapeSql(instruction) +
                            "','" + escapeSql(image) + "','" + escapeSql(link) + "','" + escapeSql(time) + "','" + escapeSql(servings) +
                            "','" + escapeSql(calories) + "'," + Integer.parseInt(posted_date)+ ",'" + escapeSql(video) + "','" + escapeSql(ingredients) + "','" + escapeSql(user) + "')";
                    insertUserRecipe(strqry);

                }
                else {
                    // Break, not continue: once one id already exists, the later rows are skipped.
                    break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_// new _user recipes_

    private static void syncCategoriesJSON()
    {
        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Requests every category with no bound, since syncCategory only inserts ids that are
        // missing locally.
        client.get(SYNC_URL + "android.php?type=category", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                syncCategory(timeline);
            }

        });
    }

    private static boolean existsCategory(String id) {
        CategoryModel cat;
        long iId = Long.parseLong(id);
        try {
            // A non-null read means present; an SQLException is printed and reported as absent,
            // which leads to an insert attempt.
            cat = CategoryDAO.read(iId);
            if(cat!=null) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void insertCategory(String strQry) {
        try {
            CategoryDAO.insert(strQry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void syncCategory(JSONArray timeline) {
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");

                if (!existsCategory(id)) {
                    String name = json_data.getString("name");
                    String image = json_data.getString("image");
                    String countCat= json_data.getString("count");

                    // A count given as the text null becomes 0, so Integer.parseInt succeeds.
                    if (countCat.equals("null"))
                        countCat = "0";

                    String strqry = "insert into categories(id, name, image, count) " +
                            " values (" + Long.parseLong(id) + ",'" + escapeSql(name) +
                            "','" + escapeSql(image) + "'," + Integer.parseInt(countCat) + ")";
                    insertCategory(strqry);
                }

            }
            // Runs after the loop whatever was inserted, moving the chain on to the views step.
            syncViewsJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void syncIngredientsJSON()
    {

        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Carries the maxPosted read at run start, not a value raised by the recipes just
        // inserted.
        client.get(SYNC_URL + "android.php?type=ingredient&maxposted=" + maxPosted, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                syncIngredient(timeline);
            }

        });

    }

    private static boolean existsIngredient(String id) {
        long iId = Long.parseLong(id);
        try {
            // As with categories, a read failure counts as absent.
            if(IngredientDAO.read(iId)!=null) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void insertIngredient(String strQry) {
        try {
            IngredientDAO.insert(strQry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void syncIngredient(JSONArray timeline) {
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");

                if (!existsIngredient(id)) {

                    String recipe_id = json_data.getString("recipe_id");
                    String name = json_data.getString("name");

                    // recipe_id is parsed as an int but written inside quotes, while the
                    // ingredient id is unquoted.
                    String strqry = "insert into ingredients(id, recipe_id, name) "+
                            " values (" + Long.parseLong(id) + ",'" + Integer.parseInt(recipe_id)+
                            "','" + escapeSql(name) +"')";
                    insertIngredient(strqry);
                }

            }
            // Continues to tags whether or not any ingredient was inserted.
            syncTagsJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void syncTagsJSON()
    {

        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Uses the same run-start maxPosted as the ingredient request.
        client.get(SYNC_URL + "android.php?type=tag&maxposted=" + maxPosted, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                syncTag(timeline);
            }

        });

    }

    private static boolean existsTag(String recipe_id, String value) {
        List<TagModel> tags;
        long recipeId = Long.parseLong(recipe_id);
        try {
            // Tags carry no id in the reply, so a tag counts as present when TagDAO.exists returns
            // at least one row for the same recipe and value; null or empty means absent.
            tags = TagDAO.exists(recipeId, value);
            if(tags!=null && tags.size()>0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void insertTag(String strQry) {
        try {
            TagDAO.insert(strQry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void syncTag(JSONArray timeline) {
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String recipe_id = json_data.getString("recipe_id");
                String value = json_data.getString("value");

                if (!existsTag(recipe_id, value)) {

                    String intro_instruction = json_data.getString("intro_instruction");
                    String start_pos = json_data.getString("start_pos");
                    String end_pos = json_data.getString("end_pos");

                    // start_pos and end_pos are inserted as integers and intro_instruction as
                    // quoted text.
                    String strqry = "insert into tags(recipe_id, value, start_pos, end_pos, intro_instruction) "+
                            " values (" + Long.parseLong(recipe_id) + ",'" + escapeSql(value) + "',"+ Integer.parseInt(start_pos) + ","+ Integer.parseInt(end_pos) +",'"+escapeSql(intro_instruction)+"')";
                    insertTag(strqry);

                }

            }
            // Next step is categories, which then leads to views.
            syncCategoriesJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void syncViewsJSON()
    {

        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Fetches totals for all recipes; no maxPosted or id is sent.
        client.get(SYNC_URL + "android_views.php?type=total", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                syncViews(timeline);
            }

        });

    }

    private static void updateView(String strQry) {
        RecipeDAO.executeRaw(strQry);
    }

    /**
     * Copies each server rating onto the matching recipe row, then ends the chain with
     * sendNotification if the run was started with show true. This is the only caller of
     * sendNotification, reached from syncCategory or from an empty recipe reply.
     */
    private static void syncViews(JSONArray timeline) {

        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");
                // Example: an entry with id 5 and rating 42 produces update recipes set rating= 42
                // where id=5.
                String strqry = "update recipes set rating= "+Integer.parseInt(json_data.getString("rating"))+" where id="+ Long.parseLong(id);
                updateView(strqry);
            }

            // SEND NOTIFICATION
            if(showNotification)
                sendNotification();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void syncFavsJSON()
    {

        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Reached only from an empty recipe reply; the favourites reply triggers no further step.
        client.get(SYNC_URL + "android_favorites.php?type=total", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                syncFavs(timeline);

            }

        });

    }

    private static void updateFavs(String strQry) {
        RecipeDAO.executeRaw(strQry);
    }

    private static void syncFavs(JSONArray timeline) {

        // SYNC FAVORITES
        int jsize = timeline.length();

        try {
            for(int i = 0; i< jsize; i++) {
                JSONObject json_data = timeline.getJSONObject(i);

                String id = json_data.getString("id");
                // Example: favorite 3 for id 9 sets tot_favs to 3 on recipe 9.
                String strqry = "update recipes set tot_favs= "+Integer.parseInt(json_data.getString("favorite"))+" where id="+ Long.parseLong(id);
                updateFavs(strqry);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks at most one recipe to announce. Categories whose preference, keyed by category id, is
     * 1 or unset are joined into a list such as 2,5,8. RecipeDAO.sendNotification returns
     * candidates for that list, and the first one with an image and not in notificationsSent is
     * recorded and handed to asyncDownloadImage.
     */
    private static void sendNotification() {

        AppPreferences mPrefs = new AppPreferences(mContext);
        String strSent = mPrefs.getString("notificationsSent","");
        StringBuilder catSelected = new StringBuilder();

        try {
            List<CategoryModel> lstCat = CategoryDAO.readAll(-1,-1);

            for (CategoryModel oCat:lstCat) {
                // Default 1 means a category with no stored preference counts as selected.
                String catNotSel = mPrefs.getString(Long.toString(oCat.getId()),"1");
                if(catNotSel.equals("1")) {
                    if (catSelected.length() == 0) {
                        catSelected = new StringBuilder(Long.toString(oCat.getId()));
                    } else {
                        catSelected.append("," + oCat.getId());
                    }
                }
            }

            // If every category is deselected, the list is empty and nothing is sent.
            if(!Objects.equals(catSelected.toString(), "")) {

                List<RecipeModel> lstRec = RecipeDAO.sendNotification(catSelected.toString());
                for (RecipeModel oRec:lstRec) {
                    String rId = Long.toString(oRec.getId());
                    String rImage = oRec.getImage();
                    String rName = oRec.getName();

                    if(!rImage.isEmpty() && !rImage.equals("")) {
                        // sent ids are stored as ",id1,id2"; match whole ids only
                        if (!(strSent + ",").contains("," + rId + ",")) {
                            // The id is recorded before the download starts, so it is not offered
                            // again even if the notification never appears.
                            mPrefs.put("notificationsSent", strSent+","+rId);
                            asyncDownloadImage dwnImg = new asyncDownloadImage(mContext, mCls, rName, "Kuzhina - Një botë me receta", rImage,rId);
                            dwnImg.execute();

                            // The break limits each run to one notification.
                            break;
                        }
                    }
                }
            }
        } catch (SQLException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the recipe image off the main thread, then builds and posts the notification in
     * onPostExecute on the main thread.
     */
    static class asyncDownloadImage extends AsyncTask<String,Void,Bitmap>
    {
        private final Context mContext;
        private final String title;
        private final String message;
        private final String imageUrl;
        private final Class<?> mCls;
        private final String recipe_id;

        asyncDownloadImage(Context context, Class<?> cls,String t, String m, String iUrl,String id){
            mContext = context;
            title=t;
            message=m;
            imageUrl=iUrl;
            mCls=cls;
            recipe_id=id;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Reads the URL given to the constructor; on an IOException the launcher icon is
            // decoded instead, so the notification still has a picture.
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);



            // Carries recipe_id as a string extra to mCls; CLEAR_TOP brings an existing instance
            // forward by clearing activities above it in the task.
            Intent resultIntent = new Intent(mContext, mCls);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("recipe_id", recipe_id);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            // Adds the parent activities declared for mCls ahead of it, so Back from the opened
            // screen goes to the parent.
            stackBuilder.addParentStack(mCls);
            stackBuilder.addNextIntent(resultIntent);

            // Same request code with FLAG_UPDATE_CURRENT means a newer notification's intent
            // replaces the extras of an older pending one.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification;

            notification = new Notification.Builder(mContext)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                    .build();

            // Auto-cancel removes the notification when tapped; notifying with the shared id
            // replaces any earlier notification from this class.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
        }
    }
}
