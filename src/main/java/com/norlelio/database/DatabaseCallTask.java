/*
 * Runs a Query off the main thread with AsyncTask and hands its Data to a weakly held listener on
 * the main thread. doInBackground stores any thrown exception in a field, and onPostExecute reads
 * it back to choose the fail callback; any null result counts as failure.
 */
package com.norlelio.database;

import android.os.AsyncTask;

import com.norlelio.database.data.Data;
import com.norlelio.database.query.Query;

import java.lang.ref.WeakReference;

public class DatabaseCallTask extends AsyncTask<Void, Void, Data<?>> {

    private final Query mQuery;
    /**
     * Held weakly so a pending task does not keep the listener reachable; results are dropped once
     * it is collected.
     */
    private WeakReference<DatabaseCallListener> mListener;

    private Exception mException = null;

    public DatabaseCallTask(Query query, DatabaseCallListener listener) {
        mQuery = query;
        setListener(listener);
    }

    @Override
    protected Data<?> doInBackground(Void... params) {
        Data<?> data = null;
        try {
            data = mQuery.processData();
            // Drops the result if cancel was called while the query ran.
            if (isCancelled()) {
               return null;
            }
        } catch (Exception e) {
            mException = e;
            e.printStackTrace();
            return null;
        }
        return data;
    }

    @Override
    protected void onPostExecute(Data<?> data) {
        if (isCancelled()) {
            return;
        }
        DatabaseCallListener listener = mListener.get();
        if (listener != null) {
            if (data != null) {
                listener.onDatabaseCallRespond(this, data);
            } else {
                // mException stays null here when processData returned null without throwing.
                listener.onDatabaseCallFail(this, mException);
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

    public Query getQuery() {
        return mQuery;
    }

    private void setListener(DatabaseCallListener listener) {
        mListener = new WeakReference<>(listener);
    }



}
