/*
 * Shows claimable bonus offers as RecyclerView rows and forwards taps to an OnItemClickListener.
 * Each bind formats the amount, the validity dates and the minimum spend, then picks the button
 * text, its colour and a tag icon from the item's status and bonus_status pair. Items whose status
 * is 3 are stopped at click time with a tip. setNewDate replaces the list contents in place and
 * does not notify the adapter, so the caller must trigger the refresh.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.BonusGoodsListBean;
import com.alritra.shop.common.utils.BigDecimalUtils;
import com.alritra.shop.common.utils.DateUtils;
import com.alritra.shop.common.utils.Tip;

import java.util.List;

public class JNReceiveRedAdapter extends RecyclerView.Adapter<JNReceiveRedAdapter.ViewHolder>{

    public Context mContext;
    public List<BonusGoodsListBean.Data.BonusGoodsListItemBean> mlist;

    /**
     * 点击item的响应事件
     */
    private OnItemClickListener mOnItemClickListener;

    //item点击接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public JNReceiveRedAdapter(Context context, List<BonusGoodsListBean.Data.BonusGoodsListItemBean> list){
        this.mContext = context;
        this.mlist = list;
    }
    @Override
    public JNReceiveRedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建新View，被LayoutManager所用
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_receive_red_item, parent, false);
        JNReceiveRedAdapter.ViewHolder vh = new JNReceiveRedAdapter.ViewHolder(view);
        return vh;
    }

    /**
     * Clears and refills the list object stored by the constructor, so the adapter and any holder
     * of that same reference see the new items.
     */
    public void setNewDate(List<BonusGoodsListBean.Data.BonusGoodsListItemBean> list){
        mlist.clear();
        mlist.addAll(list);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The amount is formatted first so that its string length can choose the font size.
        String typeMoney = BigDecimalUtils.doubleTrans(mlist.get(position).getType_money().doubleValue());
        // Longer strings get a smaller font: a six-character amount is drawn at 22, a
        // five-character one at 26.
        if (typeMoney.length()>5){
            viewHolder.tv_money.setTextSize(22.0f);
        }else {
            viewHolder.tv_money.setTextSize(26.0f);
        }
        viewHolder.tv_money.setText(typeMoney);
        viewHolder.tv_red_envelopes_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.tv_collect_immediately.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));
        viewHolder.tv_money.setTypeface(Typeface.defaultFromStyle (Typeface.BOLD));
        // Each end of the validity range is turned into a string before DateUtils.timeslashData
        // formats it, and the two results are joined with " 至 ".
        viewHolder.tv_red_envelopes_time.setText(DateUtils.timeslashData(mlist.get(position).getUse_start_date()+"")+" 至 "+DateUtils.timeslashData(mlist.get(position).getUse_end_date()+""));
        viewHolder.tv_red_envelopes_condition.setText("满"+mlist.get(position).getMin_goods_amount()+"元可用");
        // Only bonus_status 0 with status 1, 2 or 3 gets its own branch. Status 1 or 2 shows the
        // claim text in full orange, with the tag icon only for 2. Status 3 shows the exhausted
        // text with the icon, and any other pair, such as status 1 with bonus_status 1, falls to
        // the last branch.
        if (mlist.get(position).getStatus()==1&&mlist.get(position).getBonus_status()==0){
            viewHolder.tv_collect_immediately.setText("立即领取");
            viewHolder.tv_collect_immediately.setTextColor(Color.parseColor("#F46302"));
            viewHolder.img_receive_tag.setVisibility(View.GONE);
        }else if (mlist.get(position).getStatus()==2&&mlist.get(position).getBonus_status()==0){
            viewHolder.tv_collect_immediately.setText("立即领取");
            viewHolder.img_receive_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_collect_immediately.setTextColor(Color.parseColor("#F46302"));
        }else if (mlist.get(position).getStatus()==3&&mlist.get(position).getBonus_status()==0){
            viewHolder.img_receive_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_collect_immediately.setText("已领完");
            // The leading 80 in the colour is an alpha byte, giving a semi-transparent version of
            // the orange above.
            viewHolder.tv_collect_immediately.setTextColor(Color.parseColor("#80F46302"));
        }else {
            viewHolder.img_receive_tag.setVisibility(View.GONE);
            viewHolder.tv_collect_immediately.setText("已领完");
            viewHolder.tv_collect_immediately.setTextColor(Color.parseColor("#80F46302"));
        }

        viewHolder.tv_red_envelopes_name.setText(mlist.get(position).getType_name()+"");


        //只有在item的监听对象存在的情况下，itemView的监听对象才存在
        if (mOnItemClickListener != null){
            //为itemView设置监听器
            viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // This check uses the position captured at bind time, while the callback below
                    // gets the holder's layout position at the moment of the click.
                    if (mlist.get(position).getStatus()==3){
                        Tip.show("已领完");
                        return;
                    }
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView,position);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lay_receive;
        ImageView img_receive_tag;
        TextView tv_collect_immediately,tv_red_envelopes_time,tv_money,tv_red_envelopes_condition,tv_red_envelopes_name;
        public ViewHolder(View view) {
            super(view);
            lay_receive = (LinearLayout) view.findViewById(R.id.lay_receive);
            img_receive_tag = (ImageView) view.findViewById(R.id.img_receive_tag);
            tv_collect_immediately = view.findViewById(R.id.tv_collect_immediately);
            tv_red_envelopes_time = view.findViewById(R.id.tv_red_envelopes_time);
            tv_money = view.findViewById(R.id.tv_money);
            tv_red_envelopes_condition = view.findViewById(R.id.tv_red_envelopes_condition);
            tv_red_envelopes_name = view.findViewById(R.id.tv_red_envelopes_name);


        }
    }
}
