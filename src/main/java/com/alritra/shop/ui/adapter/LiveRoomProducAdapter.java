/*
 * Binds live-room product rows through BaseQuickAdapter. Each bind chooses which price fields to
 * show, numbers the row, loads the goods image with Glide and wires two taps. A tap on the row
 * goes to OnItemClickLitener and a tap on the cart icon goes to AddCartClickLitener. Both
 * callbacks receive the item's goods id and minimum buy count, and they do nothing while no
 * listener is set.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.LiveInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveRoomProducAdapter extends BaseQuickAdapter<LiveInfoBean.LiveInfo.Live_goods_dtos, BaseViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    private AddCartClickLitener addCartClickLitener;

    public void addClickLitener(AddCartClickLitener addCartClickLitener)
    {
        this.addCartClickLitener = addCartClickLitener;
    }

    Context mContext;
    public LiveRoomProducAdapter(Context context,int layoutId, List<LiveInfoBean.LiveInfo.Live_goods_dtos> list) {
        super(layoutId, list);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final LiveInfoBean.LiveInfo.Live_goods_dtos item) {
        RelativeLayout itemView = helper.getView(R.id.itemView);
        TextView tv_room_product_marketvalue_price = helper.getView(R.id.tv_room_product_marketvalue_price);
        TextView tv_room_product_price = helper.getView(R.id.tv_room_product_price);
        TextView tv_room_product_deposit_price = helper.getView(R.id.tv_room_product_deposit_price);

        // Items flagged 1 can show three prices: the full payment price struck through, the
        // deposit, and the total. Each shows only when non-null. Other items show the supply price
        // alone.
        if (item.getIs_commodity()==1){
            if (item.getFull_payment_price()!=null) {
                tv_room_product_marketvalue_price.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("¥ "+item.getFull_payment_price());

                //设置删除线
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The span covers the whole text, including the "¥ " prefix.
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_room_product_marketvalue_price.setText(spannableString);
            }else {
                tv_room_product_marketvalue_price.setVisibility(View.GONE);
            }
            if (item.getEarnest_price()!=null){
                tv_room_product_deposit_price.setVisibility(View.VISIBLE);
                tv_room_product_deposit_price.setText("订金¥"+item.getEarnest_price());
            }else {
                tv_room_product_deposit_price.setVisibility(View.GONE);
            }
            if (item.getEarnest_total_price()!=null){
                tv_room_product_price.setVisibility(View.VISIBLE);
                tv_room_product_price.setText("¥ "+item.getEarnest_total_price());

            }else {
                // The supply price is written even though the view is hidden on the next line, so
                // it appears only if something later makes the view visible.
                tv_room_product_price.setText("¥ "+item.getSupply_price());
                tv_room_product_price.setVisibility(View.GONE);
            }

        }else {
            tv_room_product_marketvalue_price.setVisibility(View.GONE);
            tv_room_product_deposit_price.setVisibility(View.GONE);
            tv_room_product_price.setVisibility(View.VISIBLE);
            tv_room_product_price.setText("¥ "+item.getSupply_price());
        }




        RoundedImageView img_room_product = helper.getView(R.id.img_room_product);
        TextView tv_room_product_sup = helper.getView(R.id.tv_room_product_sup);
        TextView tv_room_product_title = helper.getView(R.id.tv_room_product_title);
        // Row numbers are one-based, so the first adapter position shows "1".
        int sort = helper.getAdapterPosition()+1;


        TextView tv_sort = helper.getView(R.id.tv_sort);
        tv_sort.setText(sort+"");
        tv_room_product_sup.setText(item.getSuppliers_name());
        // This overwrite runs after the supplier name is set, so the label always ends up empty.
        tv_room_product_sup.setText("");
        tv_room_product_title.setText(item.getGoods_name());

        RequestOptions  options = new RequestOptions();
        // The same default image is used while loading, when the load fails, and when the image
        // URL is null.
        options.error(R.drawable.img_default_photo)
                .placeholder(R.drawable.img_default_photo)
                .fallback(R.drawable.img_default_photo);
        Glide.with(mContext).load(item.getGoods_img()).apply(options).into(img_room_product);

        // The listeners are made again on every bind so that each one captures the item now bound
        // to this recycled view; the adapter's listener fields are read at click time, not at bind
        // time.
        itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (mOnItemClickLitener != null){
                     mOnItemClickLitener.onItemClick(v,item.getGoods_id(),item.getMin_buy_num());
                 }

             }
         });
        ImageView img_add_goods_cart = helper.getView(R.id.img_add_goods_cart);
        img_add_goods_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addCartClickLitener != null){
                        addCartClickLitener.addClick(v,item.getGoods_id(),item.getMin_buy_num());
                    }

                }
            });
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view,int goodsId,int minBuyNum);
    }
    public interface AddCartClickLitener
    {
        void addClick(View view,int goodsId,int minBuyNum);
    }
}
