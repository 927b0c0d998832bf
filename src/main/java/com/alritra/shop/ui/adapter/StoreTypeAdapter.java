/*
 * Backs a list of store types for a picker: each row inflates item_store_type and shows the name
 * of the StoreTypeBean at that position.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.StoreTypeBean;

import java.util.List;

/**
 * 店铺类型列表（底部弹框中选择店铺类型）
 */
public class StoreTypeAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<StoreTypeBean> mList;

    public StoreTypeAdapter(Context context, List<StoreTypeBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list simply shows empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, and only its text is replaced below.
            convertView = mInflater.inflate(R.layout.item_store_type, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(mList.get(position).getName());
        return convertView;
    }
}
