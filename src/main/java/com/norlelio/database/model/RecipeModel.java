/*
 * Maps one row of the recipes table to an object that has getters only. ORMLite sets the private
 * fields by the column names in the constants. Display code goes through the getters, which even
 * out missing or placeholder text, and never reaches the raw fields.
 */
package com.norlelio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for recipes. The id comes from the sync server, so it is stored as given. Only
 * the id of the foreign category is loaded; read the category itself through CategoryDAO.
 */
@DatabaseTable(tableName = "recipes")
public class RecipeModel {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_INTRO = "intro";
    private static final String COLUMN_INSTRUCTION = "instruction";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_LINK = "link";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_SERVINGS = "servings";
    private static final String COLUMN_CALORIES = "calories";
    private static final String COLUMN_FAVORITE = "favorite";
    private static final String COLUMN_RATING = "rating";
    private static final String COLUMN_POSTED = "posted";
    private static final String COLUMN_VIDEO = "video";
    private static final String COLUMN_TOT_FAVS = "tot_favs";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    private long id;

    /**
     * Stored as the category's id in category_id. ORMLite builds a CategoryModel holding only that
     * id, so getName, getImage and getCount on it give null, null and 0 until the category is read
     * separately.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY_ID, foreign = true)
    private CategoryModel category;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_INTRO)
    private String intro;

    @DatabaseField(columnName = COLUMN_INSTRUCTION)
    private String instruction;

    @DatabaseField(columnName = COLUMN_IMAGE)
    private String image;

    @DatabaseField(columnName = COLUMN_LINK)
    private String link;

    @DatabaseField(columnName = COLUMN_TIME)
    private String time;

    @DatabaseField(columnName = COLUMN_SERVINGS)
    private String servings;

    @DatabaseField(columnName = COLUMN_CALORIES)
    private String calories;

    @DatabaseField(columnName = COLUMN_FAVORITE)
    private boolean favorite;

    @DatabaseField(columnName = COLUMN_RATING)
    private int rating;

    /**
     * The date as the number yyyyMMdd, for example 20261215.
     */
    @DatabaseField(columnName = COLUMN_POSTED)
    private int posted;

    @DatabaseField(columnName = COLUMN_VIDEO)
    private String video;

    @DatabaseField(columnName = COLUMN_TOT_FAVS)
    private int totFavs;

    public long getId() {
        return id;
    }

    public CategoryModel getCategory() {
        return category;
    }

    /**
     * getName, getIntro and getImage never return null; a null field comes back as "".
     */
    public String getName() {
        // Callers can set or compare the result without a null check. A stored empty name also
        // gives "", so the result cannot tell a missing name from an empty one.
        if(name == null)
            return "";
        else
            return name;
    }

    public String getIntro() {
        if(intro == null)
            return "";
        else
            return intro;
    }

    /**
     * Returned as stored, so this may be null, unlike getName and getIntro.
     */
    public String getInstruction() {
        return instruction;
    }

    /**
     * For example "NULLpic.jpg" gives "pic.jpg", and "NULL" alone gives "", the same result as a
     * null field.
     */
    public String getImage() {
        if(image == null)
            return "";
        else {
            // Removes every occurrence of the text "NULL", as UserRecipeModel does.
            return image.replace("NULL", "");
        }
    }

    /**
     * The time, servings and calories getters remove "NULL" the same way but need the field to be
     * non-null; a null field throws NullPointerException.
     */
    public String getTime() {
        // For example a stored "NULL" gives "", and "30 min" comes back unchanged.
        return time.replace("NULL", "");
    }

    public String getServings() {
        return servings.replace("NULL", "");
    }

    public String getCalories() {
        return calories.replace("NULL", "");
    }

    /**
     * Because the value is yyyyMMdd, a later day always gives a larger int, so ordering by this
     * column orders by date.
     */
    public int getPosted() {
        return posted;
    }

    public int getTotFavs() {
        return totFavs;
    }
}
