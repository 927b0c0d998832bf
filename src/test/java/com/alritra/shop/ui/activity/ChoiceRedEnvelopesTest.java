/*
 * Drives the order screen and the red-envelope picker it opens under Robolectric, against the stub
 * server, and checks the totals the server works out again after each choice. orderWithEnvelopes
 * builds the starting state for both tests: it claims envelopes through the stub API, adds one
 * address, opens the order screen and hands it the consignee choice over EventBus. choose follows
 * the order screen's own click into the picker, and confirm comes back from it. The After hook
 * closes every page through OrderPages, so screens from one test do not carry into the next.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.alritra.shop.OrderPages;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.utils.ConsigneesEvent;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoiceRedEnvelopesTest {
    /**
     * The stub server is started once for the whole class. Later calls through OrderPages and
     * TestUtil all go to it.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Runs after each test, so pages opened in one test are not still alive in the next.
     */
    @org.junit.After
    public void close() {
        OrderPages.closeAll();
    }

    /** A new user with envelopes claimed for 1003 (three 8-yuan single-goods ones, then two 10-yuan platform ones) and one address, on the order screen for 1003 with that receiver at count. */
    static JNTakeOrderActivity orderWithEnvelopes(int count) throws Exception {
        Intent i = OrderPages.open("product_addcart_click", 1003, "new");
        // Each claim must answer code 0. A refused claim fails the setup here, before the order
        // screen exists.
        for (int type : new int[] {35, 35, 35, 12, 12})
            assertEquals(0, OrderPages.post("https://mi.shop.example/bonus/obtain", "goods_id", "1003", "bonus_type_id", "" + type).get("code").getAsInt());
        // The returned address id is what the consignee event below carries, as its only chosen
        // string.
        int c = OrderPages.addConsignee("张三", "1011011011");
        JNTakeOrderActivity a = OrderPages.start(JNTakeOrderActivity.class, i);
        // Waits until the product has loaded (isSell is filled), so the consignee choice reaches a
        // screen that already has its data.
        TestUtil.until("product", () -> !a.isSell.isEmpty());
        // as the consignee chooser answers
        EventBus.getDefault().post(new ConsigneesEvent(new ArrayList<>(Arrays.asList("" + c)), null, 0, true));
        TestUtil.until("checkout", () -> a.takeOrderAdapter != null);
        // Count 2 is the count the screen starts with, so it needs no clicks. Any other count
        // presses increase once and then waits for the server's single receiver row to report that
        // count. One press only reaches the next count: 3 works, and 4 would time out.
        if (count != 2) {
            // The adapter is refreshed and the list is laid out by hand, so that getChildAt(0)
            // returns a bound row.
            a.takeOrderAdapter.notifyDataSetChanged();
            layout(a.orderRecylerView);
            a.orderRecylerView.getChildAt(0).findViewById(R.id.btnIncrease).performClick();
            TestUtil.until("count " + count, () -> a.receivers.size() == 1 && a.receivers.get(0).getProduct_count() == count);
        }
        return a;
    }

    /**
     * Measures with 0 specs (UNSPECIFIED) and lays out at a fixed 1000x3000. The RecyclerView then
     * binds the rows that fit, and findViewHolderForAdapterPosition can return them.
     */
    static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
    }

    /** The envelope screen as the order screen opens it. */
    static JNChoiceRedEnvelopesActivity choose(JNTakeOrderActivity a) {
        a.findViewById(R.id.rel_choice_red_envelopes).performClick();
        // The picker is built from the intent the order screen tried to start, so its extras are
        // exactly what that screen sends.
        JNChoiceRedEnvelopesActivity r = OrderPages.start(JNChoiceRedEnvelopesActivity.class, shadowOf(a).getNextStartedActivity());
        // mBonusBean stays null until the envelope list answer has arrived.
        TestUtil.until("envelope list", () -> r.mBonusBean != null);
        return r;
    }

    static void confirm(JNTakeOrderActivity a, JNChoiceRedEnvelopesActivity r) {
        // payAgain changes with each checkout answer. Keeping the old value lets the wait below
        // tell the new answer from the previous one.
        String before = a.payAgain;
        r.findViewById(R.id.btn_add_consignee).performClick();
        // The confirm button, which reuses the btn_add_consignee id, finishes the picker at once.
        // The order screen's second checkout is awaited afterwards.
        assertTrue(r.isFinishing());
        TestUtil.until("checkout again", () -> !a.payAgain.equals(before) && a.mLoadingDialog != null && !a.mLoadingDialog.isShowing());
    }

    @Test
    public void chooseEnvelopesForTheOrder() throws Exception {
        JNTakeOrderActivity a = orderWithEnvelopes(3);
        // the server applied the best of each kind: 135.00 - 10 - 8
        assertEquals("合计 ¥117.00", a.tv_total_amt.getText().toString());
        // One chevron row is shown for each applied envelope, two here.
        assertEquals(2, a.lay_red_chevron_list.getChildCount());
        assertEquals("重选", a.tv_choose_red_envelope.getHint().toString());

        JNChoiceRedEnvelopesActivity r = choose(a);
        Intent sent = r.getIntent();
        // 3 x 45.00 = 135.00, the amount before any envelope.
        assertEquals("135.00", sent.getStringExtra("goods_amt"));
        assertEquals(3, sent.getIntExtra("product_count", 0));
        // At 135.00 all five claimed envelopes are usable, because the 100-yuan platform threshold
        // is met.
        assertEquals(5, r.mBonusBean.getData().getUsable().size());
        // the pre-selected ones (rows 1 and 4 of which only rows 1-2 are on screen) go back unchanged
        confirm(a, r);
        assertEquals("合计 ¥117.00", a.tv_total_amt.getText().toString());
        assertTrue(a.isChoiceBonus);

        // drop the 8-yuan envelope: only the platform one is applied
        r = choose(a);
        layout(r.recyclerView);
        RecyclerView rv = r.recyclerView;
        // Row 1 starts checked. Tapping its item layout unchecks it, and the picker asks the
        // server again while showing its loading dialog.
        assertTrue(((CheckBox) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox)).isChecked());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lay_choose_red_envelopes_item).performClick();
        // The lambda below needs an effectively final copy, because r is reassigned above.
        JNChoiceRedEnvelopesActivity rr = r;
        TestUtil.until("asked again", () -> rr.mLoadingDialog != null && !rr.mLoadingDialog.isShowing());
        confirm(a, r);
        // 135.00 - 10 = 125.00 once the 8-yuan envelope is dropped.
        assertEquals("合计 ¥125.00", a.tv_total_amt.getText().toString());
        assertEquals(1, a.lay_red_chevron_list.getChildCount());
        assertEquals("平台满减红包", ((TextView) a.lay_red_chevron_list.getChildAt(0).findViewById(R.id.tv_red_chevron_name)).getText().toString());
    }

    @Test
    public void usableByAmountAndOnePerKind() throws Exception {
        JNTakeOrderActivity a = orderWithEnvelopes(2);
        // 2 x 45.00 = 90.00: the 100-yuan threshold of the platform envelopes is not reached
        assertEquals("合计 ¥82.00", a.tv_total_amt.getText().toString());
        JNChoiceRedEnvelopesActivity r = choose(a);
        // At 90.00 the three single-goods envelopes stay usable, and the two platform ones move to
        // the unusable list.
        assertEquals(3, r.mBonusBean.getData().getUsable().size());
        assertEquals(2, r.mBonusBean.getData().getUnusable().size());
        layout(r.recyclerView);
        RecyclerView rv = r.recyclerView;
        View firstUnusable = rv.findViewHolderForAdapterPosition(4).itemView;
        // Only the first unusable row shows the unusable tip. The row after it hides the tip.
        assertEquals(View.VISIBLE, firstUnusable.findViewById(R.id.tv_red_envelopes_unusable_tips).getVisibility());
        assertEquals("满100元可用", ((TextView) firstUnusable.findViewById(R.id.tv_available_instructions_unusable)).getText().toString());
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_red_envelopes_unusable_tips).getVisibility());

        // a second envelope of the same kind is refused and unchecked again
        ShadowToast.reset();
        // Row 1 is already checked, so tapping row 2 asks for a second envelope of the same kind.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lay_choose_red_envelopes_item).performClick();
        TestUtil.until("refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("同类红包不可叠加使用", ShadowToast.getTextOfLatestToast());
        // The adapter's check map is keyed by adapter position: row 2 is set back to false, and
        // row 1 stays true.
        assertEquals(Boolean.FALSE, r.jnChoiceRedEnvelopesNewAdapter.getMap().get(2));
        assertEquals(Boolean.TRUE, r.jnChoiceRedEnvelopesNewAdapter.getMap().get(1));
    }
}
