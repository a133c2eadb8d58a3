/*
 * Creates the database helper and the image loader once, when the process starts and before any
 * screen runs. It keeps this instance in a static field so that code without a Context can still
 * reach one.
 */
package com.norlelio;

import android.app.Application;
import android.content.Context;

import com.norlelio.database.DatabaseHelper;
import com.norlelio.utility.ImageLoaderUtility;

/**
 * Sets up the database helper and the image loader when the app starts, and gives static access
 * to the application context.
 */
public class CookbookApplication extends Application {

    private static CookbookApplication sInstance;

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        DatabaseHelper.init(this);
        ImageLoaderUtility.init(this);
    }
}
