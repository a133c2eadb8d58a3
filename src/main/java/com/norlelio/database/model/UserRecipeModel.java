/*
 * Maps one row of user_recipes for ORMLite, with each field bound to a column through the name
 * constants; the id, image and category_id constants are public because the DAO builds its queries
 * on them. Getters for name, intro and image turn null into an empty string, and those for image,
 * link, time, servings and calories also strip every literal "NULL" substring from the stored
 * text. The category reference and the read-only categoryId share the category_id column, so only
 * setCategory changes what is saved.
 */
package com.norlelio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_recipes")
public class UserRecipeModel {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_CATEGORY_ID = "category_id";

    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_INTRO = "intro";
    private static final String COLUMN_INSTRUCTION = "instruction";
    private static final String COLUMN_LINK = "link";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_SERVINGS = "servings";
    private static final String COLUMN_CALORIES = "calories";
    private static final String COLUMN_FAVORITE = "favorite";
    private static final String COLUMN_RATING = "rating";
    private static final String COLUMN_POSTED = "posted";
    private static final String COLUMN_VIDEO = "video";
    private static final String COLUMN_INGREDIENTS = "ingredients";
    private static final String COLUMN_USER = "user";

    /**
     * Assigned by the database on create; ORMLite writes the generated value back into this field.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private long id;

    /**
     * Saved as the category's id in ORMLite's default foreign column, the field name plus _id,
     * that is category_id; on read only the id of the CategoryModel is filled unless it is
     * refreshed.
     */
    @DatabaseField(foreign = true, index = true)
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

    @DatabaseField(columnName = COLUMN_POSTED)
    private int posted;

    @DatabaseField(columnName = COLUMN_VIDEO)
    private String video;

    // Read from the same column as category, which alone writes it.
    @DatabaseField(columnName = COLUMN_CATEGORY_ID, readOnly = true)
    private String categoryId;

    @DatabaseField(columnName = COLUMN_USER)
    private String user;

    @DatabaseField(columnName = COLUMN_INGREDIENTS)
    private String ingredients;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    /**
     * Null becomes "" so callers can use string methods without a null check; the stored value is
     * left unchanged.
     */
    public String getName() {
        if(name == null)
            return "";
        else
            return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        if(intro == null)
            return "";
        else
            return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * replace removes each occurrence, not just a whole-value match: "NULL" becomes "" and
     * "aNULLb.jpg" becomes "ab.jpg".
     */
    public String getImage() {
        if(image == null)
            return "";
        else {
            return image.replace("NULL", "");
        }
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * Unlike getImage there is no null check, so the column must hold a value before this is
     * called; the same holds for time, servings and calories.
     */
    public String getLink() {
        return link.replace("NULL", "");
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTime() {
        return time.replace("NULL", "");
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getServings() {
        return servings.replace("NULL", "");
    }

    public void setServings(String servings) {
        this.servings = servings;
    }



    public String getCalories() {
        return calories.replace("NULL", "");
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }


    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }


    public int getPosted() {
        return posted;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }


    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }


    /**
     * Holds category_id as text as last read; setting it changes only this object, since the
     * column is read-only for saves.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
