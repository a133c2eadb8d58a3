/*
 * Feeds a RecyclerView grid with two kinds of rows: recipe cards, built from the subclass's
 * getName and getImage, and footer rows placed after them. The position helpers convert between
 * recycler positions and indexes into each list, and getItemViewType picks the holder kind that
 * onCreateViewHolder inflates. Every bind also sets a top margin on the first row and, while
 * enabled, plays a one-time scale-in animation. All recipe holders share one ImageLoader, one set
 * of display options and one loading listener, made in the constructor.
 */
package com.norlelio.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norlelio.CookbookApplication;
import com.norlelio.R;
import com.norlelio.listener.AnimateImageLoadingListener;

import java.util.List;

/**
 * Adapter positions hold every recipe first, then every footer: [0, recipeCount) are recipes and
 * [recipeCount, total) are footers. Subclasses tell how a row of their model gives its name and
 * image.
 */
public abstract class RecipeListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder accepts only these two.
     */
    private static final int VIEW_TYPE_RECIPE = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Both lists are held by reference. After a caller changes them, the grid follows only after
     * refill or a notify call.
     */
    private List<T> mRecipeList;
    private List<Object> mFooterList;

    /**
     * Each recipe holder copies this listener when it is created, so a new listener passed to
     * refill reaches only holders created after that.
     */
    private RecipeViewHolder.OnItemClickListener mListener;

    private boolean mAnimationEnabled = true;
    private int mAnimationPosition = -1;

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Column count of the grid. Positions below it form the first row and get the top margin.
     */
    private int mGridSpanCount;

    /**
     * Image options and the loading listener are built once here and shared by every recipe
     * holder.
     */
    public RecipeListAdapter(List<T> recipeList, List<Object> footerList,
            RecipeViewHolder.OnItemClickListener listener, int spanCount) {
        mRecipeList = recipeList;
        mFooterList = footerList;
        mListener = listener;
        mGridSpanCount = spanCount;
        setupImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context gives rows the RecyclerView's theme, and
        // attachToRoot false lets the RecyclerView add each row itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_RECIPE) {
            View recipeView = layoutInflater.inflate(R.layout.fragment_recipe_list_item, parent,
                    false);
            // Every recipe holder gets the same loader, options and listener objects, so one setup
            // serves the whole grid.
            return new RecipeViewHolder(recipeView, mListener, mImageLoader, mDisplayImageOptions,
                    mImageLoadingListener);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View footerView = layoutInflater.inflate(R.layout.fragment_recipe_list_footer, parent,
                    false);
            // Footer holders get no click listener, so footers never report taps.
            return new FooterViewHolder(footerView);
        } else {
            throw new RuntimeException(
                    "There is no view type that matches the type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry in either list is not bound, so a recycled holder keeps showing whatever it
        // showed before.
        if (holder instanceof RecipeViewHolder) {
            // Recipes start at position 0, so this mapping is the identity; the footer branch
            // below subtracts the recipe count instead.
            int recipePosition = getRecipePosition(position);
            T recipe = mRecipeList.get(recipePosition);
            if (recipe != null) {
                ((RecipeViewHolder) holder).bindData(getName(recipe), getImage(recipe));
            }
        } else if (holder instanceof FooterViewHolder) {
            int footerPosition = getFooterPosition(position);
            Object footer = mFooterList.get(footerPosition);
            if (footer != null) {
                ((FooterViewHolder) holder).bindData(footer);
            }
        }

        // Margins and animation run for every holder, whether or not its data was bound.
        setItemMargins(holder.itemView, position);
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // A null list adds nothing, so an adapter built with null lists reports zero rows.
        int size = 0;
        if (mRecipeList != null) {
            size += mRecipeList.size();
        }
        if (mFooterList != null) {
            size += mFooterList.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // Both lists must be non-null here, unlike in getItemCount. A position past both lists
        // gives -1, which onCreateViewHolder rejects with an exception.
        int recipeSize = mRecipeList.size();
        int footerSize = mFooterList.size();
        // Example: 4 recipes and 1 footer give the recipe type for 0 to 3, the footer type for 4,
        // and -1 for 5.
        if (position < recipeSize) {
            return VIEW_TYPE_RECIPE;
        } else if (position < recipeSize + footerSize) {
            return VIEW_TYPE_FOOTER;
        }
        return -1;
    }

    public int getRecipeCount() {
        // These counts treat a null list as empty, the same way getItemCount does.
        return mRecipeList != null ? mRecipeList.size() : 0;
    }

    public int getFooterCount() {
        return mFooterList != null ? mFooterList.size() : 0;
    }

    public int getRecipePosition(int recyclerPosition) {
        return recyclerPosition;
    }

    public int getFooterPosition(int recyclerPosition) {
        // Example: with 5 recipes, recycler position 6 maps to footer index 1.
        return recyclerPosition - getRecipeCount();
    }

    public int getRecyclerPositionByRecipe(int recipePosition) {
        return recipePosition;
    }

    /**
     * Inverse of getFooterPosition: with 5 recipes, footer index 0 sits at recycler position 5.
     */
    public int getRecyclerPositionByFooter(int footerPosition) {
        return footerPosition + getRecipeCount();
    }

    /**
     * mAnimationPosition is not reset, so positions up to the highest one already animated will
     * not animate again after a refill.
     */
    public void refill(List<T> recipeList, List<Object> footerList,
            RecipeViewHolder.OnItemClickListener listener, int spanCount) {
        mRecipeList = recipeList;
        mFooterList = footerList;
        mListener = listener;
        mGridSpanCount = spanCount;
        // Rebinds every row, so on that pass the top margin follows the new span count.
        notifyDataSetChanged();
    }

    public void setAnimationEnabled(boolean enabled) {
        // Turning this off leaves mAnimationPosition as it is. Turning it back on animates only
        // positions beyond the highest one already animated.
        mAnimationEnabled = enabled;
    }

    public void stop() {
    }

    protected abstract String getName(T recipe);

    protected abstract String getImage(T recipe);

    private void setupImageLoader() {
        // The chef drawable shows while an image loads, for a null or empty uri, and after a
        // failure. Loaded bitmaps are kept in memory and on disk, so rebound rows can reuse them.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.chef)
                .showImageForEmptyUri(R.drawable.chef)
                .showImageOnFail(R.drawable.chef)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoadingListener = new AnimateImageLoadingListener();
    }

    private void setAnimation(View view, int position) {
        // Each position animates only the first time it is bound beyond the highest position seen
        // so far. Scrolling back up does not replay it. Starting from -1 lets position 0 animate.
        if (mAnimationEnabled && position > mAnimationPosition) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            // view.animate() starts by itself on the next frame, so no start call follows.
            view.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator());
            // Recording the position here keeps later binds of this position, or of any lower one,
            // from animating again.
            mAnimationPosition = position;
        }
    }

    /**
     * Holders are recycled, so the top margin is always set, to 0 outside the first row, so that a
     * stale margin never carries over.
     */
    private void setItemMargins(View view, int position) {
        // All four margins are written below, so any left, right or bottom margin from the item
        // layout is replaced by 0.
        int topMargin = 0;
        // Only the first grid row gets the top margin. For example, with a span count of 2,
        // positions 0 and 1 get 80 pixels.
        if (position < mGridSpanCount) {
            TypedArray array = CookbookApplication.getContext()
                    .obtainStyledAttributes(null, new int[] { android.R.attr.actionBarSize }, 0, 0);
            // The resolved action bar size is read but a fixed margin is used
            array.getDimension(0, 0);
            int actionBarSize = 80;
            array.recycle();
            topMargin = actionBarSize;
        }
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, topMargin, 0, 0);
    }

    public static final class RecipeViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private OnItemClickListener mListener;

        private DisplayImageOptions mDisplayImageOptions;
        private ImageLoadingListener mImageLoadingListener;
        private ImageLoader mImageLoader;

        private TextView mNameTextView;
        private ImageView mImageView;

        public RecipeViewHolder(View view, OnItemClickListener listener,
                ImageLoader imageLoader,
                DisplayImageOptions displayImageOptions,
                ImageLoadingListener imageLoadingListener) {
            super(view);
            mListener = listener;
            mImageLoader = imageLoader;
            mDisplayImageOptions = displayImageOptions;
            mImageLoadingListener = imageLoadingListener;

            // The whole card is the click target, handled by onClick in this holder.
            view.setOnClickListener(this);

            mNameTextView = view.findViewById(R.id.fragment_recipe_list_item_name);
            mImageView = view.findViewById(R.id.fragment_recipe_list_item_image);


            // TODO: Actualmente no estoy usando la vista, por si acaso la dejo
            View countView = view.findViewById(R.id.fragment_recipe_list_count);
            // The layout must contain this view, or this call throws on a null reference.
            countView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reflects moves and removals since binding, unlike a position
            // captured at bind time.
            int position = getAdapterPosition();
            // NO_POSITION appears when the item was removed or a layout is pending; such clicks
            // are dropped.
            if (position != RecyclerView.NO_POSITION) {
                // The id is RecyclerView.NO_ID unless stable ids are enabled on the adapter.
                mListener.onItemClick(view, position, getItemId(), getItemViewType());
            }
        }

        public void bindData(String name, String image) {
            // Only the displayed text is capitalized; the model keeps its own value.
            mNameTextView.setText(capitalizeFirstLetter(name));

            // The loader first shows the chef drawable from the shared options, then the bitmap
            // when it arrives, and reports the load to the shared listener.
            mImageLoader.displayImage(image, mImageView,
                    mDisplayImageOptions, mImageLoadingListener);
        }

        /**
         * Null and empty text come back unchanged. "cake" becomes "Cake", using the default
         * locale.
         */
        private String capitalizeFirstLetter(String text) {
            // Returning early avoids calling substring on an empty string, which would throw.
            if (text == null || text.isEmpty()) return text;
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        }

        public interface OnItemClickListener {
            /**
             * position is a recycler position, which a listener turns into a list index with
             * getRecipePosition. type is always the recipe view type, since only recipe holders
             * send clicks.
             */
            void onItemClick(View view, int position, long id, int type);
        }

    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }

        public void bindData(Object data) {
            // Do nothing for now.
        }

    }

}
