/*
 * Robolectric tests of the launcher screen against the stub server. Each test changes the stub's
 * shell answer with TestUtil.post to SHELL, starts JNMainActivity through Launcher, then checks
 * shared preferences, dialogs, started intents or the scripts handed to the web page. Network
 * answers arrive on other threads, so most checks poll with TestUtil.until instead of asserting
 * right after a launch. After each test, tearDown ends every started screen and posts the shell
 * fields back to the values the tests start from.
 */
package com.alritra.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.alritra.shop.common.utils.JnSPUtils;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JNMainActivityTest {
    static final String SHELL = "https://operation-api.shop.example/stub/shell";

    /**
     * The stub server starts once for the class, before any test launches the activity.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Launcher.endAll();
        // Tests change only the fields they need, such as ver, force or type. Without this reset,
        // a changed field would carry into the next test's launch-time ad and update checks.
        TestUtil.post(SHELL, "ad_mode", "on", "ver", "2.43.0", "type", "2", "force", "1", "demotion", "false", "address", "",
                "SWITCH_APP_UPDATE", "true");
    }

    static void idle() {
        // Runs main-looper tasks due within the next 100 ms of fake time. That is enough for
        // clicks and page changes to settle, but not for timers lasting seconds, which tests wait
        // for with TestUtil.until.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static JNMainActivity launch(boolean guide) {
        return Launcher.start(guide);
    }

    static View mainView() {
        // Walks from the web app down to the main web view. Tests read its visibility to tell
        // whether the guide or launch ad still covers it.
        return Launcher.page().obtainApp().obtainWebAppRootView().obtainMainView();
    }

    static String js(String fn) {
        return Launcher.js(fn);
    }

    @Test
    public void firstStartShowsGuideThenMainView() {
        // A true guide leaves "viewpage" unset, so the first-run pager appears instead of the main
        // view.
        JNMainActivity a = launch(true);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertNotNull("guide pager shows on first start", pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the 4 pages; there the indicator line is hidden and the start
        // button is used.
        pager.setCurrentItem(3);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.indicator_line).getVisibility());
        a.findViewById(R.id.tv_start_experience).performClick();
        idle();
        // The start click records "viewpage" so later launches skip the guide, shows the main view
        // and removes the pager from the view tree.
        assertTrue(SPUtils.getInstance().getBoolean("viewpage", false));
        assertEquals(View.VISIBLE, mainView().getVisibility());
        assertTrue(a.findViewById(R.id.viewpager) == null);
    }

    @Test
    public void launchAdCachedThenShownAndSkippedClickedOrCountedDown() throws Exception {
        JNMainActivity a = launch(false); // the picture is fetched now and shown from the next start on
        long end = System.currentTimeMillis() + 20_000;
        // The loop idles the main looper so that response callbacks run, and sleeps so that the
        // network thread can progress. It gives up after 20 s.
        while ("".equals(JnSPUtils.get(a, "adBean", "")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // the picture is written off the main thread: it is stored while the main looper stands still
        while ("".equals(JnSPUtils.get(a, "adPictureAddress", "")) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse("ad picture cached", "".equals(JnSPUtils.get(a, "adPictureAddress", "")));
        String bean = (String) JnSPUtils.get(a, "adBean", "");
        // The stored bean is the JSON the stub returned. The same string is later passed unchanged
        // as the argument of launchAdSkip and launchAdClick.
        assertTrue(bean, bean.contains("\"name\":\"开业特惠\"") && bean.contains("\"url\":\"https://m.shop.example/#/activity/"));

        // This launch finds the cached picture, so the ad covers the page: the countdown starts at
        // "3s" and the main view stays INVISIBLE until the ad ends.
        JNMainActivity b = launch(false);
        assertEquals("3s", ((TextView) b.findViewById(R.id.tv_second)).getText().toString());
        assertEquals(View.INVISIBLE, mainView().getVisibility());
        b.findViewById(R.id.layout_skip).performClick();
        assertEquals("javascript:launchAdSkip(" + bean + ")", js("launchAdSkip"));
        assertEquals(View.VISIBLE, mainView().getVisibility());
        // Skipping removes the ad layout entirely, not just hides it.
        assertNull(b.findViewById(R.id.layout_skip));

        JNMainActivity c = launch(false);
        // Clicking the picture also reveals the main view and tells the page through
        // launchAdClick.
        c.findViewById(R.id.iv_advertising).performClick();
        assertEquals("javascript:launchAdClick(" + bean + ")", js("launchAdClick"));
        assertEquals(View.VISIBLE, mainView().getVisibility());

        JNMainActivity d = launch(false);
        TextView second = d.findViewById(R.id.tv_second);
        // Left alone, the countdown runs down to "0s" and then removes the ad layout.
        TestUtil.until("ad gone when the count reaches 0", () -> d.findViewById(R.id.layout_skip) == null);
        assertEquals("0s", second.getText().toString());
        assertEquals(View.VISIBLE, mainView().getVisibility());
        // The null shows this launch's page got no launchAdSkip, so running out is not reported as
        // a skip.
        assertNull(js("launchAdSkip"));
    }

    @Test
    public void adOutsideItsWindowOrWithdrawnClearsTheCache() throws Exception {
        JNMainActivity a = launch(false);
        // The first launch, with ad_mode on, fetches the ad and writes its picture file.
        TestUtil.until("ad picture cached", () -> !"".equals(JnSPUtils.get(a, "adPictureAddress", "")));
        java.io.File jpg = new java.io.File((String) JnSPUtils.get(a, "adPictureAddress", ""));
        assertTrue(jpg.exists());
        // Per the test's name, "expired" is an ad outside its window and "none" a withdrawn one.
        // Writing "{}" to adBean gives the next launch a cached bean to clear.
        for (String mode : new String[] {"expired", "none"}) {
            TestUtil.post(SHELL, "ad_mode", mode);
            JnSPUtils.put(a, "adBean", "{}");
            JNMainActivity b = launch(false);
            TestUtil.until(mode + " ad clears the cache", () -> "".equals(JnSPUtils.get(b, "adBean", "")));
            assertEquals("", JnSPUtils.get(b, "adPictureAddress", ""));
            assertFalse(jpg.exists());
            // With the cache cleared, a further launch shows no ad layout.
            assertNull(launch(false).findViewById(R.id.layout_skip));
        }
    }

    @Test
    public void tokenAndProfileRefreshedAtStart() throws Exception {
        // loginShop returns the stored token. Removing user_id and user_type lets the test see the
        // start-up profile request store them again.
        String token = TestUtil.loginShop();
        SPUtils.getInstance().remove("user_id");
        SPUtils.getInstance().remove("user_type");
        launch(false);
        TestUtil.until("token refreshed", () -> !token.equals(SPUtils.getInstance().getString("token")));
        String fresh = SPUtils.getInstance().getString("token");
        // token_json holds the whole refresh answer, so it contains the new token.
        assertTrue(SPUtils.getInstance().getString("token_json").contains(fresh));
        // The page is told through getRefreshToken with a JSON argument carrying the token.
        TestUtil.until("page told", () -> js("getRefreshToken") != null);
        assertTrue(js("getRefreshToken").contains("\"token\":\"" + fresh + "\""));
        TestUtil.until("profile stored", () -> !SPUtils.getInstance().getString("user_id").isEmpty());
        assertEquals("2", SPUtils.getInstance().getString("user_type"));
    }

    @Test
    public void expiredTokenIsRemovedAndThePageToldItIsEmpty() {
        // The stub rejects this token. The launch then removes it, and the page gets
        // getRefreshToken with an empty token.
        SPUtils.getInstance().put("token", "expired-token");
        launch(false);
        TestUtil.until("token removed", () -> SPUtils.getInstance().getString("token").isEmpty());
        TestUtil.until("page told", () -> js("getRefreshToken") != null);
        assertTrue(js("getRefreshToken"), js("getRefreshToken").contains("\"token\":\"\""));
    }

    @Test
    public void remoteConfigStoredOnResume() throws Exception {
        // The switch is posted false before the launch, so the first read can be told apart from
        // the true value posted later.
        TestUtil.post(SHELL, "SWITCH_APP_UPDATE", "false");
        JNMainActivity a = launch(false);
        TestUtil.until("config stored", () -> !SPUtils.getInstance().getString("apollo_config").isEmpty()
                && !SPUtils.getInstance().getString("order_time").isEmpty());
        // order_time holds JSON with a "start" field.
        assertTrue(SPUtils.getInstance().getString("order_time").contains("\"start\""));
        TestUtil.until("switch read", () -> "false".equals(a.SWITCH_APP_UPDATE)); // set on RxHttp's thread
        TestUtil.post(SHELL, "SWITCH_APP_UPDATE", "true");
        // Pause then resume makes the activity fetch the config again; the switch flipping to
        // "true" proves the fetch.
        Launcher.controller(a).pause().resume();
        TestUtil.until("switch read again on resume", () -> "true".equals(a.SWITCH_APP_UPDATE));
    }

    /** The update dialog, once the launch-time check (2.5 s after the main view shows) has answered. */
    static View updateDialog() {
        // Waits for a showing dialog that has a confirm button, since other dialogs may be latest
        // before the update answer comes. The root view lets callers find the dialog's other
        // widgets.
        TestUtil.until("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.confirm).getRootView();
    }

    static File wgtManifest(String ver) {
        // The manifest of an unzipped web bundle of version ver under the app's files dir. Its
        // parent folder holds the index.html that a later launch loads.
        return new File(RuntimeEnvironment.getApplication().getFilesDir() + "/upgrade_wgt/" + ver
                + "/YOUR_DCLOUD_APPID/www/manifest.json");
    }

    static String pageUrl() {
        return ((android.webkit.WebView) mainView()).getUrl();
    }

    @Test
    public void wgtUpdateDownloadsUnzipsAndTheRestartLoadsIt() {
        launch(false);
        // Before any update, the page loads the bundle shipped in the assets.
        assertEquals("file:///android_asset/apps/YOUR_DCLOUD_APPID/www/index.html", pageUrl());
        View d = updateDialog();
        assertEquals("1. 优化下单体验\n2. 修复已知问题", ((TextView) d.findViewById(R.id.tv_updata_info)).getText().toString());
        // With force 1 from tearDown's values, the dialog has two buttons and the single confirm
        // is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.lay_two_button).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_one_confirm).getVisibility());
        // Confirm starts the download and shows the progress bar. When the bundle is downloaded
        // and unzipped, a restart dialog follows and version_file records 2.43.0.
        d.findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.down_progress).getVisibility());
        TestUtil.until("restart dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_restart_app) != null);
        assertEquals("2.43.0", SPUtils.getInstance("version_file").getString("version"));
        assertTrue(wgtManifest("2.43.0").exists());
        launch(false);
        // After the update, a launch loads index.html from the unzipped folder instead of the
        // asset.
        assertEquals("file://" + wgtManifest("2.43.0").getParent() + "/index.html", pageUrl());
    }

    @Test
    public void wgtDowngradeIsKeptAfterTheRestart() throws Exception {
        // The server offers 0.9.0 with demotion allowed. force 2 gives the single-button dialog.
        TestUtil.post(SHELL, "ver", "0.9.0", "force", "2", "demotion", "true");
        launch(false);
        View d = updateDialog();
        assertEquals(View.GONE, d.findViewById(R.id.lay_two_button).getVisibility());
        d.findViewById(R.id.tv_one_confirm).performClick();
        TestUtil.until("restart dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_restart_app) != null);
        // The "Downgrade" flag is set, so the next launch loads the 0.9.0 bundle.
        assertTrue(SPUtils.getInstance().getBoolean("Downgrade", false));
        launch(false);
        assertEquals("file://" + wgtManifest("0.9.0").getParent() + "/index.html", pageUrl());
    }

    @Test
    public void apkUpdateOpensTheInstaller() throws Exception {
        // type 1 makes the update an APK instead of a web bundle.
        TestUtil.post(SHELL, "type", "1");
        launch(false);
        updateDialog().findViewById(R.id.confirm).performClick();
        Intent[] install = new Intent[1];
        // Other started intents are passed over; the slot keeps the first ACTION_VIEW intent seen.
        TestUtil.until("installer opened", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("alritra_2.43.0.apk"));
        // version_file also gets g_shell_version "1.0.0".
        assertEquals("1.0.0", SPUtils.getInstance("version_file").getString("g_shell_version"));
    }

    @Test
    public void failedDownloadOffersRetryAndCancel() throws Exception {
        // The address names a file the stub does not serve, so the download fails.
        TestUtil.post(SHELL, "address", "https://operation-api.shop.example/download/missing-2.43.0.wgt");
        launch(false);
        View d = updateDialog();
        d.findViewById(R.id.confirm).performClick();
        TestUtil.until("retry offered", () -> d.findViewById(R.id.lay_two_button_down).getVisibility() == View.VISIBLE);
        assertEquals("网络不稳定，下载失败！", ((TextView) d.findViewById(R.id.tv_updata_info)).getText().toString());
        d.findViewById(R.id.tv_down_retry).performClick();
        // Retry hides the retry and cancel row until the second failure shows it again.
        assertEquals(View.GONE, d.findViewById(R.id.lay_two_button_down).getVisibility());
        TestUtil.until("retry fails again", () -> d.findViewById(R.id.lay_two_button_down).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tv_down_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel closes the dialog and leaves no bundle file for 2.43.0.
        assertFalse(com.alritra.shop.common.update.StorageUtil.getWgtFile("2.43.0").exists());
    }

    @Test
    public void updateDialogFollowsForceLevelAndVersions() throws Exception {
        SPUtils.getInstance("version_file").put("version", "1.0.9", true); // a web bundle newer than the shell is running
        String[][] cases = { // server ver, force, demotion, whether the dialog shows
                {"1.0.10", "0", "false", "no"}, {"1.0.9", "1", "false", "no"}, {"1.0.8", "2", "false", "no"},
                {"1.0.10", "2", "false", "one button"}, {"1.0.10", "1", "false", "two buttons"}};
        // With a local bundle of 1.0.9, no dialog shows when force is 0, when the server version
        // is equal, or when it is older without demotion. A newer version shows one button with
        // force 2 and two buttons with force 1.
        for (String[] c : cases) {
            TestUtil.post(SHELL, "ver", c[0], "force", c[1], "demotion", c[2]);
            // The dialog from before the launch is remembered, so a dialog left by an earlier case
            // is not counted as this case's.
            Dialog before = ShadowDialog.getLatestDialog();
            JNMainActivity a = launch(false);
            // mVer is set when the update answer arrives. The test waits for it rather than for a
            // dialog that may never show.
            TestUtil.until("update answer", () -> c[0].equals(a.mVer));
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(String.join(",", c), !c[3].equals("no"), d != before && d.isShowing());
            if (!c[3].equals("no")) {
                assertEquals(c[3].equals("one button") ? View.VISIBLE : View.GONE, d.findViewById(R.id.tv_one_confirm).getVisibility());
                // Dismissing keeps this case's dialog from being taken as showing in the next
                // case.
                d.dismiss();
            }
        }
    }

    @Test
    public void tokenRefreshedOnReturnFromBackgroundOnlyOnceADayOld() throws Exception {
        String token = TestUtil.loginShop();
        JNMainActivity a = launch(false);
        TestUtil.until("refreshed at start", () -> !token.equals(SPUtils.getInstance().getString("token")));
        ActivityController<?> c = Launcher.controller(a);
        ActivityManager am = a.getSystemService(ActivityManager.class);
        // A process list where the app is IMPORTANCE_CACHED makes the restart count as a return
        // from the background.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(a.getApplicationInfo().processName, 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        // First pass: the token was just refreshed, so it must stay the same. Second pass:
        // token_time is set 2 × 86,400,000 ms (two days) back, so the token must change.
        for (boolean old : new boolean[] {false, true}) {
            String before = SPUtils.getInstance().getString("token");
            if (old) SPUtils.getInstance().put("token_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 86_400_000L)));
            c.pause().stop().restart().resume();
            long end = System.currentTimeMillis() + 3000;
            // Waits a fixed 3 s of real time for the refresh timer before comparing tokens.
            TestUtil.until("refresh timer", () -> System.currentTimeMillis() > end);
            assertEquals(old, !before.equals(SPUtils.getInstance().getString("token")));
        }
    }

    @Test
    public void locationPermissionAnswerToldToThePage() {
        // Runs once with location refused and once with it granted.
        for (boolean granted : new boolean[] {false, true}) {
            JNMainActivity a = launch(false);
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            assertTrue(java.util.Arrays.asList(r.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            // Location granted comes with the camera refused: both answers reach the screen.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, granted ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.CAMERA);
            if (granted) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            // The results are built in the requested order from the current grant state, then
            // handed to the activity as the system would.
            int[] results = new int[r.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) results[i] = a.checkSelfPermission(r.requestedPermissions[i]);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            idle();
            // The page gets getCityLocation with isGranted matching the location answer.
            assertEquals("javascript:getCityLocation({\"isGranted\":" + granted + "})", js("getCityLocation"));
            // The latest toast is the camera message when location is granted, and the location
            // failure message otherwise.
            assertEquals(granted ? "请在应用管理中打开“相机”访问权限" : "定位失败，请检查是否打开定位权限", ShadowToast.getTextOfLatestToast());
        }
    }
}
