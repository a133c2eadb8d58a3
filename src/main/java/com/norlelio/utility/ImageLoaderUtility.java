/*
 * Configures the ImageLoader singleton with default display options that cache in memory and on
 * disk. Every displayImage call made without options of its own then uses these defaults.
 */
package com.norlelio.utility;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtility {

    /**
     * Sets up the shared ImageLoader with memory and disk caching. The disk cache goes to external
     * storage only once writing there is permitted, which is why it is set up again after the
     * permission is granted.
     */
    public static void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
        // Must run before ToolsUIL loads any image, because displayImage on an ImageLoader that
        // was never initialised throws IllegalStateException.
        ImageLoader.getInstance().init(config);
    }
}
