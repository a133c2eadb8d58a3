/*
 * Fades in each image URI the first time a load completes and shows later loads of the same URI
 * without animation. It does this by keeping a synchronized list of already-shown URIs that lasts
 * as long as the listener.
 */
package com.norlelio.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// this is the listener class which, right after an image is loaded, will display it in the ImageView; it
// will use a crossfading animation the first time an image is shown
public class AnimateImageLoadingListener extends SimpleImageLoadingListener {

    private final List<String> mDisplayedImageList = Collections
            .synchronizedList(new LinkedList<String>());
    // event that will run right after an image is loaded
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load records nothing, so a later successful load of the same URI still fades
        // in.
        if (loadedImage == null) {
            return;
        }
        // Assumes the target view is an ImageView; any other view type throws ClassCastException
        // here.
        ImageView imageView = (ImageView) view;
        boolean firstDisplay = !mDisplayedImageList.contains(imageUri);
        // used animation in this part is the library's fade-in
        if (firstDisplay) {
            // The fade lasts 500 ms; the URI is recorded only after the animation starts, so the
            // check and the add are two separate steps on the list.
            FadeInBitmapDisplayer.animate(imageView, 500);
            mDisplayedImageList.add(imageUri);
        }
    }
}
