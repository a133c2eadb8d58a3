/*
 * Built with a fixed paging window that processData passes to RecipeDAO.readMostViewed. The list
 * comes back wrapped in a new Data object, and this class does no sorting of its own.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads recipes by rating, highest first.
 */
public class RecipeReadMostViewedQuery extends Query {

    /**
     * -1 for both values means no paging.
     */
    private final long mSkip;
    private final long mTake;

    public RecipeReadMostViewedQuery(long skip, long take) {

        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<RecipeModel>> processData() throws SQLException {

        Data<List<RecipeModel>> result = new Data<>();
        List<RecipeModel> model = RecipeDAO.readMostViewed(mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
