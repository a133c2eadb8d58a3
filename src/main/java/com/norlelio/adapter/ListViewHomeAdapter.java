/*
 * Shows a list of recipe rows, one per Recipe, using one of two row layouts that the constructor's
 * left flag chooses once. onCreateViewHolder inflates the chosen layout and wraps it in
 * OriginalViewHolder, and onBindViewHolder fills its views from the Recipe at each position.
 * Servings, time and difficulty show their text and icon only when the value is non-empty, and
 * difficulty is skipped when the layout has no such view. A tap on the row passes the whole Recipe
 * and its position to the listener set through setOnItemClickListener.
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
import com.norlelio.utility.Recipe;
import com.norlelio.utility.ToolsUIL;

import java.util.ArrayList;
import java.util.List;

public class ListViewHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Recipe> items = new ArrayList<>();

    private Context ctx;
    /**
     * Fixed for the adapter's life; viewType is ignored, so every row of one adapter uses the same
     * layout.
     */
    private boolean left = true;

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView brief;
        public TextView title;
        public TextView category;
        public TextView servings;
        public TextView time;
        public TextView difficulty;
        public TextView count;
        public ImageView servingsImg;
        public ImageView timeImg;
        public ImageView difficultyImg;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title =  v.findViewById(R.id.title);
            brief =  v.findViewById(R.id.brief);
            category = v.findViewById(R.id.category);
            servings =  v.findViewById(R.id.servings);
            time = v.findViewById(R.id.time);
            difficulty = v.findViewById(R.id.difficulty);
            count = v.findViewById(R.id.count);
            servingsImg =  v.findViewById(R.id.servings_img);
            timeImg = v.findViewById(R.id.time_img);
            difficultyImg = v.findViewById(R.id.difficulty_img);
            lyt_parent = v.findViewById(R.id.lyt_parent_hor);
        }
    }

    /**
     * left selects the layout: true uses item_listview_home, false uses item_listview_home_right.
     */
    public ListViewHomeAdapter(Context ctx, List<Recipe> items, boolean left) {
        this.items = items;
        this.ctx = ctx;
        this.left = left;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_home, parent, false);

        // When left is false, the default inflation above is discarded and the right-hand layout
        // is used instead.
        if (!left) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_home_right, parent, false);
        }

        OriginalViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever builds an OriginalViewHolder, so this check holds for every
        // holder it made.
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;
            final Recipe recipe = items.get(position);
            view.title.setText(recipe.name);
            // An ellipsis is always appended, whatever the length of the brief.
            view.brief.setText(recipe.brief + "...");
            view.category.setText(recipe.category);

            if (recipe.servings != null && !recipe.servings.isEmpty()) {
                // Unlike HorizontalLargeAdapter, the text is set only in the visible branch, so a
                // hidden view may keep a recycled recipe's text, which does not show while the
                // view is GONE.
                view.servings.setText(recipe.servings);
                view.servings.setVisibility(View.VISIBLE);
                view.servingsImg.setVisibility(View.VISIBLE);
            } else {
                view.servings.setVisibility(View.GONE);
                view.servingsImg.setVisibility(View.GONE);
            }

            if (recipe.time != null && !recipe.time.isEmpty()) {
                view.time.setText(recipe.time);
                view.time.setVisibility(View.VISIBLE);
                view.timeImg.setVisibility(View.VISIBLE);
            } else {
                view.time.setVisibility(View.GONE);
                view.timeImg.setVisibility(View.GONE);
            }

            // Not every layout variant has a difficulty field
            if (view.difficulty != null) {
                if (recipe.difficulty != null && !recipe.difficulty.isEmpty()) {
                    view.difficulty.setText(recipe.difficulty);
                    view.difficulty.setVisibility(View.VISIBLE);
                    view.difficultyImg.setVisibility(View.VISIBLE);
                } else {
                    view.difficulty.setVisibility(View.GONE);
                    view.difficultyImg.setVisibility(View.GONE);
                }
            }

            view.count.setText(String.valueOf(recipe.counter));

            // Passes 20 as the last argument, where the horizontal adapters pass 10.
            ToolsUIL.loadRoundedImageUIL(view.image, recipe.imageUrl,20);

            view.lyt_parent.setOnClickListener(view1 -> {
                if (mOnItemClickListener != null) {
                    // Hands the listener the full Recipe rather than only its id, as the
                    // horizontal adapters do. The listener is read at tap time, and if it is null
                    // the tap is ignored.
                    mOnItemClickListener.onItemClick(view1, items.get(position), position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Recipe recipe, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

}
