// Stand-in for alfonz's StatefulLayout (org.alfonz:alfonz-view): a FrameLayout that shows its content child or its empty child.
package org.alfonz.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout rule: the first child (index 0) is the content, the second child (index 1) is the empty
 * view. The state is the index of the child shown: 0 content, 1 empty. It starts as content.
 * Every show call sets the state, shows only that child and tells the listener, even when the
 * state did not change.
 */
public class StatefulLayout extends FrameLayout {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_EMPTY = 1;
    private static final String SAVED_STATE = "stateful_layout_state";

    private int mState = STATE_CONTENT;
    private OnStateChangeListener mOnStateChangeListener;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChildOf(mState);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(SAVED_STATE, mState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE)) {
            setState(savedInstanceState.getInt(SAVED_STATE));
        }
    }

    private void setState(int state) {
        mState = state;
        showChildOf(state);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(this, state);
        }
    }

    private void showChildOf(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(View view, int state);
    }
}
