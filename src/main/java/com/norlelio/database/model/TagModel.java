/*
 * Maps one tags row, which is one tag value of a recipe with its position span, to an object whose
 * only public reader is getName. ORMLite fills the fields by column name. With no id field, the
 * table can be read and queried through an ORMLite dao but not updated or deleted by id.
 */
package com.norlelio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for tags, one row per tag value of a recipe. The table has no id column, so a
 * query that selects only value returns just that column and DISTINCT applies to it alone.
 * start_pos and end_pos mark where the value appears in the text named by intro_instruction.
 */
@DatabaseTable(tableName = "tags")
public class TagModel {

    private static final String COLUMN_RECIPE_ID = "recipe_id";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_START_POS = "start_pos";
    private static final String COLUMN_END_POS = "end_pos";
    private static final String COLUMN_INTRO_INSTRUCTION = "intro_instruction";

    /**
     * Several rows share a recipe_id, one row for each tag value of that recipe.
     */
    @DatabaseField(columnName = COLUMN_RECIPE_ID)
    private long recipe_id;

    @DatabaseField(columnName = COLUMN_VALUE)
    private String value;

    @DatabaseField(columnName = COLUMN_START_POS)
    private int start_pos;

    @DatabaseField(columnName = COLUMN_END_POS)
    private int end_pos;

    @DatabaseField(columnName = COLUMN_INTRO_INSTRUCTION)
    private String intro_instruction;

    /**
     * The tag text, stored in the value column.
     */
    public String getName() {
        return value;
    }
}
