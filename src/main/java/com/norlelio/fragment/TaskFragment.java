/*
 * Gives subclasses one place to move database results onto the UI thread. UserRecipeListFragment
 * wraps both of its callback bodies in runTaskCallback.
 */
package com.norlelio.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that receive database task results.
 */
public class TaskFragment extends Fragment {

    /**
     * Runs the callback on the main thread, but only while the fragment is attached to its
     * activity; otherwise the callback is dropped.
     */
    public void runTaskCallback(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
