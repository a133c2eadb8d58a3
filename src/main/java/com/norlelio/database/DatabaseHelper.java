/*
 * Opens recipes.db through ORMLite and hands out typed DAOs for the five model classes. The first
 * time, it builds the database from two raw SQL resources. init creates the static instance and
 * getInstance reads it, so getInstance returns null if it is called before init.
 */
package com.norlelio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.norlelio.R;
import com.norlelio.database.model.CategoryModel;
import com.norlelio.database.model.IngredientModel;
import com.norlelio.database.model.RecipeModel;
import com.norlelio.database.model.TagModel;
import com.norlelio.database.model.UserRecipeModel;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Scanner;

/**
 * The app's single ORMLite helper. init is called once from the Application; every DAO then
 * reaches the database through getInstance.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "recipes.db";
    /**
     * Raising this makes existing installs run onUpgrade instead of onCreate, so any schema change
     * needs code there.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept for opening the raw SQL resources in onCreate.
        mContext = context;
    }

    public static void init(Context context) {
        sInstance = new DatabaseHelper(context);
    }

    public static DatabaseHelper getInstance() {
        return sInstance;
    }

    /**
     * The tables are not made with TableUtils: user_recipes maps two fields to category_id. They
     * come from res/raw/schema.sql, and the first rows from res/raw/seed.sql.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // The schema runs first so the seed inserts find their tables. SQLiteOpenHelper wraps
        // onCreate in a transaction, so a failing statement rolls everything back and onCreate
        // runs again on the next open.
        executeRawResource(db, R.raw.schema);
        executeRawResource(db, R.raw.seed);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Runs each statement of a raw resource. Every statement ends with a semicolon at the end of a
     * line.
     */
    private void executeRawResource(SQLiteDatabase db, int resourceId) {
        InputStream input = mContext.getResources().openRawResource(resourceId);
        // Example: "a;\n  \nb;\n" gives the tokens "a" and "b", because the blank line is
        // swallowed by the delimiter. A semicolon with more text after it on the same line does
        // not split a statement.
        Scanner scanner = new Scanner(input, "UTF-8").useDelimiter(";\\s*\\n");
        while (scanner.hasNext()) {
            String statement = scanner.next().trim();
            if (!statement.isEmpty()) {
                db.execSQL(statement);
            }
        }
        // Closing the Scanner also closes the resource stream under it.
        scanner.close();
    }

    public Dao<RecipeModel, Long> getRecipeDao() throws SQLException {
        return getDao(RecipeModel.class);
    }

    public Dao<UserRecipeModel, Long> getUserRecipeDao() throws SQLException {
        return getDao(UserRecipeModel.class);
    }

    public Dao<TagModel, Long> getTagDao() throws SQLException {
        return getDao(TagModel.class);
    }

    public Dao<CategoryModel, Long> getCategoryDao() throws SQLException {
        return getDao(CategoryModel.class);
    }

    public Dao<IngredientModel, Long> getIngredientDao() throws SQLException {
        return getDao(IngredientModel.class);
    }
}
