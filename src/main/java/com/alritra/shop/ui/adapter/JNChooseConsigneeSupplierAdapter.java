/*
 * Lists consignee addresses in a RecyclerView with single selection: mSelectedPos holds the chosen
 * row, and -1 means none is chosen. A tap on a row's address area moves the selection there, and
 * the edit label opens JNEdtChooseConsigneeActivity for that consignee. Each bind stores the row
 * position in the root view's tag, so the adapter-level onClick and onLongClick can read it and
 * pass it to the registered RecyclerViewOnItemClickListener. setSelectItem lets outside code move
 * the selection and refresh the affected rows.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.ui.activity.JNEdtChooseConsigneeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JNChooseConsigneeSupplierAdapter
        extends RecyclerView.Adapter<JNChooseConsigneeSupplierAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

  // 点击事件
  private RecyclerViewOnItemClickListener onItemClickListener;
  // 是否显示复选框
  private boolean isshowBox = false;
  Context mContext;
  // 每项是否选中
  private Map<Integer, Boolean> map = new HashMap<>();
  List<ConsigneeBean> mConsignees;
  // 单选选中的位置
  private int mSelectedPos = -1;

  public JNChooseConsigneeSupplierAdapter(Context context, List<ConsigneeBean> consignees) {
    this.mContext = context;
    this.mConsignees = consignees;
    // 设置map的默认值
    initMap();
  }

  // 设置map 默认值为false
  private void initMap() {
    for (int i = 0; i < mConsignees.size(); i++) {
      map.put(i, false);
    }
  }

  /**
   * The root view gets this adapter as its click and long-click listener once, at creation, so one
   * listener object serves every row.
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // 创建新View，被LayoutManager所用
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_choose_consignee_supplier_address_item, parent, false);
    ViewHolder vh = new ViewHolder(view);
    view.setOnClickListener(this);
    view.setOnLongClickListener(this);
    return vh;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // 将position保存在itemView的Tag中，以便点击时进行获取
    Log.d("TAG", "单选");
    // The tag is read back and cast to int in onClick and onLongClick, so it must be set on every
    // bind.
    holder.root.setTag(position);
    holder.checkBox.setChecked(mSelectedPos == position);
    // Disabled so the box only shows state; selection changes only through the row click below or
    // through setSelectItem.
    holder.checkBox.setEnabled(false);
    if (map.get(position) == null) {
      map.put(position, false);
    }
    holder.rel_choose_address_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mSelectedPos != position) {
          holder.checkBox.setChecked(true);
          if (mSelectedPos != -1){
            // The old row is refreshed only on a later layout pass, after mSelectedPos already
            // holds the new position, so it rebinds unchecked.
            notifyItemChanged(mSelectedPos,0);
          }
          mSelectedPos = position;
        }
      }
    });
    // Uses the position captured at bind time to choose which consignee is serialized into the
    // Intent.
    holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d("TAG", "" + position);
        Intent intent = new Intent();
        intent.setClass(mContext, JNEdtChooseConsigneeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("consignees",mConsignees.get(position));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
      }
    });

    holder.tv_name.setText(mConsignees.get(position).getName());
    holder.tv_phone.setText(mConsignees.get(position).getMobile());
    String address = "";
    // Starts at index 1, so the first region is skipped: regions [A, B, C] and address D show as
    // "BCD".
    for (int i=1;i<mConsignees.get(position).getRegions().size();i++){
      address+=mConsignees.get(position).getRegions().get(i).getName();
    }
    holder.tv_address.setText(address+mConsignees.get(position).getAddress());
  }

  @Override
  public int getItemCount() {
    return mConsignees.size();
  }

  public int getSelectedPos() {
    return mSelectedPos;
  }

    /*************************** 多选 ***************************/

  public Map<Integer, Boolean> getMap() {
    return map;
  }

  /**
   * 自定义的ViewHolder，持有每个Item的的所有界面元素
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    private View root;
    private CheckBox checkBox;
    private RelativeLayout rel_choose_address_item;
    private TextView tv_edit_address,tv_name,tv_phone,tv_address;
    public ViewHolder(View view) {
      super(view);
      root = view;
      checkBox = root.findViewById(R.id.checkbox);
      rel_choose_address_item = root.findViewById(R.id.rel_choose_address_item);
      tv_edit_address = root.findViewById(R.id.tv_edit_address);
      tv_name = root.findViewById(R.id.tv_name);
      tv_phone = root.findViewById(R.id.tv_phone);
      tv_address = root.findViewById(R.id.tv_address);
    }
  }

  @Override
  public void onClick(View v) {
    if (onItemClickListener != null) {
      onItemClickListener.onItemClickListener(v, (int) v.getTag());
    }
  }

  /**
   * Clears the map back to false for the current list size before forwarding the long press;
   * returns false when no listener is set.
   */
  @Override
  public boolean onLongClick(View v) {
    initMap();
    if (onItemClickListener != null) {
      return onItemClickListener.onItemLongClickListener(v, (int) v.getTag());
    }
    return false;
  }

  // 提供给RecyclerView.Item的回调接口
  public interface RecyclerViewOnItemClickListener{
    void onItemClickListener(View view, int position);
    boolean onItemLongClickListener(View view, int position);
  }

  public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener){
    this.onItemClickListener = listener;
  }

  /**
   * The given row is refreshed, together with the row checked before it, if any.
   */
  public void setSelectItem(int position) {
    int oldPos = this.mSelectedPos;
    this.mSelectedPos = position;
    if (oldPos != -1 && oldPos != position) {
      notifyItemChanged(oldPos);
    }
    notifyItemChanged(position);
  }
}
