/*
 * Plays a live shopping room for a viewer and keeps its overlays in step with pushes from the
 * server. onCreate parses the JSON in the "live_info" intent extra into liveInfoBean and takes
 * from it the room id, the play URLs, the subscription flag and the room state. initViewsData and
 * initmState then choose the preheat, playing or ended layout. The playing and ended branches open
 * a WebSocket in initSocket: onMessage updates the viewer and like counts, the room layouts and
 * the chat list, and heartBeatRunnable on mHandler sends a heartbeat every HEART_BEAT_RATE
 * milliseconds. Product, red-envelope, follow, subscription and ladder-price requests go through
 * RxHttp and report back on the main thread, while analytics are pushed into the first web view
 * with evalJS. The close button, the stop-live layout and the back key share the same teardown
 * steps before finishing.
 */
package com.alritra.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dhh.rxlifecycle.RxLifecycle;
import com.dhh.websocket.RxWebSocket;
import com.dhh.websocket.WebSocketSubscriber;
import com.alritra.shop.common.api.bean.BLadderPriceBean;
import com.alritra.shop.common.api.bean.CLadderPriceBean;
import com.alritra.shop.common.api.bean.LiveInfoBean;
import com.alritra.shop.common.api.bean.LiveRoomBoundGetBean;
import com.alritra.shop.common.api.bean.LiveRoomBoundListBean;
import com.alritra.shop.common.api.bean.LiveRoomFollowBean;
import com.alritra.shop.common.api.bean.LiveRoomMessageBean;
import com.alritra.shop.common.api.bean.LiveRoomMessageGroup;
import com.alritra.shop.common.api.bean.LiveRoomMessageUser;
import com.alritra.shop.common.api.bean.LiveRoomProductListBean;
import com.alritra.shop.common.api.bean.LiveRoomSubBean;
import com.alritra.shop.common.api.bean.LiveStatisticsData;
import com.alritra.shop.common.api.bean.NodeGgBean;
import com.alritra.shop.common.api.bean.TencentLiveUrls;
import com.alritra.shop.common.utils.RedEnvelopesDialog;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.alritra.shop.ui.LiveRoomBaseActivity;
import com.alritra.shop.ui.activity.JNLoginActivity;
import com.alritra.shop.ui.adapter.Adapter_ChatMessage;
import com.alritra.shop.ui.adapter.LiveRoomBoundListAdapter;
import com.alritra.shop.ui.adapter.LiveRoomProductNewAdapter;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.CommentDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wx.goodview.GoodView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.parse.SimpleParser;

public class JNLiveActivity extends LiveRoomBaseActivity implements ITXLivePlayListener {

    /**
     * Log tag used by the heartbeat runnable's log line; the other log calls in this class pass
     * their own literal tags.
     */
    public static final String TAG = "JNLiveActivity";

    /**
     * 4 * 1000 = 4000 ms. It is used both as the first delay posted in onOpen and as the delay
     * heartBeatRunnable uses to reschedule itself, so changing it changes both.
     */
    public static final long HEART_BEAT_RATE = 4 * 1000; // 心跳间隔4秒钟

    /**
     * Stays null until initVideoView runs, which happens only in the playing branch of initmState,
     * on a room_state 0 message for command 11, or on retry. Every lifecycle and teardown path
     * checks it for null first, so rooms shown in the preheat or ended state skip the player
     * calls.
     */
    TXLivePlayer mLivePlayer;

    /**
     * Render target handed to each new TXLivePlayer through setPlayerView. Its onDestroy is called
     * only inside the same null check as mLivePlayer, so a room that never played leaves this view
     * alone.
     */
    TXCloudVideoView mView;

    RoundedImageView rounded_imageview;
    TextView tv_anchor_nickname,tv_now_count,tv_like_liveroom_num,tv_follow;
    LinearLayout lay_retry_live;

    ImageView img_close, img_receive_red_envelope;
    LinearLayout lay_notice;
    TextView tv_notice;
    ImageView img_notice_close;

    /**
     * The mod_offline layer is shown when the player reports event -2301 or when a socket stats
     * message carries room_state 1. The retry button hides it again before recreating the player.
     */
    View layout_liveroom_mod_offline,layout_liveroom_message;
    RelativeLayout pusher_btn_switch_meeting,pusher_btn_switch_zan,pusher_btn_switch_message,pusher_btn_switch_share;
    TextView tv_product_num;
    RelativeLayout rel_pusher_btn_switch_zan;
    RelativeLayout rel_pusher_btn_switch_message;
    CommentDialog commentDialog;

    ListView listView;
    View layout_liveroom_no_offline;
    TextView tv_start_live_time,tv_start_liveroom_time;
    View layout_liveroom_end;
    LinearLayout lay_stop_live;
    LinearLayout lay_start_liveroom;
    TextView tv_start_liveroom;
    ImageView img_start_liveroom;
    View layout_liveroom_ach_road;

    //预热
    ImageView img_background_preheat;
    VideoView mVideoNet;

    /**
     * Room state read once in onCreate from the base info dto. initmState branches on it, and the
     * "Socket" login event skips reconnecting when it equals 3. Socket messages never write it;
     * they act on their own room_state value instead.
     */
    int mState;
    int cacheState;
    /**
     * Comma-separated red-envelope type ids. initmState and getLiveRoomProductList both assign it,
     * and the envelope icon sends it as coupon_id in its analytics event. refreshBonus declares a
     * local variable of the same name and does not read this field.
     */
    String bonus_type_id;

    LiveInfoBean liveInfoBean;
    /**
     * Parsed in onCreate from the nested JSON string rtmpURLlist. Its getPlayFLV value feeds
     * initVideoView from initmState, from the room_state 0 socket path and from the retry button.
     */
    TencentLiveUrls tencentLiveUrls;
    /**
     * Holds the RxWebSocket subscription made in initSocket. It is also bound to onDestroy through
     * RxLifecycle, and the teardown paths unsubscribe it earlier, first checking isUnsubscribed so
     * a second unsubscribe is skipped.
     */
    Subscription subscription;
    /**
     * Latest room query data. It stays null until getLiveRoomProductList or the goods button gets
     * a non-empty goods list, and openProductDialog treats null as an empty list.
     */
    public LiveRoomProductListBean.LiveRoomProductListBeanData liveRoomProductListBean;
    LiveRoomProductNewAdapter liveRoomProductNewAdapter;

    String live_info = null;
    String liveId = null;
    String rtmpURLlist = null;
    List<LiveInfoBean.LiveInfo.Live_goods_dtos> live_goods_dtos = new ArrayList<>();

    /**
     * Backing list for Adapter_ChatMessage. Each onOpen adds a welcome line, each command 9 adds a
     * join line and each plain chat message is appended. Nothing in this class removes entries, so
     * the list covers the whole visit.
     */
    List<LiveRoomMessageBean.LiveRoomMessage> liveRoomMessageBeanList = new ArrayList<>();
    /**
     * Id-and-nick pairs that initChatMsgListView uses to overwrite message nick names. It is
     * seeded with the anchor in onCreate and grows by one on every command 9, even when the same
     * user id joins again.
     */
    List<LiveRoomMessageUser> liveRoomMessageUserList = new ArrayList<>();
    /**
     * Last envelope list fetched by getLiveRoomBoundList. While it is empty, a tap on the envelope
     * icon returns without opening anything.
     */
    List<LiveRoomBoundListBean.LiveRoomBoundListData> boundListData = new ArrayList<>();

    private Adapter_ChatMessage adapter_chatMessage;
    LiveRoomBoundListAdapter liveRoomBoundListAdapter;
    /**
     * Read once in onCreate. The request methods read a fresh token from SPUtils into locals of
     * the same name, so a login after onCreate reaches them but not this field.
     */
    String token = null;
    /**
     * Becomes true only when the subscription request returns data true, and false on a false
     * answer or a network error. The close button forwards it to the web side only while it is
     * true.
     */
    boolean isCheckSubscription = false;
    /**
     * Initial subscription flag from the live user dto. initViewsData uses it only to choose the
     * styling of the reminder button.
     */
    boolean isSubscription;
    /**
     * Set by onReconnect and cleared by the next onOpen. While true, likes are not sent.
     */
    boolean isWebSokcetOpen = false;
    /**
     * Set true when initmState starts playback in state 2 or when a command 11 message with
     * room_state 0 starts the player. Reconnect warnings, event -2301 and command 11 room_state 1
     * or 2 clear it. A true value stops repeated room_state 0 messages from rebuilding the player.
     */
    public boolean isLive = false;
    public boolean webSokcetWeclcom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so the stream is not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_jnlive);
        // Null when the extra is missing; the isEmpty check below then skips all parsing, so
        // liveInfoBean, liveId and the play URLs stay null.
        live_info = getIntent().getStringExtra("live_info");

        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fullScreen(this);
        // Binds every view and click listener. It must run before initViewsData, which writes to
        // these views.
        initViews();
        LogUtils.d("live_info:", live_info);
        token = SPUtils.getInstance().getString("token");
        if (!StringUtils.isEmpty(live_info)) {
            if (live_info != null) {
                // The chained getters below dereference liveInfo, live_base_info_dto and
                // live_user_dto in turn, so the extra must contain all three sections or onCreate
                // fails here.
                liveInfoBean = com.alibaba.fastjson.JSONObject.parseObject(live_info, LiveInfoBean.class);
                liveId = liveInfoBean.getLiveInfo().getLive_base_info_dto().getId();
                rtmpURLlist = liveInfoBean.getLiveInfo().getLive_base_info_dto().getTencent_live_urls();
                live_goods_dtos = liveInfoBean.getLiveInfo().getLive_goods_dtos();
                isSubscription = liveInfoBean.getLiveInfo().getLive_user_dto().getSubscription();
                // tencent_live_urls arrives as a JSON string inside the base info, so it is parsed
                // a second time into its own bean.
                tencentLiveUrls = com.alibaba.fastjson.JSONObject.parseObject(rtmpURLlist, TencentLiveUrls.class);
                mState = liveInfoBean.getLiveInfo().getLive_base_info_dto().getState();
                String userName = liveInfoBean.getLiveInfo().getLive_user_dto().getUser_name();
                // Stores the anchor's user name in shared preferences under the key
                // "contacts_mobile"; the key name is kept as it is because other code may read it.
                SPUtils.getInstance().put("contacts_mobile", userName);
                // Seeds the user list with the anchor's user name and alias, so that
                // initChatMsgListView shows the alias on messages whose from equals that user
                // name.
                LiveRoomMessageUser liveRoomMessageUser = new LiveRoomMessageUser();
                liveRoomMessageUser.setId(liveInfoBean.getLiveInfo().getLive_user_dto().getUser_name());
                liveRoomMessageUser.setNick(liveInfoBean.getLiveInfo().getLive_user_dto().getAlias());
                liveRoomMessageUserList.add(liveRoomMessageUser);
                // Runs only when the extra parsed. Without it, push and the comment dialog are
                // still set up, but no state layout is chosen.
                initViewsData();
            }
        }
        // Sends the entry analytics event; liveId is still null here when the extra was missing.
        push();
        commentDialog = new CommentDialog(this);
        // The back key cancels the comment dialog on its first press, then returns false so the
        // key event is not marked as handled.
        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getRepeatCount() == 0) {
                    commentDialog.cancel();
                }
                return false;
            }
        });
        // ADJUST_PAN makes the keyboard pan the window instead of resizing it, so the video layout
        // keeps its size while a comment is typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 获取直播间对应的商品列表
     */
    public void getLiveRoomProductList() {
        // Starts two independent requests: the room query, which updates the goods badge,
        // envelopes, follow button and notice, and the announcement request, which adds a header
        // to the chat list. Only the room query closes the loading dialog, in both its success and
        // error paths.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
        String token = SPUtils.getInstance().getString("token");
        RxHttp.get("https://mi.shop.example/live/room/query/" + liveId)
                .addHeader("X-alritra-Authorization",token)
                .asParser(new SimpleParser<>(LiveRoomProductListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            dismissDialog(mLoadingDialog);
                            // Code 0 counts as success for this endpoint. Any other code leaves
                            // every view as it was, and the loading dialog has already been closed
                            // above.
                            if (s.getCode() == 0) {
                                if (s.getData().getGoods_list() != null && s.getData().getGoods_list().size() > 0) {
                                    // The badge shows the list size as text, for example three
                                    // goods give "3". An empty or null list hides the badge in the
                                    // else branch and keeps the earlier liveRoomProductListBean.
                                    tv_product_num.setText(s.getData().getGoods_list().size() + "");
                                    tv_product_num.setVisibility(View.VISIBLE);
                                    liveRoomProductListBean = s.getData();

                                    bonus_type_id = liveRoomProductListBean.getLive_base_info_dto().getBonus_type_id();
                                    if (bonus_type_id != null && bonus_type_id.length() > 0) {
                                        // For example "12,34" splits into "12" and "34", which
                                        // become a two-element JSONArray of strings for the
                                        // envelope request. String.split drops trailing empty
                                        // pieces, so "12," yields one id.
                                        String[] bonusIdLiist = bonus_type_id.split(",");
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i = 0; i < bonusIdLiist.length; i++) {
                                            jsonArray.add(bonusIdLiist[i]);
                                        }
                                        // "init" mode stores the fetched list without touching any
                                        // open envelope dialog. Only refreshBonus asks for the
                                        // adapter to be refreshed.
                                        getLiveRoomBoundList(jsonArray, "init");

                                    } else {
                                        img_receive_red_envelope.setVisibility(View.GONE);
                                    }

                                    // The follow button is styled from has_follow in the room
                                    // query, which overrides nothing set earlier; the intent data
                                    // is not used for this.
                                    if (liveRoomProductListBean.getLive_base_info_dto().isHas_follow() == true) {
                                        tv_follow.setText("已关注");
                                        tv_follow.setBackgroundResource(R.drawable.bg_not_follow);
                                    } else {
                                        tv_follow.setText("关注");
                                        tv_follow.setBackgroundResource(R.drawable.bg_follow);
                                    }
                                    LogUtils.json(com.alibaba.fastjson.JSONObject.toJSONString(liveRoomProductListBean));
                                    // This notice replaces the one initViewsData took from the
                                    // intent, so the room query has the last word on the notice
                                    // bar.
                                    String notice = liveRoomProductListBean.getLive_base_info_dto().getNotice();
                                    if (notice != null && notice.length() > 0) {
                                        lay_notice.setVisibility(View.VISIBLE);
                                        tv_notice.setText(notice);
                                    } else {
                                        lay_notice.setVisibility(View.GONE);
                                        tv_notice.setText("");
                                    }
                                } else {
                                    tv_product_num.setVisibility(View.GONE);
                                }

                            }
                        }, throwable ->{
                    dismissDialog(mLoadingDialog);
                    LogUtils.json("getLiveRoomProductList--->throwable:", throwable);
                }
                );
        // The announcement request sends a fixed position and area code, plus user_type from
        // preferences with "2" as the default when none is stored.
        RxHttp.postForm("https://operation-api.shop.example/api/v3/app/get.gg")
                .add("position", "liveroom")
                .add("area_code", "101")
                .add("user_type", SPUtils.getInstance().getString("user_type", "2"))
                .asParser(new SimpleParser<>(NodeGgBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            LogUtils.d("getGg--->:", com.alibaba.fastjson.JSONObject.toJSONString(s));
                            // This endpoint uses 200 as its success code, unlike the 0 used by the
                            // room query.
                            if (s.getCode() == 200) {
                                if (s.getData() != null) {
                                    String notice = s.getData().getContent()+"";
                                    initChatMsgListView(notice);
                                }

                            }
                        }, throwable -> {
                            LogUtils.json("getGg--->throwable:", throwable);
                        }
                );
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Binds views by id and attaches the single onClickListener to each clickable control,
        // whose switch then routes by view id.
        mView = findViewById(R.id.video_view);
        rounded_imageview = findViewById(R.id.rounded_imageview);
        tv_anchor_nickname = findViewById(R.id.tv_anchor_nickname);
        tv_now_count = findViewById(R.id.tv_now_count);

        tv_like_liveroom_num = findViewById(R.id.tv_like_liveroom_num);
        // The label starts at "0" so the like button can parse it as an integer and add one before
        // the first stats message arrives.
        tv_like_liveroom_num.setText("0");

        tv_follow = findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(onClickListener);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(onClickListener);


        img_receive_red_envelope = findViewById(R.id.img_receive_red_envelope);
        img_receive_red_envelope.setOnClickListener(onClickListener);

        lay_notice = findViewById(R.id.lay_notice);
        tv_notice = findViewById(R.id.tv_notice);

        img_notice_close = findViewById(R.id.img_notice_close);
        img_notice_close.setOnClickListener(onClickListener);
        //设置直播信息
        layout_liveroom_mod_offline = findViewById(R.id.layout_liveroom_mod_offline);
        layout_liveroom_message = findViewById(R.id.layout_liveroom_message);

        pusher_btn_switch_meeting = findViewById(R.id.pusher_btn_switch_meeting);
        pusher_btn_switch_zan = findViewById(R.id.pusher_btn_switch_zan);
        pusher_btn_switch_message = findViewById(R.id.pusher_btn_switch_message);
        pusher_btn_switch_message.setOnClickListener(onClickListener);
        pusher_btn_switch_share = findViewById(R.id.pusher_btn_switch_share);
        pusher_btn_switch_share.setOnClickListener(onClickListener);
        pusher_btn_switch_meeting.setOnClickListener(onClickListener);
        pusher_btn_switch_zan.setOnClickListener(onClickListener);
        tv_product_num = findViewById(R.id.tv_product_num);

        rel_pusher_btn_switch_zan = findViewById(R.id.rel_pusher_btn_switch_zan);
        rel_pusher_btn_switch_message = findViewById(R.id.rel_pusher_btn_switch_message);
        listView = findViewById(R.id.live_room_recyclerView);
        layout_liveroom_no_offline = findViewById(R.id.layout_liveroom_no_offline);
        tv_start_live_time = findViewById(R.id.tv_start_live_time);
        tv_start_liveroom_time = findViewById(R.id.tv_start_liveroom_time);
        layout_liveroom_end = findViewById(R.id.layout_liveroom_end);
        lay_stop_live = findViewById(R.id.lay_stop_live);
        lay_stop_live.setOnClickListener(onClickListener);
        lay_start_liveroom = findViewById(R.id.lay_start_liveroom);
        lay_start_liveroom.setOnClickListener(onClickListener);
        tv_start_liveroom = findViewById(R.id.tv_start_liveroom);
        img_start_liveroom = findViewById(R.id.img_start_liveroom);
        //预热
        img_background_preheat = findViewById(R.id.img_background_preheat);
        mVideoNet = findViewById(R.id.videoView);

        lay_retry_live = findViewById(R.id.lay_retry_live);
        lay_retry_live.setOnClickListener(onClickListener);

        layout_liveroom_ach_road = findViewById(R.id.layout_liveroom_ach_road);
    }

    /**
     * 数据初始化
     */
    public void initViewsData() {
        // Fills the anchor header, the notice bar, the share fields and the reminder button from
        // the intent data, then hands mState to initmState.
        String mAlias = liveInfoBean.getLiveInfo().getLive_user_dto().getAlias();
        String userImg = liveInfoBean.getLiveInfo().getLive_user_dto().getLive_user_img();

        Glide.with(activity).load(userImg).into(rounded_imageview);
        tv_anchor_nickname.setText(mAlias);

        String notice = liveInfoBean.getLiveInfo().getLive_base_info_dto().getNotice();
        if (notice != null && notice.length() > 0) {
            lay_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(notice);
        } else {
            lay_notice.setVisibility(View.GONE);
            tv_notice.setText("");
        }
        shareTitle = liveInfoBean.getLiveInfo().getLive_base_info_dto().getTitle();
        shareDes = liveInfoBean.getLiveInfo().getLive_base_info_dto().getAnchor_greeting();
        shareUrl = liveInfoBean.getLiveInfo().getLive_base_info_dto().getShare_url();
        shareImage = liveInfoBean.getLiveInfo().getLive_base_info_dto().getShare_cover_img();
        // The share cover is loaded asynchronously into the inherited mBitmap. Until
        // onResourceReady runs, or if loading fails, mBitmap keeps its previous value.
        Glide.with(this)
                .asBitmap()
                .load(shareImage)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        mBitmap= bitmap;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
        // isSubscription picks one of two stylings; startLiveRoomSub applies the same two stylings
        // after the user taps the button.
        if (isSubscription) {
            lay_start_liveroom.setBackgroundResource(R.drawable.shape_start_live_sub);
            tv_start_liveroom.setText("已订阅");
            tv_start_liveroom.setTextColor(getResources().getColor(R.color.greed));
            img_start_liveroom.setBackgroundResource(R.drawable.img_subscribe_green);
        } else {
            lay_start_liveroom.setBackgroundResource(R.drawable.shape_start_live_un_sub);
            tv_start_liveroom.setText("开播提醒我");
            tv_start_liveroom.setTextColor(getResources().getColor(R.color.white));
            img_start_liveroom.setBackgroundResource(R.drawable.img_subscribe_white);
        }

        initmState(mState);
    }

    /**
     * State 0, or state 3 with preheat data, shows the preheat layout; 2 starts playback, the
     * socket, the product query and the envelopes; 4 shows the end layout and still opens the
     * socket and fetches products and envelopes. Any other value, for example 1 or 3 without
     * preheat data, changes no layout.
     */
    public void initmState(int mState) {
        LogUtils.json("直播间状态" + mState);
        LogUtils.json("预热info:" + com.alibaba.fastjson.JSONObject.toJSONString(liveInfoBean.getLiveInfo().getLive_preheat_dto()));
        if (mState == 0 || (mState == 3 && liveInfoBean.getLiveInfo().getLive_preheat_dto() != null)) {
            //直播间状态未开始
            preheat_live_room();
            // Preheat hides the chat and road layers and shows the not-started layer with the
            // share button.
            layout_liveroom_ach_road.setVisibility(View.GONE);
            layout_liveroom_message.setVisibility(View.GONE);
            layout_liveroom_no_offline.setVisibility(View.VISIBLE);
            pusher_btn_switch_share.setVisibility(View.VISIBLE);
            String start_time = liveInfoBean.getLiveInfo().getLive_base_info_dto().getStart_time();

            // Reformats start_time from the dash pattern with seconds into a pattern with year,
            // month and day markers and no seconds. A ParseException is only printed, so the time
            // text keeps its layout default.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            try {
                Date live_date = simpleDateFormat.parse(start_time);
                tv_start_liveroom_time.setText("直播将于 " + sdf2.format(live_date) + " 开始");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //判断预热视频或背景图不为空并展示

            LogUtils.json("预热info:" + com.alibaba.fastjson.JSONObject.toJSONString(liveInfoBean.getLiveInfo().getLive_preheat_dto()));

            // A null preheat dto gives null for both fields, so state 0 without preheat data shows
            // neither a video nor a background image.
            String videoUrl = liveInfoBean.getLiveInfo().getLive_preheat_dto() == null ? null : liveInfoBean.getLiveInfo().getLive_preheat_dto().getVideo();
            String background_img = liveInfoBean.getLiveInfo().getLive_preheat_dto() == null ? null : liveInfoBean.getLiveInfo().getLive_preheat_dto().getBackground_img();
            if (videoUrl != null && !StringUtils.isEmpty(videoUrl)) {
                mVideoNet.setVisibility(View.VISIBLE);

                // start is called before the prepared listener is set. Once prepared, the listener
                // sets crop scaling, registers the info listener, starts again and turns on
                // looping, so the preheat video repeats until the view goes away.
                mVideoNet.setVideoPath(videoUrl);
                mVideoNet.start();
                mVideoNet.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // The background colour is cleared once the first frame renders,
                                // so the video only shows through after it has a picture to
                                // display.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    mVideoNet.setBackgroundColor(Color.TRANSPARENT);
                                }
                                return true;
                            }
                        });
                        mp.start();
                        mp.setLooping(true);
                    }
                });
            } else {
                // Without a video, the VideoView is hidden and the background image, if present,
                // is loaded into img_background_preheat instead.
                mVideoNet.setVisibility(View.GONE);
                if (background_img != null && !StringUtils.isEmpty(background_img)) {
                    Glide.with(this).load(background_img).into(img_background_preheat);
                }
            }
        } else if (mState == 2) {
            //直播间状态为开始
            //初始化播放插件
            if (rtmpURLlist != null) {
                // With rtmpURLlist null no player is created, but the layouts below still switch
                // to the playing view.
                LogUtils.d("TencentLiveUrls:", com.alibaba.fastjson.JSONObject.toJSONString(tencentLiveUrls));
                initVideoView(tencentLiveUrls.getPlayFLV());
            }

            layout_liveroom_ach_road.setVisibility(View.GONE);
            layout_liveroom_no_offline.setVisibility(View.GONE);
            layout_liveroom_message.setVisibility(View.VISIBLE);
            rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
            tv_like_liveroom_num.setVisibility(View.VISIBLE);
            rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The socket is opened before isLive is set true. onOpen runs later, but any
            // room_state 0 message will find isLive already true and will not rebuild the player.
            initSocket(liveId);
            isLive = true;
            // getLiveRoomProductList fetches envelopes from the room query's ids as well, while
            // the lines below fetch them from the intent's ids, so two envelope requests run and
            // whichever answers last sets boundListData.
            getLiveRoomProductList();
            bonus_type_id = liveInfoBean.getLiveInfo().getLive_base_info_dto().getBonus_type_id();
            if (bonus_type_id != null && bonus_type_id.length() > 0) {
                String[] bonusIdLiist = bonus_type_id.split(",");
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < bonusIdLiist.length; i++) {
                    jsonArray.add(bonusIdLiist[i]);
                }
                getLiveRoomBoundList(jsonArray, "init");
            } else {
                img_receive_red_envelope.setVisibility(View.GONE);
            }
        } else if (mState == 4) {
            //直播间状态为结束
            layout_liveroom_end.setVisibility(View.VISIBLE);
            // The ended state opens the socket without starting a player, so a later room_state 0
            // message from command 11 is what can start playback.
            initSocket(liveId);
            getLiveRoomProductList();
            bonus_type_id = liveInfoBean.getLiveInfo().getLive_base_info_dto().getBonus_type_id();
            if (bonus_type_id != null && bonus_type_id.length() >0) {
                String[] bonusIdLiist = bonus_type_id.split(",");
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < bonusIdLiist.length; i++) {
                    jsonArray.add(bonusIdLiist[i]);
                }
                getLiveRoomBoundList(jsonArray, "init");
            } else {
                img_receive_red_envelope.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 刷新红包
     */
    public void refreshBonus() {
        // Reads the envelope ids from the intent data, not from the field the room query updates.
        // "refreshBonus" mode pushes the new list into the open dialog's adapter. Empty ids do
        // nothing.
        String bonus_type_id = liveInfoBean.getLiveInfo().getLive_base_info_dto().getBonus_type_id();
        if (bonus_type_id != null && bonus_type_id.length() > 0) {
            String[] bonusIdLiist = bonus_type_id.split(",");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < bonusIdLiist.length; i++) {
                jsonArray.add(bonusIdLiist[i]);
            }
            getLiveRoomBoundList(jsonArray, "refreshBonus");
        }
    }

    /**
     * Builds a non-cancelable envelope dialog, so back and outside taps leave it open and only
     * img_close_black closes it. Each open replaces liveRoomBoundListAdapter, and tapping receive
     * on a row claims that envelope once the user is logged in.
     */
    public void ReceiveRedEnvelope(List<LiveRoomBoundListBean.LiveRoomBoundListData> boundListDataList) {
        //Dialog 的布局
        View view = View.inflate(this, R.layout.popupwindow_red_envelope_view, null);

        RedEnvelopesDialog dialog = new RedEnvelopesDialog(this, 300, 500, view, R.style.dialog);
        dialog.setCancelable(false);
        dialog.show();

        ImageView img_close_black = view.findViewById(R.id.img_close_black);
        img_close_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Kept in a field so that refreshBonus, after a claim succeeds, can push the refreshed
        // list into the dialog that is open.
        liveRoomBoundListAdapter = new LiveRoomBoundListAdapter(boundListDataList);
        RecyclerView product_recycler_view = view.findViewById(R.id.product_recycler_view);
        product_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        product_recycler_view.setAdapter(liveRoomBoundListAdapter);

        liveRoomBoundListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_receive) {

                    //先判断是否是登陆态，否则需要登录
                    String token = SPUtils.getInstance().getString("token");
                    if (token.equals("") || token.length() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Claims one unit of the tapped envelope (get_num 1). Code 0 shows the
                        // success text and refetches through refreshBonus; any other code shows
                        // the server message; a network error is only logged.
                        RxHttp.postForm("https://api.shop.example//v2/ecapi.cashgift.get")
                                .add("id", liveRoomBoundListAdapter.getItem(position).getId())
                                .add("get_num", 1)
                                .asParser(new SimpleParser<>(LiveRoomBoundGetBean.class))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                            String info = "getLiveRoomBoundList:" + s;
                                            LogUtils.d(info);
                                            if (s.getCode() == 0) {
                                                ToastUtils.showLong("" + s.getSuccess_desc());
                                                refreshBonus();
                                            } else {
                                                ToastUtils.showLong("" + s.getMessage());
                                            }

                                        }, throwable -> LogUtils.json(throwable)
                                );
                    }
                }
            }
        });
    }

    /**
     * 关注主播，传主播id、观众id和直播间id
     */
    private void postFollowAnchor(String anchor_id, String follower_id, String live_base_id) {
        liveInfoBean.getLiveInfo().getLive_base_info_dto().isHas_follow();

        // Sends anchor, follower and room ids as a JSON body. The reply's data decides the button:
        // true shows the followed styling and false the unfollowed one, so the same call covers
        // following and unfollowing. Any non-zero code leaves the button unchanged.
        com.alibaba.fastjson.JSONObject req = new com.alibaba.fastjson.JSONObject();
        req.put("anchor_id", anchor_id);
        req.put("follower_id", follower_id);
        req.put("live_base_id", live_base_id);
        RxHttp.postJson("https://mi.shop.example/live/user/follow")
                .addAll(req)
                .asParser(new SimpleParser<>(LiveRoomFollowBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            LogUtils.json("postFollowAnchor:", com.alibaba.fastjson.JSONObject.toJSONString(s));
                            if (s.getCode() == 0) {
                                if (s.isData() == true) {
                                    ToastUtils.showLong("关注成功");
                                    tv_follow.setText("已关注");
                                    tv_follow.setBackgroundResource(R.drawable.bg_not_follow);
                                } else {
                                    ToastUtils.showLong("已取消");
                                    tv_follow.setText("关注");
                                    tv_follow.setBackgroundResource(R.drawable.bg_follow);
                                }
                            }
                        }, throwable -> LogUtils.json(throwable)
                );
    }

    /**
     * 根据红包id，查询红包列表
     */
    private void getLiveRoomBoundList(JSONArray bonus_type_id, String refreshBonus) {
        // Posts the id array. Non-empty data shows the envelope icon, sends analytics and stores
        // the list, and in "refreshBonus" mode it also refreshes an open adapter. Empty data or a
        // request error hides the icon.
        RxHttp.postForm("https://api.shop.example/v2/ecapi.cashgift.info_list")
                .add("id", bonus_type_id)
                .asParser(new SimpleParser<>(LiveRoomBoundListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            String info = "getLiveRoomBoundList:" + com.alibaba.fastjson.JSONObject.toJSONString(s);
                            LogUtils.d(info);
                            if (s.data.size() > 0) {
                                img_receive_red_envelope.setVisibility(View.VISIBLE);
                                // observeOn has already moved this callback to the main thread, so
                                // runOnUiThread runs the analytics block at once instead of
                                // queueing it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject userMap = new JSONObject();
                                        JSONObject eventData = new JSONObject();
                                        try {
                                            userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                                            userMap.put("username", SPUtils.getInstance().getString("user_name"));
                                            // coupon_id here is the JSONArray of ids, while the
                                            // envelope icon's event sends the raw comma-separated
                                            // string.
                                            userMap.put("coupon_id", bonus_type_id);
                                            userMap.put("room_id", liveId);
                                            eventData.put("eventId", "get_coupom_live_room");


                                            eventData.put("sendData", userMap);
                                            ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                                            if (weblist != null) {
                                                Logger.json("analytics" + eventData.toString());
                                                // eventData.toString() is a JSON object literal, so
                                                // the concatenation becomes a JavaScript call
                                                // passing that object to normalAnalytics in the
                                                // first web view.
                                                weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                if (refreshBonus.equals("refreshBonus")) {
                                    boundListData = s.getData();
                                    LogUtils.d("refreshBonus", com.alibaba.fastjson.JSONObject.toJSONString(boundListData));
                                    // The adapter is null until ReceiveRedEnvelope has opened
                                    // once, and an empty list leaves the open dialog's rows as
                                    // they were.
                                    if (liveRoomBoundListAdapter != null && boundListData.size() > 0) {
                                        liveRoomBoundListAdapter.setNewData(boundListData);
                                    }
                                } else {
                                    boundListData = s.getData();
                                }

                            } else {
                                img_receive_red_envelope.setVisibility(View.GONE);
                            }
                        }, throwable ->{
                    img_receive_red_envelope.setVisibility(View.GONE);
                    LogUtils.json(throwable);
                } );
    }

    /**
     * 打开商品列表
     */
    public void openProductDialog() {
        // Sends the show-goods analytics event, then builds a new bottom dialog each time,
        // replacing mProductDialog. It sets the title by anchor type, wires add-to-cart, item,
        // cart and supplier clicks, shows the dialog at 72% of the display height, and asks for
        // the cart count last.
        showGoodsLiveRoom();
        View mProductDialogView = LayoutInflater.from(this).inflate(R.layout.layout_product_dialog, null);
        //Dialog 的布局
        mProductDialog = new ButtomDialogView(this, mProductDialogView, true, true);
        RelativeLayout rel_cart = mProductDialogView.findViewById(R.id.rel_cart);
        TextView tv_product_num_title = mProductDialogView.findViewById(R.id.tv_product_num_title);
        // tv_cart_goods_count is an inherited field set to this dialog's view before
        // getUserCartGoodsSum is called at the end of the method.
        tv_cart_goods_count = mProductDialogView.findViewById(R.id.tv_cart_goods_count);
        RecyclerView product_recycler_view = mProductDialogView.findViewById(R.id.product_recycler_view);
        product_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_bg));
        //装饰类
        product_recycler_view.addItemDecoration(dividerItemDecoration);
        TextView tv_join_liveroom_supplier = mProductDialogView.findViewById(R.id.tv_join_liveroom_supplier);
        //跳转主播所属的商家
        tv_join_liveroom_supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a shopDetail jump with the supplier id and room id to the web side, then
                // finishes. Any exception is swallowed and the activity stays open.
                try {
                    com.alibaba.fastjson.JSONObject jumpMap = new com.alibaba.fastjson.JSONObject();
                    jumpMap.put("toPage", "shopDetail");
                    jumpMap.put("suppliersId", "" + liveInfoBean.getLiveInfo().getLive_user_dto().getSuppliers_id());
                    jumpMap.put("liveBaseId", liveId);
                    EventBus.getDefault().post(new WebviewMainEvent(jumpMap, "colseWebviewNotice"));
                    JNLiveActivity.this.finish();
                } catch (Exception e) {
                }
            }
        });
        // A null bean or a null goods list both become an empty list, so the adapter and the size
        // below never receive null.
        List<LiveRoomProductListBean.Goods_list> goods_list;
        if (liveRoomProductListBean == null) {
            goods_list = new ArrayList<>();
        } else {
            goods_list = liveRoomProductListBean.getGoods_list();
        }
        if (goods_list == null) {
            goods_list = new ArrayList<>();
        }
        liveRoomProductNewAdapter = new LiveRoomProductNewAdapter(goods_list);
        int size = 0;
        if (goods_list != null) {
            size = goods_list.size();
        }
        // Anchor type 0 titles the dialog with the recommended-goods text and count and hides the
        // supplier link. Type 1, when sales_platform is not "3", uses the supplier name plus a
        // room suffix and shows the link; every other case falls back to the type 0 title.
        if (liveInfoBean.getLiveInfo().getLive_user_dto().getLive_user_type() == 0) {
            tv_product_num_title.setText("推荐商品 " + size);
            tv_join_liveroom_supplier.setVisibility(View.GONE);
        } else {
            if (liveInfoBean.getLiveInfo().getLive_user_dto().getLive_user_type() == 1 && !liveInfoBean.getLiveInfo().getLive_base_info_dto().getSales_platform().equals("3")) {
                // A null supplier name becomes an empty string, so the title then shows only the
                // room suffix.
                String supplierName = liveInfoBean.getLiveInfo().getLive_user_dto().getSuppliers_name()==null?"":liveInfoBean.getLiveInfo().getLive_user_dto().getSuppliers_name();
                tv_product_num_title.setText(supplierName + "直播间");
                tv_join_liveroom_supplier.setVisibility(View.VISIBLE);
            } else {
                tv_product_num_title.setText("推荐商品 " + size);
                tv_join_liveroom_supplier.setVisibility(View.GONE);
            }

        }
        // The empty view is set only for an empty list, so a room with no goods shows the empty
        // layout instead of a blank list.
        if (goods_list.size() == 0 || goods_list == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_product_view, null);
            liveRoomProductNewAdapter.setEmptyView(emptyView);
        }
        product_recycler_view.setAdapter(liveRoomProductNewAdapter);
        // After the login check, ladder goods (is_ladder 1) fetch their tier prices, from the
        // commodity endpoint when warehouse_code is set and from the business endpoint otherwise.
        // Other goods go straight to AddLiveRoomCart and then send an add-to-cart event.
        liveRoomProductNewAdapter.addClickLitener(new LiveRoomProductNewAdapter.AddCartClickLitener() {
            @Override
            public void addClick(View view, int position, int goods_id, int quantity, String warehouse) {
                //先判断是否是登陆态，否则需要登录
                String token = SPUtils.getInstance().getString("token");
                LiveRoomProductListBean.Goods_list goodsList = liveRoomProductNewAdapter.getItem(position);
                if (token.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, JNLoginActivity.class);
                    startActivity(intent);
                } else {
                    //带梯度价格的商品先获取梯度价格，否则直接加入购物车
                    if (goodsList.getIs_ladder() == 1) {
                        if (goodsList.getWarehouse_code() != null) {
                            getCommodityGoodsLadder(goodsList, liveId);
                        } else {
                            getBusinessGoodsLadder(goodsList, liveId);
                        }

                        if (mProductDialog != null && mProductDialog.isShowing()) {
                            // The product dialog is hidden right after the ladder request is sent,
                            // before its response arrives.
                            mProductDialog.hide();
                        }
                    } else {
                        AddLiveRoomCart(goods_id, quantity, warehouse, liveId);
                        // The price reported to analytics is earnest_total_price when a warehouse
                        // code is present and goods_price otherwise.
                        if (goodsList.getWarehouse_code() != null) {
                            AddToCartEvent(goods_id, quantity, "liveRoom", "live",goodsList.getEarnest_total_price());

                        } else {
                            AddToCartEvent(goods_id, quantity, "liveRoom", "live",goodsList.getGoods_price());

                        }

                    }
                }

            }
        });

        liveRoomProductNewAdapter.setOnItemClickLitener(new LiveRoomProductNewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int goods_id,int min_buy_num) {
                if (SPUtils.getInstance().getString("token").equals("")) {
                    toLoginView();
                } else {
                    JSONObject newMap = new JSONObject();
                    try {
                        newMap.put("toPage", "product");
                        newMap.put("productId", goods_id);
                        newMap.put("liveBaseId", liveId);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject userMap = new JSONObject();
                            JSONObject eventData = new JSONObject();
                            try {
                                userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                                userMap.put("username", SPUtils.getInstance().getString("user_name"));
                                userMap.put("goods_id", goods_id);
                                userMap.put("room_id", liveId);
                                eventData.put("eventId", "get_coupom_live_room");


                                eventData.put("sendData", userMap);
                                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                                if (weblist != null) {
                                    Logger.json("analytics" + eventData.toString());
                                    weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    JNLiveActivity.this.finish();
                }
            }
        });
        // The cart jump posts the room id to the web side and finishes without a login check,
        // unlike the add and item clicks.
        rel_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject newMap = new JSONObject();
                try {
                    newMap.put("toPage", "cart");
                    newMap.put("liveBaseId", liveId);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                JNLiveActivity.this.finish();
            }
        });

        mProductDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mProductDialog.getWindow().getAttributes();
        // Sets the dialog height to 72% of the display height after it is shown, for example a
        // 2000 px display gives (int) 1440.0 = 1440 px.
        lp.height = (int) (display.getHeight() * 0.72);
        mProductDialog.getWindow().setAttributes(lp);
        getUserCartGoodsSum();
    }

    /**
     * 播放视频流
     */

    public void initVideoView(String flvUrl) {
        // initVideoView creates a new TXLivePlayer, binds it to mView, starts the given URL as
        // live FLV and registers this activity as the listener for onPlayEvent.
        LogUtils.d("flvUrl:", flvUrl);
        // Each call stops the previous player and makes a new one. Render mode fills the screen, so
        // edges may be cropped.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.startPlay(flvUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        mLivePlayer.setPlayListener(this);

    }

    //初始化socket
    public void initSocket(String liveromm_id) {
        // A null or empty room id hides the message layer and opens no socket. Otherwise it
        // connects with the stored token and room id as query parameters, which are appended
        // without URL encoding.
        LogUtils.json("直播间状态" + liveromm_id);
        if (liveromm_id == null || liveromm_id.equals("")) {
            layout_liveroom_message.setVisibility(View.GONE);
            return;
        } else {
            layout_liveroom_message.setVisibility(View.VISIBLE);
        }
        String token = SPUtils.getInstance().getString("token");
        String ws = "wss://im.shop.example:443?token=" + token + "&liveBaseId=" + liveromm_id;
        Log.e("RxWebSocket", "RxWebSocket 开始连接：liveBaseId=" + liveromm_id);
        // bindOnDestroy ends the subscription when the activity is destroyed; the teardown paths
        // also end it before finish.
        subscription=RxWebSocket.get(ws)
                .compose(RxLifecycle.with(this).bindOnDestroy())
                .subscribe(new WebSocketSubscriber() {
                    @Override
                    public void onOpen(WebSocket webSocket) {
                        Log.d("RxWebSocket", "webSocket连接成功");
                        // mWebSocket is the inherited field through which the like button, the
                        // comment dialog and the heartbeat send. It stays null until the first
                        // onOpen.
                        mWebSocket = webSocket;
                        isWebSokcetOpen = false;
                        // Each onOpen posts heartBeatRunnable again, and the runnable then
                        // reschedules itself every HEART_BEAT_RATE.
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE); // 开启心跳检测
                        listView.setVisibility(View.VISIBLE);
                        // Builds a welcome line from the anchor greeting, marked as coming from
                        // the anchor's user name. initChatMsgListView then maps it to the alias
                        // through the seeded user entry; every reconnect adds another welcome
                        // line.
                        LiveRoomMessageBean.LiveRoomMessage item = new LiveRoomMessageBean.LiveRoomMessage();

                        String wel_content = liveInfoBean.getLiveInfo().getLive_base_info_dto().getAnchor_greeting();
                        item.setContent(wel_content);
                        item.setGroup_id(liveId);
                        item.setFrom(liveInfoBean.getLiveInfo().getLive_user_dto().getUser_name());
                        item.setNickName(liveInfoBean.getLiveInfo().getLive_user_dto().getAlias());
                        if (liveInfoBean.getLiveInfo().getLive_user_dto().getAlias().equals(liveInfoBean.getLiveInfo().getLive_user_dto().getAlias())) {
                            item.setAnchor(true);
                        }
                        liveRoomMessageBeanList.add(item);
                        // An empty content argument means no announcement header is added on this
                        // rebuild.
                        initChatMsgListView("");
                    }

                    @Override
                    public void onMessage(String text) {
                        Log.d("RxWebSocket", text);
                        // Messages without a command are ignored. Known commands are "9" for
                        // joins, "11" for chat or stats carried in data.content, and "6" for stats
                        // carried in data itself.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(text);
                        String command = jsonObject.getString("command");
                        new LiveRoomMessageBean.LiveRoomMessage();
                        if (command == null || StringUtils.isEmpty(command)) {
                            return;
                        }
                        // A join line uses the user's nick, or the user id when the nick is null
                        // or empty.
                        if (command.equals("9")) {
                            LiveRoomMessageGroup liveRoomMessageGroup= com.alibaba.fastjson.JSONObject.parseObject(text,LiveRoomMessageGroup.class);
                            LiveRoomMessageBean.LiveRoomMessage item = new LiveRoomMessageBean.LiveRoomMessage();
                            item.setGroup_id(liveRoomMessageGroup.getData().getGroup());
                            item.setContent("加入直播间");
                            String nick = liveRoomMessageGroup.getData().getUser().getNick();
                            if (nick == null || nick.equals("")){
                                nick = liveRoomMessageGroup.getData().getUser().getId();

                            }else {
                                nick = liveRoomMessageGroup.getData().getUser().getNick();
                            }
                            item.setNickName(nick);
                            liveRoomMessageBeanList.add(item);


                            LiveRoomMessageUser liveRoomMessageUser = new LiveRoomMessageUser();
                            liveRoomMessageUser.setId(liveRoomMessageGroup.getData().getUser().getId());
                            // The user list stores the nick exactly as received, not the id
                            // fallback used for the join line, so initChatMsgListView writes an
                            // empty or null nick onto that user's messages.
                            liveRoomMessageUser.setNick(liveRoomMessageGroup.getData().getUser().getNick());
                            liveRoomMessageUserList.add(liveRoomMessageUser);
                            initChatMsgListView("");
                        } else if (command.equals("11")) {
                            LiveRoomMessageBean liveRoomMessageBean = com.alibaba.fastjson.JSONObject.parseObject(text, LiveRoomMessageBean.class);
                            String username = SPUtils.getInstance().getString("user_name");
                            // Both of the first two branches return, so any message whose content
                            // is the like marker is dropped whoever sent it, and "refreshGoods" is
                            // dropped too.
                            if (liveRoomMessageBean.getData().getContent().equals("dianzan001") && username.equals(liveRoomMessageBean.getData().getFrom()) ) {
                                return;
                            }else if (liveRoomMessageBean.getData().getContent().equals("dianzan001")){
                                return;
                            } else if (liveRoomMessageBean.getData().getContent().equals("refreshGoods")){
                                return;
                            }
                            else {
                                //直播间统计数据
                                String _data = jsonObject.getString("data");
                                // data.content is tried as a stats JSON. Plain chat text fails to
                                // parse, and the catch block adds it as a chat line, so for
                                // example content "hi" becomes a chat line while an object holding
                                // total_count updates the counters.
                                String _content = com.alibaba.fastjson.JSONObject.parseObject(_data).getString("content");
                                try {
                                    LiveStatisticsData liveStatisticsData = com.alibaba.fastjson.JSONObject.parseObject(_content, LiveStatisticsData.class);
                                    if (liveStatisticsData != null) {
                                        LogUtils.e("直播间统计数据:" + com.alibaba.fastjson.JSONObject.toJSONString(liveStatisticsData));
                                        // A null total shows "0" followed by the viewer suffix;
                                        // otherwise the count is followed by the suffix, for
                                        // example 25 gives "25" plus the suffix.
                                        tv_now_count.setText(liveStatisticsData.getTotal_count() == null ? "0观看" : liveStatisticsData.getTotal_count() + "观看");
                                        String likeCount = "";
                                        // Counts below 1000 are shown as they are, for example 999
                                        // gives "999". Larger counts are passed to div with 1000
                                        // and 1, and the result gets a "k" suffix.
                                        if (liveStatisticsData.getLike_count() != null && liveStatisticsData.getLike_count() < 1000) {
                                            likeCount = liveStatisticsData.getLike_count() + "";
                                        } else {
                                            double newLikeCount = div(liveStatisticsData.getLike_count(), 1000, 1);
                                            likeCount = newLikeCount + "k";
                                        }

                                        // A like count of exactly zero hides the label; every
                                        // other value shows it.
                                        if (liveStatisticsData.getLike_count() != null && liveStatisticsData.getLike_count() == 0) {
                                            tv_like_liveroom_num.setVisibility(View.GONE);

                                        } else {
                                            tv_like_liveroom_num.setText(likeCount + "");
                                            tv_like_liveroom_num.setVisibility(View.VISIBLE);
                                        }
                                        Integer room_state = liveStatisticsData.getRoom_state();

                                        // room_state 1 shows the offline layer and clears isLive,
                                        // and 2 shows the end layer and clears isLive, so a later
                                        // 0 can start the player again. 0 starts playback unless
                                        // isLive is already true.
                                        if (room_state == 1) {
                                            layout_liveroom_mod_offline.setVisibility(View.VISIBLE);
                                            layout_liveroom_no_offline.setVisibility(View.GONE);
                                            layout_liveroom_message.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.VISIBLE);
                                            layout_liveroom_end.setVisibility(View.GONE);
                                            isLive = false;
                                        } else if (room_state == 2) {
                                            layout_liveroom_mod_offline.setVisibility(View.GONE);
                                            layout_liveroom_no_offline.setVisibility(View.GONE);
                                            layout_liveroom_message.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.VISIBLE);
                                            layout_liveroom_end.setVisibility(View.VISIBLE);
                                            isLive = false;
                                        } else if (room_state == 0) {
                                            LogUtils.e("已经开播----1------"+isLive);
                                            if (isLive){
                                                return;
                                            }
                                            layout_liveroom_mod_offline.setVisibility(View.GONE);
                                            layout_liveroom_no_offline.setVisibility(View.GONE);
                                            layout_liveroom_message.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                            rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.VISIBLE);
                                            layout_liveroom_end.setVisibility(View.GONE);
                                            // initVideoView stops any earlier player before
                                            // creating the new one, so this restart does not leave
                                            // two streams running.
                                            initVideoView(tencentLiveUrls.getPlayFLV());
                                            isLive = true;
                                            LogUtils.e("已经开播-------2-------"+isLive);
                                        }
                                    }
                                } catch (com.alibaba.fastjson.JSONException e) {
                                    //不是统计数据时按聊天消息处理
                                    LogUtils.e("直播间统计数据:" + "JSONException");
                                    // Chat arriving over the socket is marked as not from the
                                    // anchor before it is appended.
                                    liveRoomMessageBean.getData().setAnchor(false);
                                    liveRoomMessageBeanList.add(liveRoomMessageBean.getData());
                                    initChatMsgListView("");
                                }

                            }
                        } else if (command.equals("6")) {

                            //直播间统计数据
                            try {
                                // Command 6 reads stats straight from data, with the same count
                                // and like formatting as command 11. It also hides the road layer,
                                // and it never touches the player or isLive. Any exception,
                                // including a parse failure, is logged and the message is dropped.
                                String data = jsonObject.getString("data");
                                LiveStatisticsData liveStatisticsData = com.alibaba.fastjson.JSONObject.parseObject(data, LiveStatisticsData.class);
                                if (liveStatisticsData != null) {
                                    tv_now_count.setText(liveStatisticsData.getTotal_count() == null ? "0观看" : liveStatisticsData.getTotal_count() + "观看");
                                    String likeCount = "";
                                    if (liveStatisticsData.getLike_count() != null && liveStatisticsData.getLike_count() < 1000) {
                                        likeCount = liveStatisticsData.getLike_count() + "";
                                    } else {
                                        double newLikeCount = div(liveStatisticsData.getLike_count(), 1000, 1);
                                        likeCount = newLikeCount + "k";
                                    }
                                    if (liveStatisticsData.getLike_count() != null && liveStatisticsData.getLike_count() == 0) {
                                        tv_like_liveroom_num.setVisibility(View.GONE);

                                    } else {
                                        tv_like_liveroom_num.setText(likeCount + "");
                                        tv_like_liveroom_num.setVisibility(View.VISIBLE);
                                    }
                                    Integer room_state = liveStatisticsData.getRoom_state();

                                    // Unlike command 11, room_state 0 here only switches the
                                    // layouts and does not start playback.
                                    if (room_state == 0) {
                                        layout_liveroom_ach_road.setVisibility(View.GONE);
                                        layout_liveroom_mod_offline.setVisibility(View.GONE);
                                        layout_liveroom_no_offline.setVisibility(View.GONE);
                                        layout_liveroom_message.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                        layout_liveroom_end.setVisibility(View.GONE);
                                    } else if (room_state == 1) {
                                        layout_liveroom_mod_offline.setVisibility(View.VISIBLE);
                                        layout_liveroom_no_offline.setVisibility(View.GONE);
                                        layout_liveroom_message.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                        layout_liveroom_end.setVisibility(View.GONE);
                                        layout_liveroom_ach_road.setVisibility(View.GONE);
                                    } else if (room_state == 2) {
                                        layout_liveroom_mod_offline.setVisibility(View.GONE);
                                        layout_liveroom_no_offline.setVisibility(View.GONE);
                                        layout_liveroom_message.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_zan.setVisibility(View.VISIBLE);
                                        rel_pusher_btn_switch_message.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.VISIBLE);
                                        layout_liveroom_end.setVisibility(View.VISIBLE);
                                        layout_liveroom_ach_road.setVisibility(View.GONE);
                                    }

                                }

                            } catch (Exception e) {
                                LogUtils.e("RxWebSocket" + "command == 6 ");

                            }

                        }
                    }

                    @Override
                    public void onMessage(ByteString byteString) {
                        // Binary frames are only logged; nothing else reads them.
                        Log.d("RxWebSocket", com.alibaba.fastjson.JSONObject.toJSONString(byteString));
                    }

                    @Override
                    protected void onReconnect() {
                        // Only this callback sets isWebSokcetOpen, which stops likes from being
                        // sent until onOpen clears it.
                        isWebSokcetOpen = true;
                        Log.d("RxWebSocket", "重连:");
                    }
                });
    }

    @Override
    protected void onResume() {
        // resume and pause follow the activity lifecycle, and both do nothing before a player
        // exists.
        super.onResume();
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, stops the heartbeat and stops the player. The close paths
        // already do the last two before finish, so they run twice on those paths; removeCallbacks
        // with nothing queued has no effect.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(heartBeatRunnable);
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mView.onDestroy();
        }
    }

    //commodity 商品 获取梯度价格

    public void getCommodityGoodsLadder(LiveRoomProductListBean.Goods_list goodsList, String liveId) {

        // The commodity ladder request sends the auth header and goods id. Code 0 opens the ladder
        // dialog with data; otherwise msg is shown. It shows no loading dialog, unlike the
        // business variant.
        String token = SPUtils.getInstance().getString("token");
        RxHttp.get("https://mi.shop.example/commodity/goods/ladder-price")
                .addHeader("X-alritra-Authorization", token)
                .add("goods_id", goodsList.getGoods_id())
                .asParser(new SimpleParser<>(CLadderPriceBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            String info = "CommodityGoodsLadder:" + s;
                            LogUtils.d(info);
                            if (s.getCode() == 0) {
                                openProductLadderDialog(goodsList, s.getData(), liveId);
                            } else {
                                ToastUtils.showLong(s.getMsg());
                            }

                        }, throwable -> LogUtils.json(throwable)
                );

    }

    //普通商品 获取梯度价格

    public void getBusinessGoodsLadder(LiveRoomProductListBean.Goods_list goodsList, String liveId) {
        // The business ladder request sends the goods id and the city code from preferences. Code
        // 0 passes ladder_config to the ladder dialog, otherwise the message is shown, and the
        // loading dialog is closed on both paths.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();

        String always_send_city = SPUtils.getInstance().getString("city_code");
        RxHttp.postForm("https://api.shop.example/v2/ecapi.product.ladder")
                .add("product", goodsList.getGoods_id())
                .add("always_send_city", always_send_city)
                .asParser(new SimpleParser<>(BLadderPriceBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            String info = "BusinessGoodsLadder:" + s;
                            LogUtils.d(info);
                            dismissDialog(mLoadingDialog);
                            if (s.getCode() == 0) {
                                openProductLadderDialog(goodsList, s.getLadder_config(), liveId);
                            } else {
                                ToastUtils.showLong(s.getMessage());
                            }

                        }, throwable -> {
                            dismissDialog(mLoadingDialog);
                            LogUtils.json(throwable);
                        }
                );
    }

    /**
     * 订阅直播间
     */
    public void startLiveRoomSub() {
        // The subscription call toggles: data true applies the subscribed styling and sets
        // isCheckSubscription, false restores the reminder styling and clears it. A non-zero code
        // only shows msg, and a network error clears the flag.
        SPUtils.getInstance().getString("token");
        RxHttp.get("https://mi.shop.example/live/room/room/subscription")
                .add("liveBaseId", liveId)
                .asParser(new SimpleParser<>(LiveRoomSubBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            if (s.getCode() == 0) {
                                ToastUtils.showLong("" + s.getMsg());
                                if (s.isData() == true) {
                                    isCheckSubscription = true;
                                    lay_start_liveroom.setBackgroundResource(R.drawable.shape_start_live_sub);
                                    tv_start_liveroom.setText("已订阅");
                                    tv_start_liveroom.setTextColor(getResources().getColor(R.color.greed));
                                    img_start_liveroom.setBackgroundResource(R.drawable.img_subscribe_green);
                                } else {
                                    lay_start_liveroom.setBackgroundResource(R.drawable.shape_start_live_un_sub);
                                    tv_start_liveroom.setText("开播提醒我");
                                    tv_start_liveroom.setTextColor(getResources().getColor(R.color.white));
                                    img_start_liveroom.setBackgroundResource(R.drawable.img_subscribe_white);
                                    isCheckSubscription = false;
                                }
                            } else {
                                ToastUtils.showLong("" + s.getMsg());
                            }

                        }, throwable ->{
                    LogUtils.json(throwable);
                    isCheckSubscription = false;
                } );

    }


    /**
     * 聊天
     *
     * @param content
     */
    private void initChatMsgListView(String content) {
        // Rewrites nick names by comparing every user entry with every message, so the work grows
        // with users times messages. When one id appears more than once, the last entry in the
        // list wins.
        for (LiveRoomMessageUser item : liveRoomMessageUserList) {
            for (LiveRoomMessageBean.LiveRoomMessage message : liveRoomMessageBeanList) {
                if (item.getId().equals(message.getFrom())) {
                    message.setNickName(item.getNick());
                }
            }
        }
        if (!StringUtils.isEmpty(content)){
            View header = View.inflate(this, R.layout.gg_view, null);
            TextView tv_platform_announcement = (TextView) header.findViewById(R.id.tv_platform_announcement);
            // The announcement is placed into an HTML string after a coloured label and rendered
            // with Html.fromHtml.
            tv_platform_announcement.setText(Html.fromHtml("<font color=\"#FFD522\">温馨提示</font>  <font color=\"#FFFFFF\">" + content ));
            listView.addHeaderView(header);
        }

        // A new adapter is built and set on every call instead of refreshing the old one, so the
        // list redraws from the start and then jumps to its last item.
        adapter_chatMessage = new Adapter_ChatMessage(this, liveRoomMessageBeanList);
        listView.setAdapter(adapter_chatMessage);
        // 移动到最后一条
        listView.setSelection(liveRoomMessageBeanList.size() - 1);
        adapter_chatMessage.notifyDataSetChanged();
    }

    /**
     * 直播间按钮点击
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes clicks from every control bound in initViews by view id; ids with no case do
            // nothing.
            switch (v.getId()) {
                // Hides the notice bar until the next room query, which sets it again if a notice
                // is present.
                case R.id.img_notice_close:
                    lay_notice.setVisibility(View.GONE);
                    break;
                // Hides the offline layer and recreates the player from the FLV URL;
                // tencentLiveUrls must have been parsed in onCreate.
                case R.id.lay_retry_live:
                    layout_liveroom_mod_offline.setVisibility(View.GONE);
                    initVideoView(tencentLiveUrls.getPlayFLV());
                    ToastUtils.showLong("直播已断开和 轻点重试");
                    break;
                case R.id.img_close:
                    // Only a true subscription flag is sent to the web side, together with the
                    // room id, before the teardown below.
                    if (isCheckSubscription) {
                        JSONObject newMap = new JSONObject();
                        try {
                            newMap.put("isSubscription", isCheckSubscription);
                            newMap.put("liveBaseId", liveId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                    }
                    // Close path: stop the stream, release the video view, stop the heartbeat,
                    // cancel the socket, send the leave event, then finish. The player is only
                    // stopped when one was created.
                    if (mLivePlayer != null) {
                        mLivePlayer.stopPlay(true);
                        mView.onDestroy();
                    }
                    mHandler.removeCallbacks(heartBeatRunnable);

                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        webSokcetWeclcom = false;
                    }
                    LeaveRoom();
                    JNLiveActivity.this.finish();
                    break;
                // Opens the envelope dialog with the stored list and sends the coupon analytics
                // event; an empty list returns before either step.
                case R.id.img_receive_red_envelope:

                    //打开红包列表弹层领取红包
                    if (boundListData.size() == 0) {
                        return;
                    }
                    ReceiveRedEnvelope(boundListData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject userMap = new JSONObject();
                            JSONObject eventData = new JSONObject();
                            try {
                                userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                                userMap.put("username", SPUtils.getInstance().getString("user_name"));
                                userMap.put("coupon_id", bonus_type_id);
                                userMap.put("room_id", liveId);
                                eventData.put("eventId", "get_coupom_live_room");


                                eventData.put("sendData", userMap);
                                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                                if (weblist != null) {
                                    Logger.json("analytics" + eventData.toString());
                                    weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                // Following checks user_id rather than the token; an empty id sends the user to
                // the login page.
                case R.id.tv_follow:
                    String follower_id = SPUtils.getInstance().getString("user_id");
                    if (StringUtils.isEmpty(follower_id)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        String anchor_id = liveInfoBean.getLiveInfo().getLive_base_info_dto().getAnchor_id();
                        String live_base_id = liveInfoBean.getLiveInfo().getLive_base_info_dto().getId();
                        postFollowAnchor(anchor_id, follower_id, live_base_id);
                    }
                    break;
                // The goods button repeats the room query, updating the badge, follow button and
                // notice, and opens the product dialog; it does not refetch envelopes. An empty
                // list stores a fresh empty data object and still opens the dialog, so its empty
                // view shows.
                case R.id.pusher_btn_switch_meeting:
                    //直播间商品列表
                    mLoadingDialog = showLoadingDialog(JNLiveActivity.this);
                    mLoadingDialog.show();
                    String token = SPUtils.getInstance().getString("token");
                    RxHttp.get("https://mi.shop.example/live/room/query/" + liveId)
                            .addHeader("X-alritra-Authorization",token)
                            .asParser(new SimpleParser<>(LiveRoomProductListBean.class))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(s -> {
                                        dismissDialog(mLoadingDialog);
                                        LogUtils.json("getLiveRoomProductList", s);
                                        if (s.getCode() == 0) {
                                            if (s.getData().getGoods_list() != null && s.getData().getGoods_list().size() > 0) {
                                                if (s.getData().getGoods_list() != null) {
                                                    tv_product_num.setText(s.getData().getGoods_list().size() + "");
                                                    tv_product_num.setVisibility(View.VISIBLE);
                                                }

                                                liveRoomProductListBean = s.getData();
                                                openProductDialog();

                                                if (liveRoomProductListBean.getLive_base_info_dto().isHas_follow() == true) {
                                                    tv_follow.setText("已关注");
                                                    tv_follow.setBackgroundResource(R.drawable.bg_not_follow);
                                                } else {
                                                    tv_follow.setText("关注");
                                                    tv_follow.setBackgroundResource(R.drawable.bg_follow);
                                                }
                                                String notice = liveRoomProductListBean.getLive_base_info_dto().getNotice();
                                                if (notice != null && notice.length() > 0) {
                                                    lay_notice.setVisibility(View.VISIBLE);
                                                    tv_notice.setText(notice);
                                                } else {
                                                    lay_notice.setVisibility(View.GONE);
                                                    tv_notice.setText("");
                                                }
                                            } else {
                                                liveRoomProductListBean = new LiveRoomProductListBean.LiveRoomProductListBeanData();
                                                openProductDialog();
                                                tv_product_num.setVisibility(View.GONE);
                                            }
                                        }

                                    }, throwable ->{
                                dismissDialog(mLoadingDialog);
                                LogUtils.json("getLiveRoomProductList--->throwable:", throwable);
                            } 
                            );
                    break;
                case R.id.pusher_btn_switch_zan:
                    GoodView goodView = new GoodView(JNLiveActivity.this);
                    // A like is only sent while a socket exists and isWebSokcetOpen is false.
                    // onReconnect sets that flag and the next onOpen clears it, so taps send no
                    // likes and show no +1 only while the socket is being reopened.
                    if (!isWebSokcetOpen && mWebSocket !=null ){
                        // The like is sent as a hand-built JSON string with cmd 11 and the like
                        // marker as content. The server's echo of it is dropped in onMessage, so
                        // the count only updates locally until the next stats message.
                        SPUtils.getInstance().getString("token");
                        String username = SPUtils.getInstance().getString("user_name");
                        Long createTime = System.currentTimeMillis();
                        String content = "dianzan001";
                        String msg = "{\"from\": \"" + username + "\",\"createTime\":" + createTime + ",\"cmd\":11,\"group_id\":\"" + liveId + "\",\"chatType\":\"1\",\"msgType\":\"0\",\"content\": \"" + content + "\"}";
                        mWebSocket.send(msg);
                        goodView.setTextInfo("+1", getResources().getColor(R.color.orange), getResources().getDimensionPixelSize(R.dimen.sp8));
                        goodView.show(v);
                        String likeNum = tv_like_liveroom_num.getText().toString();
                        // A "k" label is left as it is, for example "1.2k" stays "1.2k". A plain
                        // number goes up by one, for example "7" becomes "8". Integer.valueOf
                        // needs a numeric label, which the "0" set in initViews provides before
                        // any stats.
                        if (likeNum.endsWith("k")) {
                             tv_like_liveroom_num.setText(likeNum + "");
                        } else {
                            Integer likeCount = Integer.valueOf(likeNum) + 1;
                            tv_like_liveroom_num.setText(likeCount + "");
                        }
                    }

                    break;
                case R.id.pusher_btn_switch_message:
                    //登陆则弹起输入框，否则跳转登录页面
                    String loginToken = SPUtils.getInstance().getString("token");
                    // Requires a token. Each tap replaces the dialog's commit listener, so only
                    // one listener is active.
                    if (loginToken.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        commentDialog.setOnCommitListener(new CommentDialog.OnCommitListener() {
                            @Override
                            public void onCommit(EditText et, View v) {
                                // toJSONString escapes the text, so quotes in user input do not
                                // break the JSON. Empty text shows a toast instead, and the input
                                // is cleared before sending.
                                String _content = et.getText().toString();
                                if (_content.length() > 0) {
                                    String username = SPUtils.getInstance().getString("user_name");
                                    Long createTime = System.currentTimeMillis();
                                    String msg = "{\"from\": \"" + username + "\",\"createTime\":" + createTime + ",\"cmd\":11,\"group_id\":\"" + liveId + "\",\"chatType\":\"1\",\"msgType\":\"0\",\"content\": " + com.alibaba.fastjson.JSONObject.toJSONString(_content) + "}";//自己拼接的数据，与后台协商

                                    String ws = "wss://im.shop.example:443?liveBaseId=" + liveId;
                                    Log.e("JWebSocketClientService", "ws: " + ws);
                                    et.setText("");
                                    // With no socket yet, the message is dropped without notice
                                    // after the input has been cleared.
                                    if (mWebSocket == null) {
                                        return;
                                    } else
                                        mWebSocket.send(msg);
                                    LogUtils.dTag("RxWebSocket", msg);
                                } else {
                                    ToastUtils.showLong("消息不能为空哟");
                                }
                            }
                        });

                        commentDialog.show();
                    }

                    break;
                case R.id.pusher_btn_switch_share:
                    // Sends the share analytics event with the room id, then opens the inherited
                    // share dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject userMap = new JSONObject();
                            JSONObject eventData = new JSONObject();
                            try {
                                userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                                userMap.put("username", SPUtils.getInstance().getString("user_name"));


                                userMap.put("room_id", liveId);
                                eventData.put("eventId", "share_live_room");


                                eventData.put("sendData", userMap);
                                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                                if (weblist != null) {
                                    Logger.json("analytics" + eventData.toString());
                                    weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    openShareDialog();
                    break;
                case R.id.lay_stop_live:
                    // Stop-live runs the same teardown as the close button but never forwards the
                    // subscription flag.
                    if (mLivePlayer != null) {
                        mLivePlayer.stopPlay(true);
                        mView.onDestroy();
                    }
                    mHandler.removeCallbacks(heartBeatRunnable);

                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        webSokcetWeclcom = false;
                    }
                    LeaveRoom();
                    JNLiveActivity.this.finish();
                    break;
                case R.id.lay_start_liveroom:
                    // Subscribing requires a token; otherwise the user is sent to the login page.
                    String startToken = SPUtils.getInstance().getString("token");
                    if (startToken.equals("") || startToken.length() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, JNLoginActivity.class);
                        startActivity(intent);
                    } else {
                        //订阅请求
                        startLiveRoomSub();
                    }
                    break;
            }
        }
    };


    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // A reconnect warning clears isLive so the next room_state 0 message restarts the player;
        // -2301 also shows the offline layer. A received message is decoded as UTF-8 without being
        // used, and the other listed events are only logged.
        LogUtils.d("event:" + event);
        if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
            LogUtils.d("网络断连, 已启动自动重连 (重连超过三次就直接抛送 PLAY_ERR_NET_DISCONNECT 了)");
            isLive = false;
        } else if (event == -2301) {
            LogUtils.d("网络断开，拉流失败");
            layout_liveroom_mod_offline.setVisibility(View.VISIBLE);
            isLive = false;
        } else if (event == 2006) {

        } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
            try {
                new String(param.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8");
                LogUtils.d("msg");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            LogUtils.d("视频播放开始");
        } else if (event == TXLiveConstants.PLAY_WARNING_VIDEO_PLAY_LAG) {
            LogUtils.d("当前视频播放出现卡顿");
        } else if (event == 2101) {
            LogUtils.d("当前视频帧解码失败");
        } else if (event == 2102) {
            LogUtils.d("当前音频帧解码失败");
        }

    }

    /**
     * Registered in onCreate, unregistered in onDestroy. Delivered on the main thread, so views can
     * be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshLogin(RefreshLoginEvent refreshLoginEvent) {
        // "LOGIN_OK" refetches the room query and closes the login and product dialogs. "Socket"
        // drops the heartbeat and socket, unless mState is 3, and reopens the socket after 200 ms.
        // Other messages are ignored.
        if (refreshLoginEvent != null) {
            if (refreshLoginEvent.getMessage().equals("LOGIN_OK")) {
                //登录后刷新直播间商品、红包、关注信息
                getLiveRoomProductList();

                if (toLoginDialog != null && toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
                if (mProductDialog != null && mProductDialog.isShowing()) {
                    mProductDialog.dismiss();
                }
            } else if (refreshLoginEvent.getMessage().equals("Socket")) {
                if (mState != 3){
                    mHandler.removeCallbacks(heartBeatRunnable);
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        webSokcetWeclcom = false;
                    }
                    // Delivery on the main thread means this new Handler uses the main looper, so
                    // initSocket runs there 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initSocket(liveId);
                        }
                    },200);
                }

            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so heartbeat posts run on the
     * main looper.
     */
    public Handler mHandler = new Handler();
    /**
     * Reschedules itself every time, even while mWebSocket is null; only removeCallbacks stops it,
     * and that removes every pending post of this runnable.
     */
    public Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {

            Log.e(TAG, "心跳包检测websocket连接状态");
            if (mWebSocket != null) {
                String heartbeatCmd = "{\"cmd\":13,\"hbbyte\":\"-127\"}";
                mWebSocket.send(heartbeatCmd);
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * push and the analytics helpers below share one shape: userid, username and room_id in
     * sendData, plus an eventId, passed to normalAnalytics in the first web view. A null list of
     * web views skips the call.
     */
    public void push() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));


                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "entry_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the preheat event; initmState calls it when it shows the preheat layout.
     */
    public void preheat_live_room() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));


                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "preheat_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the leave event. Every teardown path calls it before finish, and on the main thread it
     * runs at once, so evalJS is called before finishing.
     */
    public void LeaveRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));


                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "leave_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends goods_id and room_id under the same eventId that the coupon events use.
     */
    public void clickGoodsLiveRoom(int goods_id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));
                    userMap.put("goods_id", goods_id);
                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "get_coupom_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Called at the start of openProductDialog, before the dialog is built.
     */
    public void showGoodsLiveRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));
                    userMap.put("room_id", liveId);
                    eventData.put("eventId", "show_goods_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * diagramSite is sent as formPage and sales_platform as activity_ytp, together with the room,
     * goods, quantity and price. The eventId is the same one showGoodsLiveRoom uses.
     */
    public void AddToCartEvent(int goods_id, int quantity, String diagramSite, String sales_platform,String price) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject userMap = new JSONObject();
                JSONObject eventData = new JSONObject();
                try {
                    userMap.put("userid", SPUtils.getInstance().getString("user_id"));
                    userMap.put("username", SPUtils.getInstance().getString("user_name"));
                    userMap.put("room_id", liveId);
                    userMap.put("goods_id", goods_id);
                    userMap.put("quantity", quantity);
                    userMap.put("formPage", diagramSite);
                    userMap.put("activity_ytp", sales_platform);
                    userMap.put("goods_price", price);
                    eventData.put("eventId", "show_goods_live_room");


                    eventData.put("sendData", userMap);
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        Logger.json("analytics" + eventData.toString());
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_UP runs the teardown and finish and returns true, so the
        // default back handling never sees it. The down event and every other key still go to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(true);
                mView.onDestroy();
            }
            mHandler.removeCallbacks(heartBeatRunnable);
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                webSokcetWeclcom = false;
            }
            LeaveRoom();
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
