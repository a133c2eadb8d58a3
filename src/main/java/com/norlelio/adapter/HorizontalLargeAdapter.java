/*
 * Shows a horizontal strip of larger recipe cards, one per Recipe in the list given to the
 * constructor. onCreateViewHolder inflates the card layout, and MyViewHolder looks up its title,
 * image, servings, time, difficulty and count views once. onBindViewHolder then fills those views
 * from the Recipe at the given position. Servings, time and difficulty each hide both their text
 * and their icon when the value is null or empty. A tap on the card's parent reports the recipe's
 * id and position to the listener registered with setOnItemClickListener.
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

public class HorizontalLargeAdapter extends RecyclerView.Adapter<HorizontalLargeAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself, so later changes to that list
     * only show after a notify call.
     */
    List<Recipe> recipes = new ArrayList<Recipe>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtview;
        public View parent;
        public TextView servings;
        public TextView time;
        public TextView difficulty;
        public ImageView servingsImg;
        public ImageView timeImg;
        public ImageView difficultyImg;
        public TextView count;
        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.home_horizontal_image);
            txtview =  view.findViewById(R.id.home_horizontal_title);
            parent = view.findViewById(R.id.parentHorizontalLarge);
            servings =  view.findViewById(R.id.servings);
            time = view.findViewById(R.id.time);
            difficulty = view.findViewById(R.id.difficulty);
            servingsImg =  view.findViewById(R.id.servings_img);
            timeImg = view.findViewById(R.id.time_img);
            difficultyImg = view.findViewById(R.id.difficulty_img);
            count = view.findViewById(R.id.count);
        }
    }

    public HorizontalLargeAdapter(List<Recipe> recipes, Context context) {
        this.recipes = recipes;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_horizontal_large, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Recipe recipe = recipes.get(position);

        // Uses the same last argument, 10, as HorizontalAdapter for the card image.
        ToolsUIL.loadRoundedImageUIL(holder.imageView, recipe.imageUrl,10);
        holder.txtview.setText(recipe.name);
        // The text is set before the check. The if/else then sets visibility both ways because
        // holders are reused: a card hidden for one recipe must be shown again when it is rebound
        // to a recipe that has servings.
        holder.servings.setText(recipe.servings);
        if (recipe.servings != null && !recipe.servings.isEmpty()) {
            holder.servings.setVisibility(View.VISIBLE);
            holder.servingsImg.setVisibility(View.VISIBLE);
        } else {
            holder.servings.setVisibility(View.GONE);
            holder.servingsImg.setVisibility(View.GONE);
        }

        // Follows the same pattern as servings: the text and the clock icon are shown or hidden
        // together, depending on whether time is non-empty.
        holder.time.setText(recipe.time);
        if (recipe.time != null && !recipe.time.isEmpty()) {
            holder.time.setVisibility(View.VISIBLE);
            holder.timeImg.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
            holder.timeImg.setVisibility(View.GONE);
        }

        // Follows the same pattern again for difficulty, which every card layout here is expected
        // to contain, since these views are not null-checked.
        holder.difficulty.setText(recipe.difficulty);
        if (recipe.difficulty != null && !recipe.difficulty.isEmpty()) {
            holder.difficulty.setVisibility(View.VISIBLE);
            holder.difficultyImg.setVisibility(View.VISIBLE);
        } else {
            holder.difficulty.setVisibility(View.GONE);
            holder.difficultyImg.setVisibility(View.GONE);
        }
        // String.valueOf turns the counter into text; a bare int passed to setText would be taken
        // as a string resource id.
        holder.count.setText(String.valueOf(recipe.counter));

        holder.parent.setOnClickListener(view -> {
            // The listener is checked at tap time, so one set after binding is still used, and
            // with no listener taps are ignored. The id is read from the list again at the
            // position captured during binding.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view,recipes.get(position).id, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    private HorizontalLargeAdapter.OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, String id, int position);
    }
    // Setter
    public void setOnItemClickListener(HorizontalLargeAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
