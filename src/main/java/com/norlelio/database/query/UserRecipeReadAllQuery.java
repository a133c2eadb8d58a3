/*
 * Fixes a skip and take at construction, and in processData asks UserRecipeDAO.userRecipes for
 * that page, wrapping the list in a new Data object. UserRecipeListFragment builds it with its
 * current list size as skip to read the next page.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.UserRecipeModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads the image-bearing recipes of every category in random order.
 */
public class UserRecipeReadAllQuery extends Query {

    private final long mSkip;
    private final long mTake;

    public UserRecipeReadAllQuery(long skip, long take) {

        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<UserRecipeModel>> processData() throws SQLException {

        Data<List<UserRecipeModel>> result = new Data();
        List<UserRecipeModel> model = UserRecipeDAO.userRecipes(mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
