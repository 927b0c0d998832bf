/*
 * Lists the receivers of an on-behalf order, one row per receiver, and lets the user change each
 * receiver's product count, edit the receiver or delete it. Rows read the receiver list of the
 * OrederPreOnBehalfBean taken in the constructor, together with the minimum buy count. Count
 * changes are not written into the bean here. Instead they are reported through
 * onAmountViewClickListener with the row position, the new count and the receiver's address id. A
 * count can change through the throttled + and − buttons on the row, or through a dialog opened by
 * tapping the count, which reports only on confirm.
 */
package com.alritra.shop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.MyOnSubscribe;
import com.alritra.shop.common.api.bean.OrderConsigneeBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.SoftInputUtils;
import com.alritra.shop.common.utils.Tip;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class TakeOrderAdapter extends RecyclerView.Adapter<TakeOrderAdapter.ViewHolder> {

    Context mContext;
    OrederPreOnBehalfBean orederPreOnBehalf;
    /**
     * Scratch count shared by every row's button handlers; each handler overwrites it before
     * reading it.
     */
    private int amount = 1;
    private int mAmount = 1;
    private int selectIndex = -1;
    private boolean flag = false;
    /**
     * Lower bound for a receiver's count: decrease is refused unless the count is above it, and
     * the dialog rejects a confirmed value below it.
     */
    int min_buy_nums = 1;
    int mCount = 0;
    
    /**
     * May be null; every handler that reports a change checks it first.
     */
    private onAmountViewClickListener mListener;

    /**
     * orderConsigneeBean must be non-null; the minimum, the receiver data and the other settings
     * are copied out of it once here.
     */
    public TakeOrderAdapter(Context context, OrderConsigneeBean orderConsigneeBean, onAmountViewClickListener listener) {
        mContext = context;
        mListener = listener;
        min_buy_nums = orderConsigneeBean.getMin_buy_num();
        orederPreOnBehalf = orderConsigneeBean.getOrederPreOnBehalf();
        mCount = orderConsigneeBean.getmCount();
        selectIndex = orderConsigneeBean.getSelectIndex();
        Log.d("nimei",""+min_buy_nums);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_address_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes the same receiver list whose size getItemCount returns.
        holder.tv_username.setText(orederPreOnBehalf.getData().getReceivers().get(position).getContact_name());
        holder.tv_userphone.setText(orederPreOnBehalf.getData().getReceivers().get(position).getContact_mobile());
        // The label is 1-based, so position 0 shows 收件人1.
        int cunt = position+1;
        holder.tv_addressee.setText("收件人"+cunt);
        for (int i = 1;i<(orederPreOnBehalf.getData().getReceivers().size());i++){
        }

        // Province, city, district and street names are joined with no separator, and the detailed
        // address is appended when the text is set below.
        String address = orederPreOnBehalf.getData().getReceivers().get(position).getProvince_name()+
                orederPreOnBehalf.getData().getReceivers().get(position).getCity_name()+
                orederPreOnBehalf.getData().getReceivers().get(position).getDistrict_name() +
                orederPreOnBehalf.getData().getReceivers().get(position).getStreet_name();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // For example, 12.5 becomes "12.50" and 3 becomes "3.00".
        String mTotals = decimalFormat.format(orederPreOnBehalf.getData().getReceivers().get(position).getSum_amt());
        holder.tv_sum_amt.setText("¥"+mTotals);
        holder.tv_user_address.setText(address+orederPreOnBehalf.getData().getReceivers().get(position).getAddress());
        holder.etAmount.setText(""+orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count());
        // Tapping the count opens a dialog with its own edit field, and nothing is reported until
        // confirm.
        holder.etAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(mContext, R.layout.dialog_edt_buy_num_view, null);
                int witdh = 300;
                int mHeight = 600;
                final MyDialog toLoginDialog = new MyDialog(mContext,witdh,
                        mHeight,view, R.style.dialog);
                toLoginDialog.setCancelable(false);
                TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                TextView tv_confirm = view.findViewById(R.id.tv_confirm);
                Button btnDecrease = view.findViewById(R.id.btnDecrease);
                final EditText NewetAmount = view.findViewById(R.id.etAmount);
                Button btnIncrease = view.findViewById(R.id.btnIncrease);
                // The field is prefilled with the receiver's stored count, and the cursor is
                // placed at the end so typing appends.
                NewetAmount.setText(""+orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count());
                NewetAmount.setSelection((""+orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count()).length());
                toLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // 弹出软键盘
                        NewetAmount.requestFocus();
                        // The cast means the adapter must be built with an Activity as its
                        // Context, or a ClassCastException is thrown here.
                        SoftInputUtils.showSoftInput((Activity) mContext);

                    }
                });
                toLoginDialog.show();
                btnDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newAmount= NewetAmount.getText().toString();
                        // An empty field falls back to the stored count before the step is
                        // applied.
                        if (TextUtils.isEmpty(newAmount)) {
                            amount =orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count();
                        } else {
                            amount = Integer.valueOf(NewetAmount.getText().toString());
                        }
                        // Steps down only while above the minimum. For example, with minimum 2, 3
                        // becomes 2, and the next press shows the tip.
                        if(amount>min_buy_nums){
                            amount = amount-1;
                            NewetAmount.setText(amount+"");
                            NewetAmount.setSelection(NewetAmount.getText().toString().length());
                        }else {
                            Tip.show("亲~不能再减啦");
                        }
                    }
                });
                btnIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentAmount = NewetAmount.getText().toString();
                        // There is no upper bound; with an empty field and a stored count of 4,
                        // the result is 5.
                        int btnAmount= (TextUtils.isEmpty(currentAmount)
                                ? orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count()
                                : Integer.valueOf(currentAmount))+1;
                        NewetAmount.setText(btnAmount+"");
                        NewetAmount.setSelection(NewetAmount.getText().toString().length());
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toLoginDialog.isShowing() && toLoginDialog != null) {
                            //关闭弹窗
                            toLoginDialog.dismiss();
                        }
                    }
                });
                // On confirm, an empty field closes the dialog without reporting. Text that is not
                // an int, such as a value too large for int, leaves the dialog open with no
                // message. A value below the minimum resets the field to the minimum and keeps the
                // dialog open. Otherwise the dialog closes and edtAmountListener gets the new
                // count. With no listener set, confirm does nothing.
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            int newAddressId = orederPreOnBehalf.getData().getReceivers().get(position).getAddress_id();
                            String newAmount= NewetAmount.getText().toString();
                            if (TextUtils.isEmpty(newAmount)) {
                                if (toLoginDialog.isShowing() && toLoginDialog != null) {
                                    //关闭弹窗
                                    toLoginDialog.dismiss();
                                }
                                return;
                            }
                            int newAmountInt;
                            try {
                                newAmountInt = Integer.parseInt(NewetAmount.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if(newAmountInt>=min_buy_nums){
                                if (toLoginDialog.isShowing() && toLoginDialog != null) {
                                    //关闭弹窗
                                    toLoginDialog.dismiss();
                                }
                                // The dialog is dismissed before the callback; the count passed is
                                // parsed from the same string as newAmountInt, so it equals that
                                // value.
                                mListener.edtAmountListener(position,Integer.valueOf(newAmount),newAddressId);
                            }else{
                                NewetAmount.setText(min_buy_nums+"");
                                String mAmounts = min_buy_nums+"";
                                NewetAmount.setSelection(mAmounts.length());
                                Tip.show("不能小于最低购买数");
                            }
                        }
                    }
                });
            }
        });
        // throttleFirst passes the first click and drops any others within the following second,
        // so a quick double tap reports once.
        Observable.create(new MyOnSubscribe(holder.btnIncrease))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        if (mListener != null) {
                            String newAmount= holder.etAmount.getText().toString();
                            if (TextUtils.isEmpty(newAmount)) {
                                amount =orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count();
                            } else {
                                amount = Integer.valueOf(holder.etAmount.getText().toString());
                            }
                            // The reported count is the stored count plus one; for example, stored
                            // 3 gives 4, which is shown and passed to clickListener. The bean is
                            // not changed here, so the next press starts again from the stored
                            // count unless the caller updates it.
                            amount = orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count() +1;
                            holder.etAmount.setText(""+amount);
                            mListener.clickListener(position,amount,orederPreOnBehalf.getData().getReceivers().get(position).getAddress_id());
                        }
                    }
                });
        Observable.create(new MyOnSubscribe(holder.btnDecrease))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View v) {
                        if (mListener != null) {
                            String newAmount= holder.etAmount.getText().toString();
                            if (TextUtils.isEmpty(newAmount)) {
                                amount =orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count();
                            } else {
                                amount = Integer.valueOf(holder.etAmount.getText().toString());
                            }
                            // The guard compares the field's value with the minimum, but the new
                            // count is the stored count minus one. For example, with minimum 1 and
                            // stored 3, the field shows 2 and clickDecreaseListener gets 2.
                            if(amount>min_buy_nums){
                                amount =orederPreOnBehalf.getData().getReceivers().get(position).getProduct_count()-1;
                                holder.etAmount.setText(""+amount);
                                mListener.clickDecreaseListener(position,amount,orederPreOnBehalf.getData().getReceivers().get(position).getAddress_id());
                            }else {
                                Tip.show("亲~不能再减啦");
                            }
                        }
                    }
                });
        holder.tv_edt_user_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Editing hands over the whole Receivers object so the caller gets every field
                    // of that receiver.
                    mListener.edtclickListener(position,orederPreOnBehalf.getData().getReceivers().get(position));
                }
            }
        });
        holder.rel_del_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Deletion reports only the position and the receiver's address id.
                    mListener.delclickListener(position,orederPreOnBehalf.getData().getReceivers().get(position).getAddress_id());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null receiver list gives zero rows, but getData() itself must be non-null.
        return orederPreOnBehalf.getData().getReceivers() != null ? orederPreOnBehalf.getData().getReceivers().size() : 0;
    }


    /**
     * Looks up each row's views once when the row is inflated; the delete click is wired to
     * rel_del_address, not to img_del_address.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username,tv_userphone,tv_user_address,tv_addressee,tv_edt_user_address,tv_sum_amt;
        RelativeLayout rel_del_address;
        ImageView img_del_address;
        TextView etAmount;
        Button btnIncrease,btnDecrease;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_userphone = itemView.findViewById(R.id.tv_userphone);
            tv_user_address = itemView.findViewById(R.id.tv_user_address);
            tv_addressee = itemView.findViewById(R.id.tv_addressee);
            tv_edt_user_address = itemView.findViewById(R.id.tv_edt_user_address);
            tv_sum_amt = itemView.findViewById(R.id.tv_sum_amt);
            rel_del_address = itemView.findViewById(R.id.rel_del_address);
            etAmount = itemView.findViewById(R.id.etAmount);
            btnIncrease = itemView.findViewById(R.id.btnIncrease);
            btnDecrease = itemView.findViewById(R.id.btnDecrease);
            img_del_address = itemView.findViewById(R.id.img_del_address);
        }
    }

    /**
     * Every callback carries the adapter position of the row. The count callbacks also carry the
     * new count and the receiver's address id, one for each way of changing the count: the +
     * button, the − button and the dialog.
     */
    public interface onAmountViewClickListener{
        void clickListener(int position, int count,int addressId);
        void clickDecreaseListener(int position, int count,int addressId);
        void edtAmountListener(int position,int count,int addressId);
        void edtclickListener(int position,OrederPreOnBehalfBean.Receivers receivers);
        void delclickListener(int position,int address_id);
    }

}
