/*
 * Grid adapter that shows photos in square-height cells a quarter of the given screen width tall,
 * each with an optional checkbox. The checked state is a set of positions kept in the adapter and
 * toggled by clicks on the checkbox. Picture taps and toggles are both reported to one listener.
 * setShowCheckBox rebinds every cell to show or hide the boxes but does not clear the set.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alritra.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 转发选图：每行 4 张正方形图片，右上角复选框
 */
public class JNTakeSaleAdapter extends RecyclerView.Adapter<JNTakeSaleAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference; a null list is treated as empty.
     */
    private final List<String> photos;
    /**
     * Cell height in pixels: a screen width of 1080 gives 270, and integer division drops the
     * remainder, so 1081 also gives 270.
     */
    private final int itemSize;
    private boolean showCheckBox;
    //已勾选的位置
    private final Set<Integer> checked = new HashSet<>();
    private onItemClickListener mListener;

    public JNTakeSaleAdapter(Context context, List<String> photos, int screenWidth) {
        mContext = context;
        this.photos = photos;
        itemSize = screenWidth / 4;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_sale_photo, parent, false);
        // Only the height is fixed here; the width comes from the layout and the RecyclerView's
        // layout manager.
        view.getLayoutParams().height = itemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(mContext).load(photos.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.img_default_picture).centerCrop())
                .into(holder.img_photo);
        holder.checkbox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The checked state is set again on every bind because holders are recycled between
        // positions.
        holder.checkbox.setChecked(checked.contains(position));
        holder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, not taken from the bind call.
                    mListener.onClick(holder.img_photo, holder.getAdapterPosition());
                }
            }
        });
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Set.remove returns false when the position was not in the set, so one call both
                // tests and clears: the first click adds the position, the second removes it.
                if (!checked.remove(pos)) {
                    checked.add(pos);
                }
                if (mListener != null) {
                    // The CheckBox has already toggled its own display, so no rebind is needed
                    // here.
                    mListener.onChecked(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells.
        return photos == null ? 0 : photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_photo;
        CheckBox checkbox;

        ViewHolder(View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface onItemClickListener {
        void onClick(ImageView view, int pos);

        void onChecked(int pos);
    }
}
