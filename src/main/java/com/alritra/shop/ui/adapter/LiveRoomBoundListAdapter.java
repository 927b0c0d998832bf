/*
 * Binds live-room bonus rows through BaseQuickAdapter, filling the value, minimum-spend text and
 * name. It then sets the receive label from user_bonus_count and number. The label stays
 * registered as a child-click target unless number is exactly 0.
 */
package com.alritra.shop.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.LiveRoomBoundListBean;

import java.util.List;

public class LiveRoomBoundListAdapter extends BaseQuickAdapter<LiveRoomBoundListBean.LiveRoomBoundListData, BaseViewHolder> {
    public LiveRoomBoundListAdapter(List<LiveRoomBoundListBean.LiveRoomBoundListData> data) {
        super(R.layout.liveroom_bound_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRoomBoundListBean.LiveRoomBoundListData item) {

        helper.setText(R.id.tv_value,item.getValue()+"");
        helper.setText(R.id.tv_condition,"满 ¥"+item.getCondition()+"可用");
        helper.setText(R.id.tv_name,item.getName()+"");
        TextView tv_receive = helper.getView(R.id.tv_receive);


        // Both counts are null-checked before unboxing. Only user_bonus_count 0 together with
        // number -1 takes this branch; otherwise number 0 shows the exhausted text and every other
        // value shows the claim text.
        if (item.getUser_bonus_count()!=null&&item.getUser_bonus_count()==0&&item.getNumber()!=null&&item.getNumber()==-1){
            tv_receive.setText("领取");
            tv_receive.setTextColor(Color.parseColor("#FF5344"));
        }else {
            if (item.getNumber()!=null&&item.getNumber()==0){
                tv_receive.setText("已领完");

            }else {
                tv_receive.setText("领取");

            }
            // Same red with an explicit opaque alpha byte.
            tv_receive.setTextColor(Color.parseColor("#FFFF5344"));
        }

        // A null number counts as claimable here, so the click is still routed through the
        // adapter's child-click listener.
        if (item.getNumber()==null||item.getNumber()!=0){
            helper.addOnClickListener(R.id.tv_receive);
        }else {
            // A recycled view may still carry a click registration from an earlier item, so it is
            // removed outright.
            tv_receive.setOnClickListener(null);
            tv_receive.setClickable(false);
        }


    }
}
