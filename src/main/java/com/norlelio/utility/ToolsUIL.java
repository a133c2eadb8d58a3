/*
 * Thin wrappers over ImageLoader.displayImage. One uses the loader's default options, and the
 * other builds options on each call to round the corners.
 */
package com.norlelio.utility;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Image loading through Universal Image Loader, which ImageLoaderUtility.init sets up.
 */
public class ToolsUIL {

    public static void loadImageUIL(ImageView img, String url) {
        ImageLoader.getInstance().displayImage(url, img);
    }

    // radius is in pixels
    public static void loadRoundedImageUIL(ImageView img, String url, int radius) {
        // These options replace the defaults entirely for this call, which is why memory and disk
        // caching are set again here.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        ImageLoader.getInstance().displayImage(url, img, options);
    }
}
