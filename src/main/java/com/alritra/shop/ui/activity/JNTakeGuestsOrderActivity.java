/*
 * Shows one product's detail page, whose main buttons open an order screen and a resale screen. It
 * also handles liking the product, sharing a poster image, claiming red envelopes and drawing a
 * price-trend chart. onCreate builds the views and asks the ProductPresenter for the product. The
 * presenter answers through the View callbacks: setProductData fills the page and starts the
 * price-trend request, and setPriceTrendList then draws the chart and reads the productData kept
 * by setProductData. The goods_price string is both a price and a state flag: "-1", "-2" and "-3"
 * pick the login, unavailable and not-yet-on-sale layouts, and it is kept in isSell for the click
 * handlers. EventBus is registered in onCreate and unregistered in onDestroy, where both WebViews
 * are also destroyed.
 */
package com.alritra.shop.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.Constant;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.BonusGoodsListBean;
import com.alritra.shop.common.api.bean.LadderConfigBean;
import com.alritra.shop.common.api.bean.PriceTrendListBean;
import com.alritra.shop.common.api.bean.ProductBean;
import com.alritra.shop.common.api.bean.ProductIdBean;
import com.alritra.shop.common.api.bean.ProductLikeBean;
import com.alritra.shop.common.api.bean.ProductShareImgBean;
import com.alritra.shop.common.api.bean.ShippingBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.common.presenter.product.ProductPresenter;
import com.alritra.shop.common.presenter.product.ProductPresenterProtocol;
import com.alritra.shop.common.utils.BigDecimalUtils;
import com.alritra.shop.common.utils.BitmapUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.ShareMessageEvent;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.common.utils.UIUtil;
import com.alritra.shop.sentry.SentryUtils;
import com.alritra.shop.ui.NoTitleBActivity;
import com.alritra.shop.ui.adapter.CommodityDetailsContentAdapter;
import com.alritra.shop.ui.adapter.JNReceiveRedAdapter;
import com.alritra.shop.ui.adapter.NonCommodityDetailsContentAdapter;
import com.alritra.shop.ui.adapter.ShippingInformationContentAdapter;
import com.alritra.shop.ui.widget.BannerLayout;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.GlideImageLoader;
import com.alritra.shop.ui.widget.GlideRoundTransform;
import com.alritra.shop.ui.widget.XYMarkerView;
import com.alritra.shop.ui.widget.MyViewGroup;
import com.alritra.shop.ui.widget.ServiceDesDialog;
import com.alritra.shop.ui.widget.ShareDialog;
import com.alritra.shop.ui.widget.imagewatcher.CustomLoadingUIProvider;
import com.alritra.shop.ui.widget.imagewatcher.ImageWatcherHelper;
import com.alritra.shop.ui.widget.imagewatcher.SimpleLoader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rxhttp.wrapper.param.RxHttp;

public class JNTakeGuestsOrderActivity extends NoTitleBActivity implements ProductPresenterProtocol.View, WbShareCallback {
    public static final String TAG = "JNTakeGuestsOrderActivity";
    /**
     * Assigned by setPresenter during onCreate before any request is made; every click handler and
     * callback that sends a request assumes it is already set.
     */
    ProductPresenterProtocol.Presenter productPresenter;
    /**
     * Decimal string of the product currently shown. onCreate sets it from the launching intent,
     * and a tap on another SKU chip replaces it. All later like, share, red-envelope and reload
     * requests use whatever value it holds at that moment. The share and SKU code parse it with
     * Integer.valueOf, so it must be a plain integer string by then.
     */
    String product_id = "";
    /**
     * Last successfully parsed product response. setPriceTrendList reads its goods_price to choose
     * the placeholder layouts, so it depends on setProductData having stored a value first.
     */
    ProductBean productData;
    BannerLayout bannerlayout;
    RelativeLayout rel_classification;
    TextView tv_goods_name, tv_original_price, tv_price, tv_unit_price, tv_price_unit, tv_retail_price, tv_price_trend_company, tv_price_trend, tv_title, tv_near_future;
    TextView tv_short_name, tv_order_time, tv_introduce, tv_buyer_intro, tv_buyer_name, tv_min_buy_num;
    MyViewGroup vgPropContents, sku_viewgroup;
    RelativeLayout rel_like, rel_head, rel_share, rel_service_del, rel_pre_sale_tips, rel_show_price, rel_exclusive_price, rel_is_login_notopen;
    Button btn_take_order, btn_take_sale, btn_to_login, btn_nologin_price_tips, btn_go_home;
    WebView webview_goods_desc, webview_goods_del;
    LinearLayout lay_shipping_info, lay_exclusive_price, layout_price_trend_blear;
    RelativeLayout rel_is_nologin, rel_buyer;
    LinearLayout lay_notes, lay_back, lay_chart_view;
    View layout_buyers_hint, layout_price_trend_view_not, layout_price_trend_view, layout_priority_properties,
            layout_forwarding_sale_view, layout_goods_were_eaten_view, layout_red_envelopes_view;
    HorizontalScrollView hscv_multiple_fold;
    ImageView img_back, img_collection, img_share, img_buyers_photo;
    CommodityDetailsContentAdapter commodityDetailsContentAdapter;
    JNReceiveRedAdapter jnReceiveRedAdapter;
    NonCommodityDetailsContentAdapter nonCommodityDetailsContentAdapter;
    ShippingInformationContentAdapter shippingInformationContentAdapter;
    RecyclerView recyclerView_non_priority_properties, recyclerView_priority_properties, recyclerView_shipping_inf;
    RecyclerView mRecyclerView;
    BonusGoodsListBean bonusGoodsListBean;
    ServiceDesDialog mServiceDesDialog;
    ShareDialog mShareDialog;
    LinearLayout add_linearLayout;
    /**
     * Share image decoded from the base64 string in openShareDialog. The WeChat, QQ and Weibo
     * buttons and the permission callback all send this same bitmap, so it always holds the image
     * of the latest dialog.
     */
    Bitmap bitmap;
    TextView tv_red_envelopes_one, tv_red_envelopes_two, tv_special_exclusive_original_price, tv_special_exclusive_original_price_unit,
            tv_special_exclusive_price, tv_special_unit_price, tv_presell_desc;
    private ImageWatcherHelper iwHelper;
    /**
     * One listener shared by most clickable views, dispatching on view id. It is built in the
     * constructor so it already exists when initView attaches it to the views.
     */
    public View.OnClickListener onClick;
    /**
     * Banner image URLs of the current product. It is null when the product has no photos, and the
     * forwarding case checks that before opening the resale screen with the list.
     */
    List<String> photos;
    /**
     * Receives QQ share results for both the direct share path and the path that continues after
     * the storage permission is granted.
     */
    BaseUiListener listener = new BaseUiListener();
    Tencent mTencent;
    private IWXAPI api;
    WbShareHandler shareHandler;

    TextView tv_gongyingshang, tv_yishou, tv_maishou, tv_yijiandaifa, tv_service_del;
    /**
     * 1 when the product is liked. It comes from product data and from the like/unlike callbacks,
     * and the scroll listener reads it to choose the collection icon.
     */
    int is_liked;

    LineChart mChart;
    ButtomDialogView buttomRedDialogView;
    View view_buyer_intro;
    YAxis leftAxis;
    XAxis xAxis;

    /**
     * Text passed to the resale screen as "sharingcopywriting". setProductData restarts it from
     * the goods name, then appends the selected SKU title and the buyer's recommendation line. A
     * SKU tap appends another SKU line before the reload.
     */
    String mForwardedCopywriting = "";
    String bonus_type_id = "";
    /**
     * Holds goods_price as a string: a real price, one of the sentinels "-1", "-2", "-3", or ""
     * when the server sent none. The order, like and red-envelope handlers branch on it.
     */
    String isSell = "";
    String goods_image = "";
    String goods_name = "";
    String skuTitle = "";
    /**
     * VIP price string, or "" when absent. It is compared with isSell as floats both when choosing
     * the price passed to the order screen and when laying out the exclusive-price block.
     */
    String vip_price = "";
    int suppliers_id = 0;
    /**
     * Minimum purchase quantity passed to the order screen. It keeps 1 until product data has been
     * loaded.
     */
    int min_buy_num = 1;
    TextView tv_price_nologin;
    NestedScrollView scrollView;

    /**
     * Base64 image returned by the share-image request, kept so openShareDialog can decode it into
     * bitmap.
     */
    String imgBase64 = "";
    /**
     * Start-of-sale text read in initView from the stored "order_time" JSON. It fills the "-3"
     * message on the order button and on the not-open banner, and stays "" when the stored JSON
     * lacks the entry.
     */
    String startTime = "";
    /**
     * Flag text copied from the remote config. Any non-200 reply, JSON error or request failure in
     * initApolloConfing resets it to "false".
     */
    String SWITCH_GOODS_SHIPADDRESS = "false";
    /**
     * HTML content of the remote document shown in webview_goods_del. A failed document request
     * sets it back to null.
     */
    String content = null;
    /**
     * Request code for the storage-permission prompt raised by the QQ share button;
     * onRequestPermissionsResult matches it before continuing the share.
     */
    final int REQUEST_WRITE = 1;
    /**
     * 1 selects the own-operated wording in the service row and the service dialog; any other
     * value selects the merchant wording. The order screen also receives it.
     */
    int is_own = 0;
    /**
     * True when the product is currently not liked, so a tap on rel_like sends a like request;
     * false sends an unlike. It is kept in step with is_liked by setProductData, the scroll
     * listener and the like callbacks.
     */
    boolean isLike = false;
    /**
     * True only while the page is scrolled into the range that uses the grey header icons. The
     * like callbacks and setProductData read it so they pick an icon that matches the current
     * header style.
     */
    boolean isScrollY = false;

    /**
     * Builds the shared click listener in the constructor so it exists before onCreate runs
     * initView.
     */
    public JNTakeGuestsOrderActivity() {
        this.onClick = new View.OnClickListener() {
            // Fields of the anonymous listener, reused across clicks. Every case that starts an
            // activity assigns a fresh Intent to mIntent first.
            Intent mIntent = null;
            Bundle bundle = null;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    // 登录前部分
                    case R.id.rel_is_nologin:
                    case R.id.btn_to_login:
                    case R.id.btn_nologin_price_tips:
                        mIntent = new Intent();
                        mIntent.setClass(activity, JNLoginActivity.class);
                        startActivity(mIntent);
                        break;
                    // 返回
                    case R.id.lay_back:
                        finish();
                        break;
                    // The isFinishing check avoids showing a dialog on an activity that is
                    // closing. The dialog cannot be cancelled by back, so tv_know is the only way
                    // it is closed.
                    case R.id.rel_service_del:
                        if (!isFinishing()) {
                            View view = View.inflate(JNTakeGuestsOrderActivity.this, R.layout.dialog_service_description, null);
                            mServiceDesDialog = new ServiceDesDialog(JNTakeGuestsOrderActivity.this, view, true, true);
                            mServiceDesDialog.setCancelable(false);
                            mServiceDesDialog.show();
                            TextView tv_shangjia = (TextView) view.findViewById(R.id.tv_shangjia);
                            TextView tv_shangjia_content = (TextView) view.findViewById(R.id.tv_shangjia_content);
                            TextView tv_yijian = (TextView) view.findViewById(R.id.tv_yijian);
                            TextView tv_yijian_content = (TextView) view.findViewById(R.id.tv_yijian_content);
                            TextView tv_baoyou = (TextView) view.findViewById(R.id.tv_baoyou);
                            TextView tv_baoyou_content = (TextView) view.findViewById(R.id.tv_baoyou_content);
                            TextView tv_shouhuo = (TextView) view.findViewById(R.id.tv_shouhuo);
                            TextView tv_shouhuo_content = (TextView) view.findViewById(R.id.tv_shouhuo_content);
                            // The two branches differ only in the second row's title and text. The
                            // other three rows are identical, so a wording change there must be
                            // made in both branches.
                            if (is_own == 1) {
                                tv_shangjia.setText("一件代发");
                                tv_shangjia_content.setText("渠道价格结算，支持微商单价采购发货");
                                tv_yijian.setText("禾丰自营");
                                tv_yijian_content.setText("东南亚规模最大的江南市场直接供货");
                                tv_baoyou.setText("买手精选");
                                tv_baoyou_content.setText("资深买手参与采购选品，严控品质");
                                tv_shouhuo.setText("一手货源");
                                tv_shouhuo_content.setText("精挑优质合作品牌，细选当季新鲜商品");
                            } else {
                                tv_shangjia.setText("一件代发");
                                tv_shangjia_content.setText("渠道价格结算，支持微商单价采购发货");
                                tv_yijian.setText("商家直供");
                                tv_yijian_content.setText("一级供应商直接供货，价格品质更具优势");
                                tv_baoyou.setText("买手精选");
                                tv_baoyou_content.setText("资深买手参与采购选品，严控品质");
                                tv_shouhuo.setText("一手货源");
                                tv_shouhuo_content.setText("精挑优质合作品牌，细选当季新鲜商品");
                            }
                            TextView tv_know = (TextView) view.findViewById(R.id.tv_know);
                            tv_know.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mServiceDesDialog.isShowing()) {
                                        mServiceDesDialog.dismiss();
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.btn_take_order://代客下单
                        // The empty-string guard adds nothing to the equality test: only the exact
                        // sentinels "-1" (send to login) and "-3" (show the start time) block
                        // ordering. Any other isSell, including "", "-2" or a real price, opens
                        // the order screen.
                        if (!isSell.equals("") && isSell.equals("-1")) {
                            if (!isFinishing()) {
                                toLoginView();
                            }
                        } else if (!isSell.equals("") && isSell.equals("-3")) {
                            Tip.show("请" + startTime + "开售后再购买该商品");
                        } else {
                            mIntent = new Intent();
                            mIntent.setClass(activity, JNTakeOrderActivity.class);
                            mIntent.putExtra("source", "product_details_page");
                            mIntent.putExtra("suppliers_id", suppliers_id);
                            mIntent.putExtra("goods_id", product_id);
                            mIntent.putExtra("goods_name", goods_name);
                            mIntent.putExtra("goods_image", goods_image);
                            mIntent.putExtra("sku_title", skuTitle);

                            // The price passed as "isSell" is vip_price whenever it is non-empty
                            // and numerically differs from isSell in either direction. isSell is
                            // passed when vip_price is empty or numerically equal. Example: vip
                            // "9.5" with isSell "10" gives "9.5"; vip "10.00" with isSell "10"
                            // gives "10".
                            if (!TextUtils.isEmpty(vip_price) && Float.parseFloat(vip_price) < Float.parseFloat(isSell)) {
                                mIntent.putExtra("isSell", vip_price);
                            } else if (!TextUtils.isEmpty(vip_price) && Float.parseFloat(vip_price) > Float.parseFloat(isSell)) {
                                mIntent.putExtra("isSell", vip_price);
                            } else {
                                mIntent.putExtra("isSell", isSell);
                            }
                            mIntent.putExtra("min_buy_num", min_buy_num);
                            mIntent.putExtra("is_own", is_own);
                            startActivity(mIntent);
                            // After the order screen is started, an analytics event is sent to the
                            // SDK's first IWebview by running normalAnalytics() with a JSON object
                            // built from the event id and the product id. Only JSONException is
                            // caught here.
                            JSONObject orderMap = new JSONObject();
                            JSONObject orderData = new JSONObject();
                            try {
                                weblist = SDK.obtainAllIWebview();
                                orderMap.put("product_id", product_id);
                                orderData.put("eventId", "details_purchase_btn");
                                orderData.put("sendData", orderMap);
                                // With product_id "123" the script is
                                // javascript:normalAnalytics({"eventId":"details_purchase_btn","sendData":{"product_id":"123"}}),
                                // because JSONObject.toString keeps insertion order.
                                weblist.get(0).evalJS("javascript:normalAnalytics(" + orderData + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // 代客转销
                    case R.id.btn_take_sale:
                        mIntent = new Intent();
                        mIntent.setClass(activity, JNTakeSaleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", (Serializable) photos);
                        bundle.putSerializable("sharingcopywriting", mForwardedCopywriting);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                        break;
                    // 转发销售
                    case R.id.layout_forwarding_sale_view:
                        // Without photos nothing is forwarded: the tip is shown and the break
                        // leaves the switch before any intent is built.
                        if (photos == null || photos.size() == 0) {
                            Tip.show("暂无图片可分享");
                            break;
                        } else {
                            JSONObject userMap = new JSONObject();
                            JSONObject eventData = new JSONObject();
                            try {
                                weblist = SDK.obtainAllIWebview();
                                userMap.put("product_id", product_id);
                                eventData.put("eventId", "details_forward_btn");
                                eventData.put("sendData", userMap);
                                weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mIntent = new Intent();
                            mIntent.setClass(activity, JNTakeSaleActivity.class);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("photos", (Serializable) photos);
                            bundles.putSerializable("sharingcopywriting", mForwardedCopywriting);
                            mIntent.putExtra("product_id", product_id);
                            mIntent.putExtras(bundles);
                            startActivity(mIntent);
                        }
                        break;
                    // 分享
                    case R.id.rel_share:
                        // Requests a poster image for the product. The reply goes to
                        // setProductShareImg, which opens the share dialog. The page link is the
                        // same in both branches, except that a stored user_id is appended as the
                        // invite_code parameter.
                        showLoading("加载分享图片接口");
                        String user_id = SPUtils.getInstance().getString("user_id", "");
                        if (!TextUtils.isEmpty(user_id)) {
                            productPresenter.getProductShareImg(Integer.valueOf(product_id), "https://m.shop.example/#/product/" + product_id + "?invite_code=" + user_id);
                        } else {
                            productPresenter.getProductShareImg(Integer.valueOf(product_id), "https://m.shop.example/#/product/" + product_id);
                        }
                        break;
                    // 飞红包
                    case R.id.layout_red_envelopes_view:
                        // While the price is in the "-1" state a red-envelope tap leads to login.
                        // Otherwise the presenter's bonus list reply opens the dialog through
                        // setBonusGoodsList.
                        if (!isSell.equals("") && isSell.equals("-1")) {
                            if (!isFinishing()) {
                                toLoginView();
                            }
                        } else {
                            showLoading("查询有效商品红包列表");
                            productPresenter.getBonusGoodsList(product_id);
                        }
                        break;
                    // Asks the first SDK IWebview to run goHome() and then closes this page. If
                    // anything in the try throws, the exception is only printed and finish() is
                    // skipped.
                    case R.id.btn_go_home:
                        try {
                            weblist = SDK.obtainAllIWebview();
                            weblist.get(0).evalJS("javascript:goHome()");
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jntake_guests_order);
        setPresenter(new ProductPresenter(this));
        // The launching intent must carry a serializable ProductIdBean under "product_id"; the
        // page cannot build itself without it.
        ProductIdBean productIdBean = (ProductIdBean) getIntent().getExtras().getSerializable("product_id");
        Logger.t("JNTakeGuestsOrderActivity").d("" + productIdBean.getProduct_id());
        initView();
        initLineChartView();
        initCommodityDetails();
        showLoading("加载商品详情");
        product_id = productIdBean.getProduct_id() + "";
        productPresenter.getProductData(this.product_id);
        // Creates the QQ instance used by the share dialog and onActivityResult, and registers the
        // Weibo SDK with its app key, redirect URL and scopes before any WbShareHandler is
        // created.
        mTencent = Tencent.createInstance(Constant.QQ_APPID, getApplicationContext());
        //新浪分享
        WbSdk.install(activity, new AuthInfo(activity, Constant.SINA_APP_KEY, Constant.SINA_REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // Subscribes the @Subscribe methods below. onDestroy unregisters, so each registration is
        // paired with a later unregister.
        EventBus.getDefault().register(this);
        isHeight = true;
        initApolloConfing();
    }

    /**
     * Fetches remote config, with results delivered on the main thread. A reply whose "code" is
     * "200" is stored in SPUtils as "apollo_config". The flag is copied from it, and a non-empty
     * document id triggers ininDocReq. Any other code, JSON error or request error leaves the flag
     * "false".
     */
    public void initApolloConfing() {
        RxHttp.postForm("https://operation-api.shop.example/api/v3/app/apollo-config")
                .add("ostype", "android")
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asString()
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    Log.d("RxHttp  --->", "apollo-config = " + s);
                    SentryUtils.setBreadcrumb("request-method:" + "POST");
                    SentryUtils.setBreadcrumb("request-url:" + "https://operation-api.shop.example/api/v3/app/apollo-config");
                    SentryUtils.setBreadcrumb("request-body:" + s);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        // The code is compared through toString, so both a numeric 200 and a
                        // string "200" in the reply pass.
                        if (jsonObject.get("code").toString().equals("200")) {
                            SPUtils.getInstance().put("apollo_config", jsonObject.get("data").toString());
                            Log.d(TAG, "apollo-config -> data = " + jsonObject.get("data").toString());
                            String data = jsonObject.get("data").toString();
                            JSONObject app_update = new JSONObject(data);
                            // JSONObject.get throws when a key is missing. If the flag key is
                            // present but DOCID_PRODUCT_DETAIL is not, the flag is set first, then
                            // reset to "false" in the catch, and no document is requested.
                            SWITCH_GOODS_SHIPADDRESS = app_update.get("SWITCH_GOODS_SHIPADDRESS").toString();
                            String product_detail = app_update.get("DOCID_PRODUCT_DETAIL").toString();
                            if (!TextUtils.isEmpty(product_detail)) {
                                ininDocReq(product_detail);
                            }
                            Log.d(TAG, "apollo-config -> SWITCH_GOODS_SHIPADDRESS = " + app_update.get("SWITCH_GOODS_SHIPADDRESS").toString());
                        } else {
                            SWITCH_GOODS_SHIPADDRESS = "false";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SWITCH_GOODS_SHIPADDRESS = "false";
                    }
                }, throwable -> {
                    SWITCH_GOODS_SHIPADDRESS = "false";
                });

    }

    /**
     * Requests a document by type id and, when its code is 200, loads its HTML, wrapped by
     * StringUtils.getHtmlData, into webview_goods_del. The city comes from SPUtils, then
     * PreferencesUtils, then a fixed default code. A failed request only clears content and leaves
     * the WebView untouched.
     */
    public void ininDocReq(String typr_id) {
        RxHttp.postForm("https://operation-api.shop.example/api/v3/app/get.doc")
                .add("type_id", typr_id)
                .add("g_uuid", "android")
                .add("g_devicetype", "android")
                .add("g_version", DevicesUtil.getVerName(JiangNanShopApplication.getInstance()))
                .add("always_send_city", SPUtils.getInstance().getString("city_code",
                        PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "city_code", "104104101")))
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asObject(UserTermsBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(userTermsBean -> {
                    if (userTermsBean.getCode() == 200) {
                        content = userTermsBean.getData().getContent();
                        webview_goods_del.loadDataWithBaseURL("", StringUtils.getHtmlData(content), "text/html", "utf-8", null);
                    }
                }, throwable -> {
                    content = null;
                });
    }

    /**
     * Finds and wires the views, makes the header transparent, sets up the banner viewer and the
     * static note images, reads the start-of-sale time, and installs the scroll listener. onCreate
     * calls it before any data arrives, so every view it sets up stays empty until setProductData
     * runs.
     */
    public void initView() {
        iwHelper = ImageWatcherHelper.with(this, new SimpleLoader()).setLoadingUIProvider(new CustomLoadingUIProvider());
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(onClick);
        bannerlayout = (BannerLayout) findViewById(R.id.bannerlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rel_like = findViewById(R.id.rel_like);
        rel_head = findViewById(R.id.rel_head);
        // mutate() gives this view its own drawable state, so setting alpha to 0 does not change
        // other views that share the same background resource. The scroll listener later raises
        // the alpha.
        rel_head.getBackground().mutate().setAlpha(0);
        img_share = findViewById(R.id.img_share);
        img_back = findViewById(R.id.img_back);
        rel_share = findViewById(R.id.rel_share);
        btn_take_order = (Button) findViewById(R.id.btn_take_order);
        btn_take_sale = (Button) findViewById(R.id.btn_take_sale);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_short_name = (TextView) findViewById(R.id.tv_short_name);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        lay_chart_view = (LinearLayout) findViewById(R.id.lay_chart_view);
        layout_buyers_hint = findViewById(R.id.layout_buyers_hint);
        layout_price_trend_view = (View) findViewById(R.id.layout_price_trend_view);
        layout_priority_properties = findViewById(R.id.layout_priority_properties);
        layout_forwarding_sale_view = findViewById(R.id.layout_forwarding_sale_view);
        layout_goods_were_eaten_view = findViewById(R.id.layout_goods_were_eaten_view);
        layout_red_envelopes_view = findViewById(R.id.layout_red_envelopes_view);
        tv_red_envelopes_one = (TextView) findViewById(R.id.tv_red_envelopes_one);
        tv_red_envelopes_two = (TextView) findViewById(R.id.tv_red_envelopes_two);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_buyer_intro = (TextView) findViewById(R.id.tv_buyer_intro);
        tv_buyer_name = (TextView) findViewById(R.id.tv_buyer_name);
        tv_near_future = (TextView) findViewById(R.id.tv_near_future);
        tv_price_trend = (TextView) findViewById(R.id.tv_price_trend);
        tv_presell_desc = (TextView) findViewById(R.id.tv_presell_desc);
        tv_price_nologin = (TextView) findViewById(R.id.tv_price_nologin);
        tv_min_buy_num = (TextView) findViewById(R.id.tv_min_buy_num); //起批量
        tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);//一件代发
        tv_yishou = (TextView) findViewById(R.id.tv_yishou);
        tv_maishou = (TextView) findViewById(R.id.tv_maishou);//买手精选
        tv_yijiandaifa = (TextView) findViewById(R.id.tv_yijiandaifa);//一手货源
        tv_service_del = (TextView) findViewById(R.id.tv_service_del);//服务说明
        img_buyers_photo = (ImageView) findViewById(R.id.img_buyers_photo);
        btn_go_home = (Button) findViewById(R.id.btn_go_home);
        tv_special_exclusive_original_price = (TextView) findViewById(R.id.tv_special_exclusive_original_price);
        tv_special_exclusive_price = (TextView) findViewById(R.id.tv_special_exclusive_price);
        tv_special_unit_price = (TextView) findViewById(R.id.tv_special_unit_price);
        tv_special_exclusive_original_price_unit = (TextView) findViewById(R.id.tv_special_exclusive_original_price_unit);
        hscv_multiple_fold = (HorizontalScrollView) findViewById(R.id.hscv_multiple_fold);
        view_buyer_intro = (View) findViewById(R.id.view_buyer_intro);
        layout_price_trend_view_not = findViewById(R.id.layout_price_trend_view_not);
        btn_to_login = (Button) findViewById(R.id.btn_to_login);
        rel_buyer = (RelativeLayout) findViewById(R.id.rel_buyer);
        layout_price_trend_blear = (LinearLayout) findViewById(R.id.layout_price_trend_blear);
        btn_nologin_price_tips = (Button) findViewById(R.id.btn_nologin_price_tips);
        rel_service_del = (RelativeLayout) findViewById(R.id.rel_service_del);
        btn_nologin_price_tips.setOnClickListener(onClick);
        btn_to_login.setOnClickListener(onClick);
        btn_take_order.setOnClickListener(onClick);
        btn_take_sale.setOnClickListener(onClick);
        rel_share.setOnClickListener(onClick);
        rel_service_del.setOnClickListener(onClick);
        layout_forwarding_sale_view.setOnClickListener(onClick);
        layout_red_envelopes_view.setOnClickListener(onClick);
        btn_go_home.setOnClickListener(onClick);
        bannerlayout.setImageLoader(new GlideImageLoader());
        bannerlayout.setAutoPlay(false);
        // A banner tap opens the image viewer on the full photo list. The mapping holds only the
        // tapped ImageView under its position.
        bannerlayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position) {
                SparseArray<ImageView> mappingViews = new SparseArray<>();
                mappingViews.put(position,imageView);
                iwHelper.show(imageView,mappingViews, convert(photos));
            }
        });
        img_collection = findViewById(R.id.img_collection);
        tv_original_price = (TextView) findViewById(R.id.tv_original_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
        tv_retail_price = (TextView) findViewById(R.id.tv_retail_price);
        tv_price_trend_company = (TextView) findViewById(R.id.tv_price_trend_company);
        webview_goods_desc = (WebView) findViewById(R.id.webview_goods_desc);
        webview_goods_del = (WebView) findViewById(R.id.webview_goods_del);
        lay_shipping_info = (LinearLayout) findViewById(R.id.lay_shipping_info);
        lay_notes = (LinearLayout) findViewById(R.id.lay_notes);
        rel_pre_sale_tips = findViewById(R.id.rel_pre_sale_tips);
        initWebviewSetting(webview_goods_desc);
        initWebviewSetting(webview_goods_del);

        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        vgPropContents = (MyViewGroup) findViewById(R.id.myviewgroup);
        sku_viewgroup = (MyViewGroup) findViewById(R.id.sku_viewgroup);
        add_linearLayout = (LinearLayout) findViewById(R.id.add_linearLayout);
        lay_exclusive_price = (LinearLayout) findViewById(R.id.lay_exclusive_price);
        rel_is_nologin = (RelativeLayout) findViewById(R.id.rel_is_nologin);
        rel_is_login_notopen = (RelativeLayout) findViewById(R.id.rel_is_login_notopen);
        rel_exclusive_price = (RelativeLayout) findViewById(R.id.rel_exclusive_price);
        rel_show_price = (RelativeLayout) findViewById(R.id.rel_show_price);
        rel_is_nologin.setOnClickListener(onClick);

        // Both branches send the user to login while the price is in the "-1" state. Otherwise
        // isLike decides between a like and an unlike request, and the reply updates the icon in
        // setProductLike or setProductUnLike.
        rel_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLike) {
                    if (!isSell.equals("") && isSell.equals("-1")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        productPresenter.putProductLike(product_id);
                    }

                } else {
                    if (!isSell.equals("") && isSell.equals("-1")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        productPresenter.putProductUnLike(product_id);
                    }
                }
            }
        });

        // Six fixed footer images are loaded with Glide into new ImageViews appended to lay_notes.
        // This happens once per activity creation, since initView is not called again.
        List<String> imgNotes = new ArrayList<>();
        imgNotes.add("https://m.shop.example/h5/static/product/details_06.png");
        imgNotes.add("https://m.shop.example/h5/static/product/details_07.png");
        imgNotes.add("https://m.shop.example/h5/static/product/details_08.png");
        imgNotes.add("https://m.shop.example/h5/static/product/details_09.png");
        imgNotes.add("https://m.shop.example/h5/static/product/details_10.png");
        imgNotes.add("https://m.shop.example/h5/static/product/details_11.png");
        for (int i = 0; i < imgNotes.size(); i++) {
            ImageView imageViewNotes = new ImageView(this);
            Glide.with(this).asBitmap().load(imgNotes.get(i)).into(imageViewNotes);
            lay_notes.addView(imageViewNotes);
        }

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // The user type falls back from SPUtils to PreferencesUtils to "2". The stored order_time
        // JSON is keyed by user type, and each value holds a "start" field. Example:
        // {"2":{"start":"X"}} with no stored type gives startTime "X". A missing key or bad JSON
        // is caught, and startTime stays "".
        String userType = SPUtils.getInstance().getString("user_type", PreferencesUtils.getString(JNTakeGuestsOrderActivity.this, "user_type", ""));
        String orderJson = SPUtils.getInstance().getString("order_time", PreferencesUtils.getString(JNTakeGuestsOrderActivity.this, "order_time", ""));
        if (userType.length() == 0) {
            userType = "2";
        }
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            String start = jsonObject.getString(userType);
            startTime = new JSONObject(start).getString("start");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // height is the forwarding view's top, measured once in onWindowFocusChanged. The sale
        // button is hidden at or above it and shown below it, so at exactly height it ends up
        // visible. Before measurement height is 0, so any scroll of 40 or more shows it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= height) {
                    btn_take_sale.setVisibility(View.GONE);
                }
                if (scrollY >= height) {
                    btn_take_sale.setVisibility(View.VISIBLE);
                }
                // Near the top (under 40 px) the icons return to full opacity, the header becomes
                // transparent again and the sale button is hidden, whatever the height test above
                // decided.
                if (scrollY < 40 || scrollY == 0) {
                    isScrollY = false;
                    btn_take_sale.setVisibility(View.GONE);
                    img_back.getBackground().mutate().setAlpha(255);
                    img_collection.getBackground().mutate().setAlpha(255);
                    img_share.getBackground().mutate().setAlpha(255);
                    rel_head.getBackground().mutate().setAlpha(0);
                }
                Log.d("scrollY", scrollY + "");
                // From 40 to 159 the light icons fade in with alpha scrollY/5. For example,
                // scrollY 100 gives alpha 20 for the icons and the header.
                if (scrollY >= 40 && scrollY < 160) {
                    isScrollY = false;
                    Drawable backdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_back_new, null);
                    img_back.setBackground(backdrawable);
                    Drawable likedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_new, null);
                    img_collection.setBackground(likedrawable);
                    Drawable sharedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_share_new, null);
                    img_share.setBackground(sharedrawable);
                    img_back.getBackground().mutate().setAlpha(scrollY / 5);
                    img_collection.getBackground().mutate().setAlpha(scrollY / 5);
                    img_share.getBackground().mutate().setAlpha(scrollY / 5);
                    rel_head.getBackground().mutate().setAlpha(scrollY / 5);
                } else if (scrollY >= 160 && scrollY < 860) {
                    isScrollY = false;
                    tv_title.setText("商品详情");
                    tv_title.setVisibility(View.GONE);
                    Drawable backdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_back_new, null);
                    img_back.setBackground(backdrawable);
                    Drawable likedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_new, null);
                    img_collection.setBackground(likedrawable);
                    Drawable sharedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_share_new, null);
                    img_share.setBackground(sharedrawable);
                    if (is_liked==1) {
                        isLike = false;
                        Drawable likeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_favorited_new, null);
                        img_collection.setBackground(likeDrawable);
                    } else {
                        isLike = true;
                        Drawable likeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_new, null);
                        img_collection.setBackground(likeDrawable);
                    }
                    img_back.getBackground().mutate().setAlpha(scrollY / 4);
                    img_collection.getBackground().mutate().setAlpha(scrollY / 4);
                    img_share.getBackground().mutate().setAlpha(scrollY / 4);
                    rel_head.getBackground().mutate().setAlpha(scrollY / 4);
                } else if (scrollY >= 560) {
                    if (scrollY >= 900) {
                        rel_head.getBackground().mutate().setAlpha(255);
                    } else {
                        rel_head.getBackground().mutate().setAlpha(scrollY / 4);
                    }
                    tv_title.setText("商品详情");
                    isScrollY = true;
                    Drawable backdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_back_grey, null);
                    img_back.setBackground(backdrawable);
                    Drawable likedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_grey, null);
                    img_collection.setBackground(likedrawable);
                    Drawable sharedrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_share_grey, null);
                    img_share.setBackground(sharedrawable);
                    tv_title.setVisibility(View.VISIBLE);
                    if (is_liked==1) {
                        isLike = false;
                        Drawable likeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_red, null);
                        img_collection.setBackground(likeDrawable);
                    } else {
                        isLike = true;
                        Drawable likeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.like_selector_grey, null);
                        img_collection.setBackground(likeDrawable);
                    }
                }
            }
        });
    }

    /**
     * The single-column layout with a wide viewport and overview mode makes wide product HTML fit
     * the screen width. JavaScript is enabled for both description views.
     */
    public void initWebviewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Runs on every onResume. The first request stores "order_time" when it is non-empty; initView
     * only reads it when the page is created, so a new value shows on the next page. The second
     * request refreshes "apollo_config" only. Both use RxLife.as rather than asOnMain, and their
     * callbacks touch no views.
     */
    public void initConfigureList() {
        RxHttp.postForm("https://api.shop.example/v2/ecapi.configure.list")
                .add("g_uuid", "android")
                .add("always_send_city", DevicesUtil.getAlwaysSendCity(JiangNanShopApplication.getInstance()))
                .add("g_version", DevicesUtil.getVerName(JiangNanShopApplication.getInstance()))
                .add("g_devicetype", "android")
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asString()
                .as(RxLife.as(this))
                .subscribe(s -> {
                    SentryUtils.setBreadcrumb("request-method:" + "POST");
                    SentryUtils.setBreadcrumb("request-url:" + "https://api.shop.example/v2/ecapi.configure.list");
                    SentryUtils.setBreadcrumb("request-body:" + s);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        // If "order_time" is missing from the reply, get throws, the catch prints
                        // it and nothing is stored.
                        Log.d("RxHttp --->", jsonObject.get("order_time").toString());
                        if (!TextUtils.isEmpty(jsonObject.get("order_time").toString())) {
                            Log.d("RxHttp --->", "保存售卖时间");
                            SPUtils.getInstance().put("order_time", jsonObject.get("order_time").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                });
        RxHttp.postForm("https://operation-api.shop.example/api/v3/app/apollo-config")
                .add("ostype", "android")
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asString()
                .as(RxLife.as(this))
                .subscribe(s -> {
                    Log.d("RxHttp  --->", "apollo-config = " + s);
                    SentryUtils.setBreadcrumb("request-method:" + "POST");
                    SentryUtils.setBreadcrumb("request-url:" + "https://operation-api.shop.example/api/v3/app/apollo-config");
                    SentryUtils.setBreadcrumb("request-body:" + s);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        if (jsonObject.get("code").toString().equals("200")) {
                            SPUtils.getInstance().put("apollo_config", jsonObject.get("data").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                });
    }

    /**
     * One-shot flag raised in onCreate and lowered at the first focus change, so height is
     * measured only once.
     */
    boolean isHeight;
    /**
     * Window y coordinate in pixels of the forwarding view's top, used by the scroll listener to
     * decide when the sale button appears.
     */
    int height = 0;

    @Override
    protected void onResume() {
        super.onResume();
        initConfigureList();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isHeight) {
            isHeight = false;
            int[] location = new int[2];
            layout_forwarding_sale_view.getLocationInWindow(location);
            height = location[1];
        }
    }

    /**
     * Filled from SDK.obtainAllIWebview() just before each use; the analytics and go-home code
     * always use index 0.
     */
    ArrayList<IWebview> weblist = null;

    // 初始化商品属性与物流信息列表
    public void initCommodityDetails() {
        recyclerView_non_priority_properties = (RecyclerView) findViewById(R.id.recyclerView_non_priority_properties);
        GridLayoutManager managerNon = new GridLayoutManager(this, 2);
        recyclerView_non_priority_properties.setLayoutManager(managerNon);

        recyclerView_priority_properties = (RecyclerView) findViewById(R.id.recyclerView_priority_properties);
        recyclerView_priority_properties.setLayoutManager(new LinearLayoutManager(this));

        recyclerView_shipping_inf = (RecyclerView) findViewById(R.id.recyclerView_shipping_inf);
        recyclerView_shipping_inf.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * Builds a bottom dialog listing the claimable red envelopes. Tapping an item stores its type
     * id and requests it through getBonusbtain, whose reply in setBonusbtain refreshes this same
     * adapter. The dialog height is set to 80% of the display height after show(), for example
     * 1600 px on a 2000 px display.
     */
    public void openRedEnvelopesDialog(BonusGoodsListBean bonusGoodsList) {
        View mRedEnvelopesView = View.inflate(this, R.layout.dialog_red_receive, null);
        buttomRedDialogView = new ButtomDialogView(this, mRedEnvelopesView, true, true);
        TextView tv_confirm = (TextView) mRedEnvelopesView.findViewById(R.id.tv_confirm);
        TextView tv_title = (TextView) mRedEnvelopesView.findViewById(R.id.tv_title);
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_confirm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mRecyclerView = (RecyclerView) mRedEnvelopesView.findViewById(R.id.recyclerView_red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        jnReceiveRedAdapter = new JNReceiveRedAdapter(this, bonusGoodsList.getData().getList());
        mRecyclerView.setAdapter(jnReceiveRedAdapter);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttomRedDialogView.isShowing()) {
                    buttomRedDialogView.dismiss();
                }
            }
        });

        jnReceiveRedAdapter.setOnItemClickListener(new JNReceiveRedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bonus_type_id = bonusGoodsList.getData().getList().get(position).getType_id() + "";
                productPresenter.getBonusbtain(product_id, bonus_type_id);
            }
        });

        buttomRedDialogView.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = buttomRedDialogView.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.8);
        buttomRedDialogView.getWindow().setAttributes(lp);
    }

    /**
     * Decodes the poster, sizes the preview to the screen width minus two 30 dp margins, keeping
     * the bitmap's aspect ratio, and wires the four share targets. The dialog cannot be cancelled
     * by back or by touching outside, so only tv_cancel, a Weibo success or a QQ success closes
     * it.
     */
    public void openShareDialog(String imgBase64) {
        bitmap = StringUtils.stringToBitmap(imgBase64);
        View mShareDialogView = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
        mShareDialog = new ShareDialog(this, mShareDialogView, true, true);
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(false);
        TextView tv_cancel = (TextView) mShareDialogView.findViewById(R.id.tv_cancel);
        ImageView imageView = (ImageView) mShareDialogView.findViewById(R.id.img_share_goods);
        LinearLayout lay_share_wechat = mShareDialogView.findViewById(R.id.lay_share_wechat);
        LinearLayout lay_share_circle_friends = mShareDialogView.findViewById(R.id.lay_share_circle_friends);
        LinearLayout lay_share_qq = mShareDialogView.findViewById(R.id.lay_share_qq);
        LinearLayout lay_share_sina = mShareDialogView.findViewById(R.id.lay_share_sina);
        float bwidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();
        Log.e("====", bwidth + " " + bHeight + " ");
        // ww is the aspect ratio. If dp2px(30) returns 90 on a 1080 px screen, the width is 1080 −
        // 180 = 900. A 750×1334 poster gives ww ≈ 0.5622, so the height is 900 / 0.5622 ≈ 1600 px.
        float ww = bwidth / bHeight;

        int padding = 30;
        // 左右padding两侧各space值
        int spacePx = (int) (UIUtil.dp2px(this, padding) * 2);
        int mImageWidth = UIUtil.getScreenWidth(this) - spacePx;
        int mImageHeight = (int) (mImageWidth /ww);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
        // 计算上下左右外边距
        params.leftMargin = (int) UIUtil.dp2px(this, padding);
        params.rightMargin = (int) UIUtil.dp2px(this, padding);
        params.bottomMargin = (int) UIUtil.dp2px(this, padding);
        params.topMargin = (int) UIUtil.dp2px(this, padding);
        imageView.setLayoutParams(params);
        // 绑定圆角图片
        imageView.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap, 32));

        lay_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates and registers a new WeChat API object and sends the bitmap as
                // an image to a chat session. The current time in milliseconds is used as the
                // transaction so each request has its own id. The moments button below differs
                // only in the scene.
                api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APPID, true);
                api.registerApp(Constant.WECHAT_APPID);
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
        lay_share_circle_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APPID, true);
                api.registerApp(Constant.WECHAT_APPID);
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
        lay_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the storage permission is checked first. If it is missing, a request
                // is raised and the share continues in onRequestPermissionsResult. Otherwise the
                // bitmap is saved through BitmapUtils.saveBitmap and its returned path is shared
                // to QQ as an image with the QZone entry hidden.
                if (Build.VERSION.SDK_INT >= 23) {
                    int REQUEST_CODE_CONTACT = REQUEST_WRITE;
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    for (String str : permissions) {
                        if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_CONTACT);
                        } else {
                            Bundle params = new Bundle();
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, BitmapUtils.saveBitmap(bitmap));
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                            mTencent.shareToQQ(activity, params, listener);
                        }
                    }
                } else {
                    Bundle params = new Bundle();
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, BitmapUtils.saveBitmap(bitmap));
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                    mTencent.shareToQQ(activity, params, listener);
                }

            }
        });
        lay_share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is kept in a field so onNewIntent can pass Weibo's result back to
                // this activity's callbacks.
                shareHandler = new WbShareHandler(activity);
                shareHandler.registerApp();
                // 创建微博分享消息
                com.sina.weibo.sdk.api.ImageObject imageObject = new com.sina.weibo.sdk.api.ImageObject();
                imageObject.setImageObject(bitmap);
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = imageObject;
                shareHandler.shareMessage(weiboMessage, false);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        mShareDialog.show();
    }

    //初始化ChartView
    @SuppressLint("ResourceAsColor")
    public void initLineChartView() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setScaleEnabled(false); //是否可以缩放

        mChart.setPinchZoom(false);//禁止双指同时沿两轴缩放
        // Creating an empty MarkerView
        XYMarkerView mv = new XYMarkerView(this);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(0, 0, 0);//网格线虚线样式
        xAxis.setTextColor(getResources().getColor(R.color.code_text)); //X轴字体颜色
        xAxis.setDrawAxisLine(true);//绘制轴线
        xAxis.setPosition(XAxisPosition.BOTTOM); //将轴的位置更改为沿图表底部的绘图
        xAxis.setEnabled(true); //绘制轴标签
        xAxis.setDrawGridLines(false); //是否绘制网格线
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_F5));

        // 获取左侧y轴
        leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(0, 0, 0); //设置XY轴网格线为虚线
        leftAxis.setGridColor(getResources().getColor(R.color.color_F5)); //设置网格线的颜色
        leftAxis.setDrawZeroLine(false); //不绘制零线
        leftAxis.setTextColor(getResources().getColor(R.color.code_text));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.white));
        leftAxis.setDrawLimitLinesBehindData(true);
        // 右侧y轴不可用
        mChart.getAxisRight().setEnabled(false);
    }

    /**
     * The image viewer gets the back key first; the page only closes when no image is open.
     */
    @Override
    public void onBackPressed() {
        //---------------ImageWatcher监听返回键---------------
        if (!iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
        //---------------ImageWatcher监听返回键---------------
    }

    @Override
    public void setProductData(String product) {
        dismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                productPresenter.getPriceTrendList(product_id);
            }
        });
        vgPropContents.removeAllViews();
        sku_viewgroup.removeAllViews();
        add_linearLayout.removeAllViews();
        bannerlayout.removeAllViews();
        Gson gson = new Gson();
        productData = gson.fromJson(product, ProductBean.class);
        if (productData.getError_code() == 0) {
            // is_own is 0 for merchant goods and 1 for own-operated goods, per the inline note.
            // These fields are copied out before any view work because the click handlers read
            // them later.
            is_own = productData.getProduct().getIs_own();//0 为非自营，1 为自营
            is_liked = productData.getProduct().getIs_liked();
            min_buy_num = (!TextUtils.isEmpty(String.valueOf(productData.getProduct().getMin_buy_num()))) ? productData.getProduct().getMin_buy_num() : 1;
            goods_image = (!TextUtils.isEmpty(productData.getProduct().getGoods_image())) ? productData.getProduct().getGoods_image() : "";
            suppliers_id = productData.getProduct().getSuppliers_id();
            // isSell takes the raw goods_price string, so the sentinels "-1", "-2" and "-3" reach
            // the click handlers unchanged. A null price becomes "".
            isSell = (String) ((productData.getProduct().getGoods_price() != null) ? productData.getProduct().getGoods_price() : "");
            vip_price = (String) ((productData.getProduct().getVip_price() != null) ? productData.getProduct().getVip_price() : "");
            tv_min_buy_num.setText(productData.getProduct().getMin_buy_num() + productData.getProduct().getPrice_unit() + "起批");
            // The copywriting restarts here from the goods name. When the name is empty, the old
            // text and the lines appended to it are kept.
            if (productData.getProduct().getGoods_name().length() > 0) {
                mForwardedCopywriting = "【商品名称】" + productData.getProduct().getGoods_name();
                goods_name = productData.getProduct().getGoods_name();
            }

//            更新商品详情收藏状态||取消收藏状态
            if (is_liked == 1) {
                isLike = false;
                if (isScrollY) {
                    img_collection.setBackgroundResource(R.drawable.like_selector_red);
                } else {
                    img_collection.setBackgroundResource(R.drawable.img_favorited_new);
                }
            } else {
                isLike = true;
                if (isScrollY) {
                    img_collection.setBackgroundResource(R.drawable.like_selector_grey);
                } else {
                    img_collection.setBackgroundResource(R.drawable.like_selector_new);
                }
            }
            if (is_own == 1) {
                tv_gongyingshang.setText("一件代发");
                tv_yishou.setText("禾丰自营");
                tv_maishou.setText("买手精选");
                tv_yijiandaifa.setText("一手货源");
                String mService = "一件代发 · 禾丰自营 · 买手精选 · 一手货源";
                tv_service_del.setText(mService);
            } else {
                tv_gongyingshang.setText("一件代发");
                tv_yishou.setText("商家直供");
                tv_maishou.setText("买手精选");
                tv_yijiandaifa.setText("一手货源");
                String mService = "一件代发 · 商家直供 · 买手精选 · 一手货源";
                tv_service_del.setText(mService);
            }
            // 商品详情轮播图
            if (productData.getProduct().getPhotos() != null) {
                if (productData.getProduct().getPhotos().size() > 0) {
                    bannerlayout.removeAllViews();
                    bannerlayout.setVisibility(View.VISIBLE);
                    photos = productData.getProduct().getPhotos();
                    bannerlayout.setViewUrls(productData.getProduct().getPhotos());
                } else {
                    photos = null;
                    bannerlayout.setVisibility(View.GONE);
                }
            } else {
                photos = null;
                bannerlayout.setVisibility(View.GONE);
            }
            tv_goods_name.setText(productData.getProduct().getGoods_name());
            if (productData.getProduct().getShort_name().equals("")) {
                tv_short_name.setVisibility(View.GONE);
            } else {
                tv_short_name.setVisibility(View.VISIBLE);
                tv_short_name.setText(productData.getProduct().getShort_name());
            }
            // "-2" only shows the unavailable overlay. The price layout below still runs through
            // its normal branches.
            if ("-2".equals(productData.getProduct().getGoods_price())) {
                layout_goods_were_eaten_view.setVisibility(View.VISIBLE);
            } else {
                layout_goods_were_eaten_view.setVisibility(View.GONE);
            }
            // The price area is decided in steps. First comes a three-way choice: "-1" shows the
            // login prompt with "???", is_ladder 0 shows a single price, and anything else lists
            // the ladder tiers. Then the "-3" block, and then the VIP comparison, can override the
            // visibilities set here.
            if (productData.getProduct().getGoods_price() != null && productData.getProduct().getGoods_price().equals("-1")) {
                //商品未登录
                tv_price_nologin.setText("???");
                rel_is_nologin.setVisibility(View.VISIBLE);
                rel_is_login_notopen.setVisibility(View.GONE);
                lay_exclusive_price.setVisibility(View.GONE);
                rel_show_price.setVisibility(View.GONE);
                lay_chart_view.setVisibility(View.GONE);
            } else if (productData.getProduct().getIs_ladder() == 0) {
                //商品非登录 &无等级价格 &非预售商品
                rel_show_price.setVisibility(View.VISIBLE);
                rel_is_nologin.setVisibility(View.GONE);
                rel_is_login_notopen.setVisibility(View.GONE);
                lay_exclusive_price.setVisibility(View.GONE);
                lay_chart_view.setVisibility(View.VISIBLE);
                // Operator precedence makes this read as price when it is non-null, and otherwise
                // "" + "", which is an empty string.
                tv_price.setText((productData.getProduct().getGoods_price() != null) ? productData.getProduct().getGoods_price() : "" + "");
                tv_price_unit.setText("/" + productData.getProduct().getPrice_unit());
                if (!productData.getProduct().getMarket_price().equals("")) {
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_original_price.setText("¥" + productData.getProduct().getMarket_price());
                } else {
                    tv_original_price.setVisibility(View.GONE);
                }
                tv_unit_price.setText(productData.getProduct().getUnit_price() + "");
                hscv_multiple_fold.setVisibility(View.GONE);
            } else {
                //商品非登录 &存在等级价格 &非预售商品
                hscv_multiple_fold.setVisibility(View.VISIBLE);
                rel_show_price.setVisibility(View.GONE);
                rel_is_nologin.setVisibility(View.GONE);
                rel_is_login_notopen.setVisibility(View.GONE);
                lay_exclusive_price.setVisibility(View.GONE);
                lay_chart_view.setVisibility(View.VISIBLE);
                // Each tier is inflated as its own item showing its price and description.
                // add_linearLayout was emptied at the top of this method, so a reload shows the
                // tiers only once.
                List<LadderConfigBean> ladder_config = productData.getProduct().getLadder_config();
                View view;
                TextView tv_ladder_config_desc, tv_ladder_config_price;
                if (ladder_config.size() != 0) {
                    hscv_multiple_fold.setVisibility(View.VISIBLE);
                    for (int i = 0; i < ladder_config.size(); i++) {
                        view = LayoutInflater.from(activity).inflate(R.layout.produce_multiple_fold_item, null);
                        tv_ladder_config_desc = (TextView) view.findViewById(R.id.tv_ladder_config_desc);
                        tv_ladder_config_price = (TextView) view.findViewById(R.id.tv_ladder_config_price);
                        tv_ladder_config_price.setText(ladder_config.get(i).getPrice() + "");
                        tv_ladder_config_desc.setText(ladder_config.get(i).getDesc() + "");
                        add_linearLayout.addView(view);
                    }
                }
            }
            // Runs after the three-way choice so the not-on-sale banner, with its start time,
            // replaces whichever price layout was picked.
            if (productData.getProduct().getGoods_price() != null && productData.getProduct().getGoods_price().equals("-3")) {
                rel_is_login_notopen.setVisibility(View.VISIBLE);
                rel_is_nologin.setVisibility(View.GONE);
                lay_exclusive_price.setVisibility(View.GONE);
                rel_show_price.setVisibility(View.GONE);
                tv_order_time.setText("请" + startTime + "开售后再购买该商品");
                lay_chart_view.setVisibility(View.VISIBLE);
            }
            //专属价格
            if (!TextUtils.isEmpty(vip_price) && !isSell.equals("") && !isSell.equals("-3") && !isSell.equals("-1") && !isSell.equals("-2")) {
                if (Float.parseFloat(vip_price) > Float.parseFloat(isSell)) {
                    rel_show_price.setVisibility(View.VISIBLE);
                    rel_is_nologin.setVisibility(View.GONE);
                    rel_is_login_notopen.setVisibility(View.GONE);
                    lay_exclusive_price.setVisibility(View.GONE);
                    lay_chart_view.setVisibility(View.VISIBLE);
                    tv_price.setText((productData.getProduct().getVip_price() != null) ? productData.getProduct().getVip_price() : "" + "");
                    tv_price_unit.setText("/" + productData.getProduct().getPrice_unit());
                    if (!productData.getProduct().getMarket_price().equals("")) {
                        tv_original_price.setVisibility(View.VISIBLE);
                        tv_original_price.setText("¥" + productData.getProduct().getMarket_price());
                    } else {
                        tv_original_price.setVisibility(View.GONE);
                    }
                    tv_unit_price.setText(productData.getProduct().getUnit_price() + "");
                    hscv_multiple_fold.setVisibility(View.GONE);
                } else if (vip_price.equals(isSell)) {
                    rel_show_price.setVisibility(View.VISIBLE);
                    rel_is_nologin.setVisibility(View.GONE);
                    rel_is_login_notopen.setVisibility(View.GONE);
                    lay_exclusive_price.setVisibility(View.GONE);
                    lay_chart_view.setVisibility(View.VISIBLE);
                    tv_price.setText((productData.getProduct().getGoods_price() != null) ? productData.getProduct().getGoods_price() : "" + "");
                    tv_price_unit.setText("/" + productData.getProduct().getPrice_unit());
                    if (!productData.getProduct().getMarket_price().equals("")) {
                        tv_original_price.setVisibility(View.VISIBLE);
                        tv_original_price.setText("¥" + productData.getProduct().getMarket_price());
                    } else {
                        tv_original_price.setVisibility(View.GONE);
                    }
                    tv_unit_price.setText(productData.getProduct().getUnit_price() + "");
                    hscv_multiple_fold.setVisibility(View.GONE);
                } else {
                    lay_exclusive_price.setVisibility(View.VISIBLE);
                    rel_is_login_notopen.setVisibility(View.GONE);
                    rel_is_nologin.setVisibility(View.GONE);
                    rel_show_price.setVisibility(View.GONE);
                    lay_chart_view.setVisibility(View.VISIBLE);
                    tv_special_unit_price.setText(productData.getProduct().getUnit_price() + "");
                    tv_special_exclusive_original_price.setText("¥ " + productData.getProduct().getGoods_price());
                    tv_special_exclusive_price.setText(productData.getProduct().getVip_price() + "");
                    tv_special_exclusive_original_price_unit.setText("/" + productData.getProduct().getPrice_unit());
                }

            }
            //红包
            if (productData.getProduct().getBonuses() != null && productData.getProduct().getBonuses().size() > 0) {
                layout_red_envelopes_view.setVisibility(View.VISIBLE);
                if (productData.getProduct().getBonuses().size() >= 2) {
                    tv_red_envelopes_two.setVisibility(View.VISIBLE);
                    tv_red_envelopes_one.setText("满" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(0).getMin_goods_amount().doubleValue()) + "减" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(0).getType_money().doubleValue()));
                    tv_red_envelopes_two.setText("满" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(1).getMin_goods_amount().doubleValue()) + "减" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(1).getType_money().doubleValue()));
                } else {
                    tv_red_envelopes_two.setVisibility(View.GONE);
                    tv_red_envelopes_one.setText("满" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(0).getMin_goods_amount().doubleValue()) + "减" + BigDecimalUtils.doubleTrans(productData.getProduct().getBonuses().get(0).getType_money().doubleValue()));
                }
            } else {
                layout_red_envelopes_view.setVisibility(View.GONE);
            }

            // Chip texts in display order: the own-operated label or the supplier name, then one
            // label each for single-item shipping, nationwide range, presale, ladder pricing, and
            // a purchase limit while stock is above 0, then every server tag. The first position
            // matters because only the first chip gets the rating badge style.
            ArrayList<String> classification = new ArrayList<>();
            if (productData.getProduct().getIs_own() == 1) {
                classification.add("禾丰鲜品");
            } else {
                classification.add(productData.getProduct().getSuppliers_name());
            }
            if (productData.getProduct().getIs_wechat() == 1) {
                classification.add("一件代发");
            }
            if (productData.getProduct().getShip_range() == 1) {
                classification.add("全国送");
            }
            // Presale is signalled by sales_model "PRE"; it also shows the presale tips block with
            // its description.
            if (productData.getProduct().getSales_model().equals("PRE")) {
                classification.add("预售");
                rel_pre_sale_tips.setVisibility(View.VISIBLE);
                tv_presell_desc.setText(productData.getProduct().getPresell_desc());
            } else {
                rel_pre_sale_tips.setVisibility(View.GONE);
            }

            if (productData.getProduct().getIs_ladder() == 1) {
                classification.add("多件多折");
            }
            if (productData.getProduct().getIs_limit() == 1 && productData.getProduct().getGoods_stock() > 0) {
                classification.add("限购");
            }
            if (productData.getProduct().getTags() != null && productData.getProduct().getTags().size() > 0) {
                for (int i = 0; i < productData.getProduct().getTags().size(); i++) {
                    classification.add(productData.getProduct().getTags().get(i).getName());
                }
            }
            // The first chip gets a background and left icon picked by rating: 200, 400 and 600
            // each have their own drawable pair, and any other rating gets the plain orange
            // background. The other chips use a tinted background at alpha 50 of 255, about 20%
            // opacity.
            TextView[] textViews = new TextView[classification.size()];
            for (int i = 0; i < classification.size(); i++) {
                TextView textView = new TextView(JNTakeGuestsOrderActivity.this);
                if (i == 0) {
                    textView.setPadding(0, 2, 8, 0);
                    textViews[i] = textView;
                    if (productData.getProduct().getRating() == 200) {
                        textViews[i].setBackgroundResource(R.drawable.bg_img_supplier_gold);
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.img_supplier_gold);
                        textViews[i].setGravity(Gravity.CENTER);
                        // The top bound of -1 moves the icon up one pixel relative to the text.
                        // setCompoundDrawables uses these bounds as given.
                        drawableLeft.setBounds(0, -1, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        textViews[i].setCompoundDrawables(drawableLeft, null, null, null);
                    } else if (productData.getProduct().getRating() == 400) {
                        textViews[i].setBackgroundResource(R.drawable.bg_img_supplier_silver);
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.img_supplier_silver);
                        drawableLeft.setBounds(0, -1, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        textViews[i].setCompoundDrawables(drawableLeft, null, null, null);
                        textViews[i].setGravity(Gravity.CENTER);
                    } else if (productData.getProduct().getRating() == 600) {
                        textViews[i].setBackgroundResource(R.drawable.bg_img_supplier_copper);
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.img_supplier_copper);
                        drawableLeft.setBounds(0, -1, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        textViews[i].setCompoundDrawables(drawableLeft, null, null, null);
                        textViews[i].setGravity(Gravity.CENTER);
                    } else {
                        textViews[i].setBackgroundResource(R.drawable.bg_classification_orange);
                    }
                    textViews[i].setText(" " + classification.get(i) + " ");
                    textViews[i].setTextSize(10f);
                    textViews[i].setTextColor(getResources().getColor(R.color.code_text));
                } else {
                    textView.setPadding(8, 4, 8, 4);
                    textViews[i] = textView;
                    textViews[i].setBackgroundResource(R.drawable.bg_classification_fcb07d);
                    textViews[i].getBackground().setAlpha(50);
                    textViews[i].setText(classification.get(i));
                    textViews[i].setTextSize(10f);
                    textViews[i].setTextColor(getResources().getColor(R.color.color_F46302));
                }
                vgPropContents.addView(textViews[i]);
            }
            // One chip per SKU, tagged with its index. A blank title is replaced by "规格" followed
            // by the index and then "1", so index 0 gives "规格01" and index 2 gives "规格21".
            if (productData.getProduct().getSku_list().size() > 0) {
                int skuSize = productData.getProduct().getSku_list().size();
                TextView[] sku_items = new TextView[skuSize];
                for (int i = 0; i < skuSize; i++) {
                    TextView sku_item = new TextView(activity);
                    sku_item.setPadding(40, 14, 40, 14);
                    sku_items[i] = sku_item;
                    sku_items[i].setBackgroundResource(R.drawable.label_bg);
                    sku_items[i].setText(productData.getProduct().getSku_list().get(i).getTitle().equals("") ? "规格" + i + "1" : productData.getProduct().getSku_list().get(i).getTitle().trim());
                    sku_items[i].setTextSize(12f);
                    sku_items[i].setTag(i);
                    //第一步：先判断有没有货
                    if (productData.getProduct().getSku_list().get(i).getGoods_stock() > 0) {
                        sku_items[i].setTextColor(getResources().getColor(R.color.code_text));
                        if (productData.getProduct().getSku_list().get(i).getGoods_id() == Integer.valueOf(product_id)) {
                            skuTitle = productData.getProduct().getSku_list().get(i).getTitle();
                            String sku_title = productData.getProduct().getSku_list().get(i).getTitle().equals("") ? "" : "\n【规格】" + productData.getProduct().getSku_list().get(i).getTitle();
                            mForwardedCopywriting = mForwardedCopywriting + sku_title;
                            sku_items[i].setSelected(true);
                            sku_items[i].setClickable(true);
                            sku_items[i].setTextColor(getResources().getColor(R.color.code_text));
                            sku_items[i].setBackgroundResource(R.drawable.label_bg_fca800);
                            if (!TextUtils.isEmpty(productData.getProduct().getSku_list().get(i).getRetail_price()) && !productData.getProduct().getSku_list().get(i).getRetail_price().equals("0.00") && !productData.getProduct().getSku_list().get(i).getRetail_price().equals("0") && !productData.getProduct().getSku_list().get(i).getRetail_price().equals("0.0")) {
                                tv_retail_price.setVisibility(View.VISIBLE);
                                tv_retail_price.setText("建议零售价：¥" + productData.getProduct().getSku_list().get(i).getRetail_price() + "/件");
                            } else {
                                tv_retail_price.setVisibility(View.GONE);
                            }
                            btn_take_order.setBackgroundResource(R.drawable.shape_btn_order);
                            btn_take_order.setTextColor(getResources().getColor(R.color.code_text));
                            btn_take_order.setText("代客下单");
                            btn_take_order.setClickable(true);
                        }
                    } else {
                        if (productData.getProduct().getSku_list().get(i).getGoods_id() == Integer.valueOf(product_id)) {
                            sku_items[i].setSelected(true);
                            sku_items[i].setClickable(true);
                            sku_items[i].setTextColor(getResources().getColor(R.color.code_text));
                        } else {
                            if (productData.getProduct().getSku_list().get(i).getIs_wechat() == 0) {
                                sku_items[i].setSelected(false);
                                sku_items[i].setClickable(false);
                                sku_items[i].setTextColor(getResources().getColor(R.color.color_BFBFBF));
                            } else {
                                sku_items[i].setSelected(false);
                                sku_items[i].setClickable(false);
                                sku_items[i].setTextColor(getResources().getColor(R.color.color_BFBFBF));
                            }
                        }
                        if (productData.getProduct().getSku_list().get(i).getGoods_id() == Integer.valueOf(product_id)) {
                            if (productData.getProduct().getSku_list().get(i).getGoods_stock() == 0 && productData.getProduct().getIs_sale() != 0) {
                                btn_take_order.setBackgroundResource(R.drawable.shape_btn_not_order);
                                btn_take_order.setTextColor(getResources().getColor(R.color.code_text40));
                                btn_take_order.setText("已售罄");
                                btn_take_order.setClickable(false);
                            }
                        }
                    }
                    sku_viewgroup.addView(sku_items[i]);
                    // Only SKUs that allow single-item shipping and have stock get a click
                    // handler. A tap switches product_id to that SKU, appends its title to the
                    // copywriting and reloads, and the reload rebuilds every chip. The inner loop
                    // pairs children with sku_items by index, which holds because both were filled
                    // in the same order into a group cleared at the start of this method.
                    if (productData.getProduct().getSku_list().get(i).getIs_wechat() == 1 && productData.getProduct().getSku_list().get(i).getGoods_stock() > 0) {
                        sku_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < sku_viewgroup.getChildCount(); i++) {
                                    TextView tv = (TextView) sku_viewgroup.getChildAt(i);
                                    if (v == tv) {
                                        sku_items[i].setSelected(true);
                                        sku_items[i].setTextColor(getResources().getColor(R.color.code_text));
                                        sku_items[i].setBackgroundResource(R.drawable.label_bg_fca800);
                                        showLoading("");
                                        product_id = productData.getProduct().getSku_list().get(i).getGoods_id() + "";
                                        String sku_title = productData.getProduct().getSku_list().get(i).getTitle().equals("") ? "" : "\n 【规格】" + productData.getProduct().getSku_list().get(i).getTitle();
                                        mForwardedCopywriting = mForwardedCopywriting + sku_title;
                                        productPresenter.getProductData(product_id);
                                    } else {
                                        sku_items[i].setSelected(false);
                                        sku_items[i].setTextColor(getResources().getColor(R.color.code_text));
                                    }

                                }
                            }
                        });
                    }
                }
            }
            // Product-level sold-out check, applied after the SKU loop so it also covers products
            // without SKUs.
            if (productData.getProduct().getGoods_stock() == 0 && productData.getProduct().getIs_sale() != 0) {
                btn_take_order.setBackgroundResource(R.drawable.shape_btn_not_order);
                btn_take_order.setTextColor(getResources().getColor(R.color.code_text40));
                btn_take_order.setText("已售罄");
                btn_take_order.setClickable(false);
            }

            // Runs last among the button rules, so an off-shelf product shows the off-shelf state
            // even if a sold-out rule above already ran.
            if (productData.getProduct().getIs_sale() == 0) {
                Log.d("nimei", productData.getProduct().getIs_sale() + "");
                btn_take_order.setBackgroundResource(R.drawable.shape_btn_not_order);
                btn_take_order.setTextColor(getResources().getColor(R.color.code_text40));
                btn_take_order.setText("已下架");
                btn_take_order.setClickable(false);
            }
            // 绑定买手
            if (productData.getProduct().getBuyer_info().size() == 0) {
                layout_buyers_hint.setVisibility(View.GONE);
                rel_buyer.setVisibility(View.GONE);
            } else {
                layout_buyers_hint.setVisibility(View.VISIBLE);
                rel_buyer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.img_userhead_def)
                        .error(R.drawable.img_userhead_def)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform());
                if (!TextUtils.isEmpty(productData.getProduct().getBuyer_info().get(0).getBuyer_logo())) {
                    img_buyers_photo.setVisibility(View.VISIBLE);
                    Glide.with(activity).asBitmap().load(productData.getProduct().getBuyer_info().get(0).getBuyer_logo()).apply(options).into(img_buyers_photo);
                    view_buyer_intro.setVisibility(View.VISIBLE);
                    rel_buyer.setVisibility(View.VISIBLE);
                } else {
                    img_buyers_photo.setVisibility(View.GONE);
                    view_buyer_intro.setVisibility(View.GONE);
                    rel_buyer.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(productData.getProduct().getBuyer_info().get(0).getBuyer_intro())) {
                    tv_buyer_intro.setVisibility(View.VISIBLE);
                    tv_buyer_intro.setText(productData.getProduct().getBuyer_info().get(0).getBuyer_intro());
                    view_buyer_intro.setVisibility(View.VISIBLE);
                    rel_buyer.setVisibility(View.VISIBLE);
                } else {
                    tv_buyer_intro.setVisibility(View.GONE);
                    view_buyer_intro.setVisibility(View.GONE);
                    rel_buyer.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(productData.getProduct().getBuyer_info().get(0).getBuyer_name())) {
                    tv_buyer_name.setVisibility(View.VISIBLE);
                    tv_buyer_name.setText(productData.getProduct().getBuyer_info().get(0).getBuyer_name());
                    view_buyer_intro.setVisibility(View.VISIBLE);
                    rel_buyer.setVisibility(View.VISIBLE);
                } else {
                    tv_buyer_name.setVisibility(View.GONE);
                    view_buyer_intro.setVisibility(View.GONE);
                    rel_buyer.setVisibility(View.GONE);
                }
                tv_introduce.setText(productData.getProduct().getBuyer_info().get(0).getIntroduce());
                // A non-empty recommendation is added to the copywriting as a new line, after the
                // name and SKU lines.
                String introduce = productData.getProduct().getBuyer_info().get(0).getIntroduce().equals("") ? "" : "\n【推荐理由】" + productData.getProduct().getBuyer_info().get(0).getIntroduce();
                mForwardedCopywriting = mForwardedCopywriting + introduce;
            }
            //优先展示属性
            //先判断优先展示属性是否存在
            if (productData.getProduct().getPriority_properties().size() != 0) {
                layout_priority_properties.setVisibility(View.VISIBLE);
                List<ProductBean.Non_priority_properties> priority_properties = productData.getProduct().getPriority_properties();
                recyclerView_priority_properties.setVisibility(View.VISIBLE);
                nonCommodityDetailsContentAdapter = new NonCommodityDetailsContentAdapter(activity, priority_properties);
                recyclerView_priority_properties.setAdapter(nonCommodityDetailsContentAdapter);
            } else {
                layout_priority_properties.setVisibility(View.GONE);
            }

            // Locally built rows go before the server's non-priority properties. An origin row is
            // always added. A "no invoice" row is added when support_invoice is 0, and a "no
            // returns" row when support_return is 0. Each row holds a single Attrs entry with id 0
            // and price 0.
            List<ProductBean.Non_priority_properties> non_priority_properties = productData.getProduct().getNon_priority_properties();
            List<ProductBean.Non_priority_properties> newNonProperties = new ArrayList<>();
            ProductBean.Non_priority_properties nonPriorityPre1 = new ProductBean.Non_priority_properties();
            List<ProductBean.Attrs> attrs1 = new ArrayList<>();
            ProductBean.Attrs mAttrs1 = new ProductBean.Attrs();
            mAttrs1.setAttr_name(productData.getProduct().getGoods_yieldly());
            mAttrs1.setAttr_price(0);
            mAttrs1.setId(0);
            mAttrs1.setIs_multiselect(false);
            nonPriorityPre1.setName("产地");
            attrs1.add(0, mAttrs1);
            nonPriorityPre1.setAttrs(attrs1);
            newNonProperties.add(nonPriorityPre1);
            if (productData.getProduct().getSupport_invoice() == 0) {
                ProductBean.Non_priority_properties nonPriorityPre2 = new ProductBean.Non_priority_properties();
                List<ProductBean.Attrs> attrs2 = new ArrayList<>();
                ProductBean.Attrs mAttrs2 = new ProductBean.Attrs();
                mAttrs2.setAttr_name("不支持");
                mAttrs2.setAttr_price(0);
                mAttrs2.setId(0);
                mAttrs2.setIs_multiselect(false);
                nonPriorityPre2.setName("开具发票");
                attrs2.add(0, mAttrs2);
                nonPriorityPre2.setAttrs(attrs2);
                newNonProperties.add(nonPriorityPre2);
            }
            if (productData.getProduct().getSupport_return() == 0) {
                ProductBean.Non_priority_properties nonPriorityPre3 = new ProductBean.Non_priority_properties();
                List<ProductBean.Attrs> attrs3 = new ArrayList<>();
                ProductBean.Attrs mAttrs3 = new ProductBean.Attrs();
                mAttrs3.setAttr_name("不支持退货");
                mAttrs3.setAttr_price(0);
                mAttrs3.setId(0);
                mAttrs3.setIs_multiselect(false);
                nonPriorityPre3.setName("商品售后");
                attrs3.add(0, mAttrs3);
                nonPriorityPre3.setAttrs(attrs3);
                newNonProperties.add(nonPriorityPre3);
            }
            // Because the origin row is always added first, this branch shows the built rows
            // followed by every server property in the two-column grid.
            if (newNonProperties.size() > 0) {
                for (int z = 0; z < non_priority_properties.size(); z++) {
                    newNonProperties.add(non_priority_properties.get(z));
                }
                recyclerView_non_priority_properties.setVisibility(View.VISIBLE);
                commodityDetailsContentAdapter = new CommodityDetailsContentAdapter(activity, newNonProperties);
                recyclerView_non_priority_properties.setAdapter(commodityDetailsContentAdapter);
            } else if (non_priority_properties.size() != 0) {
                recyclerView_non_priority_properties.setVisibility(View.VISIBLE);
                commodityDetailsContentAdapter = new CommodityDetailsContentAdapter(activity, non_priority_properties);
                recyclerView_non_priority_properties.setAdapter(commodityDetailsContentAdapter);
            } else {
                recyclerView_non_priority_properties.setVisibility(View.GONE);
            }

            // 物流信息
            if (productData.getProduct().getShipping() != null) {
                ShippingBean shipping = productData.getProduct().getShipping();
                JSONArray jsonArray = new JSONArray();
                //判断物流信息是否存在
                if (shipping != null && !shipping.equals("")) {
                    lay_shipping_info.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(shipping.getSales_cycle())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", "销售周期");
                            jsonObject.put("value", shipping.getSales_cycle());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(shipping.getTimeliness())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", "时效承诺");
                            jsonObject.put("value", shipping.getTimeliness());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(shipping.getSender_address())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", "发货地");
                            jsonObject.put("value", shipping.getSender_address());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(shipping.getCarrier())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", "默认快递");
                            jsonObject.put("value", shipping.getCarrier());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(shipping.getArrival_city())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", "到货区域");
                            jsonObject.put("value", shipping.getArrival_city());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if (jsonArray.length() > 0) {
                        lay_shipping_info.setVisibility(View.VISIBLE);
                        shippingInformationContentAdapter = new ShippingInformationContentAdapter(activity, jsonArray);
                        recyclerView_shipping_inf.setAdapter(shippingInformationContentAdapter);
                    } else {
                        lay_shipping_info.setVisibility(View.GONE);
                    }
                } else {
                    lay_shipping_info.setVisibility(View.GONE);
                }
            } else {
                lay_shipping_info.setVisibility(View.GONE);
            }

            //图文详情使用webview默认加载
            Document document = Jsoup.parse(productData.getProduct().getGoods_desc());
            Elements e_Img = document.getElementsByTag("img");
            if (e_Img.size() != 0) {
                e_Img.attr("width", "100%");
                e_Img.attr("height", "auto");
            }
            String newHtmlContent = document.toString();
            webview_goods_desc.loadDataWithBaseURL("", StringUtils.getHtmlData(newHtmlContent), "text/html", "utf-8", null);
        } else {
            showToast(productData.getError_desc());
        }

        // Error code -1 is also reported to Sentry with its description, on top of the toast
        // above.
        if (productData.getError_code() == -1) {
            SentryUtils.sendsendSentryExcepitonMessage("getProduct(商品详情页) ----->code: " + productData.getError_code() + "\n" + "msg: " + productData.getError_desc());
        }
    }

    @Override
    public void setProductDataError(String message) {
        dismissLoading();
        layout_goods_were_eaten_view.setVisibility(View.VISIBLE);
        Tip.show(message);
    }

    @Override
    public void setProductLike(ProductLikeBean productLikeBean) {
        isLike = false;
        is_liked =1;
        if (isScrollY) {
            img_collection.setBackgroundResource(R.drawable.like_selector_red);
        } else {
            img_collection.setBackgroundResource(R.drawable.img_favorited_new);
        }
        Tip.show("收藏成功");
    }

    @Override
    public void setProductLikeError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setProductUnLike(ProductLikeBean productLikeBean) {
        isLike = true;
        is_liked = 0;
        if (isScrollY) {
            img_collection.setBackgroundResource(R.drawable.like_selector_grey);
        } else {
            img_collection.setBackgroundResource(R.drawable.like_selector_new);
        }
        Tip.show("取消收藏成功");
    }

    @Override
    public void setProductUnLikeError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setProductShareImg(ProductShareImgBean productShareImgBean) {
        dismissLoading();
        if (productShareImgBean.error_code == 0) {
            imgBase64 = productShareImgBean.getImg();
            if (!isFinishing()) {
                openShareDialog(imgBase64);
            }
        }
    }

    @Override
    public void setProductShareImgError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    //价格趋势
    @Override
    public void setPriceTrendList(PriceTrendListBean priceTrendListBean) {
        if (priceTrendListBean.getCode() == 0) {
            Logger.t("JNTakeGuestsOrderActivity").d("" + priceTrendListBean.getData().toString());
            if (priceTrendListBean.getData().getList() != null) {
                layout_price_trend_view.setVisibility(View.VISIBLE);
                layout_price_trend_view_not.setVisibility(View.GONE);
                btn_nologin_price_tips.setVisibility(View.GONE);
                List<PriceTrendListBean.ListBean> priceList = priceTrendListBean.getData().getList();
                priceTrendListBean.getData().getIs_show();
                tv_price_trend_company.setText("单位：元/" + priceTrendListBean.getData().getPrice_unit());
                Logger.t("JNTakeGuestsOrderActivity").d("" + priceTrendListBean.getData().getList().toString() + "数量：" + priceTrendListBean.getData().getList().size());
                int xSize = priceTrendListBean.getData().getList().size();
                // Granularity keeps the X labels on whole steps, which matches the integer indices
                // used as x values below.
                xAxis.setGranularityEnabled(true);
                // With one point the formatter returns an empty label for any axis value whose
                // index falls outside 0..xSize−1, so only index 0 shows its date. With more points
                // each label is the date of the point at that index.
                if (xSize == 1) {
                    // 只有一个数据时，超出范围的刻度不显示
                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            int index = (int) value;
                            if (index < 0 || index >= xSize) {
                                return "";
                            } else {
                                return priceTrendListBean.getData().getList().get((int) value).getDate();
                            }
                        }
                    });
                } else {
                    // 调整x轴显示规则
                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return priceTrendListBean.getData().getList().get((int) value).getDate();
                        }
                    });
                }
                // The label counts the points, and the average is the running sum divided by the
                // point count, formatted with ".00" after the last iteration. Example: 10, 12 and
                // 14 give 36 / 3 = 12, shown as "12.00". The pattern has no integer digit, so an
                // average of 0.5 shows as ".50".
                tv_near_future.setText("近" + priceList.size() + "日平均：");
                ArrayList<Entry> values = new ArrayList<>();
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        float mPriceTotals = 0;
                        float priceTotals = 0;
                        for (int k = 0; k < priceList.size(); k++) {
                            float price = priceList.get(k).getGoods_price().floatValue();
                            priceTotals += price;
                            mPriceTotals = priceTotals / priceList.size();
                            DecimalFormat decimalFormat=new DecimalFormat(".00");
                            String mTotals=decimalFormat.format(mPriceTotals);
                            tv_price_trend.setText(mTotals + "");
                        }
                    }
                });
                // Each point uses its list index as x and its price as y. Icons are disabled on
                // the data set, so the white drawable attached to each entry is not drawn.
                for (int i = 0; i < priceTrendListBean.getData().getList().size(); i++) {
                    float val = priceTrendListBean.getData().getList().get(i).getGoods_price().floatValue();
                    values.add(new Entry(i, val, getResources().getDrawable(R.color.white)));
                }
                LineDataSet set1 = new LineDataSet(values, "");
                set1.setDrawValues(false);
                set1.setDrawIcons(false);
                set1.setMode(LineDataSet.Mode.LINEAR);//折线的样式
                set1.enableDashedLine(0, 0, 0);
                set1.enableDashedHighlightLine(5f, 5f, 0f);
                set1.setCircleColor(R.color.orange);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setCircleColor(getResources().getColor(R.color.orange_FFAA00));
                set1.setDrawCircleHole(true);
                set1.setValueTextSize(10f);
                set1.setDrawFilled(false);//是否填充图形
                set1.setFormLineWidth(1f);
                set1.setFormSize(12.f);
                set1.setColor(getResources().getColor(R.color.orange_FFAA00));
                set1.setHighLightColor(getResources().getColor(R.color.orange_FFAA00));
                set1.setHighlightEnabled(true);
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    set1.setFillColor(getResources().getColor(R.color.orange_FCA800));
                } else {
                    set1.setFillColor(Color.BLACK);
                }
                dataSets.add(set1);
                LineData data = new LineData(dataSets);
                mChart.setData(data);
                // animateX(1200) redraws the line from left to right over 1200 ms, and
                // Legend.LegendForm.NONE hides the legend symbol for the unnamed data set.
                mChart.animateX(1200);
                Legend l = mChart.getLegend();
                l.setForm(Legend.LegendForm.NONE);
            } else {
                layout_price_trend_view.setVisibility(View.GONE);
                layout_price_trend_view_not.setVisibility(View.GONE);
            }
            if (productData.getProduct().getGoods_price() != null && productData.getProduct().getGoods_price().equals("-1")) {
                layout_price_trend_view.setVisibility(View.GONE);
                layout_price_trend_view_not.setVisibility(View.VISIBLE);
                btn_nologin_price_tips.setVisibility(View.VISIBLE);
            } else if (productData.getProduct().getGoods_price() != null && productData.getProduct().getGoods_price().equals("-3")) {
                layout_price_trend_view.setVisibility(View.GONE);
                layout_price_trend_view_not.setVisibility(View.VISIBLE);
                btn_nologin_price_tips.setVisibility(View.GONE);
            }
        } else {
            layout_price_trend_view.setVisibility(View.GONE);
            layout_price_trend_view_not.setVisibility(View.GONE);
        }

        // Any non-zero code is reported to Sentry, including the case that hid both trend views
        // above.
        if (priceTrendListBean.getCode() != 0) {
            SentryUtils.sendsendSentryExcepitonMessage("getPriceTrendList--->code: " + priceTrendListBean.getCode() + "\n" + "msg: " + priceTrendListBean.getMsg());
        }

    }

    @Override
    public void setPriceTrendListError(String message) {
        dismissLoading();
    }

    @Override
    public void setBonusGoodsList(BonusGoodsListBean bonusGoodsList) {
        dismissLoading();
        Gson gson = new Gson();
        gson.toJson(bonusGoodsList);
        if (bonusGoodsList.getData().getList().size() > 0) {
            if (!isFinishing()) {
                openRedEnvelopesDialog(bonusGoodsList);
            }
        } else {
            //待领取红包数量为0
            layout_red_envelopes_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBonusGoodsListError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setBonusbtain(String bonusbtain) {
        Gson gson = new Gson();
        bonusGoodsListBean = gson.fromJson(bonusbtain, BonusGoodsListBean.class);
        if (bonusGoodsListBean.getCode() == 0) {
            Tip.show(bonusGoodsListBean.getMsg() + "");
            jnReceiveRedAdapter.setNewDate(bonusGoodsListBean.getData().getList());
            jnReceiveRedAdapter.notifyDataSetChanged();
        } else {
            Tip.show(bonusGoodsListBean.getMsg() + "");
        }
    }

    @Override
    public void setBonusbtainError(String message) {
        Tip.show(message);
    }

    @Override
    public void setPresenter(ProductPresenterProtocol.Presenter presenter) {
        productPresenter = (ProductPresenterProtocol.Presenter) presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        mLoadingDialog = showLoadingDialog(JNTakeGuestsOrderActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String msg) {
        Tip.show(msg);
    }

    @Override
    public void onWbShareSuccess() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        Tip.show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        Tip.show("分享取消");
    }

    @Override
    public void onWbShareFail() {
        Tip.show("分享失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareMessageEvent shareMessageEvent) {
        if (null != shareMessageEvent) {
            if (!shareMessageEvent.getMessage().equals("ERR_OK")) {
                if (shareMessageEvent.getMessage().equals("ERR_USER_CANCEL")) {
                    Tip.show("分享取消");
                } else if (shareMessageEvent.getMessage().equals("ERR_AUTH_DENIED")) {
                    Tip.show("分享失败");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishOrder(MessageEvent messageEvent) {
        if (null != messageEvent) {
            if (messageEvent.getMessage().equals("FinishOrder")) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshLogin(RefreshLoginEvent refreshLoginEvent) {
        if (null != refreshLoginEvent) {
            if (refreshLoginEvent.getMessage().equals("LOGIN_OK")) {
                if (toLoginDialog != null && toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
                showLoading("登录成功刷新页面数据");
                productPresenter.getProductData(product_id);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle params = new Bundle();
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, BitmapUtils.saveBitmap(bitmap));
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                mTencent.shareToQQ(activity, params, listener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mTencent) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        productPresenter.unSubscribe();
        webview_goods_desc.removeAllViews();
        webview_goods_desc.destroy();
        webview_goods_del.removeAllViews();
        webview_goods_del.destroy();
    }

    /**
     * QQ share results: success shows a tip and closes the share dialog; errors and cancels only
     * show a tip and a log line.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Tip.show("分享成功");
            Logger.t("JNTakeGuestsOrderActivity").d("分享成功！");
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.t("JNTakeGuestsOrderActivity").d("分享失败！");
            Tip.show("分享失败");
        }

        @Override
        public void onCancel() {
            Tip.show("分享取消");
            Logger.t("JNTakeGuestsOrderActivity").d("分享取消！");
        }
    }

}
