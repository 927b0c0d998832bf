/*
 * Adapter for an image grid. Positions below list.size() show images, and while there are fewer
 * than selectMax images one extra trailing cell shows an add button. getItemCount and
 * getItemViewType together fix the add cell at index list.size(). Clicks on images, delete badges
 * and the add cell go to listeners; the adapter never edits the list itself, so the caller changes
 * the shared list and then notifies the adapter.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alritra.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店图片九宫格：显示已上传的图片（可预览、删除），未满 selectMax 张时最后一格为添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the trailing add cell; every other cell is TYPE_PICTURE.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<String> list = new ArrayList<>();
    /**
     * Defaults to 9; once list.size() reaches this value the add cell is no longer shown.
     */
    private int selectMax = 9;
    /**
     * Must not be null, because the add cell calls it without a null check.
     */
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemDelClickListener mItemDelClickListener;

    /**
     * 点击添加图片
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemDelClickListener {
        void onItemDelClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * 图片地址列表（与页面共用同一个列表）
     */
    public void setList(List<String> list) {
        // Keeps the caller's reference rather than a copy, so the caller's edits show at the next
        // bind; the caller must call notify itself.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setOnItemDelClickListener(OnItemDelClickListener l) {
        this.mItemDelClickListener = l;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 images give 4 cells (the add cell is included), and 9 images give 9
        // cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, getItemCount equals list.size(), so no position ever reaches this
        // index.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use one layout; onBindViewHolder tells them apart.
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.img_grid.setImageResource(R.drawable.img_add_photo);
            // The badge is hidden explicitly because a recycled holder may still show it from an
            // image cell.
            holder.img_grid_del.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            // Returning here keeps image loading away from the add cell, whose position has no
            // list entry.
            return;
        }
        holder.img_grid_del.setVisibility(View.VISIBLE);
        holder.img_grid_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position goes stale after
                // inserts or removals; NO_POSITION means the holder is being removed.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && mItemDelClickListener != null) {
                    mItemDelClickListener.onItemDelClick(index, v);
                }
            }
        });
        Glide.with(mContext)
                .load(list.get(position))
                .apply(new RequestOptions().centerCrop().placeholder(R.color.divide_color).error(R.color.divide_color))
                .into(holder.img_grid);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_grid;
        ImageView img_grid_del;

        public ViewHolder(View view) {
            super(view);
            img_grid = (ImageView) view.findViewById(R.id.img_grid);
            img_grid_del = (ImageView) view.findViewById(R.id.img_grid_del);
        }
    }
}
