/*
 * Binds a caller-supplied list of Categories to item_category rows and passes taps to one optional
 * listener. The list is held by reference, so a caller that changes it has to notify the adapter
 * itself.
 */
package com.norlelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlelio.R;
import com.norlelio.utility.Categories;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per category: its image, title and the brief the caller built (e.g. "5 receta").
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.OriginalViewHolder> {

    /**
     * The default empty list is always replaced by the constructor argument.
     */
    private List<Categories> items = new ArrayList<>();

    private Context ctx;

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView brief;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            brief = v.findViewById(R.id.brief);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    public CategoryListAdapter(Context ctx, List<Categories> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OriginalViewHolder holder, final int position) {
        final Categories category = items.get(position);
        holder.title.setText(category.title);
        holder.brief.setText(category.brief);
        // 0, a category whose drawable was not found, leaves the image empty
        holder.image.setImageResource(category.image);

        // The handler captures the position from bind time and looks the category up in the list
        // again when the row is tapped.
        holder.lyt_parent.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, items.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped row's view, its category and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Categories category, int position);
    }

    /**
     * Stays null until set; taps do nothing until then.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * A later call replaces the earlier listener, and passing null turns taps off again.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
