/*
 * Wraps UserRecipeDAO.readByCategory so one category's user recipes with images can be fetched
 * through the Query interface, either unpaged or as a skip and take page.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.UserRecipeModel;

import java.sql.SQLException;
import java.util.List;

public class UserRecipeReadByCategoryQuery extends Query {

    private final long mCategoryId;

    /**
     * -1 for both is the DAO's unpaged signal, so the one-argument constructor returns every
     * matching row in random order.
     */
    private long mSkip = -1;
    private long mTake = -1;

    public UserRecipeReadByCategoryQuery(long categoryId) {

        mCategoryId = categoryId;
    }

    public UserRecipeReadByCategoryQuery(long categoryId, long skip, long take) {

        mCategoryId = categoryId;
        mSkip = skip;
        mTake = take;
    }

    @Override
    public Data<List<UserRecipeModel>> processData() throws SQLException {

        Data<List<UserRecipeModel>> result = new Data();
        List<UserRecipeModel> model = UserRecipeDAO.readByCategory(mCategoryId, mSkip, mTake);
        result.setDataObject(model);

        return result;
    }
}
