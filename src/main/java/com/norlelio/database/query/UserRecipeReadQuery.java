/*
 * Fetches one user recipe by id through UserRecipeDAO.read and returns it in Data; when no row has
 * that id, ORMLite's queryForId gives null, so Data holds null.
 */
package com.norlelio.database.query;

import com.norlelio.database.dao.UserRecipeDAO;
import com.norlelio.database.data.Data;
import com.norlelio.database.model.UserRecipeModel;

import java.sql.SQLException;

public class UserRecipeReadQuery extends Query {

    private final long mId;

    public UserRecipeReadQuery(long id) {

        mId = id;
    }

    @Override
    public Data<UserRecipeModel> processData() throws SQLException {

        Data<UserRecipeModel> result = new Data();
        UserRecipeModel model = UserRecipeDAO.read(mId);
        result.setDataObject(model);

        return result;
    }
}
