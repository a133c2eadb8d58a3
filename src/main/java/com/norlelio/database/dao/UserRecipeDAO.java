/*
 * Gives static access to the user_recipes table through an ORMLite Dao that getDao fetches from
 * the DatabaseHelper singleton on every call. The list readers share one convention: skip and take
 * both -1 return every matching row, and any other pair applies offset and limit. Both branches
 * keep only rows whose image is not null and order them with RANDOM(), so each call draws a fresh
 * order and successive pages come from independent shuffles. readById, maxId and insert run raw
 * SQL instead of the query builder.
 */
package com.norlelio.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.model.UserRecipeModel;

import java.sql.SQLException;
import java.util.List;

public class UserRecipeDAO extends DAO {

    public static int create(UserRecipeModel userRecipe) throws SQLException {

        return getDao().create(userRecipe);
    }

    public static UserRecipeModel read(long id) throws SQLException {

        return getDao().queryForId(id);
    }

    /**
     * Returns the id itself when the query yields it; any exception from the raw query is caught
     * and reported as 0, so a caller cannot tell a failure from an id of 0.
     */
    public static long readById(long id){
        long fetchRecipeId = 0;
        try {
            String query = "select id from user_recipes where id=" + String.valueOf(id);
          fetchRecipeId = getDao().queryRawValue(query);
        }catch (Exception ex){
            fetchRecipeId = 0;
        }

        return  fetchRecipeId;
    }


    /**
     * COALESCE turns the NULL that MAX gives on an empty table into 1, so an empty table and one
     * holding only id 1 both return 1; with ids 1, 2 and 7 it returns 7.
     */
    public static long maxId() throws SQLException{

        String query = "select coalesce(MAX(id),1) from user_recipes";
        long maxId = getDao().queryRawValue(query);

        return maxId;
    }

    public static List<UserRecipeModel> readByCategory(long categoryId, long skip, long take) throws SQLException {

        List<UserRecipeModel> model;

        Dao<UserRecipeModel, Long> dao = getDao();

        // Only both -1 means unpaged; any other pair, even one with a single -1, goes to the paged
        // branch.
        if (skip == -1 && take == -1) {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();

            builder.where().eq(UserRecipeModel.COLUMN_CATEGORY_ID, categoryId).and().isNotNull(UserRecipeModel.COLUMN_IMAGE);

            builder.orderByRaw("RANDOM()");

            model = dao.query(builder.prepare());
        } else {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();

            builder.where().eq(UserRecipeModel.COLUMN_CATEGORY_ID, categoryId).and().isNotNull(UserRecipeModel.COLUMN_IMAGE);

            builder.orderByRaw("RANDOM()");
            // Offset and limit apply after the random ordering, so skip 20 and take 10 return rows
            // 21 to 30 of this call's shuffle.
            builder.offset(skip).limit(take);

            model = dao.query(builder.prepare());
        }

        return model;
    }

    public static List<UserRecipeModel> userRecipes(long skip, long take) throws SQLException {

        List<UserRecipeModel> model;

        Dao<UserRecipeModel, Long> dao = getDao();

        if (skip == -1 && take == -1) {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();
            builder.where().isNotNull(UserRecipeModel.COLUMN_IMAGE);
            builder.orderByRaw("RANDOM()");

            model = dao.query(builder.prepare());
        } else {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();
            builder.where().isNotNull(UserRecipeModel.COLUMN_IMAGE);
            builder.orderByRaw("RANDOM()");
            builder.offset(skip).limit(take);

            model = dao.query(builder.prepare());
        }

        return model;
    }

    public static List<UserRecipeModel> sameCategoryWithImages(long recipeId, long categoryId, long skip, long take) throws SQLException {

        List<UserRecipeModel> model;

        Dao<UserRecipeModel, Long> dao = getDao();

        if (skip == -1 && take == -1) {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();

            // Joins three conditions with AND: same category, image present and id different from
            // recipeId, so the given recipe never appears in its own result.
            Where<UserRecipeModel, Long> where = builder.where();
            where.eq(UserRecipeModel.COLUMN_CATEGORY_ID, categoryId);
            where.and();
            where.isNotNull(UserRecipeModel.COLUMN_IMAGE);
            where.and();
            where.ne(UserRecipeModel.COLUMN_ID, recipeId);

            builder.orderByRaw("RANDOM()");

            model = dao.query(builder.prepare());
        } else {

            QueryBuilder<UserRecipeModel, Long> builder = dao.queryBuilder();

            Where<UserRecipeModel, Long> where = builder.where();
            where.eq(UserRecipeModel.COLUMN_CATEGORY_ID, categoryId);
            where.and();
            where.isNotNull(UserRecipeModel.COLUMN_IMAGE);
            where.and();
            where.ne(UserRecipeModel.COLUMN_ID, recipeId);

            builder.orderByRaw("RANDOM()");
            builder.offset(skip).limit(take);

            model = dao.query(builder.prepare());
        }

        return model;
    }


    /**
     * Reloads the object's fields from the row with its id, overwriting unsaved changes, and
     * returns ORMLite's count of updated rows.
     */
    public static int refresh(UserRecipeModel recipe) throws SQLException {

        return getDao().refresh(recipe);
    }

    /**
     * Runs any raw SQL statement, not only inserts, and returns the count executeRaw reports.
     */
    public static long insert(String stmt) throws SQLException {

        return getDao().executeRaw(stmt);
    }

    private static Dao<UserRecipeModel, Long> getDao() throws SQLException {

        DatabaseHelper helper = DatabaseHelper.getInstance();

        return helper.getUserRecipeDao();
    }
}
