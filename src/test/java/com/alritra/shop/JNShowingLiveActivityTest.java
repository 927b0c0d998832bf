/*
 * Opens replay room "104" through LiveRooms after a shop login. It checks the anchor name, that
 * the player started, that entry and playback events were sent, then the product dialog, cart
 * count, share dialog and leaving for a product page. It reuses JNLiveActivityTest's helpers, and
 * close ends the rooms after each test.
 */
package com.alritra.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.tencent.liteav.demo.play.SuperPlayerView;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The replay room (JNShowingLiveActivity), opened as the page opens a room with a replay. */
@RunWith(RobolectricTestRunner.class)
public class JNShowingLiveActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void close() {
        LiveRooms.close();
    }

    @Test
    public void replaysWithProductsAndCart() throws Exception {
        TestUtil.loginShop();
        JNShowingLiveActivity a = LiveRooms.<JNShowingLiveActivity>open("104").get();
        assertEquals("湖鲜老李", JNLiveActivityTest.text(a, R.id.tv_anchor_nickname));
        SuperPlayerView player = a.findViewById(R.id.main_super_player_view);
        assertEquals(1, player.getPlayState());
        assertTrue(LiveRooms.ran("\"eventId\":\"playback_live_room\""));
        assertTrue(LiveRooms.ran("\"eventId\":\"entry_live_room\""));
        // The product count shows only after the room query answers, so the product dialog is
        // opened after it.
        TestUtil.until("room query", () -> JNLiveActivityTest.shown(a, R.id.tv_product_num));
        RecyclerView rv = JNLiveActivityTest.openProducts(a, R.id.pusher_btn_switch_meeting);
        assertEquals("全部商品2", ((TextView) a.mProductDialog.findViewById(R.id.tv_product_num_title)).getText().toString());
        TextView count = a.mProductDialog.findViewById(R.id.tv_cart_goods_count);
        // Row 0 is sold out, so its add click must leave the cart unchanged; only row 1's click
        // brings the count to before + 1.
        int before = JNLiveActivityTest.cart();
        View sold = JNLiveActivityTest.row(rv, 0); // 智利车厘子, none in stock
        assertEquals(View.VISIBLE, sold.findViewById(R.id.tv_not_sale).getVisibility());
        sold.findViewById(R.id.img_add_goods_cart).performClick();
        JNLiveActivityTest.row(rv, 1).findViewById(R.id.img_add_goods_cart).performClick();
        TestUtil.until("added", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("加入购物车成功", JNLiveActivityTest.toast());
        a.findViewById(R.id.pusher_btn_switch_share).performClick();
        assertTrue(a.mShareDialog.isShowing());
        // Clicking a product row finishes the room. The page is told through colseWebviewNotice to
        // open product 1001 of room 104.
        JNLiveActivityTest.row(rv, 1).performClick();
        assertTrue(a.isFinishing());
        assertTrue(LiveRooms.ran("javascript:colseWebviewNotice({\"toPage\":\"product\",\"productId\":1001,\"liveBaseId\":\"104\"})"));
    }
}
