/*
 * ORMLite maps each ingredients row to this object through the column constants. recipe_id links
 * the row to its recipe and is the column IngredientDAO.readByRecipe filters on. name is the only
 * value readable from outside.
 */
package com.norlelio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for ingredients, one row per ingredient line of a recipe.
 */
@DatabaseTable(tableName = "ingredients")
public class IngredientModel {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_RECIPE_ID = "recipe_id";
    private static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    private long id;

    @DatabaseField(columnName = COLUMN_RECIPE_ID)
    private long recipe_id;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    public String getName() {
        return name;
    }
}
