/*
 * Each method fetches the ingredient dao from the DatabaseHelper singleton through getDao and
 * makes one call on it, so no dao is kept between calls. readByRecipe is the only method that
 * builds a query: it filters on recipe_id and sorts ascending by id.
 */
package com.norlelio.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.model.IngredientModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Static helpers over the ingredients table.
 */
public class IngredientDAO extends DAO {

    /**
     * Returns null when no ingredient has this id.
     */
    public static IngredientModel read(long id) throws SQLException {
        return getDao().queryForId(id);
    }

    /**
     * The ingredients of one recipe, in id order.
     */
    public static List<IngredientModel> readByRecipe(long recipeId) throws SQLException {
        Dao<IngredientModel, Long> dao = getDao();
        QueryBuilder<IngredientModel, Long> qb = dao.queryBuilder();
        // The column name must match IngredientModel's recipe_id column. The filter and the
        // ordering go into one prepared query, and a recipe with no ingredients gives an empty
        // list.
        qb.where().eq("recipe_id", recipeId);
        qb.orderBy("id", true);
        return dao.query(qb.prepare());
    }

    /**
     * The argument is run as one complete raw SQL statement.
     */
    public static long insert(String stmt) throws SQLException {
        return getDao().executeRaw(stmt);
    }

    private static Dao<IngredientModel, Long> getDao() throws SQLException {
        return DatabaseHelper.getInstance().getIngredientDao();
    }
}
