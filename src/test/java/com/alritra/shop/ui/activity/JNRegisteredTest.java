/*
 * Drives the registration that follows a new mobile's first login, under Robolectric, for each of
 * the three account types on the type screen. newUser logs a fresh mobile in by SMS code and opens
 * the type screen, and choose opens the profile screen for one type. The pick and fill helpers
 * then drive the region dialog, the store-type list and the form fields. assertRegistered checks
 * the finished screens, the recorded page call and events, the stored preferences and the server's
 * profile. The static login and mobile fields are written by newUser and read by assertRegistered,
 * so newUser has to run first in every test.
 */
package com.alritra.shop.ui.activity;

import static com.alritra.shop.ui.activity.JNLoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.alritra.shop.R;
import com.alritra.shop.TestUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** After a new user's first login, the account type and its profile, then the hand-over to the page. */
@RunWith(RobolectricTestRunner.class)
public class JNRegisteredTest {
    /**
     * Written by newUser; assertRegistered later checks that this screen is finishing too.
     */
    static JNLoginActivity login;
    static String mobile;

    @BeforeClass
    public static void server() {
        // Delegates class setup to JNLoginActivityTest.server, so both test classes share that
        // setup.
        JNLoginActivityTest.server();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** A new mobile logs in by SMS code on the screen the page opens; returns the type screen it leads to. */
    static JNRegisteredUserTypeActivity newUser() throws Exception {
        // Kept in the static field so assertRegistered can compare it with the stored user name
        // and the user name sent to the page.
        mobile = newMobile();
        login = openLogin();
        sendAndTypeCode(login, R.id.btn_sendCode, R.id.edt_username, R.id.edt_password, mobile);
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand out the intent it finds; polling continues until the login's reply starts the next
        // screen.
        Intent[] next = new Intent[1];
        TestUtil.until("type screen", () -> (next[0] = nextStarted()) != null);
        JNRegisteredUserTypeActivity t = open(JNRegisteredUserTypeActivity.class, next[0]);
        assertEquals("完善资料", ((TextView) t.findViewById(R.id.tv_title)).getText().toString());
        return t;
    }

    /**
     * Taps one type row and opens the screen named by the started intent, checking its identity
     * (1, 2 or 3 in the tests below) and the sms sign type. getIntExtra falls back to 0, so a
     * missing identity extra fails the check.
     */
    static <T extends Activity> T choose(JNRegisteredUserTypeActivity t, int row, Class<T> screen, int identity) {
        t.findViewById(row).performClick();
        Intent i = nextStarted();
        assertEquals(identity, i.getIntExtra("identity", 0));
        assertEquals("sms", i.getStringExtra("sign_type"));
        return open(screen, i);
    }

    /**
     * Depth-first search for the first non-empty text under v, which lets list rows and tabs with
     * different layouts be matched alike. A TextView is returned even when its text is empty, and
     * any other non-group view gives an empty string.
     */
    static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = textOf(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) return t;
        }
        return "";
    }

    /** Taps the row showing name, once the list shows it. */
    static void pickFrom(ListView list, String name) {
        // Retries until the server-filled list holds the name, building each row with getView and
        // no recycled view. The first matching row wins, so a duplicate name picks the earlier
        // row.
        TestUtil.until(name, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (textOf(list.getAdapter().getView(i, null, list)).equals(name)) {
                    // Passes no view and uses the position as the id as well.
                    list.performItemClick(null, i, i);
                    return true;
                }
            return false;
        });
    }

    /** Opens the region dialog and walks the 4 levels (each level's list comes from the server). */
    static void pickRegion(Activity a, String... names) {
        a.findViewById(R.id.tv_address).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The selector is the first child of the address container; its child 0 is the tab row and
        // child 1 the list, so these indices follow the widget's layout.
        ViewGroup selector = (ViewGroup) ((ViewGroup) d.findViewById(R.id.address)).getChildAt(0);
        ViewGroup tabs = (ViewGroup) selector.getChildAt(0);
        for (int level = 0; level < names.length; level++) {
            View tab = tabs.getChildAt(level);
            // The tab for this level only shows with the placeholder text once the previous pick
            // has loaded the level, and only then does the list hold this level's entries.
            TestUtil.until("level " + level, () -> tab.getVisibility() == View.VISIBLE && textOf(tab).equals("请选择"));
            pickFrom((ListView) selector.getChildAt(1), names[level]);
        }
        // Picking the last given level closes the dialog, so fewer than four names would fail
        // here.
        assertFalse(d.isShowing());
    }

    static void pickStoreType(Activity a, String name) {
        a.findViewById(R.id.tv_store_type).performClick();
        pickFrom(ShadowDialog.getLatestDialog().findViewById(R.id.listview), name);
    }

    /**
     * Fills every field the shop and key-account forms check, in the order shopFormChecksInOrder
     * finds them checked.
     */
    static void fillShop(Activity a, String shop) {
        type(a, R.id.edt_username, "张三");
        type(a, R.id.edt_userphone, "13912345678");
        type(a, R.id.edt_shopname, shop);
        pickRegion(a, "浙江省", "杭州市", "西湖区", "灵隐街道");
        type(a, R.id.edt_address_street, "灵隐路1号");
        pickStoreType(a, "水果店");
        // Confirms the chosen store type was written back to the form.
        assertEquals("水果店", ((TextView) a.findViewById(R.id.tv_store_type)).getText().toString());
    }

    /** The profile the server now holds for the stored token. */
    static JsonObject profile() throws Exception {
        // Posts the stored token, so it reads the account that registration just completed.
        return TestUtil.post("https://api.shop.example/v2/ecapi.user.profile.get", "token",
                SPUtils.getInstance().getString("token")).getAsJsonObject("user");
    }

    /** What every completed registration does: store the profile, hand it to the page, close the login screens. */
    static void assertRegistered(Activity a, JNRegisteredUserTypeActivity t, int type) throws Exception {
        // Waits for the profile screen to finish; by then the type screen and the login screen
        // must be finishing as well.
        TestUtil.until("registered", a::isFinishing);
        assertTrue(t.isFinishing());
        assertTrue(login.isFinishing());
        JSONObject info = lastCall("getUserInfo");
        assertEquals("sms", info.getString("sign_type"));
        // The page is told the user, with is_login false, along with the same token that was
        // stored.
        assertFalse(info.getBoolean("is_login"));
        assertEquals(mobile, info.getJSONObject("signData").getJSONObject("user").getString("username"));
        assertEquals(SPUtils.getInstance().getString("token"), info.getJSONObject("sign_res").getString("token"));
        // Tests clear events.seen just before filling the form, so only these events, in this
        // order, may follow the submit.
        assertEquals(List.of("LOGIN_OK", "FinishLogin", "Socket"), events.seen);
        SPUtils sp = SPUtils.getInstance();
        assertEquals(mobile, sp.getString("user_name"));
        assertEquals(mobile, sp.getString("contacts_mobile"));
        // Stored as a string, for example "2" for a shop.
        assertEquals("" + type, sp.getString("user_type"));
        JsonObject user = profile();
        assertEquals(type, user.get("user_type").getAsInt());
        // The city code kept on the device must match the city of the server's sales site.
        assertEquals(sp.getString("city_code"), user.getAsJsonObject("sales_site").get("city").getAsString());
    }

    @Test
    public void buyerPicksRegion() throws Exception {
        JNRegisteredUserTypeActivity t = newUser();
        JNRegisteredUserTypeCompleteActivity b = choose(t, R.id.rel_user_type, JNRegisteredUserTypeCompleteActivity.class, 1);
        // Submit starts off on the buyer screen and only turns on once a region is chosen.
        assertFalse(b.findViewById(R.id.btn_submit).isClickable());
        // closing the region dialog without a choice leaves the button off
        b.findViewById(R.id.tv_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_close).performClick();
        assertFalse(b.findViewById(R.id.btn_submit).isClickable());
        // Cleared here so assertRegistered sees only the events raised by this submit.
        events.seen.clear();
        pickRegion(b, "江苏省", "南京市", "鼓楼区", "湖南路街道");
        // The four picked names are joined by single spaces.
        assertEquals("江苏省 南京市 鼓楼区 湖南路街道", ((TextView) b.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(b.findViewById(R.id.btn_submit).isClickable());
        b.findViewById(R.id.btn_submit).performClick();
        assertRegistered(b, t, 1);
    }

    @Test
    public void shopWithStoreType() throws Exception {
        JNRegisteredUserTypeActivity t = newUser();
        JNRegisteredActivity s = choose(t, R.id.rel_business_type, JNRegisteredActivity.class, 2);
        assertEquals("店铺资料", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        events.seen.clear();
        fillShop(s, "张三水果");
        assertTrue(s.findViewById(R.id.btn_submit).isClickable());
        s.findViewById(R.id.btn_submit).performClick();
        assertRegistered(s, t, 2);
        assertEquals("张三水果", profile().get("shop_name").getAsString());
    }

    @Test
    public void keyAccountWithStorePhotos() throws Exception {
        JNRegisteredUserTypeActivity t = newUser();
        JNRegisteredCommodityActivity k = choose(t, R.id.rel_dakehu_type, JNRegisteredCommodityActivity.class, 3);
        // Both permissions are granted before tapping, so choosing a photo goes straight on to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView grid = k.findViewById(R.id.recycler);
        // The grid starts with one cell, the add cell.
        TestUtil.until("add cell", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // the person picks a photo in the system's picker
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG is written to the cache so the returned Uri points at a file
            // that decodes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().setData(Uri.fromFile(photo));
        shadowOf(k).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Two items means the uploaded photo plus the add cell.
        TestUtil.until("uploaded", () -> grid.getAdapter().getItemCount() == 2);
        events.seen.clear();
        fillShop(k, "湖畔商超");
        k.findViewById(R.id.btn_submit).performClick();
        // The referee phone is checked after the shop fields: empty is refused, 10 digits are
        // refused, 11 digits pass.
        assertEquals("推荐人不能为空", toast());
        type(k, R.id.edt_referees_phone, "1380000000");
        k.findViewById(R.id.btn_submit).performClick();
        assertEquals("推荐人手机号码错误", toast());
        type(k, R.id.edt_referees_phone, "13800000001");
        k.findViewById(R.id.btn_submit).performClick();
        assertRegistered(k, t, 3);
    }

    @Test
    public void shopFormChecksInOrder() throws Exception {
        // Each submit shows only the first failing check, so filling one field at a time walks the
        // checks in order.
        JNRegisteredActivity s = choose(newUser(), R.id.rel_business_type, JNRegisteredActivity.class, 2);
        View submit = s.findViewById(R.id.btn_submit);
        // performClick runs the click listener even while the button isn't clickable, which is how
        // each check is reached.
        submit.performClick();
        assertEquals("联系人不能为空", toast());
        type(s, R.id.edt_username, "张三");
        submit.performClick();
        assertEquals("手机号码错误", toast());
        type(s, R.id.edt_userphone, "13912345678");
        submit.performClick();
        assertEquals("店铺名称不能为空", toast());
        type(s, R.id.edt_shopname, "张三水果");
        submit.performClick();
        assertEquals("店铺所在区域不能为空", toast());
        pickRegion(s, "上海市", "上海市", "徐汇区", "天平路街道");
        submit.performClick();
        assertEquals("详细地址不能为空", toast());
        type(s, R.id.edt_address_street, "天平路2号");
        submit.performClick();
        assertEquals("店铺类型不能为空", toast());
        assertFalse(submit.isClickable());
        // The SMS login alone has left no token stored.
        assertEquals("", SPUtils.getInstance().getString("token"));
        // leaving without a shop tells the page the login was cancelled
        s.findViewById(R.id.lay_back).performClick();
        assertTrue(s.isFinishing());
        // Backing out of the form without a shop runs loginCancel in the page.
        assertTrue(scripts().contains("javascript:loginCancel()"));
    }
}
