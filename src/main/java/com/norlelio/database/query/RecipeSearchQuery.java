/*
 * Keeps the search text and the paging window, and in processData passes them to RecipeDAO.search,
 * returning the list in a new Data object.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.RecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.RecipeModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads the recipes matching a search text, with the keyword rules of RecipeDAO.search.
 */
public class RecipeSearchQuery extends Query {

    private final String mQuery;

    /**
     * -1 for both values means no paging.
     */
    private final long mSkip;
    private final long mTake;

    /**
     * The text is passed on exactly as given, including null or empty; this class neither trims
     * nor checks it.
     */
    public RecipeSearchQuery(String query, long skip, long take) {

        mQuery = query;
        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<RecipeModel>> processData() throws SQLException {

        Data<List<RecipeModel>> result = new Data<>();
        List<RecipeModel> model = RecipeDAO.search(mQuery, mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
