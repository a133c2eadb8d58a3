/*
 * Reads and writes the categories table through the shared helper's CategoryModel DAO, fetching
 * that DAO on every call. Reads are built with ORMLite's QueryBuilder, while the two writers run
 * whole raw SQL strings passed in by the caller.
 */
package com.norlelio.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.model.CategoryModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Static helpers over the categories table.
 */
public class CategoryDAO extends DAO {

    /**
     * Passing -1 for both skip and take returns every category.
     */
    public static List<CategoryModel> readAll(long skip, long take) throws SQLException {
        Dao<CategoryModel, Long> dao = getDao();
        if (skip == -1 && take == -1) {
            return dao.queryForAll();
        } else {
            QueryBuilder<CategoryModel, Long> qb = dao.queryBuilder();
            // Example: skip 10 and take 5 return at most five rows, starting after the first ten,
            // in no set order.
            qb.offset(skip).limit(take);
            return dao.query(qb.prepare());
        }
    }

    /**
     * Returns null when no category has this id.
     */
    public static CategoryModel read(long id) throws SQLException {
        return getDao().queryForId(id);
    }

    /**
     * Returns the id of the category with exactly this name, or 0 when there is none.
     */
    public static long getId(String name) throws SQLException {
        Dao<CategoryModel, Long> dao = getDao();
        QueryBuilder<CategoryModel, Long> qb = dao.queryBuilder();
        // SelectArg binds the name as a parameter instead of placing it in the SQL text. The match
        // is exact, so case and spaces must agree.
        qb.where().eq("name", new SelectArg(name));
        CategoryModel category = dao.queryForFirst(qb.prepare());
        if (category == null) {
            return 0;
        }
        return category.getId();
    }

    /**
     * The argument is run as one complete raw SQL statement.
     */
    public static long updateCount(String stmt) throws SQLException {
        return getDao().executeRaw(stmt);
    }

    /**
     * For both writers the returned value is ORMLite's count of rows the statement changed, not a
     * new row id.
     */
    public static long insert(String stmt) throws SQLException {
        return getDao().executeRaw(stmt);
    }

    private static Dao<CategoryModel, Long> getDao() throws SQLException {
        return DatabaseHelper.getInstance().getCategoryDao();
    }
}
