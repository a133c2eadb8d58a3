/*
 * Calls the DAO static methods straight against the seeded database and pins down which rows each
 * query returns. Ids are compared as sets where order does not matter and as lists, through order,
 * where it does. Offset and count of -1, -1 read without paging, and each paged read is checked
 * against that full read. The last test runs queries through DatabaseCallManager: its listener
 * records the calling thread and the result and must call finishTask itself, while waitFor holds
 * the test until a result arrives.
 */
package com.norlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.norlelio.database.DatabaseCallListener;
import com.norlelio.database.DatabaseCallManager;
import com.norlelio.database.DatabaseCallTask;
import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.dao.TagDAO;
import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.TagModel;
import com.norlelio.database.query.RecipeReadFastRecipesQuery;
import com.norlelio.database.query.RecipeSearchQuery;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The DAO rules the jobs rest on, over the seed (src/main/res/raw/seed.sql), and the query runner. */
public class DaoTest extends AppTest {

    /**
     * The two trailing arguments are offset and count; -1, -1 reads every match.
     */
    @Test
    public void searchKeywordsFreeTextAndPaging() throws Exception {
        // "sallata" is a keyword: names starting "Sallat", though no name contains "sallata".
        assertEquals(ids(5619, 101, 112), ids(RecipeDAO.search("sallata", -1, -1)));
        // Free text: name, intro or instruction.
        assertEquals(ids(105), ids(RecipeDAO.search("Tacos", -1, -1)));
        // "romantike" appears in no name, so these two matches come from intro or instruction
        // text.
        assertEquals(ids(5651, 110), ids(RecipeDAO.search("romantike", -1, -1)));
        assertEquals(ids(112), ids(RecipeDAO.search("uthull", -1, -1)));
        // Paged: the keyword still holds, and the page is cut to its size.
        List<RecipeModel> page = RecipeDAO.search("sallata", 0, 2);
        // A page of 2 out of 3 keyword matches; which two is not fixed, so only containment is
        // checked.
        assertEquals(2, page.size());
        assertTrue(ids(5619, 101, 112).containsAll(ids(page)));
        // A page of 128 is larger than the two matches, so it returns exactly the unpaged set.
        assertEquals(ids(5651, 110), ids(RecipeDAO.search("romantike", 0, 128)));
    }

    @Test
    public void allVersusPagedReadsAndImageFilters() throws Exception {
        // 24 seeded recipes, 113 has no image.
        List<RecipeModel> all = RecipeDAO.readAll(-1, -1);
        // 23 rather than 24, since readAll keeps only recipes with an image.
        assertEquals(23, all.size());
        assertFalse(ids(all).contains(113L));
        assertEquals(ids(all), ids(RecipeDAO.readAll(0, 128)));
        // An offset of 128, past all 23 rows, gives an empty list, not an error.
        assertTrue(RecipeDAO.readAll(128, 128).isEmpty());
        // Newest first, page by page.
        assertEquals(Arrays.asList(114L, 5651L, 5646L), order(RecipeDAO.readAllRecent(0, 3)));
        // The second call starts at offset 3 and carries on the same newest-first order, so offset
        // counts rows, not pages.
        assertEquals(Arrays.asList(5655L, 5619L, 5639L), order(RecipeDAO.readAllRecent(3, 3)));
        // Most viewed has no image filter.
        List<RecipeModel> viewed = RecipeDAO.readMostViewed(-1, -1);
        // All 24 rows, 113 included, because readMostViewed applies no image filter.
        assertEquals(24, viewed.size());
        // 5651 comes first, so the most-viewed read starts with the highest count.
        assertEquals(5651L, viewed.get(0).getId());
        assertEquals(ids(5361, 677, 105, 106, 109), ids(RecipeDAO.readByCategory(4, -1, -1)));
        assertEquals(ids(5630, 5651, 101, 107), ids(RecipeDAO.readFavorites(-1, -1)));
    }

    @Test
    public void notificationCandidatesAndFastRecipes() throws Exception {
        // Only the listed categories, image required over the whole OR chain, lowest rating first.
        assertEquals(Arrays.asList(112L, 109L, 105L, 106L, 5361L, 5619L, 101L, 677L),
                order(RecipeDAO.sendNotification("4,2")));
        // An empty category list gives no candidates, not every recipe.
        assertTrue(RecipeDAO.sendNotification("").isEmpty());
        // Exact times from the list, with an image (113 "15 min" has none).
        Set<Long> fast = ids(5619, 5651, 101, 103, 104, 114);
        // The unpaged and 128-row reads must agree, so the paged form of this query keeps the same
        // filters.
        assertEquals(fast, ids(RecipeDAO.readFastRecipes(-1, -1)));
        assertEquals(fast, ids(RecipeDAO.readFastRecipes(0, 128)));
        // A count of 2 cuts the same six rows down to two.
        assertEquals(2, RecipeDAO.readFastRecipes(0, 2).size());
    }

    @Test
    public void tagReadsGiveDistinctValues() throws Exception {
        // 14 of readHome's 16 values are seeded, several on more than one recipe.
        List<String> home = values(TagDAO.readHome(100));
        assertEquals(14, home.size());
        // Set size equal to list size shows no value is repeated, though several are on more than
        // one recipe.
        assertEquals(14, new HashSet<>(home).size());
        // With a cap of 5, exactly five distinct values come back.
        assertEquals(5, new HashSet<>(values(TagDAO.readHome(5))).size());
        // 17 distinct one-word values; the five multi-word tags are left out.
        List<String> single = values(TagDAO.readWithoutSpaces(100));
        assertEquals(17, new HashSet<>(single).size());
        // As above, list size matching set size shows the query returns no duplicates.
        assertEquals(17, single.size());
        for (String value : single)
            assertFalse(value, value.contains(" "));
    }

    @Test
    public void userRecipeMaxIdIsOneOnAnEmptyTable() throws Exception {
        // Five seeded user recipes give 5.
        assertEquals(5, UserRecipeDAO.maxId());
        // insert is given a raw delete statement here to empty the table.
        UserRecipeDAO.insert("delete from user_recipes");
        // An empty table gives 1, not 0.
        assertEquals(1, UserRecipeDAO.maxId());
    }

    @Test
    public void callManagerReachesTheListenerOnTheMainThreadAndTracksTasks() {
        // A fresh manager, so its running-task bookkeeping starts empty.
        DatabaseCallManager manager = new DatabaseCallManager();
        List<Thread> threads = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        DatabaseCallListener listener = new DatabaseCallListener() {
            @Override
            public void onDatabaseCallRespond(DatabaseCallTask task, Data<?> data) {
                threads.add(Thread.currentThread());
                results.add(data.getDataObject());
                // The listener finishes the task itself; without it hasRunningTask would still
                // report the query, and the check after the result would fail.
                manager.finishTask(task);
            }

            @Override
            public void onDatabaseCallFail(DatabaseCallTask task, Exception e) {
                // Any failure ends the test with the exception's text.
                fail(String.valueOf(e));
            }
        };

        manager.executeTask(new RecipeReadFastRecipesQuery(-1, -1), listener);
        // hasRunningTask is keyed by query class and is already true right after executeTask,
        // before any result.
        assertTrue(manager.hasRunningTask(RecipeReadFastRecipesQuery.class));
        // A class with no task started reports false.
        assertFalse(manager.hasRunningTask(RecipeSearchQuery.class));
        waitFor(() -> !results.isEmpty());
        // The query's result reaches the listener on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        // Six rows, the same fast-recipe set readFastRecipes gives unpaged.
        assertEquals(6, ((List<?>) results.get(0)).size());
        assertFalse(manager.hasRunningTask(RecipeReadFastRecipesQuery.class));

        // A cancelled task reports nothing; a later one (tasks run in order) still does.
        manager.executeTask(new RecipeSearchQuery("sallata", -1, -1), listener);
        // Cancelling clears the task at once, before it can report.
        manager.cancelAllTasks();
        assertFalse(manager.hasRunningTask(RecipeSearchQuery.class));
        manager.executeTask(new RecipeReadFastRecipesQuery(0, 2), listener);
        // Tasks run in order, so once the later task has reported, the cancelled one would already
        // have been heard from; exactly two results means it reported nothing.
        waitFor(() -> results.size() > 1);
        assertEquals(2, results.size());
        // The second result is the 2-row page.
        assertEquals(2, ((List<?>) results.get(1)).size());
    }

    /**
     * Builds a set from literal ids so expected values compare without regard to order.
     */
    private static Set<Long> ids(long... ids) {
        Set<Long> set = new HashSet<>();
        for (long id : ids)
            set.add(id);
        return set;
    }

    private static Set<Long> ids(List<RecipeModel> recipes) {
        // Wrapping the list in a set drops order and duplicates for unordered comparisons.
        return new HashSet<>(order(recipes));
    }

    private static List<Long> order(List<RecipeModel> recipes) {
        // A null result fails here with an assertion, rather than somewhere later.
        assertNotNull(recipes);
        List<Long> ids = new ArrayList<>();
        for (RecipeModel recipe : recipes)
            ids.add(recipe.getId());
        return ids;
    }

    /**
     * Reads each tag's name so value counts and contents can be checked.
     */
    private static List<String> values(List<TagModel> tags) {
        List<String> values = new ArrayList<>();
        for (TagModel tag : tags)
            values.add(tag.getName());
        return values;
    }
}
