/*
 * Exercises the address screens under Robolectric against the stub server: choosing consignees for
 * an order, adding, recognising, editing and deleting addresses, and choosing a sender address.
 * Before each test it logs in for a token, empties the user's address book through the consignee
 * API and registers the instance on EventBus. The three on methods then collect what the screens
 * post into posted, in arrival order. Addresses are seeded and read back through the same API
 * (add, book, stored), so assertions compare the screens with what the server actually stored.
 * Helpers lay RecyclerViews out by hand and drive the AddressSelector region dialog by tapping
 * list items by their names.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.utils.ConsigneeEvent;
import com.alritra.shop.common.utils.ConsigneesEvent;
import com.alritra.shop.common.utils.MessageEvent;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chihane.jdaddressselector.AddressSelector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The consignee screens, opened as the order-on-behalf screen opens them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ConsigneeTest {
    /**
     * Prefix of each consignee endpoint. The action (list, add, delete) is appended to it.
     */
    static final String PHP = "https://api.shop.example/v2/ecapi.consignee.";
    /**
     * Set by login before each test and sent with every API call the test makes.
     */
    String token;
    /**
     * A ConsigneesEvent or ConsigneeEvent is stored as the event itself, but a MessageEvent is
     * stored only as its message string. Tests can therefore compare that part with plain strings
     * such as remove_consignees.
     */
    final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(ConsigneesEvent e) {
        posted.add(e);
    }

    @Subscribe
    public void on(ConsigneeEvent e) {
        posted.add(e);
    }

    @Subscribe
    public void on(MessageEvent e) {
        posted.add(e.getMessage());
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void login() throws Exception {
        // The token has to exist before clearBook, which sends it with each list and delete call.
        token = TestUtil.loginShop();
        clearBook();
        // Registered after the book is emptied, so posted starts empty for each test.
        EventBus.getDefault().register(this);
    }

    /** Other areas' tests share the seeded user: its address book is left empty. */
    @After
    public void unregister() throws Exception {
        // Unregistered first, so this instance no longer receives events once the next test's
        // instance is registered.
        EventBus.getDefault().unregister(this);
        clearBook();
    }

    void clearBook() throws Exception {
        // Deletes the entries of the current list one by one. An empty book sends no request.
        for (JsonElement c : book()) TestUtil.post(PHP + "delete", "token", token, "consignee", id(c) + "");
    }

    JsonArray book() throws Exception {
        // The answer holds the address records under consignees. id and stored search this array.
        return TestUtil.post(PHP + "list", "token", token, "is_wechat", "1").getAsJsonArray("consignees");
    }

    static int id(JsonElement c) {
        // The server gives ids as JSON numbers, but the screens' intents and events use them as
        // strings.
        return c.getAsJsonObject().get("id").getAsInt();
    }

    /** An address as the app adds it (region = street id: 玄武门街道 / 湖滨街道). */
    int add(String name, String region) throws Exception {
        JsonObject o = TestUtil.post(PHP + "add", "token", token, "name", name, "mobile", "13900000001",
                "region", region, "address", "中山路1号", "is_default", "0", "is_wechat", "1");
        // The add answer returns the new record under consignee, and its id is what the tests pass
        // as a chosen id.
        return o.getAsJsonObject("consignee").get("id").getAsInt();
    }

    /** JNTakeOrderActivity's layout_shipping_noadrress click: chosen ids, product, minimum and price. */
    static Intent chooseIntent(List<String> chosen, String isSell) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        // The chosen ids go into a Bundle as one Serializable list under consignee. The other
        // extras carry the product id, the minimum buy count and the isSell price string that the
        // list checks on confirm.
        bundle.putSerializable("consignee", (Serializable) chosen);
        i.putExtra("product_id", "1001");
        i.putExtra("min_buy_num", 1);
        i.putExtra("isSell", isSell);
        i.putExtras(bundle);
        return i;
    }

    static View row(RecyclerView rv, int pos) {
        // Measures and lays out at 1080x1920 on each call. findViewHolderForAdapterPosition only
        // finds rows that a layout has bound.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static JNChooseConsigneeActivity openList(List<String> chosen, String isSell, int rows) {
        // setup runs create, start and resume, so the list request goes out during this call.
        JNChooseConsigneeActivity act = Robolectric.buildActivity(JNChooseConsigneeActivity.class,
                chooseIntent(chosen, isSell)).setup().get();
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        // With rows 0 the wait is for the no-address tip to become visible. Otherwise it waits for
        // an adapter holding exactly that many items.
        TestUtil.until(rows + " rows", () -> rows == 0 ? act.findViewById(R.id.layout_no_address_tips).getVisibility() == View.VISIBLE
                : rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return act;
    }

    static String toast() {
        // String.valueOf turns a missing toast into the string null, so callers can use equals on
        // the result without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the region dialog and taps province, city, district and street in the address selector. */
    static void pickRegion(Activity a, AddressSelector selector, String... names) {
        // Tapping the region field opens the selector dialog. The selector's item list is the
        // second child of its view.
        a.findViewById(R.id.tv_consignee_region).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) ((ViewGroup) selector.getView()).getChildAt(1);
        for (String name : names) {
            // Each level of the selector loads asynchronously, so the name is waited for before it
            // is tapped. The click passes the row view that the adapter builds for that position.
            TestUtil.until("region " + name, () -> indexOf(list, name) >= 0);
            int i = indexOf(list, name);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Picking the last level (the street) closes the dialog.
        assertFalse(dialog.isShowing());
    }

    static int indexOf(ListView list, String name) {
        // Compares each adapter item's toString with the name and returns the first match, or -1
        // if there is none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i).toString().equals(name)) return i;
        return -1;
    }

    JsonObject stored(int id) throws Exception {
        // Returns null once the address has left the book. Tests use this to confirm a deletion.
        for (JsonElement c : book()) if (id(c) == id) return c.getAsJsonObject();
        return null;
    }

    @Test
    public void listPrechecksChosenAndConfirmPostsIds() throws Exception {
        // Region strings are street ids. The list row shows the resolved province, city, district
        // and street, followed by the detailed address.
        int a = add("张三", "1011011011"), b = add("李四", "1021011011");
        // Only the first address is passed in as already chosen, so only row 0 starts checked.
        JNChooseConsigneeActivity act = openList(new ArrayList<>(Arrays.asList(a + "")), "29.90", 2);
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        assertEquals("地址列表", text(act, R.id.tv_title));
        assertEquals(View.GONE, act.findViewById(R.id.layout_no_address_tips).getVisibility());
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(rv, 1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("江苏省南京市玄武区玄武门街道中山路1号", ((TextView) row(rv, 0).findViewById(R.id.tv_address)).getText().toString());
        // Clicking a row toggles its check, so both rows are chosen when confirm is pressed.
        row(rv, 1).performClick();
        act.findViewById(R.id.btn_add_consignee).performClick();
        // The event carries the chosen ids in row order, with btnIsClicked set.
        assertEquals(Arrays.asList(a + "", b + ""), ((ConsigneesEvent) posted.get(0)).getConsignees());
        assertTrue(((ConsigneesEvent) posted.get(0)).isBtnIsClicked());
        assertTrue(act.isFinishing());
    }

    @Test
    public void confirmBlockedOutsideOrderTimeAndEmptyChoiceRemovesRecipients() throws Exception {
        int a = add("张三", "1011011011");
        // the price sentinel "-3": not in ordering time, nothing is posted and the screen stays
        JNChooseConsigneeActivity act = openList(new ArrayList<>(Arrays.asList(a + "")), "-3", 1);
        act.findViewById(R.id.btn_add_consignee).performClick();
        assertEquals("不在可下单时间内", toast());
        assertTrue(posted.isEmpty());
        assertFalse(act.isFinishing());
        // an empty price skips the check; unchecking the only chosen row clears the order's recipients
        act = openList(new ArrayList<>(Arrays.asList(a + "")), "", 1);
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        row(rv, 0).performClick();
        act.findViewById(R.id.btn_add_consignee).performClick();
        // With nothing checked, the screen posts the remove_consignees message instead of a
        // ConsigneesEvent, and then finishes.
        assertEquals(Arrays.asList("remove_consignees"), posted);
        assertTrue(act.isFinishing());
    }

    @Test
    public void listRefusedForAnExpiredLoginShowsTheServersMessage() throws Exception {
        add("张三", "1011011011");
        // Replaces the stored token with one the server rejects, so the list request is answered
        // with an error message.
        SPUtils.getInstance().put("token", "expired");
        JNChooseConsigneeActivity act = Robolectric.buildActivity(JNChooseConsigneeActivity.class,
                chooseIntent(new ArrayList<String>(), "29.90")).setup().get();
        TestUtil.until("refused", () -> toast().equals("登录已过期，请重新登录"));
        // The refusal closes the loading dialog, sets no adapter and leaves the empty tip hidden,
        // so neither a list nor the empty state is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, act.findViewById(R.id.layout_no_address_tips).getVisibility());
    }

    @Test
    public void longPressDeletesAndReloads() throws Exception {
        int a = add("张三", "1011011011"), b = add("李四", "1021011011");
        JNChooseConsigneeActivity act = openList(new ArrayList<String>(), "29.90", 2);
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        // A long press asks for confirmation. Cancel closes the dialog without deleting anything,
        // so both addresses remain on the server.
        row(rv, 0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(2, book().size());
        row(rv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // A confirmed delete makes the list reload from the server, and the second address becomes
        // row 0.
        TestUtil.until("reloaded", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功！", toast());
        assertEquals("李四", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(null, stored(a));
        // deleting the last address leaves no row, only the "no address" tip
        row(rv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting the last address shows the no-address tip, and the adapter stays set with zero
        // items.
        TestUtil.until("empty", () -> act.findViewById(R.id.layout_no_address_tips).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(null, stored(b));
    }

    @Test
    public void addWithRegionFromSelector() throws Exception {
        JNChooseConsigneeActivity list = openList(new ArrayList<String>(), "29.90", 0);
        // btn_right on the list starts the add screen. The intent it tried to start is used to
        // build that screen.
        list.findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        JNAddChooseConsigneeActivity act = Robolectric.buildActivity(JNAddChooseConsigneeActivity.class, open).setup().get();
        assertEquals("添加地址", text(act, R.id.tv_title));
        type(act, R.id.edt_consignee_name, "王五");
        type(act, R.id.edt_consignee_phone, "13912345678");
        type(act, R.id.edt_consignee_address, "北山路8号");
        pickRegion(act, act.selector, "浙江省", "杭州市", "西湖区", "北山街道");
        assertEquals("浙江省 杭州市 西湖区 北山街道", text(act, R.id.tv_consignee_region));
        act.findViewById(R.id.btn_keep).performClick();
        TestUtil.until("saved", act::isFinishing);
        assertEquals("新增地址成功", toast());
        JsonObject c = book().get(0).getAsJsonObject();
        assertEquals("王五", c.get("name").getAsString());
        // The street picked by hand is stored as the same id string that the seeding helpers use
        // for that street.
        assertEquals("1021011011", c.get("street").getAsString());
        assertEquals("北山路8号", c.get("address").getAsString());
    }

    @Test
    public void addChecksRunInOrderOnceSaveIsEnabled() throws Exception {
        // Built without an intent, the add screen starts with an empty form.
        JNAddChooseConsigneeActivity act = Robolectric.buildActivity(JNAddChooseConsigneeActivity.class).setup().get();
        View keep = act.findViewById(R.id.btn_keep);
        type(act, R.id.edt_consignee_name, "王五");
        type(act, R.id.edt_consignee_phone, "13912345678");
        assertFalse("save needs name, 11-digit phone and address", keep.isClickable());
        // Whitespace-only address and name still count as filled for enabling save. So the button
        // becomes clickable even though the checks made on click still fail.
        type(act, R.id.edt_consignee_address, "   ");
        type(act, R.id.edt_consignee_name, "  ");
        assertTrue(keep.isClickable());
        // On click the checks run in order (name, phone, region, address), and the toast names the
        // first one that fails.
        keep.performClick();
        assertEquals("联系人不能为空", toast());
        type(act, R.id.edt_consignee_name, "王五");
        // Eleven digits starting with 2 fail the phone check on this screen.
        type(act, R.id.edt_consignee_phone, "23912345678");
        keep.performClick();
        assertEquals("手机号码错误", toast());
        type(act, R.id.edt_consignee_phone, "13912345678");
        keep.performClick();
        assertEquals("收货区域不能为空", toast());
        pickRegion(act, act.selector, "江苏省", "苏州市", "姑苏区", "平江街道");
        keep.performClick();
        assertEquals("详细地址不能为空", toast());
        // No failed attempt reached the server, so the book is still empty.
        assertEquals(0, book().size());
    }

    @Test
    public void addWithRegionRecognisedFromPastedText() throws Exception {
        JNAddChooseConsigneeActivity act = Robolectric.buildActivity(JNAddChooseConsigneeActivity.class).setup().get();
        type(act, R.id.edt_address_quickly, "收货人：赵六 手机号码：13712345678 所在地区：浙江省杭州市西湖区北山街道 详细地址：北山路8号");
        // The pasted labelled text is sent for recognition, which answers asynchronously. The name
        // field filling in marks the answer.
        act.findViewById(R.id.btn_submit_address).performClick();
        TestUtil.until("recognised", () -> text(act, R.id.edt_consignee_name).equals("赵六"));
        assertEquals("13712345678", text(act, R.id.edt_consignee_phone));
        assertEquals("浙江省 杭州市 西湖区 北山街道", text(act, R.id.tv_consignee_region));
        assertEquals("北山路8号", text(act, R.id.edt_consignee_address));
        act.findViewById(R.id.btn_keep).performClick();
        TestUtil.until("saved", act::isFinishing);
        // The recognised region is saved under the same street id as when it is picked by hand.
        assertEquals("1021011011", book().get(0).getAsJsonObject().get("street").getAsString());
        // text without a district it can place: the server's message, the form stays as it was
        JNAddChooseConsigneeActivity again = Robolectric.buildActivity(JNAddChooseConsigneeActivity.class).setup().get();
        type(again, R.id.edt_address_quickly, "赵六 13712345678");
        again.findViewById(R.id.btn_submit_address).performClick();
        TestUtil.until("answer", () -> toast().equals("未能识别地址，请手动填写"));
        // After a failed recognition the form fields stay empty.
        assertEquals("", text(again, R.id.edt_consignee_name));
    }

    @Test
    public void editListRowThenDelete() throws Exception {
        int a = add("张三", "1011011011");
        JNChooseConsigneeActivity list = openList(new ArrayList<String>(), "29.90", 1);
        // The row's edit link starts the edit screen. Its intent is reused to open that screen
        // several times.
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_edit_address).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        JNEdtChooseConsigneeActivity act = Robolectric.buildActivity(JNEdtChooseConsigneeActivity.class, open).setup().get();
        assertEquals("张三", text(act, R.id.edt_consignee_name));
        // The edit screen shows the stored region as one joined string, without the spaces the
        // selector writes.
        assertEquals("江苏省南京市玄武区玄武门街道", text(act, R.id.tv_consignee_region));
        type(act, R.id.edt_consignee_name, "张三丰");
        act.findViewById(R.id.btn_keep).performClick();
        TestUtil.until("saved", act::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("张三丰", stored(a).get("name").getAsString());
        // Editing only the name leaves the stored street as it was.
        assertEquals("1011011011", stored(a).get("street").getAsString());
        // a new region from the selector is what is saved
        act = Robolectric.buildActivity(JNEdtChooseConsigneeActivity.class, open).setup().get();
        pickRegion(act, act.selector, "江苏省", "南京市", "鼓楼区", "宁海路街道");
        act.findViewById(R.id.btn_keep).performClick();
        TestUtil.until("saved", act::isFinishing);
        assertEquals("宁海路街道", stored(a).get("street_name").getAsString());
        // Each reopening loads the stored address again from the same intent.
        act = Robolectric.buildActivity(JNEdtChooseConsigneeActivity.class, open).setup().get();
        act.findViewById(R.id.btn_del).performClick();
        TestUtil.until("deleted", act::isFinishing);
        assertEquals(0, book().size());
    }

    /** A receiver row of the order screen, as the pre-checkout answers it for this address. */
    OrederPreOnBehalfBean.Receivers receiver(int id) throws Exception {
        // receiver_requests is a JSON array of address id and count pairs. One entry yields one
        // receiver in the answer.
        JsonObject o = TestUtil.post("https://mi.shop.example/order/pre/checkout/onbehalf/v2", "token", token, "goods_id", "1001",
                "receiver_requests", "[{\"address_id\":" + id + ",\"product_count\":1}]");
        // The first receiver is parsed into the bean type that JNEditConsigneeAddressActivity
        // reads from its intent.
        return new Gson().fromJson(o.getAsJsonObject("data").getAsJsonArray("receivers").get(0), OrederPreOnBehalfBean.Receivers.class);
    }

    static Intent editIntent(OrederPreOnBehalfBean.Receivers r) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        // The receiver bean is put under consignees, the same key editIntentOf uses for the other
        // edit screen's ConsigneeBean.
        bundle.putSerializable("consignees", r);
        i.putExtras(bundle);
        return i;
    }

    @Test
    public void editOrderReceiverReturnsAddressIdThenDelete() throws Exception {
        int a = add("张三", "1011011011");
        Intent open = editIntent(receiver(a));
        JNEditConsigneeAddressActivity act = Robolectric.buildActivity(JNEditConsigneeAddressActivity.class, open).setup().get();
        assertEquals("江苏省南京市玄武区玄武门街道", text(act, R.id.tv_consignee_region));
        type(act, R.id.edt_consignee_address, "中山路2号");
        act.findViewById(R.id.btn_keep).performClick();
        TestUtil.until("saved", act::isFinishing);
        assertEquals("修改成功", toast());
        // This screen hands a result back: RESULT_OK, plus the edited address id as a string under
        // address_id.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(a + "", shadowOf(act).getResultIntent().getStringExtra("address_id"));
        assertEquals("中山路2号", stored(a).get("address").getAsString());
        // delete: the loading dialog closes and the screen goes back
        act = Robolectric.buildActivity(JNEditConsigneeAddressActivity.class, open).setup().get();
        act.findViewById(R.id.btn_del).performClick();
        // Captured straight after the click, this is the loading dialog the delete shows. It must
        // be closed by the time the screen finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestUtil.until("deleted", act::isFinishing);
        assertFalse(loading.isShowing());
        assertEquals(null, stored(a));
    }

    @Test
    public void editChecksAndServerRefusal() throws Exception {
        int a = add("张三", "1011011011");
        JNEdtChooseConsigneeActivity edt = Robolectric.buildActivity(JNEdtChooseConsigneeActivity.class,
                editIntentOf(a)).setup().get();
        type(edt, R.id.edt_consignee_name, " ");
        edt.findViewById(R.id.btn_keep).performClick();
        assertEquals("联系人不能为空", toast());
        type(edt, R.id.edt_consignee_name, "张三");
        // Ten digits fail here with a format message that differs from the add screen's phone
        // message.
        type(edt, R.id.edt_consignee_phone, "1391234567");
        edt.findViewById(R.id.btn_keep).performClick();
        assertEquals("请输入正确的手机格式", toast());
        type(edt, R.id.edt_consignee_phone, "13912345678");
        type(edt, R.id.edt_consignee_address, "  ");
        edt.findViewById(R.id.btn_keep).performClick();
        assertEquals("详细地址不能为空", toast());
        // the receiver screen does not trim the name: a blank one goes out and the server refuses it
        JNEditConsigneeAddressActivity act = Robolectric.buildActivity(JNEditConsigneeAddressActivity.class,
                editIntent(receiver(a))).setup().get();
        // On the receiver screen the phone is checked before the name.
        type(act, R.id.edt_consignee_phone, "2391234567");
        act.findViewById(R.id.btn_keep).performClick();
        assertEquals("手机号码错误", toast());
        type(act, R.id.edt_consignee_phone, "13912345678");
        type(act, R.id.edt_consignee_name, " ");
        act.findViewById(R.id.btn_keep).performClick();
        // The server's refusal comes back as a toast and the loading dialog is closed. The screen
        // stays open and the stored name is unchanged.
        TestUtil.until("refused", () -> toast().equals("联系人不能为空") && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
        assertEquals("张三", stored(a).get("name").getAsString());
    }

    Intent editIntentOf(int id) throws Exception {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        // Turns the server's JSON record into the ConsigneeBean that the edit screen expects,
        // using Gson.
        bundle.putSerializable("consignees", new Gson().fromJson(stored(id), ConsigneeBean.class));
        i.putExtras(bundle);
        return i;
    }

    @Test
    public void chooseSenderPostsChosenAddress() throws Exception {
        add("张三", "1011011011");
        int b = add("李四", "1021011011");
        // The sender chooser needs no extras and loads the list on start.
        JNChooseConsigneeSupplierActivity act = Robolectric.buildActivity(JNChooseConsigneeSupplierActivity.class, new Intent()).setup().get();
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        TestUtil.until("list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Tapping the row's item layout checks that row. Confirm then posts one ConsigneeEvent
        // carrying the whole bean of the checked address.
        row(rv, 1).findViewById(R.id.rel_choose_address_item).performClick();
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.checkbox)).isChecked());
        act.findViewById(R.id.btn_add_consignee).performClick();
        ConsigneeEvent e = (ConsigneeEvent) posted.get(0);
        assertEquals(b, e.getConsigneeBean().getId());
        // getRegions at index 1 holds the province name for this address.
        assertEquals("浙江省", e.getConsigneeBean().getRegions().get(1).getName());
        assertEquals("102101101", e.getConsigneeBean().getDistrict());
        assertTrue(act.isFinishing());
    }
}
