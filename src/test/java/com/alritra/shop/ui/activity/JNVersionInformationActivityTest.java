/*
 * Robolectric tests of the version-information screen, run against the StubServer started once for
 * the class. open() starts the launcher and waits until a configuration string is stored in shared
 * preferences. It cancels the launcher's own update dialog when one is expected, then reaches the
 * screen through a plug-in call. Tests tap the version row to run an update check and read the
 * dialogs or toasts it produces. tearDown closes everything launched and posts the default server
 * answers back, so a test that changes them affects only itself.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.alritra.shop.Launcher;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.ui.widget.SwitchView;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JNVersionInformationActivityTest {
    /**
     * Endpoint that takes key-value pairs and changes what the server answers; tests post to it to
     * steer the update check.
     */
    static final String SHELL = "https://operation-api.shop.example/stub/shell";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Launcher.endAll();
        // Puts back every server value a test here changes (offered version 2.43.0, force flag 1,
        // update switch on), so a test that posts "force" 2 or "ver" 1.0.0 does not leak into the
        // next one.
        TestUtil.post(SHELL, "ver", "2.43.0", "force", "1", "SWITCH_APP_UPDATE", "true");
    }

    static View dialogWith(int id) {
        // Polls until the latest dialog is showing and contains the id, so an older dialog without
        // that view keeps the wait going. The root view is returned so callers can find sibling
        // views in the same dialog.
        TestUtil.until("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id).getRootView();
    }

    /** The page opens the screen through the plug-in; the launcher's own update offer, if any, is put off first. */
    static JNVersionInformationActivity open(boolean offered) throws Exception {
        Launcher.start(false);
        TestUtil.until("config stored", () -> !SPUtils.getInstance().getString("apollo_config").isEmpty());
        // When offered is true the launcher shows its own update dialog on start. Cancelling it
        // first means later dialogWith calls find the screen's dialog and not the launcher's.
        if (offered) dialogWith(R.id.cancel).findViewById(R.id.cancel).performClick();
        Launcher.plugin("launchInfoSurface", null);
        return Launcher.open(Launcher.nextScreen());
    }

    static void tapVersion(JNVersionInformationActivity a, int times) {
        // The tests tap six times in all to trigger the check; latestVersionIsToldAfterSixTaps
        // splits this into 5 and 1 calls, so the count carries across separate calls.
        for (int i = 0; i < times; i++) a.findViewById(R.id.rel_version).performClick();
    }

    @Test
    public void versionShownAndTheSwitchStored() throws Exception {
        JNVersionInformationActivity a = open(false);
        assertEquals("版本信息", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        SwitchView sw = a.findViewById(R.id.switch_button);
        assertTrue(sw.isOn());
        sw.performClick();
        // The default passed to getBoolean is true, so reading false proves the click wrote the
        // preference.
        assertFalse(SPUtils.getInstance().getBoolean("CheckedUpdata", true));
        a.findViewById(R.id.lay_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sixTapsCheckAndTheWgtGoesWhereTheLoaderLooks() throws Exception {
        JNVersionInformationActivity a = open(true);
        tapVersion(a, 6);
        View d = dialogWith(R.id.confirm);
        assertEquals("1. 优化下单体验\n2. 修复已知问题", ((TextView) d.findViewById(R.id.tv_updata_info)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        dialogWith(R.id.tv_restart_app);
        // Confirming downloads the package; the version is recorded in the "version_file"
        // preferences and the package is unpacked under files/upgrade_wgt/<version>/.
        assertEquals("2.43.0", SPUtils.getInstance("version_file").getString("version"));
        assertTrue(new File(a.getFilesDir() + "/upgrade_wgt/2.43.0/YOUR_DCLOUD_APPID/www/manifest.json").exists());
    }

    @Test
    public void forcedUpdateOffersOneButton() throws Exception {
        JNVersionInformationActivity a = open(true);
        // Posted after open, so the launcher's offer that was already cancelled saw force 1 and
        // only the screen's own check sees 2, which shows a single confirm button.
        TestUtil.post(SHELL, "force", "2");
        tapVersion(a, 6);
        View d = dialogWith(R.id.tv_one_confirm);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_one_confirm).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.lay_two_button).getVisibility());
    }

    @Test
    public void latestVersionIsToldAfterSixTaps() throws Exception {
        // 1.0.0 equals the installed version shown as "V1.0.0", so the check finds nothing newer
        // and no launcher offer appears, hence open(false).
        TestUtil.post(SHELL, "ver", "1.0.0");
        JNVersionInformationActivity a = open(false);
        tapVersion(a, 5);
        tapVersion(a, 1);
        TestUtil.until("told", () -> "当前版本是最新版".equals(ShadowToast.getTextOfLatestToast()));
    }
}
