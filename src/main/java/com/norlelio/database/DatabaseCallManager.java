/*
 * Tracks the database query tasks started by one owner, such as a screen. executeTask creates a
 * task, lists it and starts it. The listener has to call finishTask in both its success and its
 * failure callback, or the task stays listed and hasRunningTask keeps reporting it. cancelAllTasks
 * stops whatever is still listed and empties the list.
 */
package com.norlelio.database;

import com.norlelio.database.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts queries on DatabaseCallTasks and keeps each task until its listener calls finishTask.
 * Used from the main thread only.
 */
public class DatabaseCallManager {

    private final List<DatabaseCallTask> mTaskList = new ArrayList<>();

    public void executeTask(Query query, DatabaseCallListener listener) {
        DatabaseCallTask task = new DatabaseCallTask(query, listener);
        mTaskList.add(task);
        task.execute();
    }

    /**
     * True while a task whose query is of exactly this class has not been finished.
     */
    public boolean hasRunningTask(Class<? extends Query> queryClass) {
        for (DatabaseCallTask task : mTaskList) {
            // The class must match exactly, so a query of a subclass does not count.
            if (task.getQuery().getClass().equals(queryClass)) {
                return true;
            }
        }
        return false;
    }

    public void finishTask(DatabaseCallTask task) {
        mTaskList.remove(task);
    }

    /**
     * A cancelled task reports nothing to its listener.
     */
    public void cancelAllTasks() {
        for (DatabaseCallTask task : mTaskList) {
            task.cancel(true);
        }
        mTaskList.clear();
    }
}
