/*
 * Shows product properties as key and value rows in a RecyclerView, taking each row's key from the
 * property name and its value from the first attribute of that property.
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

public class CommodityDetailsContentAdapter extends RecyclerView.Adapter<CommodityDetailsContentAdapter.MyViewHolder> {
    Context mContext;
    List<ProductBean.Non_priority_properties> mlist;

    public CommodityDetailsContentAdapter(Context context, List<ProductBean.Non_priority_properties> mlist) {
        this.mContext = context;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_commodity_details_content, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are shaded in pairs: positions whose remainder by four is 0 or 1 get the light
        // colour, so 4 and 5 are shaded and 6 and 7 are white. Only positions up to 17 are listed,
        // so from 18 on every row is white.
        if (position == 0 || position == 1 || position == 4 || position == 5 || position == 8 || position == 9 || position == 12 || position == 13 || position == 16 || position == 17) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FCFCFC));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }
        holder.tv_shipping_key.setText(mlist.get(position).getName());
        // Each property needs at least one attribute, since get(0) on an empty list throws
        // IndexOutOfBoundsException; any further attributes are not shown.
        holder.tv_shipping_value.setText(mlist.get(position).getAttrs().get(0).getAttr_name());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_shipping_key;
        public TextView tv_shipping_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_shipping_key = (TextView) itemView.findViewById(R.id.tv_shipping_key);
            tv_shipping_value = (TextView) itemView.findViewById(R.id.tv_shipping_value);
        }
    }
}
