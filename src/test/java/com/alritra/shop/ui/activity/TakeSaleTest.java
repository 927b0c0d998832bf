/*
 * Tests the photo-forwarding screen under Robolectric against the stub server, which is started
 * once for the class; every opened page is closed after each test. The first test reaches the
 * screen from the product detail page and ticks, copies, downloads and shares photos. The second
 * starts it with ten photos and checks the empty and nine-photo limits. Both use start, which lays
 * out the photo list so that check can find a row's holder, and counter, which reads the selection
 * label.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.alritra.shop.OrderPages;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeSaleTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @org.junit.After
    public void close() {
        OrderPages.closeAll();
    }

    /**
     * Robolectric only records a started intent, so the screen is launched here by hand. The
     * storage grants let the download step write its files. Laying the list out in a 1000 by 3000
     * box creates view holders for the rows; without it, findViewHolderForAdapterPosition in check
     * returns null.
     */
    static JNTakeSaleActivity start(Intent i) {
        JNTakeSaleActivity a = OrderPages.start(JNTakeSaleActivity.class, i);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return a;
    }

    /**
     * Each click toggles the row, so a second click on the same position unticks it.
     */
    static void check(JNTakeSaleActivity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.checkbox).performClick();
    }

    /**
     * After two rows are ticked the label reads 已选择2张 (2 selected).
     */
    static String counter(JNTakeSaleActivity a) {
        return ((TextView) a.findViewById(R.id.tv_select_photo)).getText().toString();
    }

    @Test
    public void forwardChosenPhotosWithTheCopy() throws Exception {
        JNTakeGuestsOrderActivity detail = OrderPages.start(JNTakeGuestsOrderActivity.class, OrderPages.open("product_detail_click", 1001, true));
        // The forward intent carries the loaded product's photos and copy, so the click must wait
        // for the product data.
        TestUtil.until("product", () -> detail.productData != null);
        detail.findViewById(R.id.layout_forwarding_sale_view).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        JNTakeSaleActivity a = start(i);
        List<String> photos = (List<String>) i.getSerializableExtra("photos");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // One list row is expected for each photo passed in the intent.
        assertEquals(photos.size(), rv.getAdapter().getItemCount());
        assertEquals(detail.mForwardedCopywriting, ((TextView) a.findViewById(R.id.tv_share_content)).getText().toString());

        check(a, 0);
        check(a, 2);
        assertEquals("已选择2张", counter(a));
        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(detail.mForwardedCopywriting, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy button puts the text on the clipboard and confirms with a toast saying to paste
        // it in WeChat.
        assertEquals("文案已复制到剪贴板，\n去微信粘贴分享吧", ShadowToast.getTextOfLatestToast());

        // download the two chosen photos from the server, then share them to WeChat
        a.findViewById(R.id.lay_download_ppicture).performClick();
        // Downloading runs in the background, so the test polls until the dialog holding the share
        // button appears.
        TestUtil.until("downloaded", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_wechat_share) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_wechat_share).performClick();
        Intent wx = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        ArrayList<Uri> files = wx.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly the two ticked photos are attached, and a non-empty first file shows it was
        // really downloaded.
        assertEquals(2, files.size());
        assertTrue(new File(files.get(0).getPath()).length() > 0);
        assertTrue(OrderPages.scripts().contains("javascript:normalAnalytics({\"eventId\":\"forward_download_btn\",\"sendData\":{\"product_id\":\"1001\"}})"));

        a.findViewById(R.id.btn_create_forward).performClick();
        // A one-slot array lets the polling lambda keep the intent it found, because a captured
        // local must be effectively final.
        Intent[] chooser = new Intent[1];
        TestUtil.until("share chooser", () -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real send intent, which again holds the two ticked photos.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void atMostNinePhotosAndAtLeastOne() throws Exception {
        OrderPages.open("product_detail_click", 1001, true); // the page and its web view
        ArrayList<String> photos = new ArrayList<>();
        for (int k = 0; k < 10; k++) photos.add("https://m.shop.example/img/goods/1001_" + k + ".png");
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("photos", photos);
        b.putSerializable("sharingcopywriting", "【商品名称】洛川红富士苹果");
        JNTakeSaleActivity a = start(new Intent().putExtras(b));
        a.findViewById(R.id.btn_create_forward).performClick();
        // With nothing ticked, sharing and downloading both refuse with a toast (no photo count;
        // select photos first).
        assertEquals("选择图片数量不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.lay_download_ppicture).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        for (int k = 0; k < 10; k++) check(a, k);
        check(a, 4);
        check(a, 4); // unchecked and checked again
        // Toggling row 4 off and on leaves all ten ticked.
        assertEquals("已选择10张", counter(a));
        a.findViewById(R.id.btn_create_forward).performClick();
        assertEquals("分享最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // Ten is over the limit of nine, so only a toast appears and no activity starts.
        assertNull(shadowOf(a).getNextStartedActivity());
        check(a, 9);
        // Unticking the last row leaves nine, which sharing accepts with nine attached streams.
        assertEquals("已选择9张", counter(a));
        a.findViewById(R.id.btn_create_forward).performClick();
        Intent[] chooser = new Intent[1];
        TestUtil.until("share chooser", () -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(9, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
