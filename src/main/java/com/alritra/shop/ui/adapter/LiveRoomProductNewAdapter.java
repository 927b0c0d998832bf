/*
 * Binds live-room product rows for a multi-type RecyclerView list. Item type 0 shows one price;
 * type 1 shows earnest, earnest-total and struck-through full-payment prices. On every bind,
 * convert reads the stored user type and order-time JSON to fill startTime, picks the visible
 * price block from marker strings in the price fields, builds tag chips from the item's flags and
 * comma-separated tags, loads the image with Glide and attaches click listeners. Row taps and cart
 * taps go to the two listener interfaces set through the setters, while isSell, vip_price and
 * startTime are instance fields rewritten by each bind.
 */
package com.alritra.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.LiveRoomProductListBean;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.ui.widget.MyViewGroup;
import com.makeramen.roundedimageview.RoundedImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Goods_list item supplies both its data and its view type, and BaseViewHolder is the
 * library's generic holder, so views are looked up by id on every bind.
 */
public class LiveRoomProductNewAdapter extends BaseMultiItemQuickAdapter<LiveRoomProductListBean.Goods_list, BaseViewHolder> {

    Context mContext;
    /**
     * Shared by all binds: it holds the start value parsed from the order-time JSON for the
     * current user type, and the "-3" branches read it to build the tip text.
     */
    String startTime;
    /**
     * Set through setOnItemClickLitener; while it is null, row taps do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Set through addClickLitener; while it is null, cart taps do nothing.
     */
    private AddCartClickLitener addCartClickLitener;
    /**
     * Holds the goods_price text of the item being bound; as an instance field, it keeps whatever
     * the most recent bind wrote.
     */
    String isSell = "";

    /**
     * Registers one layout per view type, so an item whose type is neither 0 nor 1 has no layout
     * registered here.
     */
    public LiveRoomProductNewAdapter(List<LiveRoomProductListBean.Goods_list> data) {
        super(data);
        addItemType(0, R.layout.layout_liveroom_product_item_b);
        addItemType(1, R.layout.layout_liveroom_product_item_c );
    }

    //提供setter方法
    public void setOnItemClickLitener(OnItemClickLitener li){
        this.mOnItemClickLitener = li;
    }

    public void addClickLitener(AddCartClickLitener addLitener) {
        this.addCartClickLitener = addLitener;
    }

    /**
     * Like isSell, it is rewritten from the item on every bind and is empty when the item has no
     * vip price.
     */
    String vip_price = "";

    @Override
    protected void convert(BaseViewHolder helper, final LiveRoomProductListBean.Goods_list item) {
        // The layout position at bind time is kept in a final local, so the cart listener reports
        // this value and does not read the position again at click time.
        final int position = helper.getLayoutPosition();

        switch (helper.getItemViewType()) {
            case 0:
                //绑定tag位置
                helper.itemView.setTag(position);
                //找到控件
                RelativeLayout itemView = helper.getView(R.id.itemView);

                // A null price becomes "", so the equals checks below never see null.
                isSell = item.getGoods_price() != null ? item.getGoods_price() : "";
                vip_price = item.getVip_price() != null ? item.getVip_price() : "";
                Log.d("isSell", "" + isSell);

                TextView tv_sort = helper.itemView.findViewById(R.id.tv_sort);
                RoundedImageView img_room_product = helper.itemView.findViewById(R.id.img_room_product);
                TextView tv_not_sale = helper.itemView.findViewById(R.id.tv_not_sale);
                TextView tv_room_product_title = helper.itemView.findViewById(R.id.tv_room_product_title);
                TextView tv_room_product_sup = helper.itemView.findViewById(R.id.tv_room_product_sup);
                TextView tv_room_product_short_name = helper.itemView.findViewById(R.id.tv_room_product_short_name);
                TextView tv_room_product_price = helper.itemView.findViewById(R.id.tv_room_product_price);
                TextView tv_room_product_ship_address = helper.itemView.findViewById(R.id.tv_room_product_ship_address);
                TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
                TextView tv_unit_price = helper.itemView.findViewById(R.id.tv_unit_price);
                MyViewGroup vgPropContents = helper.itemView.findViewById(R.id.myviewgroup);

                RelativeLayout rel_room_product_price_title = helper.itemView.findViewById(R.id.rel_room_product_price_title);
                RelativeLayout ral_no_login = helper.itemView.findViewById(R.id.ral_no_login);
                TextView tv_no_login_tip = helper.itemView.findViewById(R.id.tv_no_login_tip);
                TextView tv_room_product_price_no_login = helper.itemView.findViewById(R.id.tv_room_product_price_no_login);
                ImageView img_add_goods_cart = helper.itemView.findViewById(R.id.img_add_goods_cart);

                RelativeLayout rel_room_product_vip_price_title = helper.itemView.findViewById(R.id.rel_room_product_vip_price_title);

                TextView tv_room_product_vip_price_title = helper.itemView.findViewById(R.id.tv_room_product_vip_price_title);
                TextView tv_room_product_vip_price = helper.itemView.findViewById(R.id.tv_room_product_vip_price);
                TextView tv_special_unit_price = helper.itemView.findViewById(R.id.tv_special_unit_price);

                // The SPUtils value wins, and the PreferencesUtils value is only the default used
                // when SPUtils has no such key; order_time below follows the same pattern.
                String userType = SPUtils.getInstance().getString("user_type", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_type", ""));
                String orderJson = SPUtils.getInstance().getString("order_time", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "order_time", ""));

                //初始化数据
                if (userType.length() == 0) {
                    // An empty user type falls back to group "2", so the lookup below uses the key
                    // "2".
                    userType = "2";
                }
                JSONObject jsonObject = null;
                JSONObject jsonStart = null;
                // Finds the entry for this user type in the order-time JSON, parses it as its own
                // object and takes its start field; any JSON failure, such as an empty orderJson
                // or a missing key, lands in the catch and clears startTime.
                try {
                    jsonObject = new JSONObject(orderJson);
                    //根据用户组判断自己的在线下单时间
                    String start = jsonObject.getString(userType);
                    jsonStart = new JSONObject(start);
                    startTime = jsonStart.getString("start");


                } catch (JSONException e) {
                    e.printStackTrace();
                    startTime = "";
                }

                // The price texts "-1" and "-3" are markers, not prices: both show the no-login
                // block with "???" in place of the price, and only "-3" also puts startTime into
                // the tip. Any other value, including "", shows the normal price views.
                if (isSell.equals("-1")) {
                    ral_no_login.setVisibility(View.VISIBLE);
                    rel_room_product_price_title.setVisibility(View.GONE);
                    tv_room_product_price_no_login.setText("???");
                    tv_room_product_price.setVisibility(View.GONE);
                } else if (isSell.equals("-3")) {
                    ral_no_login.setVisibility(View.VISIBLE);
                    rel_room_product_price_title.setVisibility(View.GONE);
                    tv_no_login_tip.setText(startTime+"查看价格");
                    tv_room_product_price_no_login.setText("???");
                    tv_room_product_price.setVisibility(View.GONE);
                } else {
                    ral_no_login.setVisibility(View.GONE);
                    rel_room_product_price_title.setVisibility(View.VISIBLE);
                    tv_room_product_price.setVisibility(View.VISIBLE);
                }

                // The markers are never written as price text; for them that view is hidden.
                if (!isSell.equals("-1") && !isSell.equals("-3")) {
                    tv_room_product_price.setText("" + isSell);
                }

                tv_room_product_title.setText(item.getGoods_name());
                tv_room_product_sup.setText(item.getSuppliers_name());

                ArrayList<String> classification = new ArrayList<String>();

                // The outer test only decides whether labels are built. Inside it, the else-if
                // chain adds at most one flag label, checked in the order tail, ladder, PRE, ship
                // range; for example, is_tail 1 with is_ladder 1 gives only the tail label. Tags
                // are added after it whichever flag matched.
                if (item.getIs_tail() == 1 || item.getIs_ladder() == 1 ||
                        (item.getSales_model() != null && item.getSales_model().equals("PRE")) || item.getShip_range() == 1 ||
                        (item.getTags() != null && item.getTags().length() > 0)) {
                    if (item.getIs_tail() == 1) {
                        classification.add("尾季品");
                    } else if (item.getIs_ladder() == 1) {
                        classification.add("多件多折");
                    } else if (item.getSales_model() != null && item.getSales_model().equals("PRE")) {
                        classification.add("预售");
                    } else if (item.getShip_range() == 1) {
                        classification.add("全国送");
                    }
                    if ( item.getTags() != null && item.getTags().length() > 0) {
                        String tags = item.getTags();
                        // Tags arrive as one string that is split on commas, then quotes and
                        // brackets are stripped from each piece: the string ["a","b"] splits into
                        // ["a" and "b"], which strip to a and b. A comma inside a tag splits that
                        // tag.
                        String[] arr = tags.split(",");
                        for (int i = 0; i < arr.length; i++) {
                            String str = arr[i].replace("\"", "").replace("[", "").replace("]", "");
                            classification.add(str);
                        }

                    }
                }


                // One chip per label, added to the row's MyViewGroup in list order. A recycled
                // row first drops the chips of the item it showed before.
                vgPropContents.removeAllViews();
                // setPadding takes pixels and setTextSize(10) takes sp; maxEms 6 with an end
                // ellipsis caps each chip's width in this layout.
                TextView[] views = new TextView[classification.size()];
                for (int i = 0; i < classification.size(); i++) {
                    // Chips are created with the application context, not the row's context.
                    TextView tv_tag = new TextView(JiangNanShopApplication.getInstance());
                    tv_tag.setPadding(8, 4, 8, 4);
                    views[i] = tv_tag;
                    views[i].setBackgroundResource(R.drawable.shape_product_tag);
                    views[i].setLines(1);
                    views[i].setMaxEms(6);
                    views[i].setSingleLine();
                    views[i].setEllipsize(TextUtils.TruncateAt.END);
                    // Lowers the alpha of the chip background drawable to 50 on the 0 to 255
                    // scale.
                    views[i].getBackground().setAlpha(50);
                    views[i].setText(classification.get(i));
                    views[i].setTextSize(10);
                    views[i].setTextColor(JiangNanShopApplication.getInstance().getResources().getColor(R.color.color_F46302));
                    vgPropContents.addView(views[i]);
                }


                // A null or empty address hides the view with GONE, so the row closes the gap.
                if (item.getShip_address() != null && !item.getShip_address().equals("")) {
                    tv_room_product_ship_address.setText(item.getShip_address() + "发货");
                    tv_room_product_ship_address.setVisibility(View.VISIBLE);
                } else {
                    tv_room_product_ship_address.setVisibility(View.GONE);
                }

                tv_room_product_short_name.setText(item.getShort_name());

                String sortNumberC;
                // A null sort number shows as blank, not as the text "null" that String.valueOf
                // would give.
                if (item.getSort_number() == null) {
                    sortNumberC = "";
                } else {
                    sortNumberC = String.valueOf(item.getSort_number());
                }
                tv_sort.setText(sortNumberC);

                tv_title.setText(item.getTitle());

                // error covers a failed load, placeholder shows while loading and fallback covers
                // a null image model; all three use the same default photo.
                RequestOptions options = new RequestOptions();
                options
                        .error(R.drawable.img_default_photo)
                        .placeholder(R.drawable.img_default_photo)
                        .fallback(R.drawable.img_default_photo);

                // Loading through the application context ties the request to the application
                // lifecycle, not to the hosting screen's.
                Glide.with(JiangNanShopApplication.getInstance()).
                        load(item.getGoods_image()).
                        apply(options).
                        into(img_room_product);


                // The not-on-sale mark and the grey cart icon appear only when is_sale is non-zero
                // and stock is 0: is_sale 1 with stock 0 shows them, while is_sale 0 with stock 0
                // does not.
                if (item.getIs_sale() == 0 || item.getGoods_stock() != 0) {
                    tv_not_sale.setVisibility(View.GONE);
                    img_add_goods_cart.setBackgroundResource(R.drawable.img_add_goods_cart);

                } else {
                    tv_not_sale.setVisibility(View.VISIBLE);
                    img_add_goods_cart.setBackgroundResource(R.drawable.img_add_goods_cart_no);
                }

                // Vip pricing shows only when vip_price is non-empty and goods_price is none of
                // "", "-1", "-2" or "-3". This block runs after the price-state block and sets
                // rel_room_product_price_title again, so its choice is the one the row ends with.
                // The special unit price is kept INVISIBLE in both branches, so it holds its space
                // without showing.
                if (!TextUtils.isEmpty(vip_price) && !isSell.equals("") && !isSell.equals("-3") && !isSell.equals("-1") && !isSell.equals("-2")) {
                    rel_room_product_vip_price_title.setVisibility(View.VISIBLE);
                    tv_room_product_vip_price.setText(vip_price);

                    tv_special_unit_price.setText("" + item.getUnit_price());
                    tv_special_unit_price.setVisibility(View.INVISIBLE);
                    rel_room_product_price_title.setVisibility(View.GONE);
                } else {
                    rel_room_product_vip_price_title.setVisibility(View.GONE);
                    rel_room_product_price_title.setVisibility(View.VISIBLE);
                    tv_special_unit_price.setVisibility(View.INVISIBLE);
                }


                // The listener field is read at tap time, so a listener set after binding still
                // receives taps; it gets the goods id and the minimum buy number.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(v, item.getGoods_id(), item.getMin_buy_num());
                        }
                    }
                });

                // Zero stock stops the cart callback even when a listener is set, and this layout
                // passes an empty warehouse code.
                img_add_goods_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (addCartClickLitener != null) {
                            if(item.getGoods_stock() == 0 )
                            {

                                return;
                            }
                            addCartClickLitener.addClick(v, position, item.getGoods_id(), item.getMin_buy_num(), "");

                        }

                    }
                });


                break;
            // Type 1 rows follow the type 0 flow with their own view ids and add the earnest and
            // full-payment prices; isSell and vip_price still come from goods_price and vip_price.
            case 1:
                helper.itemView.setTag(position);
                RelativeLayout itemView_c = helper.getView(R.id.itemView_c);

                isSell = item.getGoods_price() != null ? item.getGoods_price() : "";
                vip_price = item.getVip_price() != null ? item.getVip_price() : "";

                TextView tv_sort_c = helper.itemView.findViewById(R.id.tv_sort_c);
                RoundedImageView img_room_product_c = helper.itemView.findViewById(R.id.img_room_product_c);
                TextView tv_not_sale_c = helper.itemView.findViewById(R.id.tv_not_sale_c);
                TextView tv_room_product_title_c = helper.itemView.findViewById(R.id.tv_room_product_title_c);
                TextView tv_room_product_sup_c = helper.itemView.findViewById(R.id.tv_room_product_sup_c);
                TextView tv_room_product_short_name_c = helper.itemView.findViewById(R.id.tv_room_product_short_name_c);
                TextView tv_room_product_ship_address_c = helper.itemView.findViewById(R.id.tv_room_product_ship_address_c);
                TextView tv_full_payment_price_c = helper.itemView.findViewById(R.id.tv_full_payment_price_c);
                TextView tv_room_product_earnest_price = helper.itemView.findViewById(R.id.tv_room_product_earnest_price);
                TextView tv_room_product_earnest_total_price_c = helper.itemView.findViewById(R.id.tv_room_product_earnest_total_price_c);

                tv_full_payment_price_c.setText( "¥"+item.getFull_payment_price());
                tv_full_payment_price_c.getPaint().setAntiAlias(true);  //抗锯齿
                // setFlags replaces the paint's whole flag set, so only strike-through and
                // anti-aliasing remain on it.
                tv_full_payment_price_c.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

                tv_room_product_earnest_price.setText( "订金"+item.getEarnest_price() );
                tv_room_product_earnest_total_price_c.setText( ""+item.getEarnest_total_price() );

                MyViewGroup vgPropContents_c = helper.itemView.findViewById(R.id.myviewgroup_c);

                RelativeLayout rel_room_product_price_title_c = helper.itemView.findViewById(R.id.rel_room_product_price_title_c);
                RelativeLayout ral_no_login_c = helper.itemView.findViewById(R.id.ral_no_login_c);
                TextView tv_no_login_tip_c = helper.itemView.findViewById(R.id.tv_no_login_tip_c);
                TextView tv_room_product_price_no_login_c = helper.itemView.findViewById(R.id.tv_room_product_price_no_login_c);
                ImageView img_add_goods_cart_c = helper.itemView.findViewById(R.id.img_add_goods_cart_c);

                RelativeLayout rel_room_product_vip_price_title_c = helper.itemView.findViewById(R.id.rel_room_product_vip_price_title_c);

                TextView tv_room_product_vip_price_title_c = helper.itemView.findViewById(R.id.tv_room_product_vip_price_title_c);
                TextView tv_room_product_vip_price_c = helper.itemView.findViewById(R.id.tv_room_product_vip_price_c);
                TextView tv_special_unit_price_c = helper.itemView.findViewById(R.id.tv_special_unit_price_c);

                String userType_c = SPUtils.getInstance().getString("user_type", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_type", ""));
                String orderJson_c = SPUtils.getInstance().getString("order_time", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "order_time", ""));

                //初始化数据
                if (userType_c.length() == 0) {
                    userType_c = "2";
                }
                JSONObject jsonObject_c = null;
                JSONObject jsonStart_c = null;
                // Same lookup as type 0, but this catch only prints the stack trace and leaves
                // startTime as it was.
                try {
                    jsonObject_c = new JSONObject(orderJson_c);
                    //根据用户组判断自己的在线下单时间
                    String start = jsonObject_c.getString(userType_c);
                    jsonStart_c = new JSONObject(start);
                    startTime = jsonStart_c.getString("start");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Here the markers are read from full_payment_price, not goods_price, and
                // full_payment_price must be non-null because equals is called on it.
                if (item.getFull_payment_price().equals("-1")) {
                    ral_no_login_c.setVisibility(View.VISIBLE);
                    rel_room_product_price_title_c.setVisibility(View.GONE);
                    tv_room_product_price_no_login_c.setText("???");
                } else if (item.getFull_payment_price().equals("-3")) {
                    ral_no_login_c.setVisibility(View.VISIBLE);
                    rel_room_product_price_title_c.setVisibility(View.GONE);
                    tv_no_login_tip_c.setText(startTime+"查看价格");
                    tv_room_product_price_no_login_c.setText("???");
                } else {
                    ral_no_login_c.setVisibility(View.GONE);
                    rel_room_product_price_title_c.setVisibility(View.VISIBLE);
                }


                tv_room_product_title_c.setText(item.getGoods_name());
                String sup_name;
                // A null supplier name is replaced by a fixed fallback name, while an empty string
                // is shown as it is.
                if (item.getSuppliers_name() == null) {
                    sup_name = "示例商行";
                } else {
                    sup_name = item.getSuppliers_name();
                }

                tv_room_product_sup_c.setText(sup_name);

                ArrayList<String> classification_c = new ArrayList<String>();

                // Both price strings must parse as decimals, or the BigDecimal constructor throws
                // NumberFormatException. The difference is tested with intValue, which truncates:
                // 120.50 minus 100 is 20.50, intValue 20, so a label with 20.50 is added first; a
                // difference of 0.50 gives intValue 0 and no label.
                BigDecimal Earnest_total_price = new BigDecimal(item.getEarnest_total_price() );
                BigDecimal Full_payment_price = new BigDecimal( item.getFull_payment_price() );
                BigDecimal price = Earnest_total_price.subtract(Full_payment_price);
                if(price.intValue() !=0)
                {
                    classification_c.add("全款价减¥"+Earnest_total_price.subtract(Full_payment_price) );

                }



                if (item.getIs_tail() == 1 || item.getIs_ladder() == 1 ||
                        (item.getSales_model()!= null && item.getSales_model().equals("PRE"))  || item.getShip_range() == 1 ||
                        (item.getTags() != null && item.getTags().length() > 0)) {
                    if (item.getIs_tail() == 1) {
                        classification_c.add("尾季品");
                    } else if (item.getIs_ladder() == 1) {
                        classification_c.add("多件多折");
                    } else if (item.getSales_model() != null && item.getSales_model().equals("PRE")) {
                        classification_c.add("预售");
                    } else if (item.getShip_range() == 1) {
                        classification_c.add("全国送");
                    }
                    if ( item.getTags() != null && item.getTags().length() > 0) {
                        String tags = item.getTags();
                        String[] arr = tags.split(",");
                        for (int i = 0; i < arr.length; i++) {
                            String str = arr[i].replace("\"", "").replace("[", "").replace("]", "");
                            classification_c.add(str);
                        }

                    }
                }

                // Logs the raw tags string through LogUtils' JSON formatter.
                LogUtils.json(item.getTags());

                vgPropContents_c.removeAllViews();
                TextView[] views_c = new TextView[classification_c.size()];
                for (int i = 0; i < classification_c.size(); i++) {
                    TextView tv_tag = new TextView(JiangNanShopApplication.getInstance());
                    tv_tag.setPadding(8, 4, 8, 4);
                    views_c[i] = tv_tag;
                    views_c[i].setBackgroundResource(R.drawable.shape_product_tag);
                    views_c[i].setLines(1);
                    // Chips here allow up to 9 ems, wider than the 6 in type 0 rows.
                    views_c[i].setMaxEms(9);
                    views_c[i].setSingleLine();
                    views_c[i].setEllipsize(TextUtils.TruncateAt.END);
                    views_c[i].getBackground().setAlpha(50);
                    views_c[i].setText(classification_c.get(i));
                    views_c[i].setTextSize(10);
                    views_c[i].setTextColor(JiangNanShopApplication.getInstance().getResources().getColor(R.color.color_F46302));
                    vgPropContents_c.addView(views_c[i]);
                }


                // Unlike type 0, an empty address clears the text and uses INVISIBLE, so the view
                // keeps its space.
                if (item.getShip_address() != null && !item.getShip_address().equals("")) {
                    tv_room_product_ship_address_c.setText(item.getShip_address() + "发货");
                    tv_room_product_ship_address_c.setVisibility(View.VISIBLE);
                } else {
                    tv_room_product_ship_address_c.setText("");
                    tv_room_product_ship_address_c.setVisibility(View.INVISIBLE);
                }

                tv_room_product_short_name_c.setText(item.getShort_name());

                tv_sort_c.setText(""+ item.getSort() );

                String sortNumber_c;
                if (item.getSort_number() == null) {
                    sortNumber_c = "";
                } else {
                    sortNumber_c = String.valueOf(item.getSort_number());
                }
                tv_sort_c.setText(sortNumber_c);

                RequestOptions options_c = new RequestOptions();
                options_c
                        .error(R.drawable.img_default_photo)
                        .placeholder(R.drawable.img_default_photo)
                        .fallback(R.drawable.img_default_photo);

                Glide.with(JiangNanShopApplication.getInstance()).
                        load(item.getGoods_image()).
                        apply(options_c).
                        into(img_room_product_c);


                // Same sale and stock rule as type 0.
                if (item.getIs_sale() == 0 || item.getGoods_stock() != 0) {
                    tv_not_sale_c.setVisibility(View.GONE);
                    img_add_goods_cart_c.setBackgroundResource(R.drawable.img_add_goods_cart);

                } else {
                    tv_not_sale_c.setVisibility(View.VISIBLE);
                    img_add_goods_cart_c.setBackgroundResource(R.drawable.img_add_goods_cart_no);
                }

                // Same vip condition as type 0, still based on goods_price; unlike type 0, this
                // branch leaves the normal price title and the special unit price visibility as
                // earlier code set them.
                if (!TextUtils.isEmpty(vip_price) && !isSell.equals("") && !isSell.equals("-3") && !isSell.equals("-1") && !isSell.equals("-2")) {


                    rel_room_product_vip_price_title_c.setVisibility(View.VISIBLE);
                    tv_room_product_vip_price_c.setText(vip_price);

                    tv_special_unit_price_c.setText("" + item.getUnit_price());
                } else {
                    rel_room_product_vip_price_title_c.setVisibility(View.GONE);
                }


                itemView_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(v, item.getGoods_id(), item.getMin_buy_num());
                        }
                    }
                });

                // As in type 0, zero stock stops the callback, but this layout passes the item's
                // warehouse code.
                img_add_goods_cart_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addCartClickLitener != null) {
                            if(item.getGoods_stock() == 0 )
                            {

                                return;
                            }
                            addCartClickLitener.addClick(v, position, item.getGoods_id(), item.getMin_buy_num(), item.getWarehouse_code());
                        }
                    }
                });


                break;
        }


    }


    /**
     * 自定义RecyclerView item单击事件
     */
    public   interface OnItemClickLitener {
        /**
         * Receives the tapped row view, the goods id and the minimum buy number.
         */
        public void onItemClick(View view, int goods_id, int min_buy_num);
    }

    public  interface AddCartClickLitener  {
        /**
         * position is the layout position kept when the row was bound, and warehouse_code is empty
         * for type 0 rows.
         */
        public void addClick(View view, int position, int goods_id, int min_buy_num, String warehouse_code);
    }
}
