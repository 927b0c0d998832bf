/*
 * Drives a fixed list of nine rows in which at most one row is checked, with the checked row
 * tracked by mSelectedPos rather than by the checkboxes. Binding stores the position as the row's
 * tag and sets each checkbox from mSelectedPos. Tapping the inner row layout moves the selection
 * and refreshes the row that held it, while tapping the whole row goes through onClick to a
 * registered listener with the tagged position. setSelectItem lets callers move the selection from
 * outside.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.shop.R;

import java.util.HashMap;
import java.util.Map;

public class JNChoiceRedEnvelopesAdapter extends RecyclerView.Adapter<JNChoiceRedEnvelopesAdapter.ViewHolder> implements View.OnClickListener {
    private boolean isshowBox=false;
    Context mContext;
    /**
     * Gets a false entry for each position the first time that position is bound; getMap hands
     * this same map to callers.
     */
    private Map<Integer,Boolean> map = new HashMap<>();
    private void initMap(){

    }
    public JNChoiceRedEnvelopesAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public void onClick(View v) {
        if(onItemClickListener!=null){
            // The tag is set to the position in onBindViewHolder, so the cast works only for views
            // that have been bound.
            onItemClickListener.onItemClickListener(v,(int)v.getTag());
        }
    }
    public interface RecyclerViewOnItemClickListener{
        void onItemClickListener(View view, int position);
    }
    private RecyclerViewOnItemClickListener onItemClickListener;
    public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener){
        this.onItemClickListener=listener;
    }
    @Override
    public JNChoiceRedEnvelopesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_choose_red_envelopes_item, parent, false);
        JNChoiceRedEnvelopesAdapter.ViewHolder vh = new JNChoiceRedEnvelopesAdapter.ViewHolder(root);
        // One listener, the adapter itself, serves every row, and the row is told apart by its
        // tag.
        root.setOnClickListener(JNChoiceRedEnvelopesAdapter.this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final JNChoiceRedEnvelopesAdapter.ViewHolder holder, final int position) {
        holder.root.setTag(position);
        //显示默认选择
        holder.checkBox.setChecked(mSelectedPos==position);
        // Disabled so taps cannot toggle the box by themselves; its state comes from mSelectedPos
        // on each bind.
        holder.checkBox.setEnabled(false);



        if(map.get(position)==null){
            map.put(position, false);
        }
        holder.rel_choose_address_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedPos == position) {
                    return;
                }
                // This row is checked at once while the old row is only marked for refresh; by the
                // time it rebinds, mSelectedPos already holds this position, so it comes out
                // unchecked. The payload changes nothing, because the payload form of
                // onBindViewHolder is not overridden and falls back to the full bind.
                holder.checkBox.setChecked(true);
                if (mSelectedPos != -1) {
                    notifyItemChanged(mSelectedPos, Integer.valueOf(0));
                }
                mSelectedPos=position;


            }
        });

    }
    /**
     * Starts as NO_POSITION, which is -1 and matches the -1 checks, so no row is checked until one
     * is picked.
     */
    private int mSelectedPos = RecyclerView.NO_POSITION;
    @Override
    public int getItemCount() {
        // Fixed at nine rows; no data list backs this adapter, and binding sets no text or images
        // on the rows.
        return 9;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        private View root;
        private CheckBox checkBox;
        private RelativeLayout rel_choose_address_item;
        private ImageView img_red_envelopes;
        private TextView tv_red_envelopes_name,tv_available_instructions,tv_available_instructions_tips,tv_effective_time,tv_red_envelopes_price;
        public ViewHolder(View itemView) {
            super(itemView);
            root=itemView;
            checkBox = (CheckBox) root.findViewById(R.id.checkbox);
            rel_choose_address_item=(RelativeLayout)root.findViewById(R.id.rel_choose_address_item);
            img_red_envelopes=(ImageView)root.findViewById(R.id.img_red_envelopes);
            tv_red_envelopes_name=(TextView)root.findViewById(R.id.tv_red_envelopes_name);
            tv_available_instructions=(TextView)root.findViewById(R.id.tv_available_instructions);
            tv_available_instructions_tips=(TextView)root.findViewById(R.id.tv_available_instructions_tips);
            tv_effective_time=(TextView)root.findViewById(R.id.tv_effective_time);
            tv_red_envelopes_price=(TextView)root.findViewById(R.id.tv_red_envelopes_price);
        }
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }
    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * The given row is refreshed, and a row selected before is refreshed so it rebinds unchecked.
     */
    public void setSelectItem(int position){
        // Skipping the refresh when the same row is chosen again avoids notifying that row twice.
        if (mSelectedPos != -1 && mSelectedPos != position) {
            notifyItemChanged(mSelectedPos);
        }
        mSelectedPos=position;
        notifyItemChanged(position);
    }


}
