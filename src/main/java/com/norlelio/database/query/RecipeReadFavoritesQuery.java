/*
 * Each instance is fixed to one skip and take. processData forwards them to
 * RecipeDAO.readFavorites, puts the returned list into a new Data object and lets any SQLException
 * reach the caller.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads the recipes flagged favorite, in random order.
 */
public class RecipeReadFavoritesQuery extends Query {

    /**
     * -1 for both values means no paging.
     */
    private final long mSkip;
    private final long mTake;

    public RecipeReadFavoritesQuery(long skip, long take) {

        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<RecipeModel>> processData() throws SQLException {

        Data<List<RecipeModel>> result = new Data<>();
        List<RecipeModel> model = RecipeDAO.readFavorites(mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
