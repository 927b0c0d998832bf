/*
 * Robolectric tests of the order-on-behalf screen (JNTakeOrderActivity), opened from a
 * "product_addcart_click" plug-in event and checked against server state such as the consignee
 * list, stock and points. Receivers are supplied by posting ConsigneesEvent on EventBus, as the
 * consignee chooser does. Each change that runs a checkout goes through answered(), which waits
 * for the screen to replace orederPreOnBehalfCanche and then lays out the order list so row() can
 * read it. Each test therefore follows the order open, then chosen or answered, then row or text.
 * orderElsewhere places orders straight at the server, so the screen's next pay meets spent
 * points, taken stock or a deleted address.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alritra.shop.OrderPages;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.utils.ConsigneesEvent;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @org.junit.After
    public void close() {
        OrderPages.closeAll();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order screen as the page's cart button opens it, for a new user. */
    static JNTakeOrderActivity open(int id) throws Exception {
        // Opened as the "new" user, whose first visit has no receivers; the intent must carry
        // "plugin" as its source.
        Intent i = OrderPages.open("product_addcart_click", id, "new");
        assertEquals("plugin", i.getStringExtra("source"));
        JNTakeOrderActivity a = OrderPages.start(JNTakeOrderActivity.class, i);
        // Either outcome of the sender lookup ends the wait: the address loaded, or the
        // no-supplier-address text filled in.
        TestUtil.until("product and sender", () -> !a.isSell.isEmpty() && (a.shippingInformation || a.tv_no_supplier_address.length() > 0));
        return a;
    }

    /** Runs a step and waits for the checkout it sends to be answered with code 0. */
    static void answered(JNTakeOrderActivity a, Runnable step) {
        // Compared by reference, so only a fresh object from a new checkout answer ends the wait;
        // a step that sends no checkout waits until timeout.
        Object before = a.orederPreOnBehalfCanche;
        step.run();
        TestUtil.until("checkout answer", () -> a.orederPreOnBehalfCanche != before);
        // Rebinding, measuring and laying out is needed before row() can find view holders for the
        // new data.
        a.takeOrderAdapter.notifyDataSetChanged();
        a.orderRecylerView.measure(0, 0);
        a.orderRecylerView.layout(0, 0, 1000, 3000);
    }

    static View row(JNTakeOrderActivity a, int i) {
        // Valid only after answered() or an explicit layout; before that the view holder is null
        // and this throws.
        return a.orderRecylerView.findViewHolderForAdapterPosition(i).itemView;
    }

    static void chosen(JNTakeOrderActivity a, int... ids) {
        ArrayList<String> l = new ArrayList<>();
        for (int id : ids) l.add("" + id);
        // The ids become strings, the form in which the screen keeps them in addressNum.
        answered(a, () -> EventBus.getDefault().post(new ConsigneesEvent(l, null, 0, true))); // as the consignee chooser answers
    }

    /** Types a count into the row's count editor and confirms it. */
    static void edit(JNTakeOrderActivity a, int i, String count) {
        // Clicking the count opens an editor dialog; confirming it applies the count, or shows a
        // toast if the count is below the minimum.
        row(a, i).findViewById(R.id.etAmount).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etAmount)).setText(count);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    static int stock(int goods) throws Exception {
        return OrderPages.post("https://mi.shop.example/v2/goods/getDetail", "product", "" + goods).getAsJsonObject("product").get("goods_stock").getAsInt();
    }

    static int points() throws Exception {
        return OrderPages.post("https://mi.shop.example/order/points/checkout").getAsJsonObject("data").get("total_points").getAsInt();
    }

    @Test
    public void orderOnBehalfFromThePageAndPay() throws Exception {
        JNTakeOrderActivity a = open(1001);
        assertEquals("洛川红富士苹果", a.tv_goods_name.getText().toString());
        assertEquals("5斤装", a.tv_sku_title.getText().toString());
        assertEquals("¥29.90", a.tv_commodity_price.getText().toString());
        assertEquals("王师傅", a.tv_name.getText().toString());
        assertEquals("浙江省杭州市西湖区北山街道北山路8号果业仓", a.tv_address.getText().toString());
        // This layout is visible while the user has no saved receivers.
        TestUtil.until("no addresses yet", () -> a.layout_shipping_first_adrress.getVisibility() == View.VISIBLE);

        // the pasted address is recognised, then saved, and the new receiver goes to checkout
        a.edt_address_quickly.setText("张三 13912345678 江苏省南京市玄武区玄武门街道 中山路1号");
        // Recognition splits the pasted text into name, phone, area (space-separated) and street
        // address.
        a.findViewById(R.id.btn_submit_address).performClick();
        TestUtil.until("recognised", () -> a.edt_username.getText().length() > 0);
        assertEquals("13912345678", a.edt_user_phone.getText().toString());
        assertEquals("江苏省 南京市 玄武区 玄武门街道", a.tv_receiving_area.getText().toString());
        assertEquals("中山路1号", a.edt_user_detailed_address.getText().toString());
        // Submitting saves the receiver to the server and runs a checkout with it, after which the
        // server's consignee list has one entry.
        answered(a, () -> a.findViewById(R.id.btn_submit).performClick());
        assertEquals(1, OrderPages.post("https://api.shop.example/v2/ecapi.consignee.list", "is_wechat", "1").getAsJsonArray("consignees").size());
        assertEquals("张三", text(row(a, 0), R.id.tv_username));
        assertEquals("江苏省南京市玄武区玄武门街道中山路1号", text(row(a, 0), R.id.tv_user_address));
        assertEquals("¥29.90", text(row(a, 0), R.id.tv_sum_amt));
        assertEquals("合计 ¥29.90", a.tv_total_amt.getText().toString());

        // One increase takes the count from 1 to 2, so 2 × 29.90 = 59.80.
        answered(a, () -> row(a, 0).findViewById(R.id.btnIncrease).performClick());
        assertEquals("2", text(row(a, 0), R.id.etAmount));
        assertEquals("¥59.80", text(row(a, 0), R.id.tv_sum_amt));
        assertEquals("共1个收货人 2件商品", a.tv_sum_amt.getText().toString());

        // points: the server offers at most half of 59.80, so all 1500 (15.00) are used
        answered(a, () -> a.fresh_bean_switch.setChecked(true));
        // 1500 points count as 15.00, so 59.80 − 15.00 = 44.80.
        assertEquals("合计 ¥44.80", a.tv_total_amt.getText().toString());
        a.findViewById(R.id.lay_discount).performClick();
        View d = a.mDiscountDialog.getWindow().getDecorView();
        // The discount dialog shows the same sum as order amount, points taken off, and total.
        assertEquals("¥59.80", text(d, R.id.tv_order_amount));
        assertEquals("- ¥15.00", text(d, R.id.tv_points_count));
        assertEquals("¥44.80", text(d, R.id.tv_total_count));
        a.mDiscountDialog.dismiss();
        a.findViewById(R.id.tv_usable_points).performClick(); // the points help document
        View h = a.mFreshBeanUseTipsViewDialog.getWindow().getDecorView();
        assertEquals("鲜豆使用说明", text(h, R.id.tv_mInstructionTitle));
        assertEquals(View.VISIBLE, h.findViewById(R.id.web_instruction).getVisibility());
        h.findViewById(R.id.tv_confirm).performClick();
        assertFalse(a.mFreshBeanUseTipsViewDialog.isShowing());

        // another sender address, as the sender chooser answers
        a.findViewById(R.id.rel_shipping_information).performClick();
        TestUtil.until("shipping dialog", () -> a.mShippingInformationDialog != null);
        a.mShippingInformationDialog.findViewById(R.id.tv_choose_consignee).performClick();
        assertEquals(JNChooseConsigneeSupplierActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The sender is built from the first saved consignee and posted sticky, as the sender
        // chooser answers. Sticky events are cleared at once so no later page receives it.
        com.alritra.shop.common.api.bean.ConsigneeBean sender = new com.google.gson.Gson().fromJson(OrderPages.post(
                "https://api.shop.example/v2/ecapi.consignee.list", "is_wechat", "1").getAsJsonArray("consignees").get(0), com.alritra.shop.common.api.bean.ConsigneeBean.class);
        EventBus.getDefault().postSticky(new com.alritra.shop.common.utils.ConsigneeEvent(sender));
        EventBus.getDefault().removeAllStickyEvents();
        assertEquals("张三", a.tv_name.getText().toString());
        assertEquals("江苏省南京市玄武区玄武门街道中山路1号", a.tv_address.getText().toString());

        // Stock and the script count are taken before paying so the pay's effects can be measured.
        int stock = stock(1001), n = OrderPages.scripts().size();
        a.findViewById(R.id.btn_pay).performClick();
        TestUtil.until("paid", a::isFinishing);
        java.util.List<String> js = OrderPages.scripts().subList(n, OrderPages.scripts().size());
        assertEquals("javascript:normalAnalytics({\"eventId\":\"wechatbusiness_pay_btn\",\"sendData\":{\"product_id\":\"1001\"}})", js.get(0));
        // Paying sends goPayment with exactly one order number made of digits.
        assertTrue(js.get(1), js.get(1).matches("javascript:goPayment\\(\\{\"order_sns\":\\[\"\\d+\"]}\\)"));
        // Stock drops by the 2 items ordered, and the 1500 points are all spent.
        assertEquals(stock - 2, stock(1001));
        assertEquals(0, points());
    }

    /** With no stored configuration the screen looks up the points help document itself. */
    @Test
    public void pointsHelpLookedUpWithoutStoredConfiguration() throws Exception {
        Intent i = OrderPages.open("product_addcart_click", 1001, "new");
        TestUtil.until("configuration stored", () -> !SPUtils.getInstance().getString("apollo_config").isEmpty());
        // Removed after the launcher stored it, so the screen has to fetch the points help
        // document itself.
        SPUtils.getInstance().remove("apollo_config");
        JNTakeOrderActivity a = OrderPages.start(JNTakeOrderActivity.class, i);
        TestUtil.until("help document", () -> "鲜豆使用说明".equals(a.mInstructionTitle));
    }

    @Test
    public void notLoggedInTheCartButtonOpensLogin() throws Exception {
        Intent i = OrderPages.open("product_addcart_click", 1001, false);
        // Logged out, the cart event resolves to the login screen instead of the order screen.
        assertEquals(JNLoginActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void ladderPricesReceiverMergingAndRemoval() throws Exception {
        JNTakeOrderActivity a = open(1003); // 45.00 for 2-9, 42.00 for 10-49, at least 2 per receiver
        int x = OrderPages.addConsignee("张三", "1011011011"), y = OrderPages.addConsignee("李四", "1021021021");
        chosen(a, x);
        // A new receiver starts at the minimum of 2, priced at the 2–9 tier: 2 × 45.00 = 90.00.
        assertEquals("2", text(row(a, 0), R.id.etAmount));
        assertEquals("¥90.00", text(row(a, 0), R.id.tv_sum_amt));

        ShadowToast.reset();
        edit(a, 0, "1");
        assertEquals("不能小于最低购买数", ShadowToast.getTextOfLatestToast());
        // Below the minimum, the editor keeps 2 and stays open, so the test dismisses it.
        assertEquals("2", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etAmount)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        answered(a, () -> edit(a, 0, "10"));
        // At 10 the 10–49 tier applies: 10 × 42.00 = 420.00.
        assertEquals("¥420.00", text(row(a, 0), R.id.tv_sum_amt));

        // the chooser adds y: x keeps its 10, y comes in at the minimum
        chosen(a, x, y);
        assertEquals("10", text(row(a, 0), R.id.etAmount));
        assertEquals("2", text(row(a, 1), R.id.etAmount));
        assertEquals("¥90.00", text(row(a, 1), R.id.tv_sum_amt));
        // 420.00 + 90.00 = 510.00, and 10 + 2 = 12 items.
        assertEquals("合计 ¥510.00", a.tv_total_amt.getText().toString());
        assertEquals("共2个收货人 12件商品", a.tv_sum_amt.getText().toString());
        // ... then drops x
        chosen(a, y);
        assertEquals(Arrays.asList("" + y), a.addressNum);
        assertEquals("共1个收货人 2件商品", a.tv_sum_amt.getText().toString());

        ShadowToast.reset();
        row(a, 0).findViewById(R.id.btnDecrease).performClick();
        // At the minimum count a decrease only shows a toast.
        assertEquals("亲~不能再减啦", ShadowToast.getTextOfLatestToast());

        // removing the last receiver leaves nothing to pay for
        row(a, 0).findViewById(R.id.rel_del_address).performClick();
        // The delete confirmation runs a checkout with no receivers, leaving the total at 0.
        answered(a, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick());
        assertEquals("合计 ¥0", a.tv_total_amt.getText().toString());
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        // nothing checked in the chooser: no rows, and pay places no order for the old receivers
        chosen(a, x);
        EventBus.getDefault().post(new com.alritra.shop.common.utils.MessageEvent("remove_consignees"));
        assertEquals("共0个收货人 0件商品", a.tv_sum_amt.getText().toString());
        assertEquals(0, a.takeOrderAdapter.getItemCount());
        int n = OrderPages.scripts().size();
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        // No new script means pay sent nothing out, so no order was placed.
        assertEquals(n, OrderPages.scripts().size());
    }

    /** An order the same shop places elsewhere (another device), straight at the server. */
    static void orderElsewhere(int goods, int consignee, int count, boolean points) throws Exception {
        // The same receiver_requests go to both calls, since the checkout id comes from the
        // pre-checkout answer for those receivers. selected_points 100000 asks for as many points
        // as the server allows, and the points actually granted are what the checkout spends.
        String rq = "[{\"address_id\":" + consignee + ",\"product_count\":" + count + "}]";
        JsonObject d = OrderPages.post("https://mi.shop.example/order/pre/checkout/onbehalf/v2", "goods_id", "" + goods,
                "receiver_requests", rq, "use_points", "" + points, "selected_points", "100000").getAsJsonObject("data");
        JsonObject o = OrderPages.post("https://mi.shop.example/order/checkout/onbehalf", "goods_id", "" + goods, "checkout_id",
                d.get("checkout_id").getAsString(), "receiver_requests", rq, "points", points ? d.getAsJsonObject("points_info").get("selected_points").getAsString() : "0");
        // The whole answer is the failure message, so a refused order shows its code and text.
        assertEquals(o.toString(), 0, o.get("code").getAsInt());
    }

    /** Taps pay and returns the dialog the answer opens. */
    static Dialog payAndDialog(JNTakeOrderActivity a) {
        // The dialog from before the pay is remembered so that an older dialog with tv_content is
        // not taken for the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_pay).performClick();
        TestUtil.until("pay answer dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void payAnswersPointsSpentStockTakenAddressGone() throws Exception {
        JNTakeOrderActivity a = open(1002); // 55.00
        int c = OrderPages.addConsignee("张三", "1011011011");
        chosen(a, c);
        answered(a, () -> edit(a, 0, "10"));
        answered(a, () -> a.fresh_bean_switch.setChecked(true));
        // 10 × 55.00 = 550.00, less 15.00 of points, gives 535.00.
        assertEquals("合计 ¥535.00", a.tv_total_amt.getText().toString());

        // 2016: the points were spent elsewhere; the switch goes off and checkout runs without them
        orderElsewhere(1001, c, 1, true);
        Object cache = a.orederPreOnBehalfCanche;
        Dialog d = payAndDialog(a);
        assertEquals("鲜豆余额不足，请重新选择", text(d.getWindow().getDecorView(), R.id.tv_content));
        assertFalse(a.fresh_bean_switch.isChecked());
        // After the refusal the screen turns the switch off and checks out again, so the total
        // returns to 550.00.
        TestUtil.until("checkout without points", () -> a.orederPreOnBehalfCanche != cache);
        assertEquals("合计 ¥550.00", a.tv_total_amt.getText().toString());
        answered(a, () -> d.findViewById(R.id.tv_confirm).performClick());

        // 2017: the stock was taken elsewhere; confirming asks again, which the server refuses (2001) and the rows stay
        orderElsewhere(1002, c, stock(1002) - 5, false);
        Dialog d2 = payAndDialog(a);
        assertEquals("库存不足，仅剩5箱，请修改购买数量", text(d2.getWindow().getDecorView(), R.id.tv_content));
        ShadowToast.reset();
        d2.findViewById(R.id.tv_confirm).performClick();
        TestUtil.until("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("库存不足，仅剩5箱", ShadowToast.getTextOfLatestToast());
        a.orderRecylerView.measure(0, 0);
        a.orderRecylerView.layout(0, 0, 1000, 3000);
        // After the refusal the row still holds 10; changing it to 5 gives 5 × 55.00 = 275.00.
        assertEquals("10", text(row(a, 0), R.id.etAmount));
        answered(a, () -> edit(a, 0, "5"));
        assertEquals("合计 ¥275.00", a.tv_total_amt.getText().toString());

        // 2003: the address was deleted elsewhere; pay stays blocked with the message
        OrderPages.post("https://api.shop.example/v2/ecapi.consignee.delete", "consignee", "" + c);
        ShadowToast.reset();
        a.findViewById(R.id.btn_pay).performClick();
        TestUtil.until("checkout again refused", () -> ShadowToast.showedToast("收货地址不存在，请重新选择"));
        // The screen keeps a message in msgErrorTips, and while it is set pay only shows it as a
        // toast and sends nothing.
        assertEquals("收货地址已变更，请重新确认", a.msgErrorTips);
        int n = OrderPages.scripts().size();
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("收货地址已变更，请重新确认", ShadowToast.getTextOfLatestToast());
        assertEquals(n, OrderPages.scripts().size());
        // Stock is still 5, so none of the refused attempts placed an order.
        assertEquals(5, stock(1002));
    }
}
