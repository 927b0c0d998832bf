/*
 * Shows a product's non-priority properties as name/value rows, one row per list entry. Each value
 * is the first attr's attr_name, so every entry needs a non-empty attrs list.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.ProductBean;

import java.util.List;

public class NonCommodityDetailsContentAdapter extends RecyclerView.Adapter<NonCommodityDetailsContentAdapter.MyViewHolder> {


    Context mContext;
    List<ProductBean.Non_priority_properties> mlist;

    public NonCommodityDetailsContentAdapter(Context context, List<ProductBean.Non_priority_properties> lists) {
        mContext = context;
        mlist = lists;
    }

    @Override
    public NonCommodityDetailsContentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NonCommodityDetailsContentAdapter.MyViewHolder holder = null;
        // Inflates without attaching, so RecyclerView adds the row itself.
        holder = new NonCommodityDetailsContentAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_commodity_details_content,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(NonCommodityDetailsContentAdapter.MyViewHolder holder, int position) {

        // The background is reset to white on each bind, so a recycled row keeps no earlier
        // colour.
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        holder.tv_shipping_key.setText(mlist.get(position).getName());

        // Only the first attr is shown, and an empty attrs list throws IndexOutOfBoundsException
        // here.
        holder.tv_shipping_value.setText( mlist.get(position).getAttrs().get(0).getAttr_name() );
    }

    @Override
    public int getItemCount() {
        // The adapter keeps a reference to the list it was given, so the count reflects later
        // changes to that list.
        return mlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_shipping_key;
        public TextView tv_shipping_value;




        public MyViewHolder(View itemView) {
            super(itemView);


            tv_shipping_key = itemView.findViewById(R.id.tv_shipping_key);
            tv_shipping_value = itemView.findViewById(R.id.tv_shipping_value);

        }
    }

}
