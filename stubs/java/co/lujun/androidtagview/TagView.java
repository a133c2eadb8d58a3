// Stand-in for androidtagview's TagView (co.lujun:androidtagview): one tag of a TagContainerLayout, and its click listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

/**
 * This is a TextView here, unlike the library's TagView, which extends View and draws its own
 * text.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
