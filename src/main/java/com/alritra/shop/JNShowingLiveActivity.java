/*
 * Plays back a recorded live-room video and lets the viewer browse that room's products, add them
 * to the cart, or hand off to the web pages for product details and the cart. onCreate parses the
 * "live_info" extra into liveInfoBean, which supplies the room id, the playback URL and title, and
 * the share fields. initSuperPlayerView then binds the views and starts playback, and
 * getLiveRoomProductList stores the room's goods in liveRoomProductListBean for openProductDialog
 * to read later. Every request runs on the io scheduler and delivers its result on the main
 * thread, mostly with the saved token as an auth header. A login event from EventBus refetches the
 * goods and closes the open dialogs, and the lifecycle methods pause, resume and release the
 * player.
 */
package com.alritra.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alritra.shop.common.api.bean.BLadderPriceBean;
import com.alritra.shop.common.api.bean.CLadderPriceBean;
import com.alritra.shop.common.api.bean.LiveInfoBean;
import com.alritra.shop.common.api.bean.LiveRoomBoundGetBean;
import com.alritra.shop.common.api.bean.LiveRoomInfoBean;
import com.alritra.shop.common.api.bean.LiveRoomProductListBean;
import com.alritra.shop.common.api.bean.UserCartGoodsSumBean;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.alritra.shop.ui.LiveRoomBaseActivity;
import com.alritra.shop.ui.activity.JNLoginActivity;
import com.alritra.shop.ui.adapter.LiveRoomProducAdapter;
import com.alritra.shop.ui.adapter.LiveRoomProductNewAdapter;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;
import rxhttp.wrapper.parse.SimpleParser;

/**
 * Share fields, dialogs, the cart badge and helpers such as openShareDialog,
 * openProductLadderDialog and AddLiveRoomCart are not declared here, so they are inherited from
 * LiveRoomBaseActivity; this class fills them in and calls them.
 */
public class JNShowingLiveActivity extends LiveRoomBaseActivity {
    /**
     * Tag for the player callback logs and the onResume state log.
     */
    public static final String TAG = "直播回看";
    ImageView img_close;
    RoundedImageView rounded_imageview;
    TextView tv_anchor_nickname;

    /**
     * Set only when the product query returns code 0 with a non-empty goods list. It is never
     * cleared, so a later empty reply keeps the older list.
     */
    public LiveRoomProductListBean.LiveRoomProductListBeanData liveRoomProductListBean;


    TextView tv_product_num;
    TextView tv_like_liveroom_num;
    TextView tv_now_count;
    LiveRoomProducAdapter liveRoomProducAdapter;

    RelativeLayout pusher_btn_switch_zan;
    RelativeLayout pusher_btn_switch_share;
    RelativeLayout rel_pusher_btn_switch_message;
    RelativeLayout pusher_btn_switch_meeting;


    LiveRoomProductNewAdapter liveRoomProductNewAdapter;

    /**
     * Stays null when the "live_info" extra is missing or empty; liveId, playback_url and the
     * share fields then keep their defaults.
     */
    LiveInfoBean liveInfoBean;

    String live_info = null;
    String liveId = null;
    String rtmpURLlist = null;
    String bonus_id = null;

    /**
     * Replaced by the parsed list when live info is present; otherwise it stays an empty list.
     */
    List<LiveInfoBean.LiveInfo.Live_goods_dtos> live_goods_dtos = new ArrayList<>();

    //回看模式，查看点播文件
    private SuperPlayerView mSuperPlayerView;

    /**
     * Defaults to "" so the player model gets an empty URL rather than null when no live info was
     * passed.
     */
    String playback_url = "";

    String playback_title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window shows the video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_jnshowing_live);

        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        live_info = getIntent().getStringExtra("live_info");
        // Only a non-empty extra is parsed, and every getter chain below expects the JSON to hold
        // liveInfo with its live_base_info_dto.
        if(!StringUtils.isEmpty(live_info)){
            if (live_info != null) {
                liveInfoBean = JSONObject.parseObject(live_info, LiveInfoBean.class);
                liveId = liveInfoBean.getLiveInfo().getLive_base_info_dto().getId();
                live_goods_dtos = liveInfoBean.getLiveInfo().getLive_goods_dtos();
                //回看地址
                playback_url = liveInfoBean.getLiveInfo().getLive_base_info_dto().getPlayback_url();

                playback_title = liveInfoBean.getLiveInfo().getLive_base_info_dto().getTitle();


                // These inherited fields are what openShareDialog later shares.
                shareTitle = liveInfoBean.getLiveInfo().getLive_base_info_dto().getTitle();
                shareDes = liveInfoBean.getLiveInfo().getLive_base_info_dto().getAnchor_greeting();
                shareUrl = liveInfoBean.getLiveInfo().getLive_base_info_dto().getShare_url();
                shareImage = liveInfoBean.getLiveInfo().getLive_base_info_dto().getShare_cover_img();

                // The cover image loads asynchronously into mBitmap. Until it arrives, or if
                // loading fails, mBitmap keeps whatever value it had.
                Glide.with(this).asBitmap().load(shareImage).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        mBitmap = bitmap;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
                // Full-screen mode is applied only when live info was parsed.
                fullScreen(JNShowingLiveActivity.this);
            }
        }
        // Must run after the parsing above, because it reads liveInfoBean, playback_title and
        // playback_url. It is still called when no info came in, so the player then gets an empty
        // URL.
        initSuperPlayerView();

        //拉商品
        getLiveRoomProductList();


        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable at once. It
        // reports "playback_live_room" with the user id, name and room id by calling
        // normalAnalytics in the first web view the SDK returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //上报
                org.json.JSONObject userMap = new org.json.JSONObject();
                org.json.JSONObject eventData = new org.json.JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));
                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "playback_live_room");
                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("summer" + eventData.toString());
                        // The JSON is spliced in as a literal argument, for example
                        // normalAnalytics({"eventId":"playback_live_room","sendData":{...}}).
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Same report as above, differing only in its eventId, "entry_live_room".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //上报
                org.json.JSONObject userMap = new org.json.JSONObject();
                org.json.JSONObject eventData = new org.json.JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));
                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "entry_live_room");
                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("summer" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Binds the overlay views and configures and starts the player. It relies on the fields set in
     * onCreate and must run before any click, product or lifecycle method that touches these
     * views.
     */
    public void initSuperPlayerView() {
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(onClickListener);
        rounded_imageview = (RoundedImageView) findViewById(R.id.rounded_imageview);
        tv_anchor_nickname = (TextView) findViewById(R.id.tv_anchor_nickname);
        //商品数量
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        //点赞数量
        tv_like_liveroom_num = (TextView) findViewById(R.id.tv_like_liveroom_num);
        //在线观众
        tv_now_count = (TextView) findViewById(R.id.tv_now_count);
        // The like count stays hidden until getLiveRoomInfo succeeds and shows it.
        tv_like_liveroom_num.setVisibility(View.GONE);


        if (liveInfoBean != null) {
            tv_anchor_nickname.setText(liveInfoBean.getLiveInfo().getLive_base_info_dto().getAnchor_nickname());
        }

        //点赞
        pusher_btn_switch_zan = (RelativeLayout) findViewById(R.id.pusher_btn_switch_zan);
        // Liking and messaging are hidden here. Only close, share and product list get the click
        // listener.
        pusher_btn_switch_zan.setVisibility(View.GONE);
        //分享
        pusher_btn_switch_share = (RelativeLayout) findViewById(R.id.pusher_btn_switch_share);
        //消息
        rel_pusher_btn_switch_message = (RelativeLayout) findViewById(R.id.rel_pusher_btn_switch_message);
        rel_pusher_btn_switch_message.setVisibility(View.GONE);
        //商品列表
        pusher_btn_switch_meeting = (RelativeLayout) findViewById(R.id.pusher_btn_switch_meeting);

        pusher_btn_switch_share.setOnClickListener(onClickListener);
        pusher_btn_switch_meeting.setOnClickListener(onClickListener);

        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.main_super_player_view);
        // These settings go on the global config instance, so they outlast this activity and apply
        // to any player that reads the same config.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 开启悬浮窗播放
        prefs.enableFloatWindow = true;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        // The floating window starts at the top-left corner and is 810 by 540, a 3:2 shape.
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        // 设置播放器缓存策略，最多缓存5个视频
        prefs.maxCacheItem = 5;
        prefs.enableHWAcceleration = true;    //硬件加速
        prefs.renderMode = 0;
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 0; // 腾讯云 AppId（占位）
        model.title = playback_title;
        model.url = playback_url;

        // Playback starts here, before the callback is attached. The callbacks only log.
        mSuperPlayerView.playWithModel(model);
        mSuperPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                Log.i(TAG, "onStartFullScreenPlay");
            }

            @Override
            public void onStopFullScreenPlay() {
                Log.i(TAG, "onStopFullScreenPlay");
            }

            @Override
            public void onClickFloatCloseBtn() {
                Log.i(TAG, "onClickFloatCloseBtn");
            }

            @Override
            public void onClickSmallReturnBtn() {
                Log.i(TAG, "onClickSmallReturnBtn");
            }

            @Override
            public void onStartFloatWindowPlay() {
                Log.i(TAG, "onStartFloatWindowPlay");
            }
        });
    }


    //点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves three views and dispatches on the view id; any other id is
            // ignored.
            switch (v.getId()) {
                case R.id.img_close:
                    finish();
                    break;
                case R.id.pusher_btn_switch_share:
                    openShareDialog();
                    break;
                case R.id.pusher_btn_switch_meeting:
                    openProductDialog();
                    break;
                default:
                    break;
            }
        }
    };


    //商品列表
    public void openProductDialog() {
        // Builds a new dialog on each call and replaces mProductDialog, so the list always shows
        // the latest liveRoomProductListBean.
        View mProductDialogView =
                LayoutInflater.from(this).inflate(R.layout.layout_product_dialog, null);
        mProductDialog = new ButtomDialogView(this, mProductDialogView, true, true);
        RelativeLayout rel_cart = mProductDialogView.findViewById(R.id.rel_cart);
        TextView tv_product_num_title = mProductDialogView.findViewById(R.id.tv_product_num_title);
        // Assigning the inherited badge here lets getUserCartGoodsSum write the count into this
        // dialog.
        tv_cart_goods_count = mProductDialogView.findViewById(R.id.tv_cart_goods_count);

        RecyclerView product_recycler_view = mProductDialogView.findViewById(R.id.product_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        product_recycler_view.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        product_recycler_view.addItemDecoration(dividerItemDecoration);
        List<LiveRoomProductListBean.Goods_list> goods_list;
        // Falls back to an empty list when the product query has not yet succeeded with goods.
        if (liveRoomProductListBean == null) {
            goods_list = new ArrayList<>();
        } else {
            goods_list = liveRoomProductListBean.getGoods_list();
        }
        liveRoomProductNewAdapter = new LiveRoomProductNewAdapter(goods_list);
        int num = 0;
        if (goods_list != null) {
            num = goods_list.size();
        }

        // With three goods, for example, the title reads the label text followed by 3.
        tv_product_num_title.setText("全部商品" + num);

        // The empty view replaces the list when there are no goods.
        if (goods_list.size() == 0 || goods_list == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_product_view, null);
            liveRoomProductNewAdapter.setEmptyView(emptyView);
        }

        product_recycler_view.setAdapter(liveRoomProductNewAdapter);


        liveRoomProductNewAdapter.addClickLitener(new LiveRoomProductNewAdapter.AddCartClickLitener() {
            @Override
            public void addClick(View view, int position, int goods_id, int min_buy_num, String warehouse_code) {
                // An empty token means the user is not logged in, so a tap opens the login screen
                // instead of adding to the cart.
                String token = SPUtils.getInstance().getString("token");
                LiveRoomProductListBean.Goods_list item = liveRoomProductNewAdapter.getItem(position);
                if (token.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(LiveRoomBaseActivity.activity, JNLoginActivity.class);
                    startActivity(intent);

                } else {
                    // Ladder-priced items (is_ladder 1) first fetch their price tiers. They use
                    // the commodity endpoint when the item has a warehouse code and the business
                    // endpoint otherwise. The branch checks the item's own code, not the
                    // warehouse_code argument.
                    if (item.getIs_ladder() == 1) {
                        if (item.getWarehouse_code() != null) {
                            getCommodityGoodsLadder(item);
                        } else {
                            getBusinessGoodsLadder(item);
                        }
                        if (mProductDialog != null && mProductDialog.isShowing()) {
                            // hide, not dismiss, moves the product dialog out of the way so the
                            // ladder dialog can open on top.
                            mProductDialog.hide();
                        }

                    } else {
                        // Items without tiers go straight into the cart with min_buy_num as the
                        // quantity, tagged with this room's liveId.
                        AddLiveRoomCart(goods_id, min_buy_num, warehouse_code, liveId);
                    }
                }

            }
        });


        liveRoomProductNewAdapter.setOnItemClickLitener(new LiveRoomProductNewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int goods_id, int min_buy_num) {

                // When logged in, this posts a product-page request with the goods id and room id
                // for the web side to open, then finishes this activity.
                if (SPUtils.getInstance().getString("token").equals("")) {
                    toLoginView();
                } else {
                    //跳转到Webview 商品详情
                    org.json.JSONObject newMap = new org.json.JSONObject();
                    try {
                        newMap.put("toPage", "product");
                        newMap.put("productId", goods_id);
                        newMap.put("liveBaseId", liveId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                    finish();
                }
            }

        });


        // The cart button posts a cart-page request without checking the token first, then
        // finishes.
        rel_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.json.JSONObject newMap = new org.json.JSONObject();
                try {
                    newMap.put("toPage", "cart");
                    newMap.put("liveBaseId", liveId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                finish();
            }
        });


        // The height is set after show. For example, a 2000 px display gives a dialog 1440 px tall
        // (72%).
        mProductDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mProductDialog.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.72);
        mProductDialog.getWindow().setAttributes(lp);

        // Called last so the badge bound above exists when the count arrives.
        getUserCartGoodsSum();
    }


    //拉直播产品列表
    public void getLiveRoomProductList() {
        // The inherited loading dialog is replaced on each call and closed in both callbacks
        // below.
        mLoadingDialog = showLoadingDialog(JNShowingLiveActivity.this);
        mLoadingDialog.show();
        String token = SPUtils.getInstance().getString("token");


        // The room id goes into the path, and the token header is sent even when it is empty.
        RxHttpNoBodyParam param = (RxHttpNoBodyParam) RxHttp.get("https://mi.shop.example/live/room/query/" + liveId).addHeader("X-alritra-Authorization", token);
        param.asParser(new SimpleParser<LiveRoomProductListBean>(LiveRoomProductListBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    LogUtils.json("getLiveRoomProductList", s);
                    // The loading dialog is dismissed on every reply and when the request fails.
                    dismissDialog(mLoadingDialog);
                    // Only code 0 changes anything. For example, four goods show "4" on the badge
                    // and store the data, while an empty list just hides the badge.
                    if (s.getCode() == 0) {
                        if (s.getData().getGoods_list() != null && s.getData().getGoods_list().size() > 0) {
                            tv_product_num.setText("" + s.getData().getGoods_list().size());
                            tv_product_num.setVisibility(View.VISIBLE);
                            liveRoomProductListBean = s.getData();
                        } else {
                            tv_product_num.setVisibility(View.GONE);
                        }
                    }

                }, throwable -> {
                    //请求发生异常时回调
                    dismissDialog(mLoadingDialog);
                    LogUtils.json("getLiveRoomProductList--->throwable:", throwable);
                });
    }


    //拉 C端商家梯度价格
    public void getCommodityGoodsLadder(LiveRoomProductListBean.Goods_list item) {
        // Fetches the tiers for one goods id with the auth token and, on code 0, opens the ladder
        // dialog with the returned data. Errors are only logged, so no dialog appears.
        String token = SPUtils.getInstance().getString("token");
        RxHttp.get("https://mi.shop.example/commodity/goods/ladder-price")
                .addHeader("X-alritra-Authorization", token)
                .add("goods_id", item.getGoods_id())
                .asParser(new SimpleParser<CLadderPriceBean>(CLadderPriceBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    LogUtils.d("CommodityGoodsLadder:" + s);
                    if (s.getCode() == 0) {
                        openProductLadderDialog(item, s.getData(), liveId);
                    } else {
                        ToastUtils.showLong(s.getMsg());
                    }
                }, throwable -> {
                    //请求发生异常时回调
                    LogUtils.json(throwable);

                });
    }


    //拉 B端商家梯度价格
    public void getBusinessGoodsLadder(LiveRoomProductListBean.Goods_list item) {
        // The business endpoint takes no auth header. It is keyed by the goods id and the city
        // code saved in preferences, and it passes the ladder config to the same dialog.
        String always_send_city = SPUtils.getInstance().getString("city_code");
        RxHttp.postForm("https://api.shop.example/v2/ecapi.product.ladder")
                .add("product", item.getGoods_id())
                .add("always_send_city", always_send_city)
                .asParser(new SimpleParser<BLadderPriceBean>(BLadderPriceBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    LogUtils.d("BusinessGoodsLadder:" + s);
                    if (s.getCode() == 0) {
                        openProductLadderDialog(item, s.getLadder_config(), liveId);
                    } else {
                        ToastUtils.showLong(s.getMessage());
                    }
                }, throwable -> {
                    //请求发生异常时回调
                    LogUtils.json(throwable);

                });
    }


    /**
     * Claims one unit (get_num 1) of the given cash-gift type. The toast shows success_desc on
     * code 0 and the server message otherwise.
     */
    public void getLiveRoomBoundGet(String bonus_type_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", bonus_type_id);
        jsonObject.put("get_num", 1);
        RxHttp.postForm("https://api.shop.example//v2/ecapi.cashgift.get")
                .add("id", bonus_type_id)
                .add("get_num", 1)
                .asParser(new SimpleParser<LiveRoomBoundGetBean>(LiveRoomBoundGetBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    LogUtils.d("getLiveRoomBoundList:" + s);
                    if (s.getCode() == 0) {
                        ToastUtils.showLong("" + s.getSuccess_desc());
                    } else {
                        ToastUtils.showLong("" + s.getMessage());
                    }
                }, throwable -> {
                    //请求发生异常时回调
                    LogUtils.json(throwable);

                });

    }

    @Override
    public void getUserCartGoodsSum() {
        String token = SPUtils.getInstance().getString("token");
        RxHttpNoBodyParam param = (RxHttpNoBodyParam) RxHttp.get("https://mi.shop.example/cart/goods/sum")
                .addHeader("X-alritra-Authorization", token);
        param.asParser(new SimpleParser<UserCartGoodsSumBean>(UserCartGoodsSumBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    if (s.getCode() == 0) {
                        int cartCount = s.getData();
                        //购物车数量
                        if (tv_cart_goods_count != null) {
                            tv_cart_goods_count.setText("" + cartCount);
                        }
                    }
                }, throwable -> {
                    //请求发生异常时回调
                    LogUtils.json(throwable);
                    int cartCount = 0;

                    //购物车数量
                    if (tv_cart_goods_count != null) {
                        tv_cart_goods_count.setText("" + cartCount);
                    }

                });
    }


    /**
     * A null or empty id returns without a request. On success it shows the current viewer count
     * and the like count.
     */
    public void getLiveRoomInfo(String liveromm_id) {
        if (liveromm_id == null || liveromm_id.equals("")) {
            return;
        }
        RxHttp.get("https://mi.shop.example/live/room/info")
                .add("liveBaseId", liveromm_id)
                .asParser(new SimpleParser<LiveRoomInfoBean>(LiveRoomInfoBean.class))
                .subscribeOn(Schedulers.io())   //请求在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(s -> {
                    if (s.getCode() == 0) {
                        String likeCount = "";
                        int hotCount = s.getData().getNow_count();
                        tv_now_count.setText("" + hotCount);
                        // Counts below 1000 show as they are, for example 999 shows "999". From
                        // 1000 up, the count goes through div with 1000.00 and 1, and "k" is
                        // appended to the result.
                        if (s.getData().getLike_count() < 1000) {
                            likeCount = "" + s.getData().getLike_count();
                        } else {
                            double newLikeCount = div(s.getData().getLike_count(), 1000.00, 1);
                            likeCount = String.valueOf(newLikeCount + "k");
                        }
                        tv_like_liveroom_num.setText("" + likeCount);
                        tv_like_liveroom_num.setVisibility(View.VISIBLE);
                    }


                }, throwable -> {
                    //请求发生异常时回调
                    LogUtils.json(throwable);
                    // On failure the viewer count reads 0 and the like count is made INVISIBLE,
                    // which keeps its layout space, unlike the GONE set at start.
                    int hotCount = 0;
                    tv_now_count.setText("" + hotCount);
                    tv_like_liveroom_num.setText("0");
                    tv_like_liveroom_num.setVisibility(View.INVISIBLE);
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes only when getPlayState() is 1. If it returns in mode 3, the floating
        // mode named in the comment below, it switches back to mode 1.
        if (mSuperPlayerView.getPlayState() == 1) {
            Log.i(TAG, "onResume state :" + mSuperPlayerView.getPlayState());
            mSuperPlayerView.onResume();

            if (mSuperPlayerView.getPlayMode() == 3) {
                //悬浮窗下返回当前页面，修改播放模式为窗口模式
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mode 3 skips the pause so the floating window keeps playing after the user leaves this
        // screen.
        if (mSuperPlayerView.getPlayMode() != 3) {//悬浮窗下不可以暂停
            mSuperPlayerView.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshLogin(RefreshLoginEvent refreshLoginEvent) {
        // Only the "LOGIN_OK" message acts. It refetches the goods and closes both dialogs, so
        // reopening the product list rebuilds it from the new data.
        if (refreshLoginEvent != null && refreshLoginEvent.getMessage().equals("LOGIN_OK")) {
            //调用网络接口等操作
            getLiveRoomProductList();
            if (toLoginDialog != null && toLoginDialog.isShowing()) {
                toLoginDialog.dismiss();
            }
            if (mProductDialog != null && mProductDialog.isShowing()) {
                mProductDialog.dismiss();
            }
            Log.d("nimei", "LOGIN_OK");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The player is always released, but resetPlayer
        // is skipped in mode 3.
        EventBus.getDefault().unregister(this);
        mSuperPlayerView.release();  //记得释放
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //返回键直接关闭页面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Handles every back-key event, both down and up. It finishes at once and returns
            // true, so no view or the default back handling sees the key.
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
