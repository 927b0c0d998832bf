/*
 * Robolectric tests of the product detail screen (JNTakeGuestsOrderActivity), opened through
 * OrderPages from a "product_detail_click" plug-in event against the StubServer. Where a value
 * comes from the server (prices, properties, price trend, like state, red-envelope list), the
 * expected value is read from the same server endpoint, so assertions follow the server data.
 * Other values, such as SKU titles, ladder tiers and texts, are fixed to what the server sends for
 * goods 1001, 1002, 1003 and 1005. Tests cover the price panels for logged-in, logged-out, ladder
 * and not-yet-on-sale goods. They also cover SKU switching, likes, red envelopes, sharing, and the
 * hand-off to the order screens. After each test OrderPages.closeAll closes every page.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alritra.shop.OrderPages;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.api.bean.ProductIdBean;
import com.alritra.shop.ui.widget.MyViewGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @org.junit.After
    public void close() {
        OrderPages.closeAll();
    }

    /**
     * Checks that the plug-in event resolves to this screen with the product id as a ProductIdBean
     * extra before starting it. It then waits for both the product data and the chart data,
     * because they arrive separately and the tests read both.
     */
    static JNTakeGuestsOrderActivity open(int id, boolean login) throws Exception {
        Intent i = OrderPages.open("product_detail_click", id, login);
        assertEquals(JNTakeGuestsOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, ((ProductIdBean) i.getSerializableExtra("product_id")).getProduct_id());
        JNTakeGuestsOrderActivity a = OrderPages.start(JNTakeGuestsOrderActivity.class, i);
        TestUtil.until("product and price trend", () -> a.productData != null && a.mChart.getData() != null);
        return a;
    }

    /**
     * Works for any view tree, so the same helper reads activities, dialog windows and recycler
     * rows.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void productPageShowsTheProductAndHandsOffToOrder() throws Exception {
        JNTakeGuestsOrderActivity a = open(1001, true);
        // Reads the same product from the server so the price assertions follow its data rather
        // than fixed numbers.
        JsonObject p = OrderPages.post("https://mi.shop.example/v2/goods/getDetail", "product", "1001").getAsJsonObject("product");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_show_price).getVisibility());
        assertEquals(p.get("goods_price").getAsString(), text(a, R.id.tv_price));
        // The original price carries a "¥" prefix while the current price is shown without one.
        assertEquals("¥" + p.get("market_price").getAsString(), text(a, R.id.tv_original_price));
        assertEquals("1箱起批", text(a, R.id.tv_min_buy_num));
        assertEquals("建议零售价：¥49.90/件", text(a, R.id.tv_retail_price));
        MyViewGroup tags = a.findViewById(R.id.myviewgroup);
        assertEquals(" 洛川果园 ", ((TextView) tags.getChildAt(0)).getText().toString());
        MyViewGroup skus = a.findViewById(R.id.sku_viewgroup);
        assertTrue(skus.getChildAt(0).isSelected());
        assertEquals("满100减10", text(a, R.id.tv_red_envelopes_one));
        // the built property rows (origin, invoice, after-sale), then every row the server sent
        android.support.v7.widget.RecyclerView props = a.findViewById(R.id.recyclerView_non_priority_properties);
        // For example, if the server sends 2 property rows, the adapter should hold 5.
        assertEquals(3 + p.getAsJsonArray("non_priority_properties").size(), props.getAdapter().getItemCount());
        assertEquals(a.getResources().getColor(R.color.code_text), a.mChart.getXAxis().getTextColor());
        // the trend's average, from the server's prices
        BigDecimal sum = BigDecimal.ZERO;
        JsonObject trend = TestUtil.get("https://mi.shop.example/v2/goods/priceTrend?goods_id=1001").getAsJsonObject("data");
        for (JsonElement e : trend.getAsJsonArray("list")) sum = sum.add(e.getAsJsonObject().get("goods_price").getAsBigDecimal());
        int n = trend.getAsJsonArray("list").size();
        assertEquals("近" + n + "日平均：", text(a, R.id.tv_near_future));
        // Average rounded to 2 places HALF_UP; for example, prices 29.90 and 30.05 give 59.95 / 2
        // = 29.975, shown as "29.98".
        assertEquals(sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).toString(), text(a, R.id.tv_price_trend));
        // The chart holds one entry per trend price, so its count equals the list size.
        assertEquals(n, a.mChart.getData().getDataSets().get(0).getEntryCount());

        a.findViewById(R.id.btn_take_order).performClick();
        // The order button starts JNTakeOrderActivity with the goods id, the price in "isSell",
        // the SKU title and the supplier id as extras.
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(JNTakeOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("product_details_page", order.getStringExtra("source"));
        assertEquals("1001", order.getStringExtra("goods_id"));
        assertEquals("29.90", order.getStringExtra("isSell"));
        assertEquals("5斤装", order.getStringExtra("sku_title"));
        assertEquals(1, order.getIntExtra("suppliers_id", 0));
        // scripts() holds the JavaScript sent out by the pages; the purchase tap must log an
        // analytics event carrying the product id.
        assertTrue(OrderPages.scripts().contains("javascript:normalAnalytics({\"eventId\":\"details_purchase_btn\",\"sendData\":{\"product_id\":\"1001\"}})"));
        JNTakeOrderActivity o = OrderPages.start(JNTakeOrderActivity.class, order);
        // shippingInformation turns true once the sender address has loaded, after which the order
        // screen shows the values handed over in the intent.
        TestUtil.until("sender address", () -> o.shippingInformation);
        assertEquals("¥29.90", o.tv_commodity_price.getText().toString());
        assertEquals("5斤装", o.tv_sku_title.getText().toString());
        assertEquals("王师傅", o.tv_name.getText().toString());

        a.findViewById(R.id.layout_forwarding_sale_view).performClick();
        Intent sale = shadowOf(a).getNextStartedActivity();
        assertEquals(JNTakeSaleActivity.class.getName(), sale.getComponent().getClassName());
        // The forwarding-sale screen gets three photos and a share text built from the product
        // name, SKU and recommendation.
        assertEquals(3, ((java.util.List<?>) sale.getSerializableExtra("photos")).size());
        assertEquals("【商品名称】洛川红富士苹果\n【规格】5斤装\n【推荐理由】果园现摘，糖度14以上", sale.getStringExtra("sharingcopywriting"));
    }

    /**
     * is_liked is read fresh from the server; 1 means liked.
     */
    static boolean liked(int id) throws Exception {
        return OrderPages.post("https://mi.shop.example/v2/goods/getDetail", "product", "" + id)
                .getAsJsonObject("product").get("is_liked").getAsInt() == 1;
    }

    @Test
    public void skuLikeRedEnvelopesAndServiceDialog() throws Exception {
        JNTakeGuestsOrderActivity a = open(1001, true);
        // another SKU reloads the page with its goods
        ((MyViewGroup) a.findViewById(R.id.sku_viewgroup)).getChildAt(1).performClick();
        // Waits on the price because 55.00 is what the second SKU's goods (1002) cost, which shows
        // the reload has finished.
        TestUtil.until("10斤装 loaded", () -> "55.00".equals(text(a, R.id.tv_price)));
        assertTrue(((MyViewGroup) a.findViewById(R.id.sku_viewgroup)).getChildAt(1).isSelected());
        assertEquals("1002", a.product_id);

        // The like state is read first so the test works whichever state the server is in; one
        // click must flip it and show the matching toast.
        boolean before = liked(1002);
        ShadowToast.reset();
        a.findViewById(R.id.rel_like).performClick();
        TestUtil.until("like answered", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(before ? "取消收藏成功" : "收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(!before, liked(1002));

        // red envelopes: the list the server has for this user, claim the first claimable one
        JsonObject list = OrderPages.post("https://mi.shop.example/bonus/goods/list?goods_id=1002");
        a.findViewById(R.id.layout_red_envelopes_view).performClick();
        TestUtil.until("envelope dialog", () -> a.buttomRedDialogView != null && a.buttomRedDialogView.isShowing());
        android.support.v7.widget.RecyclerView rv = a.mRecyclerView;
        // Measure and layout make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(list.getAsJsonObject("data").getAsJsonArray("list").size(), rv.getAdapter().getItemCount());
        int row = 0;
        JsonObject first = list.getAsJsonObject("data").getAsJsonArray("list").get(row).getAsJsonObject();
        ShadowToast.reset();
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Status 3 is answered at once with "已领完" (fully claimed); any other status sends a claim
        // and waits for the server's answer.
        if (first.get("status").getAsInt() == 3) {
            assertEquals("已领完", ShadowToast.getTextOfLatestToast());
        } else {
            TestUtil.until("claimed", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
            // The list is read again after the claim, and the row is laid out again so it binds
            // the new status.
            JsonObject now = OrderPages.post("https://mi.shop.example/bonus/goods/list?goods_id=1002")
                    .getAsJsonObject("data").getAsJsonArray("list").get(row).getAsJsonObject();
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            View item = rv.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(now.get("status").getAsInt() == 3 ? "已领完" : "立即领取", text(item, R.id.tv_collect_immediately));
            assertEquals(View.VISIBLE, item.findViewById(R.id.img_receive_tag).getVisibility());
        }
        a.buttomRedDialogView.dismiss();

        a.findViewById(R.id.rel_service_del).performClick();
        // The service dialog opens synchronously, so it is the latest dialog right after the
        // click.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("商家直供", text(d.getWindow().getDecorView(), R.id.tv_yijian));
        d.findViewById(R.id.tv_know).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void sharePosterToWeChatQqAndWeiboThenLeave() throws Exception {
        Intent i = OrderPages.open("product_detail_click", 1003, true);
        // The controller is kept so the test can later deliver an intent and drive pause, stop and
        // destroy itself.
        org.robolectric.android.controller.ActivityController<JNTakeGuestsOrderActivity> c =
                OrderPages.keep(org.robolectric.Robolectric.buildActivity(JNTakeGuestsOrderActivity.class, i).setup());
        JNTakeGuestsOrderActivity a = c.get();
        TestUtil.until("product", () -> a.productData != null);
        a.findViewById(R.id.rel_share).performClick();
        TestUtil.until("poster", () -> a.mShareDialog != null && a.mShareDialog.isShowing());
        android.graphics.Bitmap poster = a.bitmap;
        // The share poster is drawn at 540 by 810 pixels.
        assertEquals(540, poster.getWidth());
        assertEquals(810, poster.getHeight());
        View d = a.mShareDialog.getWindow().getDecorView();
        d.findViewById(R.id.lay_share_wechat).performClick();
        d.findViewById(R.id.lay_share_circle_friends).performClick();
        ShadowToast.reset();
        // A ShareMessageEvent with "ERR_USER_CANCEL" stands for the WeChat reply; the page turns
        // it into the cancel toast.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.alritra.shop.common.utils.ShareMessageEvent("ERR_USER_CANCEL"));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        // Storage permission is granted so the QQ share gets past the permission request and
        // reaches its answer.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        d.findViewById(R.id.lay_share_qq).performClick();
        TestUtil.until("qq answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        d.findViewById(R.id.lay_share_sina).performClick();
        // The Weibo share starts an activity; handing that intent back through newIntent lets the
        // page receive the reply.
        c.newIntent(shadowOf(a).getNextStartedActivity());
        TestUtil.until("weibo answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(a.mShareDialog.isShowing());

        // leaving while a request is out: its late answer must not reach the closed page (a crash on Android)
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler h = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions thrown on this thread by late callbacks land in crash[0] instead of failing
        // elsewhere; the old handler is restored afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // A like request is sent and the page is destroyed straight away, so its answer arrives
        // after destruction.
        a.findViewById(R.id.rel_like).performClick();
        a.finish();
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) TestUtil.until("late answers", () -> true);
        Thread.currentThread().setUncaughtExceptionHandler(h);
        assertNull(crash[0]);
    }

    @Test
    public void pricePanelsByLoginLadderAndSaleOpen() throws Exception {
        // not logged in: price and trend hidden, ordering and envelopes ask for a login
        JNTakeGuestsOrderActivity a = open(1001, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_is_nologin).getVisibility());
        // Logged out, the price is masked as "???".
        assertEquals("???", text(a, R.id.tv_price_nologin));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_price_trend_view_not).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_nologin_price_tips).getVisibility());
        a.findViewById(R.id.btn_take_order).performClick();
        assertTrue(a.toLoginDialog.isShowing());
        // Without a login the order tap only shows the login dialog and starts nothing; confirming
        // it then opens the login screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.toLoginDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(JNLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rel_like).performClick();
        assertEquals(JNLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // ladder prices: one tier per ladder_config entry
        a = open(1003, true);
        // Goods 1003 has ladder prices, so the tier strip replaces the single price panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.hscv_multiple_fold).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rel_show_price).getVisibility());
        LinearLayout tiers = a.findViewById(R.id.add_linearLayout);
        // Three ladder_config entries give three tiers; the second is 42.00 for 10 to 49 boxes.
        assertEquals(3, tiers.getChildCount());
        assertEquals("42.00", text(tiers.getChildAt(1), R.id.tv_ladder_config_price));
        assertEquals("10-49箱", text(tiers.getChildAt(1), R.id.tv_ladder_config_desc));
        assertEquals("2箱起批", text(a, R.id.tv_min_buy_num));

        // sale not open and sold out
        a = open(1005, true);
        // Goods 1005 is not yet on sale and sold out, so the order button reads "已售罄" and does not
        // take clicks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_is_login_notopen).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_nologin_price_tips).getVisibility());
        assertEquals("已售罄", text(a, R.id.btn_take_order));
        assertFalse(a.findViewById(R.id.btn_take_order).isClickable());
        assertTrue(text(a, R.id.tv_order_time).matches("请.*开售后再购买该商品"));
    }
}
