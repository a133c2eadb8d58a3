/*
 * Maps one row of the categories table to an object that has getters and no setters. ORMLite fills
 * the private fields by the column names held in the constants.
 */
package com.norlelio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for categories. image holds the name of a drawable resource, and count the number
 * of recipes and user recipes in the category.
 */
@DatabaseTable(tableName = "categories")
public class CategoryModel {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_COUNT = "count";

    /**
     * id is the row's own primary key and is not generated, because only id = true is set.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    private long id;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_IMAGE)
    private String image;

    @DatabaseField(columnName = COLUMN_COUNT)
    private int count;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }
}
