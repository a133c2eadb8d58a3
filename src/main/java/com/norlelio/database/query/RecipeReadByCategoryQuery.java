/*
 * Keeps a category id and a paging window. processData passes all three to
 * RecipeDAO.readByCategory and wraps the list it gets back in a new Data object.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads the image-bearing recipes of one category in random order.
 */
public class RecipeReadByCategoryQuery extends Query {

    private final long mCategoryId;

    /**
     * -1 for both values means no paging.
     */
    private final long mSkip;
    private final long mTake;

    /**
     * The order is category first, then skip, then take. Swapping the longs still compiles but
     * reads the wrong rows.
     */
    public RecipeReadByCategoryQuery(long categoryId, long skip, long take) {

        mCategoryId = categoryId;
        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<RecipeModel>> processData() throws SQLException {

        Data<List<RecipeModel>> result = new Data<>();
        List<RecipeModel> model = RecipeDAO.readByCategory(mCategoryId, mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
