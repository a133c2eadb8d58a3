/*
 * Receives the result or failure of a DatabaseCallTask.
 */
package com.norlelio.database;

import com.norlelio.database.data.Data;

public interface DatabaseCallListener {

    void onDatabaseCallRespond(DatabaseCallTask task, Data<?> data);

    /**
     * e is null when the query returned null without throwing.
     */
    void onDatabaseCallFail(DatabaseCallTask task, Exception e);

}
