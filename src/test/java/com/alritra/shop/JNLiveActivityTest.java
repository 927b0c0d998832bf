/*
 * Robolectric tests of the live room screen against the StubServer and its chat socket, with the
 * player shadowed so that its URL, play type, view, listener and playing flag can be read. Each
 * test opens a room by id through LiveRooms: 101 is live, 102 has not started and 103 has ended,
 * and LiveRooms.close runs after every test. Server answers and socket frames arrive
 * asynchronously, so results are awaited with TestUtil.until, and server state is also checked
 * over HTTP. Sent wraps the activity's socket field so that outgoing text frames can be recorded.
 */
package com.alritra.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.ui.LiveRoomBaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXLivePlayer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room (JNLiveActivity), opened as the page opens it, against the replacement server and its chat socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTXLivePlayer.class)
public class JNLiveActivityTest {
    /**
     * The room info endpoint; stat appends the room id and reads counters such as like_count,
     * now_count and total_count from its data object.
     */
    static final String INFO = "https://mi.shop.example/live/room/info?liveBaseId=";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void close() {
        LiveRooms.close();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static int stat(String room, String key) {
        // Any failure, checked or not, becomes an AssertionError, so stat needs no throws clause
        // and can sit in loop headers and until conditions.
        try {
            return TestUtil.get(INFO + room).getAsJsonObject("data").get(key).getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the user's cart holds on the server. */
    static int cart() throws Exception {
        // The server-side cart count for the stored token, used as the baseline that the dialog's
        // cart badge must reach.
        return TestUtil.get("https://mi.shop.example/cart/goods/sum?token=" + SPUtils.getInstance().getString("token")).get("data").getAsInt();
    }

    /** The chat lines as the list shows them (each row's text). */
    static List<String> chat(JNLiveActivity a) {
        ListView list = a.findViewById(R.id.live_room_recyclerView);
        List<String> rows = new ArrayList<>();
        // With no adapter yet there are no lines, so until conditions keep polling instead of
        // failing.
        if (list.getAdapter() == null) return rows;
        // Starts after the header views. getView with a null convertView builds a fresh row for
        // each position, so every line is read whether or not it is on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tc_live_room_wechat_content)).getText().toString());
        }
        return rows;
    }

    static boolean chatHas(JNLiveActivity a, String line) {
        return chat(a).contains(line);
    }

    static View row(RecyclerView rv, int pos) {
        // Zero is an UNSPECIFIED measure spec. The layout at 1080x1920 makes the RecyclerView bind
        // holders for the rows that fit, and findViewHolderForAdapterPosition returns null for any
        // row that does not fit.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the room's product dialog as the product button does and waits for it. */
    static RecyclerView openProducts(LiveRoomBaseActivity a, int button) {
        a.findViewById(button).performClick();
        // Polls until the activity's mProductDialog exists and shows; the field is null until the
        // dialog has been created.
        TestUtil.until("product dialog", () -> a.mProductDialog != null && a.mProductDialog.isShowing());
        return a.mProductDialog.findViewById(R.id.product_recycler_view);
    }

    /** Records what the app sends over its socket. */
    static final class Sent implements WebSocket {
        final WebSocket socket;
        /**
         * Text frames in the order they were sent; binary frames pass straight through unrecorded.
         * Tests assign the wrapper to mWebSocket, so it sees only sends made after the swap.
         */
        final List<String> frames = new ArrayList<>();

        Sent(WebSocket socket) {
            this.socket = socket;
        }

        @Override public Request request() { return socket.request(); }
        @Override public long queueSize() { return socket.queueSize(); }
        @Override public boolean send(String text) { frames.add(text); return socket.send(text); }
        @Override public boolean send(okio.ByteString bytes) { return socket.send(bytes); }
        @Override public boolean close(int code, String reason) { return socket.close(code, reason); }
        @Override public void cancel() { socket.cancel(); }
    }

    /** A live room opens with the anchor, the notice, the room query's products and the player on the FLV stream. */
    @Test
    public void opensLiveRoom() throws Exception {
        TestUtil.loginShop();
        // LiveRooms.open returns an ActivityController, and get() gives the created screen.
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        assertEquals("果园小王", text(a, R.id.tv_anchor_nickname));
        assertEquals("直播间领红包，满100减10", text(a, R.id.tv_notice));
        ShadowTXLivePlayer player = Shadow.extract(a.mLivePlayer);
        assertEquals("https://m.shop.example/live/101.flv", player.url);
        assertEquals(TXLivePlayer.PLAY_TYPE_LIVE_FLV, player.playType);
        assertEquals(a.findViewById(R.id.video_view), player.view);
        assertTrue(LiveRooms.ran("\"eventId\":\"entry_live_room\""));
        // The product count, the viewer statistics and the red envelopes come from later answers,
        // so each is awaited in turn before the loading dialog is checked as closed.
        TestUtil.until("room query", () -> shown(a, R.id.tv_product_num));
        assertEquals("4", text(a, R.id.tv_product_num));
        TestUtil.until("statistics", () -> text(a, R.id.tv_now_count).endsWith("观看"));
        TestUtil.until("red envelopes", () -> shown(a, R.id.img_receive_red_envelope));
        assertFalse(a.mLoadingDialog.isShowing());
    }

    /** The socket brings the greeting, the join line and the user's own message back; the heartbeat goes every 4 s. */
    @Test
    public void chatsOverSocket() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        TestUtil.until("join line", () -> chatHas(a, "江南鲜果店 加入直播间"));
        // the greeting is the anchor's line: name, the anchor flag image, text
        assertEquals("果园小王 \uFFFC 欢迎来到直播间，今天苹果产地直发！", chat(a).get(0));
        // Swapped in after the join line, so the message and heartbeat frames from here on are
        // recorded.
        Sent sent = new Sent(a.mWebSocket);
        a.mWebSocket = sent;
        a.findViewById(R.id.pusher_btn_switch_message).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText input = d.findViewById(R.id.et_comment);
        // With the input still empty, the send is refused with a toast.
        d.findViewById(R.id.btn_send).performClick();
        assertEquals("消息不能为空哟", toast());
        // The double quotes check that the message survives JSON framing and comes back unchanged
        // in the echoed line.
        input.setText("苹果\"甜\"吗");
        d.findViewById(R.id.btn_send).performClick();
        assertEquals("", input.getText().toString());
        TestUtil.until("echoed message", () -> chatHas(a, "江南鲜果店 苹果\"甜\"吗"));
        // Four seconds of main-looper time covers one heartbeat period, after which the cmd 13
        // frame must have gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(sent.frames.contains("{\"cmd\":13,\"hbbyte\":\"-127\"}"));
    }

    /** A like goes over the socket and counts on the server; follow and unfollow the anchor. */
    @Test
    public void likesAndFollows() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        // Waits for both the socket and the viewer statistics, so the like below goes over an open
        // socket.
        TestUtil.until("socket", () -> a.mWebSocket != null && text(a, R.id.tv_now_count).endsWith("观看"));
        int likes = stat("101", "like_count");
        a.findViewById(R.id.pusher_btn_switch_zan).performClick();
        // The on-screen like count rises by one at once, but the server count is polled, since the
        // like travels over the socket.
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_like_liveroom_num));
        TestUtil.until("like counted", () -> stat("101", "like_count") == likes + 1);
        a.findViewById(R.id.tv_follow).performClick();
        TestUtil.until("followed", () -> text(a, R.id.tv_follow).equals("已关注"));
        assertEquals("关注成功", toast());
        // The follow is confirmed from the server's room query, sent with the user's token in the
        // authorization header, and not only from the button text.
        okhttp3.Request q = new Request.Builder().url("https://mi.shop.example/live/room/query/101")
                .header("X-alritra-Authorization", SPUtils.getInstance().getString("token")).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(q).execute()) {
            assertTrue(r.body().string().contains("\"has_follow\":true"));
        }
        a.findViewById(R.id.tv_follow).performClick();
        TestUtil.until("unfollowed", () -> text(a, R.id.tv_follow).equals("关注"));
        assertEquals("已取消", toast());
    }

    /** Before the start, the room shows its start time; the reminder is subscribed and the page told on leaving. */
    @Test
    public void subscribesToStartReminder() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("102").get();
        assertTrue(shown(a, R.id.layout_liveroom_no_offline));
        // The start time must be a full date plus hours and minutes inside the fixed wording.
        assertTrue(text(a, R.id.tv_start_liveroom_time).matches("直播将于 \\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d 开始"));
        assertTrue(LiveRooms.ran("\"eventId\":\"preheat_live_room\""));
        a.findViewById(R.id.lay_start_liveroom).performClick();
        TestUtil.until("subscribed", () -> text(a, R.id.tv_start_liveroom).equals("已订阅"));
        assertEquals("订阅成功，开播前将提醒您", toast());
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
        // Closing after subscribing reports isSubscription true, with the room id, to the page.
        assertTrue(LiveRooms.ran("javascript:colseWebviewNotice({\"isSubscription\":true,\"liveBaseId\":\"102\"})"));
    }

    /** A room before its start with no preheat video or picture still shows its start time. */
    @Test
    public void upcomingRoomWithoutPreheat() throws Exception {
        // Takes room 102's info, drops live_preheat_dto and opens the room with the edited JSON.
        JsonObject info = com.google.gson.JsonParser.parseString(LiveRooms.liveInfo("102")).getAsJsonObject();
        info.getAsJsonObject("liveInfo").remove("live_preheat_dto");
        JNLiveActivity a = LiveRooms.<JNLiveActivity>openWith(info.toString()).get();
        assertTrue(text(a, R.id.tv_start_liveroom_time).startsWith("直播将于 "));
    }

    /** The product dialog lists the room's goods; one goes to the cart, a ladder good through its tiers; a row opens the product page. */
    @Test
    public void productsToCart() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        RecyclerView rv = openProducts(a, R.id.pusher_btn_switch_meeting);
        assertEquals("洛川果园直播间", ((TextView) a.mProductDialog.findViewById(R.id.tv_product_num_title)).getText().toString());
        assertEquals(4, rv.getAdapter().getItemCount());
        View apples = row(rv, 0);
        assertEquals("洛川红富士苹果", ((TextView) apples.findViewById(R.id.tv_room_product_title)).getText().toString());
        assertEquals("29.90", ((TextView) apples.findViewById(R.id.tv_room_product_price)).getText().toString());
        // tag chips: 全国送, 产地直发, 坏果包赔; a row bound again does not pile them up
        assertEquals(3, ((ViewGroup) apples.findViewById(R.id.myviewgroup)).getChildCount());
        // Rebinding every row shows that the tag chips are cleared before they are added again.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(3, ((ViewGroup) row(rv, 0).findViewById(R.id.myviewgroup)).getChildCount());
        TextView count = a.mProductDialog.findViewById(R.id.tv_cart_goods_count);
        // The cart baseline is read from the server, because the server keeps its state between
        // the tests of this class.
        int before = cart();
        apples.findViewById(R.id.img_add_goods_cart).performClick();
        TestUtil.until("added", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("加入购物车成功", toast());
        // The add request carries goods 1001, quantity 1 and the liveRoom form page.
        assertTrue(LiveRooms.ran("\"goods_id\":1001,\"quantity\":1,\"formPage\":\"liveRoom\""));

        row(rv, 2).findViewById(R.id.img_add_goods_cart).performClick(); // 赣南脐橙: 2-9箱 45, 10-49箱 42, 50箱+ 39
        // A ladder good opens its own dialog in place of the product dialog, starting at the
        // minimum quantity of 2.
        TestUtil.until("ladder dialog", () -> a.mProductLadderDialog != null && a.mProductLadderDialog.isShowing());
        assertFalse(a.mProductDialog.isShowing());
        Dialog ladder = a.mProductLadderDialog;
        assertEquals(3, ((ViewGroup) ladder.findViewById(R.id.add_linearLayout)).getChildCount());
        assertEquals("2", ((TextView) ladder.findViewById(R.id.etAmount)).getText().toString());
        ladder.findViewById(R.id.btnIncrease).performClick();
        // One press takes the quantity from 2 to 3, still inside the 2-9 tier: 3 × 45 = ¥135.00.
        assertEquals("共3件，", ((TextView) ladder.findViewById(R.id.tv_discounts_total_price_num)).getText().toString());
        assertEquals("¥135.00", ((TextView) ladder.findViewById(R.id.tv_discounts_total_price)).getText().toString());
        ladder.findViewById(R.id.btn_ladder_add_cart).performClick();
        // Apples add 1 and oranges add 3, giving before + 4; after that the product dialog is
        // shown again and the ladder dialog is gone.
        TestUtil.until("ladder goods added", () -> count.getText().toString().equals(String.valueOf(before + 4)));
        assertTrue(a.mProductDialog.isShowing());
        assertFalse(ladder.isShowing());

        // Row 1 is product 1002; tapping a row finishes the room and hands the product page to the
        // caller.
        row(rv, 1).performClick();
        assertTrue(a.isFinishing());
        assertTrue(LiveRooms.ran("javascript:colseWebviewNotice({\"toPage\":\"product\",\"productId\":1002,\"liveBaseId\":\"101\"})"));
    }

    /** The product dialog hands the cart and the anchor's shop to the page and closes the room. */
    @Test
    public void handsCartAndShopToPage() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        openProducts(a, R.id.pusher_btn_switch_meeting);
        a.mProductDialog.findViewById(R.id.rel_cart).performClick();
        assertTrue(a.isFinishing());
        assertTrue(LiveRooms.ran("javascript:colseWebviewNotice({\"toPage\":\"cart\",\"liveBaseId\":\"101\"})"));
        // The dialog is still reachable through the field after the room finished, so its shop
        // button can still be clicked.
        a.mProductDialog.findViewById(R.id.tv_join_liveroom_supplier).performClick();
        // a fastjson object: its keys come in hash order
        assertTrue(LiveRooms.ran("javascript:colseWebviewNotice({\"suppliersId\":\"1\",\"liveBaseId\":\"101\",\"toPage\":\"shopDetail\"})"));
    }

    /** The room's red envelopes are listed and one is claimed; the list shows what is left. */
    @Test
    public void claimsRedEnvelope() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        TestUtil.until("red envelopes", () -> shown(a, R.id.img_receive_red_envelope));
        // The red envelope list is the latest dialog; row 1 is the shop envelope.
        a.findViewById(R.id.img_receive_red_envelope).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.product_recycler_view);
        assertEquals(2, rv.getAdapter().getItemCount());
        View shop = row(rv, 1);
        assertEquals("洛川果园店铺红包", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("满 ¥50可用", ((TextView) shop.findViewById(R.id.tv_condition)).getText().toString());
        String left = ((TextView) shop.findViewById(R.id.tv_receive)).getText().toString();
        shop.findViewById(R.id.tv_receive).performClick();
        if (left.equals("领取")) { // one per user: claimed now, then none left
            TestUtil.until("claimed", () -> toast().equals("领取成功"));
            TestUtil.until("list refreshed", () -> ((TextView) row(rv, 1).findViewById(R.id.tv_receive)).getText().toString().equals("已领完"));
        }
        // In both branches the server must show this user holding one of envelope 34, with none
        // left to claim.
        JsonObject gift = TestUtil.post("https://api.shop.example/v2/ecapi.cashgift.info_list", "id", "[\"34\"]",
                "token", SPUtils.getInstance().getString("token")).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, gift.get("user_bonus_count").getAsInt());
        assertEquals(0, gift.get("number").getAsInt());
    }

    /** The share sheet reports the room to the page; QQ and Weibo (no client here) answer "分享失败" and the sheet stays. */
    @Test
    public void sharesRoom() throws Exception {
        TestUtil.loginShop();
        org.robolectric.android.controller.ActivityController<JNLiveActivity> c = LiveRooms.open("101");
        JNLiveActivity a = c.get();
        a.findViewById(R.id.pusher_btn_switch_share).performClick();
        assertTrue(LiveRooms.ran("\"eventId\":\"share_live_room\""));
        assertTrue(a.mShareDialog.isShowing());
        // Storage permission is granted before the share targets are tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.mShareDialog.findViewById(R.id.lay_share_qq).performClick();
        assertEquals("分享失败", toast());
        // Reset so the next check cannot pass on the first target's toast.
        ShadowToast.reset();
        a.mShareDialog.findViewById(R.id.lay_share_sina).performClick();
        // The second target starts an activity, and its intent is fed back through onNewIntent
        // before the failure toast is expected.
        c.newIntent(shadowOf(a).getNextStartedActivity());
        assertEquals("分享失败", toast());
        assertTrue(a.mShareDialog.isShowing());
        // Unlike the two targets before it, the third one closes the sheet.
        a.mShareDialog.findViewById(R.id.lay_share_wechat).performClick();
        assertFalse(a.mShareDialog.isShowing());
    }

    /** Leaving stops the player, the heartbeat and the socket, and tells the page. */
    @Test
    public void leavesRoom() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        TestUtil.until("socket", () -> a.mWebSocket != null);
        Sent sent = new Sent(a.mWebSocket);
        a.mWebSocket = sent;
        // The online count before leaving; it must drop by exactly one.
        int online = stat("101", "now_count");
        ShadowTXLivePlayer player = Shadow.extract(a.mLivePlayer);
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
        assertFalse(player.playing);
        assertTrue(LiveRooms.ran("\"eventId\":\"leave_live_room\""));
        // Eight seconds is two heartbeat periods at 4 s, and no frame at all may reach the
        // recorder after leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(sent.frames.isEmpty());
        TestUtil.until("left the room on the server", () -> stat("101", "now_count") == online - 1);
        // once the screen is gone, a later login (the login screen's events) does not bring the room back
        LiveRooms.close();
        // A login event after close must not rejoin the room: one second of looper time and one
        // real second for the network pass, then the count must be unchanged.
        EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        assertEquals(online - 1, stat("101", "now_count"));
    }

    /** A guest is sent to login; after the login screen's events the room reloads its goods and reopens the socket as the user. */
    @Test
    public void reactsToLogin() throws Exception {
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        a.findViewById(R.id.pusher_btn_switch_message).performClick();
        // As a guest, the message button opens the login screen.
        assertEquals("com.alritra.shop.ui.activity.JNLoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rv = openProducts(a, R.id.pusher_btn_switch_meeting);
        // Guests see the price masked in a separate view, and tapping a row asks them to log in.
        assertEquals("???", ((TextView) row(rv, 0).findViewById(R.id.tv_room_product_price_no_login)).getText().toString());
        row(rv, 0).performClick();
        assertTrue(a.toLoginDialog.isShowing());
        TestUtil.loginShop();
        // These are the two events the login screen posts; after them both dialogs are closed and
        // the socket reopens under the user's name.
        EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
        EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
        assertFalse(a.mProductDialog.isShowing());
        assertFalse(a.toLoginDialog.isShowing());
        TestUtil.until("socket reopened as the user", () -> chatHas(a, "江南鲜果店 加入直播间"));
        rv = openProducts(a, R.id.pusher_btn_switch_meeting);
        assertEquals("29.90", ((TextView) row(rv, 0).findViewById(R.id.tv_room_product_price)).getText().toString());
    }

    /** A second viewer on the chat socket. */
    static WebSocket viewer(String room) {
        // A second client that joins the room and sends frames; it ignores whatever it receives.
        return new OkHttpClient().newWebSocket(new Request.Builder().url("wss://im.shop.example:443?liveBaseId=" + room).build(),
                new WebSocketListener() {});
    }

    /** Frames of an ended room: its state, another viewer's join, likes by the thousand; neither likes nor statistics become chat lines. */
    @Test
    public void socketFramesAndCounters() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("103").get();
        assertTrue(shown(a, R.id.layout_liveroom_end));
        // An ended room gets no player, so mLivePlayer stays null.
        assertNull(a.mLivePlayer);
        TestUtil.until("join line", () -> chatHas(a, "江南鲜果店 加入直播间"));
        WebSocket guest = viewer("103");
        try {
            TestUtil.until("guest's join line", () -> chat(a).stream().anyMatch(l -> l.matches("游客\\d+ 加入直播间")));
            // The on-screen viewer figure follows the server's total_count, not now_count.
            TestUtil.until("viewers", () -> text(a, R.id.tv_now_count).equals(stat("103", "total_count") + "观看"));
            // Sends likes from the current server count up to 1000, so the count reaches at least
            // 1000 and the display switches to thousands.
            for (int i = stat("103", "like_count"); i < 1000; i++) {
                guest.send("{\"cmd\":11,\"from\":\"guest\",\"group_id\":\"103\",\"content\":\"dianzan001\"}");
            }
            // Thousands show with one decimal: 1000 likes read 1.0k and 1234 read 1.2k.
            TestUtil.until("likes in thousands", () -> text(a, R.id.tv_like_liveroom_num).endsWith("k")
                    && text(a, R.id.tv_like_liveroom_num).equals(String.format("%.1fk", stat("103", "like_count") / 1000.0)));
        } finally {
            guest.close(1000, null);
        }
        String likes = text(a, R.id.tv_like_liveroom_num);
        // In an ended room the like button leaves the count unchanged and the end overlay stays.
        a.findViewById(R.id.pusher_btn_switch_zan).performClick();
        assertEquals(likes, text(a, R.id.tv_like_liveroom_num));
        assertTrue(shown(a, R.id.layout_liveroom_end));
        // Neither the like frames' content nor the statistics fields may show up as chat text.
        for (String line : chat(a)) {
            assertFalse(line, line.contains("dianzan001") || line.contains("like_count"));
        }
    }

    /** After the socket drops and reopens by itself, likes are sent again. */
    @Test
    public void likesAfterReconnect() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        TestUtil.until("socket", () -> a.mWebSocket != null);
        WebSocket first = a.mWebSocket;
        // Cancelling the socket makes it drop, and the screen must then open a new socket object
        // by itself.
        first.cancel();
        TestUtil.until("socket reopened", () -> a.mWebSocket != first);
        int likes = stat("101", "like_count");
        a.findViewById(R.id.pusher_btn_switch_zan).performClick();
        TestUtil.until("like counted", () -> stat("101", "like_count") == likes + 1);
    }

    /** A room the server no longer knows: the answer's non-zero code still closes the loading dialog. */
    @Test
    public void unknownRoomClosesLoading() throws Exception {
        // Renaming the room id to 999 gives a room the server does not know.
        JNLiveActivity a = LiveRooms.<JNLiveActivity>openWith(LiveRooms.liveInfo("101").replace("\"id\":\"101\"", "\"id\":\"999\"")).get();
        TestUtil.until("loading dialog closed", () -> !a.mLoadingDialog.isShowing());
        assertFalse(shown(a, R.id.tv_product_num));
    }

    /** Ladder goods: the total follows the tier that holds the quantity; below the minimum the amount goes back to it. */
    @Test
    public void ladderPriceByQuantity() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        RecyclerView rv = openProducts(a, R.id.pusher_btn_switch_meeting);
        row(rv, 2).findViewById(R.id.img_add_goods_cart).performClick(); // 赣南脐橙: at least 2; 2-9箱 45, 10-49箱 42, 50箱+ 39
        TestUtil.until("ladder dialog", () -> a.mProductLadderDialog != null && a.mProductLadderDialog.isShowing());
        Dialog ladder = a.mProductLadderDialog;
        TextView amount = ladder.findViewById(R.id.etAmount), total = ladder.findViewById(R.id.tv_discounts_total_price);
        assertEquals("¥45.00", total.getText().toString());
        // Decreasing below the minimum of 2 is refused with a toast, and the amount stays.
        ladder.findViewById(R.id.btnDecrease).performClick();
        assertEquals("亲~不能再减啦", toast());
        assertEquals("2", amount.getText().toString());
        // Each typed amount picks its tier: 10 × 42 = 420, 50 × 39 = 1950, and 9 falls back to 9 ×
        // 45 = 405.
        String[][] typed = {{"10", "¥420.00"}, {"50", "¥1950.00"}, {"9", "¥405.00"}};
        for (String[] t : typed) {
            // Tapping the amount opens a separate edit dialog; confirming closes it and copies the
            // amount back.
            amount.performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.etAmount)).setText(t[0]);
            edit.findViewById(R.id.tv_confirm).performClick();
            assertFalse(edit.isShowing());
            assertEquals(t[0], amount.getText().toString());
            assertEquals("共" + t[0] + "件，", ((TextView) ladder.findViewById(R.id.tv_discounts_total_price_num)).getText().toString());
            assertEquals(t[1], total.getText().toString());
        }
        amount.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.etAmount);
        // One is under the minimum, so the edit dialog stays open, its field goes back to 2 and
        // the total is unchanged.
        field.setText("1");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertEquals("不能小于最低购买数", toast());
        assertTrue(edit.isShowing());
        assertEquals("2", field.getText().toString());
        assertEquals("¥45.00", total.getText().toString());
    }

    /** The stream drops (the player's -2301): the offline overlay; retry, or a live room state on the socket, starts a new player. */
    @Test
    public void restartsStreamAfterDrop() throws Exception {
        TestUtil.loginShop();
        JNLiveActivity a = LiveRooms.<JNLiveActivity>open("101").get();
        TestUtil.until("socket", () -> a.mWebSocket != null);
        ShadowTXLivePlayer first = Shadow.extract(a.mLivePlayer);
        // Fires the drop event directly into the listener the player was given.
        first.listener.onPlayEvent(-2301, new android.os.Bundle());
        assertTrue(shown(a, R.id.layout_liveroom_mod_offline));
        a.findViewById(R.id.lay_retry_live).performClick();
        assertFalse(shown(a, R.id.layout_liveroom_mod_offline));
        assertEquals("直播已断开和 轻点重试", toast());
        ShadowTXLivePlayer retried = Shadow.extract(a.mLivePlayer);
        // Retry builds a new player on the same URL and starts it, rather than reusing the old
        // one.
        assertTrue(retried != first && retried.playing && retried.url.equals(first.url));
        // A second drop, this time recovered by the room state that a joining viewer's statistics
        // carry, without pressing retry.
        retried.listener.onPlayEvent(-2301, new android.os.Bundle());
        WebSocket guest = viewer("101"); // its join brings the room's statistics: room_state 0, live
        try {
            TestUtil.until("player restarted", () -> Shadow.extract(a.mLivePlayer) != retried);
        } finally {
            guest.close(1000, null);
        }
        assertFalse(shown(a, R.id.layout_liveroom_mod_offline));
        assertTrue(((ShadowTXLivePlayer) Shadow.extract(a.mLivePlayer)).playing);
    }
}
