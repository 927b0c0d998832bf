/*
 * Shows a JSON array of key/value objects as rows in a RecyclerView. The constructor keeps the
 * array, and getItemCount reports its length. onBindViewHolder reads the object at each position
 * and writes its "key" and "value" entries into the two text views of a row inflated from
 * item_shipping_information_content.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.shop.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingInformationContentAdapter extends RecyclerView.Adapter<ShippingInformationContentAdapter.MyViewHolder> {


    Context mContext;
    /**
     * The array behind every row, one element per row; it must be non-null because getItemCount
     * calls length on it.
     */
    JSONArray newJson;
    List<Map<String, String>> listMap;

    public ShippingInformationContentAdapter(Context context, JSONArray mData) {
        mContext = context;
        newJson = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shipping_information_content, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // 绑定数据
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        try {
            // If the element is not an object or lacks "key" or "value", a JSONException is thrown
            // and only printed, so that row keeps whatever texts it showed before.
            JSONObject jsonObject = newJson.getJSONObject(position);
            // Concatenating with an empty string turns whatever type get returns, such as a number
            // or boolean, into text.
            holder.tv_shipping_key.setText(""+ jsonObject.get("key"));
            holder.tv_shipping_value.setText(""+ jsonObject.get("value"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return newJson.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_shipping_key,tv_shipping_value;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_shipping_key = itemView.findViewById(R.id.tv_shipping_key);
            tv_shipping_value = itemView.findViewById(R.id.tv_shipping_value);
        }
    }

}
