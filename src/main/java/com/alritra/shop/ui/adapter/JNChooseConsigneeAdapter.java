/*
 * Multi-select list of consignee addresses in which the checked state lives in a
 * position-to-Boolean map, not in the views. setData rebuilds the map for a new list: rows whose
 * ids were checked before stay checked, and positions queued by setSelectItemAll are added, so
 * those calls must come before setData to take effect. Row clicks reach one shared listener
 * through the row's tag, setSelectItem flips one row, and getMap exposes the live map.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.ui.activity.JNEdtChooseConsigneeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收货地址列表(多选)。map 记录每一行是否勾选(位置 → 是否勾选), 每个位置都有值。
 */
public class JNChooseConsigneeAdapter
        extends RecyclerView.Adapter<JNChooseConsigneeAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

  // 点击事件
  private RecyclerViewOnItemClickListener onItemClickListener;
  Context mContext;
  List<ConsigneeBean> mConsignees = new ArrayList<>();
  // 每项是否选中
  private Map<Integer, Boolean> map = new HashMap<>();
  // setData 之前预先勾选的位置(新列表中的位置)
  private Set<Integer> preSelect = new HashSet<>();

  public JNChooseConsigneeAdapter(Context context) {
    this.mContext = context;
  }

  /**
   * 设置地址列表。重新加载后(删除、新增地址)行的位置会变, 所以已勾选的地址按 id 保留,
   * 再加上 setSelectItemAll 预先勾选的位置。
   */
  public void setData(List<ConsigneeBean> consignees) {
    // Ids of the checked rows are collected before the map is cleared, because an id still matches
    // after a reload while a position may not.
    List<Integer> checkedIds = new ArrayList<>();
    for (int i = 0; i < mConsignees.size(); i++) {
      if (Boolean.TRUE.equals(map.get(i))) {
        checkedIds.add(mConsignees.get(i).getId());
      }
    }
    map.clear();
    for (int i = 0; i < consignees.size(); i++) {
      // Old ids [7,9] with 9 checked, new ids [5,9,7] and preSelect {0} give the map {0:true,
      // 1:true, 2:false}.
      map.put(i, preSelect.contains(i) || checkedIds.contains(consignees.get(i).getId()));
    }
    // Queued positions apply to one setData call only, then are discarded.
    preSelect.clear();
    // Keeps the caller's list by reference.
    mConsignees = consignees;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_choose_consignee_supplier_address_item, parent, false);
    // This adapter is the click handler for every row; the row is identified by the position tag
    // set in onBindViewHolder.
    view.setOnClickListener(this);
    view.setOnLongClickListener(this);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // 将position保存在itemView的Tag中，以便点击时进行获取
    holder.root.setTag(position);
    // 勾选状态只由 map 决定; 复选框不可点, 点击整行切换
    holder.checkBox.setChecked(Boolean.TRUE.equals(map.get(position)));
    // Disabled so that tapping the box cannot change its state apart from the map.
    holder.checkBox.setEnabled(false);
    holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, JNEdtChooseConsigneeActivity.class);
        Bundle bundle = new Bundle();
        // position is captured at bind time, so the edit screen receives the bean at that position
        // as it was when bound.
        bundle.putSerializable("consignees", mConsignees.get(position));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
      }
    });

    ConsigneeBean consignee = mConsignees.get(position);
    holder.tv_name.setText(consignee.getName());
    holder.tv_phone.setText(consignee.getMobile());
    // 拼接地区名称，跳过第一级
    String address = "";
    // Starting at 1 leaves out the first region level: regions [A, B, C] with address "No. 5"
    // display "BCNo. 5".
    for (int i = 1; i < consignee.getRegions().size(); i++) {
      address += consignee.getRegions().get(i).getName();
    }
    holder.tv_address.setText(address + consignee.getAddress());
  }

  @Override
  public int getItemCount() {
    // setData fills the map with one entry per item, so the map and this count stay the same size.
    return mConsignees.size();
  }

  /*************************** 多选 ***************************/

  public Map<Integer, Boolean> getMap() {
    // Returns the live map, not a copy, so changes made by the caller show at the next bind.
    return map;
  }

  /**
   * 切换一行的勾选状态。
   */
  public void setSelectItem(int position) {
    // A missing entry counts as unchecked, so the first toggle sets it to true.
    map.put(position, !Boolean.TRUE.equals(map.get(position)));
    // Only the changed row is rebound.
    notifyItemChanged(position);
  }

  /**
   * 勾选一行(已选地址的预先勾选), 在 setData 之前调用, 位置是即将设置的列表中的位置。
   */
  public void setSelectItemAll(int position) {
    preSelect.add(position);
  }

  /**
   * 自定义的ViewHolder，持有每个Item的的所有界面元素
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    private View root;
    private CheckBox checkBox;
    private TextView tv_edit_address, tv_name, tv_phone, tv_address;

    public ViewHolder(View view) {
      super(view);
      root = view;
      checkBox = root.findViewById(R.id.checkbox);
      tv_edit_address = root.findViewById(R.id.tv_edit_address);
      tv_name = root.findViewById(R.id.tv_name);
      tv_phone = root.findViewById(R.id.tv_phone);
      tv_address = root.findViewById(R.id.tv_address);
    }
  }

  @Override
  public void onClick(View v) {
    if (onItemClickListener != null) {
      // The position comes from the tag written at the last bind of this view.
      onItemClickListener.onItemClickListener(v, (int) v.getTag());
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (onItemClickListener != null) {
      // The listener's return value decides whether the long press is consumed; with no listener
      // it is not consumed.
      return onItemClickListener.onItemLongClickListener(v, (int) v.getTag());
    }
    return false;
  }

  // 提供给RecyclerView.Item的回调接口
  public interface RecyclerViewOnItemClickListener {
    void onItemClickListener(View view, int position);

    boolean onItemLongClickListener(View view, int position);
  }

  public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener listener) {
    this.onItemClickListener = listener;
  }
}
