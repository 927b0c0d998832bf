package com.alritra.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.blankj.utilcode.util.SPUtils;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.Bridge;
import io.dcloud.feature.internal.sdk.SDK;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper for the shell: starts the launcher and the screens it opens, and ends them after each test. */
public final class Launcher {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private Launcher() {}

    /** Starts the launcher as the system does; the first-run guide is taken as seen unless guide is true. */
    public static JNMainActivity start(boolean guide) {
        if (!guide) SPUtils.getInstance().put("viewpage", true);
        forgetFileProviderRoots();
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), JNMainActivity.class));
    }

    /** FileProvider keeps its roots in a static cache; each test has other temporary folders (a new "device"). */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field f = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            STARTED.add(c);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : STARTED) if (c.get() == a) return c;
        throw new AssertionError("not started here: " + a);
    }

    /** Ends every screen started here (they leave EventBus), oldest last. */
    public static void endAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = STARTED.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** The next screen of this app that was started (other intents, e.g. permission requests, are passed over). */
    public static Intent nextScreen() {
        Intent[] found = new Intent[1];
        TestUtil.until("a screen started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().startsWith("com.alritra.shop")) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The web app's page (the launcher's main web view). */
    public static IWebview page() {
        return SDK.obtainAllIWebview().get(0);
    }

    /** The last script handed to the page that calls fn, or null. */
    public static String js(String fn) {
        String last = null;
        for (String s : Bridge.evaluated(page())) if (s.startsWith("javascript:" + fn + "(")) last = s;
        return last;
    }

    /** Calls the plug-in as the page's plus.bridge.exec does. */
    public static String plugin(String method, Object arg) throws Exception {
        JSONArray args = new JSONArray();
        if (arg != null) args.put(arg);
        return Bridge.exec(page(), "JNNativePlugin", method, args);
    }
}
