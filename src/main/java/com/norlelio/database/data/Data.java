/*
 * Holds a single result object of any type, null until a query's processData sets it.
 */
package com.norlelio.database.data;

public class Data<T> {

    private T mDataObject = null;

    public T getDataObject() {
        return mDataObject;
    }

    public void setDataObject(T dataObject) {
        mDataObject = dataObject;
    }
}
