/*
 * Shows a horizontal strip of image-and-title cards drawn from three parallel lists (urls, titles
 * and ids) that are indexed by adapter position. RecyclerView calls onCreateViewHolder to inflate
 * a card and cache its views in MyViewHolder, then calls onBindViewHolder to fill them for one
 * position. A tap on the card's parent view goes to the listener set through
 * setOnItemClickListener, if any, along with that position's id.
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
import com.norlelio.utility.ToolsUIL;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

    /**
     * The constructor replaces these empty lists with the caller's own list objects rather than
     * copies, so the caller must call a notify method after changing them.
     */
    List<String> urls = new ArrayList<String>();
    List<String> titles = new ArrayList<String>();
    List<String> ids = new ArrayList<String>();
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtview;
        public View parent;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageHorizontal);
            txtview =  view.findViewById(R.id.titleHorizontal);
            parent = view.findViewById(R.id.parentHorizontal);
        }
    }

    public HorizontalAdapter(List<String> urls, List<String> titles,List<String> ids, Context context) {
        this.urls = urls;
        this.titles = titles;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_horizontal, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Passes this item's URL with 10 as the last argument; urls, titles and ids must line up
        // by index for a card to show matching data.
        ToolsUIL.loadRoundedImageUIL(holder.imageView,urls.get(position),10);
        holder.txtview.setText(titles.get(position));
        holder.parent.setOnClickListener(view -> {
            // The listener is read when the tap happens, not at bind time, so a listener set after
            // binding still works; with none set, taps do nothing.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view,ids.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from urls alone, so titles and ids need at least as many entries, or get
        // throws IndexOutOfBoundsException while binding.
        return urls.size();
    }

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view,String id, int position);
    }
    // Setter
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
