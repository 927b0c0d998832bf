/*
 * Robolectric tests for the customer chat screen, which is opened through the openWebview plugin
 * call against the StubServer started once for the class. Page-side messages are injected with
 * fromPage into the bridge objects. Results are read back from the title view, the WebView
 * shadow's last loaded URL and last evaluated script, shown dialogs, stored preferences and
 * started activities. Launcher.endAll runs after each test, so every test opens its own screen.
 */
package com.alritra.shop;

import static com.alritra.shop.NewAlriTraWebViewActivityTest.fromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EChatWebViewActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Launcher.endAll();
    }

    /**
     * Starts the launcher, makes the openWebview call for the chat page, then opens the intent
     * that nextScreen returns as the chat activity.
     */
    static EChatWebViewActivity open() throws Exception {
        Launcher.start(false);
        Launcher.plugin("openWebview", "{\"name\":\"e-chat\",\"title\":\"在线客服\",\"url\":\"https://m.shop.example/h5/echat/index\"}");
        return Launcher.open(Launcher.nextScreen());
    }

    /**
     * Simulates the chat page calling callEchatNative on the EchatJsBridge object with a single
     * JSON message.
     */
    static void native_(EChatWebViewActivity a, String message) throws Exception {
        fromPage(a.findViewById(R.id.main_webview), "EchatJsBridge", "callEchatNative", message);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_echat)).getText().toString();
    }

    /**
     * Native-to-page messages are checked through this: the last script the screen evaluated in
     * its own WebView.
     */
    static String lastJs(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.main_webview)).getLastEvaluatedJavascript();
    }

    /** The texts a dialog shows. */
    static String texts(Dialog d) {
        // Walks the dialog's whole tree from the decor view, so text set on any nested view
        // counts, buttons included.
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        // Each TextView's text is followed by '|' and ViewGroups are walked depth-first; the
        // separator keeps neighbouring texts from running together into false matches.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void chatMessagesSetTheTitlePreviewImagesAndOpenOrderLinks() throws Exception {
        EChatWebViewActivity a = open();
        assertEquals("https://m.shop.example/h5/echat/index", shadowOf((WebView) a.findViewById(R.id.main_webview)).getLastLoadedUrl());
        assertEquals("等待接入对话", title(a));
        // chatStatus drives the title: chatting replaces the waiting title, and the staff info
        // further down puts back the title given to openWebview.
        native_(a, "{\"functionName\":\"chatStatus\",\"value\":\"chatting\"}");
        assertEquals("对话中", title(a));
        TextView end = a.findViewById(R.id.btn_right_echat);
        assertEquals("结束对话", end.getText().toString());
        end.performClick();
        // The end button sends closeChat to the page through callEchatJs.
        assertEquals("javascript:callEchatJs('{\"functionName\":\"closeChat\"}')", lastJs(a));
        native_(a, "{\"functionName\":\"chatStaffInfo\",\"value\":{\"staffNickName\":\"小江\",\"staffHead\":\"https://m.shop.example/h.png\"}}");
        assertEquals("在线客服", title(a));

        // Two images with current 2 open on the second one, so the dialog shows the counter 2/2;
        // current is therefore read as 1-based.
        native_(a, "{\"functionName\":\"previewImage\",\"value\":{\"urls\":[{\"sourceImg\":\"https://m.shop.example/a.png\"},"
                + "{\"sourceImg\":\"https://m.shop.example/b.png\"}],\"current\":2}}");
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue("images previewed", preview != null && preview.isShowing());
        assertTrue(texts(preview).contains("2/2"));
        preview.dismiss();

        // openType 1 keeps the order page inside the app, in a dialog with its own WebView, and
        // that page closes the dialog through the dsbridge call alritra.echat.close.
        native_(a, "{\"functionName\":\"openLinkV2\",\"value\":{\"openType\":\"1\",\"url\":\"https://m.store.example/h5/echat/order/12\"}}");
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("我的订单", ((TextView) order.findViewById(R.id.tv_mInstructionTitle)).getText().toString());
        fromPage(order.findViewById(R.id.web_instruction), "_dsbridge", "call", "alritra.echat.close", "{\"data\":\"\"}");
        assertFalse("the order page closes its dialog", order.isShowing());

        native_(a, "{\"functionName\":\"sendWebsocketTime\",\"value\":1700000000000}");
        // The value is compared with a long, so the timestamp has to be stored as a Long; an
        // Integer or a String would not be equal.
        assertEquals(1700000000000L, SPUtils.getInstance().getAll().get("sp_last_chat_time"));
        // end-1-0 marks a chat ended by the staff: the screen finishes and tells the page it is
        // offline.
        native_(a, "{\"functionName\":\"chatStatus\",\"value\":\"end-1-0\"}");
        assertTrue("the chat ended by the staff closes the screen", a.isFinishing());
        assertEquals("javascript:callEchatJs('{\"functionName\":\"EchatActiveOffline\"}')", lastJs(a));
    }

    @Test
    public void fileChooserTakesAPhotoOrAGalleryPickOrNothing() throws Exception {
        EChatWebViewActivity a = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The one-slot array lets the lambda store each result. The same callback serves all three
        // choosers, so each answer overwrites the one before it.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = v -> chosen[0] = v;
        WebView web = a.findViewById(R.id.main_webview);

        a.mWebChromeClient.onShowFileChooser(web, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        CameraActivity cam = Launcher.open(camera.intent);
        cam.findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Writes the photo where the capture intent's output Uri points, as a camera app would,
        // before RESULT_OK is returned.
        File photo = new File(cam.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(cam).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(cam.isFinishing());
        assertEquals(CameraActivity.RESULT_PICTURE, shadowOf(cam).getResultCode());
        // The camera screen's result code and intent are relayed to the chat screen, which turns
        // them into the file Uri passed to the page.
        shadowOf(a).receiveResult(camera.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        assertEquals(Uri.fromFile(photo), chosen[0][0]);

        a.mWebChromeClient.onShowFileChooser(web, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);

        a.mWebChromeClient.onShowFileChooser(web, callback, null);
        ShadowDialog.getLatestDialog().dismiss();
        // The dismiss handling is posted, so the main looper runs before the check. A null here
        // replaces the gallery pick from the previous round, which proves the callback was called
        // with null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("closing the sheet without a choice ends the upload", chosen[0]);
    }

    @Test
    public void downloadGoesToDownloadsAndOpensWhenComplete() throws Exception {
        EChatWebViewActivity a = open();
        // as on a device, the public Downloads folder lies in the external storage root (the file provider's external-path)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The arguments are URL, user agent, content disposition, MIME type and length;
        // invoice.pdf is both the URL's last segment and the disposition's filename.
        a.downloadListener.onDownloadStart("https://m.shop.example/files/invoice.pdf", "UA", "attachment; filename=invoice.pdf",
                "application/pdf", 100);
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/Download/invoice.pdf"));
        // Marks the queued request as done, then broadcasts completion with id 0, matching the
        // single request read at index 0; the looper is idled so the receiver runs.
        shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer must get a content Uri rather than a file Uri, so the downloaded file goes
        // through the file provider.
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void backTellsTheMainPageTheTitleBackOnlyGoesOffline() throws Exception {
        EChatWebViewActivity a = open();
        // The title bar's back button finishes the screen and tells the chat page it went offline,
        // while nothing is recorded under colseWebviewNotice for the main page.
        a.findViewById(R.id.lay_back_echat).performClick();
        assertTrue(a.isFinishing());
        assertEquals("javascript:callEchatJs('{\"functionName\":\"EchatActiveOffline\"}')", lastJs(a));
        assertNull(Launcher.js("colseWebviewNotice"));
        EChatWebViewActivity b = open();
        // The hardware back key instead reports a back close with the screen's name, e-chat, to
        // the main page through colseWebviewNotice.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
        assertEquals("javascript:colseWebviewNotice({\"name\":\"e-chat\",\"type\":\"back\"})", Launcher.js("colseWebviewNotice"));
    }
}
