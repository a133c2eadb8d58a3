/*
 * Static query helpers over the recipe table, each fetching the ORMLite Dao from the
 * DatabaseHelper singleton on every call through getDao. Most list readers share one shape: build
 * a where clause, usually requiring a non-null image, order by RANDOM(), posted or rating, and
 * apply offset and limit unless both are -1, in which case every match is returned. The search
 * methods map a few fixed keywords to name patterns and otherwise match the text against name,
 * intro and sometimes instruction. The raw-SQL methods pass statements straight to the Dao, and
 * totRecipes also reads the user recipe table.
 */
package com.norlelio.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.UserRecipeModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds no state of its own; every member is static.
 */
public class RecipeDAO extends DAO{

    /**
     * Returns the number of rows the Dao reports as inserted; a failure is thrown to the caller.
     */
    public static int create(RecipeModel recipeModel) throws SQLException {
        return getDao().create(recipeModel);
    }

    /**
     * Unlike insert and updateRaw, any exception is swallowed here and reported as 0, the same
     * value as a statement that changed no rows.
     */
    public static long executeRaw(String stmt) {
        try {
           return getDao().executeRaw(stmt);
        } catch (Exception e) {
            return 0;
        }
    }

    public static RecipeModel read(long id) throws SQLException {
        return getDao().queryForId(id);
    }

    /**
     * Returns the id itself when the query yields it; any exception is turned into 0, so callers
     * cannot tell a failed query from an id of 0.
     */
    public static long readById(long id) {
        try {
            return getDao().queryRawValue("select id from recipes where id="+String.valueOf(id));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Highest id in the table, taken from the raw value of the first column of the first row.
     */
    public static long readLatest() throws SQLException {

        return getDao().queryRawValue("select MAX(id) from recipes");
    }

    public static long maxPosted() throws SQLException {

        return getDao().queryRawValue("select MAX(posted) from recipes");
    }

    /**
     * Returns the posted value of the single row with the given id, not a maximum over rows.
     */
    public static long readMaxPosted(long id) throws SQLException {

        return getDao().queryRawValue("select posted from recipes where id=" + String.valueOf(id));
    }

    /**
     * Runs the raw statement and returns the affected row count; unlike executeRaw, errors
     * propagate.
     */
    public static long insert(String stmt) throws SQLException {

        return getDao().executeRaw(stmt);
    }

    /**
     * Same call as insert; kept as a separate name for update statements.
     */
    public static long updateRaw(String stmt) throws SQLException {

        return getDao().executeRaw(stmt);
    }

    /**
     * Loads every row of both the recipe and the user recipe tables and adds the two list sizes,
     * so the total counts both kinds.
     */
    public static int totRecipes() throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        Dao<UserRecipeModel, Long> dao2 = getUserRecipesDao();
        List<RecipeModel> all = dao.query(dao.queryBuilder().prepare());
        List<UserRecipeModel> all2 = dao2.query(dao2.queryBuilder().prepare());

        return all.size()+all2.size();
    }

    /**
     * Only recipes with an image, in random order, so two calls with the same offset can return
     * different rows.
     */
    public static List<RecipeModel> readAll(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        // Both arguments at -1 mean no paging and return every match; any other pair is applied as
        // offset and limit.
        if(offset==-1 && limit==-1) {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().isNotNull("image");
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().isNotNull("image");
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Only recipes with an image, newest posted value first.
     */
    public static List<RecipeModel> readAllRecent(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset==-1 && limit==-1) {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().isNotNull("image");
            qb.orderBy("posted", false);
            return dao.query(qb.prepare());
        }else {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().isNotNull("image");
            qb.orderBy("posted", false);
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Sorts by rating, highest first, and has no image filter, unlike the other list readers.
     */
    public static List<RecipeModel> readMostViewed(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset==-1 && limit==-1) {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.orderBy("rating", false);
            return dao.query(qb.prepare());
        }else {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.orderBy("rating", false);
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Treats userList as comma-separated category ids and returns recipes with an image in any of
     * them; an empty string returns an empty list without a query.
     */
    public static List<RecipeModel> sendNotification(String userList) throws SQLException {
         if (!Objects.equals(userList, "")) {
             // For "3,7" the loop builds category_id = 3 OR category_id = 7.
             String[] idList = userList.split(",");
             Dao<RecipeModel, Long> dao = getDao();
             QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
             Where<RecipeModel, Long> where = qb.where();

             // The first id starts the clause; each later id is joined with a no-argument or(),
             // which ORMLite combines with the clause before it, grouping left to right as ((a OR
             // b) OR c).
             boolean first = true;
             for (String s : idList) {
                 if (!first) {
                     where.or().eq("category_id", s);
                 } else {

                     if(idList.length > 1){
                         where.eq("category_id", s);
                     }else{
                         where.eq("category_id", s );
                     }

                     first = false;
                 }

             }
             where.and();
             where.isNotNull("image");
             // The trailing and() wraps the whole OR group, so the image check applies to every
             // id; results are ordered by rating, lowest first.
             qb.orderBy("rating", true);
             return dao.query(qb.prepare());
         }else {
             return new ArrayList<>();
         }
    }

    /**
     * Filters on the favorite flag only, with no image requirement.
     */
    public static List<RecipeModel> readFavorites(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset==-1 && limit==-1) {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().eq("favorite", true);
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().eq("favorite", true);
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Recipes with an image in one category, in random order, with the same -1 paging rule.
     */
    public static List<RecipeModel> readByCategory(long category, long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset==-1 && limit==-1) {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().eq("category_id", category).and().isNotNull("image");
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else {
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            qb.where().eq("category_id", category).and().isNotNull("image");
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Writes all fields of the model to the row with its id and returns the updated row count.
     */
    public static int update(RecipeModel recipeModel) throws SQLException {

        return getDao().update(recipeModel);
    }

    /**
     * Returns 1 when a row with that id was removed and 0 when none existed.
     */
    public static int delete(long id) throws SQLException {
        return getDao().deleteById(id);
    }

    /**
     * A DeleteBuilder with no where clause removes every row in the recipe table.
     */
    public static int deleteAll() throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        DeleteBuilder<RecipeModel, Long> db = dao.deleteBuilder();
        return dao.delete(db.prepare());
    }

    /**
     * Searches name, intro and instruction for text, with no image filter, unless the text ends
     * with "shpejta", which is passed to searchWithImagesHome instead.
     */
    public static List<RecipeModel> search(String text, long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();

        if(text.endsWith("shpejta")){
            return searchWithImagesHome(text, offset, limit);
        }else{
            // The unpaged branch maps six keyword forms to name-only patterns; the paged branch
            // below knows fewer of them.
            if(offset == -1 && limit == -1){
                QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
                switch (text.toLowerCase()) {
                    case "sallate":
                    case "sallata":
                        // Prefix match, unlike the others, so only names starting with "Sallat"
                        // qualify.
                        qb.where().like("name", "Sallat%");
                        break;
                    case "supa":
                        qb.where().like("name", "%Supa%");
                        break;
                    case "makarona":
                        qb.where().like("name", "%Makarona%");
                        break;
                    case "rizoto":
                        qb.where().like("name", "%Rizoto%");
                        break;
                    case "embelsira":
                        qb.where().like("name", "%Embelsira%");
                        break;
                    case "akullore":
                        qb.where().like("name", "%Akullore%");
                        break;
                    default:
                        // Any other text is wrapped in % on both sides and matched against three
                        // columns, for example "pule" becomes name LIKE %pule% OR intro LIKE
                        // %pule% OR instruction LIKE %pule%.
                        qb.where().like("name", "%"+text+"%").or().like("intro", "%"+text+"%").or().like("instruction", "%"+text+"%");
                }
                qb.orderByRaw("RANDOM()");
                return dao.query(qb.prepare());
            }else{
                // Only the salad, makarona and rizoto keywords are special here; "supa",
                // "embelsira" and "akullore" fall to the three-column default when paging is used.
                QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
                switch (text.toLowerCase()) {
                    case "sallate":
                    case "sallata":
                        qb.where().like("name", "Sallat%");
                        break;
                    case "makarona":
                        qb.where().like("name", "%Makarona%");
                        break;
                    case "rizoto":
                        qb.where().like("name", "%Rizoto%");
                        break;
                    default:
                        qb.where().like("name", "%"+text+"%").or().like("intro", "%"+text+"%").or().like("instruction", "%"+text+"%");
                }
                qb.orderByRaw("RANDOM()");
                qb.offset(offset).limit(limit);
                return dao.query(qb.prepare());
            }

        }

    }

    /**
     * Same keyword mapping as search, but every branch also requires a non-null image.
     */
    public static List<RecipeModel> searchWithImagesHome(String text, long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset == -1 && limit == -1){
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();
            switch (text.toLowerCase()) {
                case "sallate":
                case "sallata":
                    w.like("name", "Sallat%");
                    break;
                case "supa":
                    w.like("name", "%Supa%");
                    break;
                case "makarona":
                    w.like("name", "%Makarona%");
                    break;
                case "rizoto":
                    w.like("name", "%Rizoto%");
                    break;
                case "embelsira":
                    w.like("name", "%Embelsira%");
                    break;
                case "akullore":
                    w.like("name", "%Akullore%");
                    break;
                default:
                    w.like("name", "%"+text+"%").or().like("intro", "%"+text+"%").or().like("instruction", "%"+text+"%");
                    break;
            }
            // The and() combines whichever clause the switch built with the image check, so in the
            // default case the three ORs are grouped before the AND.
            w.and();
            w.isNotNull("image");
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else{
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();
            switch (text.toLowerCase()) {
                case "sallate":
                case "sallata":
                    w.like("name", "Sallat%");
                    break;
                case "makarona":
                    w.like("name", "%Makarona%");
                    break;
                case "rizoto":
                    w.like("name", "%Rizoto%");
                    break;
                default:
                    w.like("name", "%"+text+"%").or().like("intro", "%"+text+"%").or().like("instruction", "%"+text+"%");
                    break;
            }
            w.and();
            w.isNotNull("image");
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Finds recipes related to text with an image, excluding the recipe whose id is passed,
     * matching name and intro only.
     */
    public static List<RecipeModel> searchWithImages(long id, String text, long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset == -1 && limit == -1){
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();

            // Each space-separated word adds name and intro matches joined by OR; for "pule me"
            // the clause becomes (((name %pule% OR intro %pule%) OR name %me%) OR intro %me%).
            if(text.contains(" ")){
                String[] split = text.split(" ");

                for (int i = 0; i<split.length ; i++) {
                    // The or() before each later word joins it to the group built so far; the
                    // first word needs none.
                    if(i > 0) w.or();

                    w.like("name", "%"+split[i]+"%");
                    w.or();
                    w.like("intro", "%"+split[i]+"%");
                }
            }else{
                // The two-argument or() consumes both like clauses just added and leaves one OR
                // clause on the where stack.
                w.or(w.like("name", "%" + text + "%"), w.like("intro", "%" + text + "%"));
            }

            // Both AND steps apply to the whole text clause, giving (text match) AND image not
            // null AND id not equal to the given id.
            w.and();
            w.isNotNull("image");
            w.and();
            w.ne("id", id);

            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else{
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();

            if(text.contains(" ")){
                String[] split = text.split(" ");

                for (int i = 0; i<split.length ; i++) {
                    if(i > 0) w.or();

                    w.like("name", "%"+split[i]+"%");
                    w.or();
                    w.like("intro", "%"+split[i]+"%");
                }
            }else{
                w.or(w.like("name", "%" + text + "%"), w.like("intro", "%" + text + "%"));
            }

            w.and();
            w.isNotNull("image");
            w.and();
            w.ne("id", id);

            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Recipes from the same category with an image, excluding the given id, in random order.
     */
    public static List<RecipeModel> sameCategoryWithImages(long id, long category, long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset == -1 && limit == -1){
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();
            w.eq("category_id", category);
            w.and();
            w.isNotNull("image");
            w.and();
            w.ne("id", id);

            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else{
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> w = qb.where();

            w.eq("category_id", category);
            w.and();
            w.isNotNull("image");
            w.and();
            w.ne("id", id);

            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Reloads the model's fields from the row with its id and returns the number of rows found.
     */
    public static int refresh(RecipeModel recipeModel) throws SQLException {

        return getDao().refresh(recipeModel);
    }

    /**
     * Fetched from the DatabaseHelper singleton on each call; used only by totRecipes.
     */
    private static Dao<UserRecipeModel, Long> getUserRecipesDao() throws SQLException {
        return DatabaseHelper.getInstance().getUserRecipeDao();
    }

    private static Dao<RecipeModel, Long> getDao() throws SQLException {
        return DatabaseHelper.getInstance().getRecipeDao();
    }

    /**
     * Recipes with an image whose time text equals one of the listed strings exactly; any other
     * spelling of a time is excluded.
     */
    public static List<RecipeModel> readFastRecipes(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset == -1 && limit == -1){
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel,Long> where = qb.where();
            where.isNotNull("image");
            where.and().in("time", "10 min","10 min + 30 min koha e qëndrimit në frigorifer", "10 min + 40 min koha e ftohjes në frigorifer",
                "10 min + 5 orë koha e qëndrimit në frigorifer", "10 min + koha e marinimt të luleshtrydheve", "10 min + koha e ngrirjes së çokollatës",
                    "10 min + koha e qëndrimit të brumit gjithë natën në frigorifer", "10-15 min", "10min", "30 min + 5 min koha e pushimit të rizotos",
                    "12 min", "15 min", "15 min + 10 min koha e zbutjes së kërpudhave", "15 min + 20 min koha e qëndrimit të brumit në frigorifer");
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else{
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel,Long> where = qb.where();
            where.isNotNull("image");
            where.and().in("time", "10 min","10 min + 30 min koha e qëndrimit në frigorifer", "10 min + 40 min koha e ftohjes në frigorifer",
                    "10 min + 5 orë koha e qëndrimit në frigorifer", "10 min + koha e marinimt të luleshtrydheve", "10 min + koha e ngrirjes së çokollatës",
                    "10 min + koha e qëndrimit të brumit gjithë natën në frigorifer", "10-15 min", "10min", "30 min + 5 min koha e pushimit të rizotos",
                    "12 min", "15 min", "15 min + 10 min koha e zbutjes së kërpudhave", "15 min + 20 min koha e qëndrimit të brumit në frigorifer");
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Returns only the rows whose id is in the fixed list, in random order; no image filter is
     * applied.
     */
    public static List<RecipeModel> festat(long offset, long limit) throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        if(offset == -1 && limit == -1){
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel,Long> where = qb.where();
            where.in("id", "1785", "1831", "3503", "3519", "3615", "3622", "3767", "3879", "3906", "4899", "4903", "4923");
            qb.orderByRaw("RANDOM()");
            return dao.query(qb.prepare());
        }else{
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel,Long> where = qb.where();
            where.in("id", "1785", "1831", "3503", "3519", "3615", "3622", "3767", "3879", "3906", "4899", "4903", "4923");
            qb.orderByRaw("RANDOM()");
            qb.offset(offset).limit(limit);
            return dao.query(qb.prepare());
        }
    }

    public static List<RecipeModel> readAllNotification() throws SQLException {
        Dao<RecipeModel, Long> dao = getDao();
        QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
        // One random recipe with an image whose category is not in the fixed excluded list.
        Where<RecipeModel, Long> w = qb.where();
        w.isNotNull("image");
        w.and().not().in("category_id", "18", "21", "22", "196", "580", "197");
        qb.orderByRaw("RANDOM()");
        // The limit of 1 means the list holds at most one recipe.
        qb.offset(-1L).limit(1L);
        return dao.query(qb.prepare());
    }

    /**
     * Same query shape as sendNotification, but the comma-separated values are matched against id
     * instead of category_id.
     */
    public static List<RecipeModel> getRecipesById(String userList) throws SQLException {
        if (!Objects.equals(userList, "")) {
            String[] idList = userList.split(",");
            Dao<RecipeModel, Long> dao = getDao();
            QueryBuilder<RecipeModel, Long> qb = dao.queryBuilder();
            Where<RecipeModel, Long> where = qb.where();

            boolean first = true;
            for (String s : idList) {
                if (!first) {
                    where.or().eq("id", s);
                } else {

                    if(idList.length > 1){
                        where.eq("id", s);
                    }else{
                        where.eq("id", s );
                    }

                    first = false;
                }

            }
            where.and();
            where.isNotNull("image");
            // The image check applies to the whole OR group; results are ordered by rating, lowest
            // first.
            qb.orderBy("rating", true);
            return dao.query(qb.prepare());
        }else {
            return new ArrayList<>();
        }
    }
}
