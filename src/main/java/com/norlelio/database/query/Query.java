/*
 * Base for database lookups: a subclass runs its query in processData and returns the result
 * wrapped in Data, while an optional metadata Bundle, null until set, travels with the query.
 */
package com.norlelio.database.query;

import android.os.Bundle;

import com.norlelio.database.data.Data;

import java.sql.SQLException;

public abstract class Query {

    private Bundle mMetaData = null;

    public Bundle getMetaData() {
        return mMetaData;
    }

    public void setMetaData(Bundle metaData) {
        mMetaData = metaData;
    }

    public abstract Data<?> processData() throws SQLException;
}
