package com.alritra.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.blankj.utilcode.util.SPUtils;
import io.dcloud.feature.internal.sdk.SDK;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNMainActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void firstStartShowsGuideThenMainView() {
        JNMainActivity a = Robolectric.buildActivity(JNMainActivity.class).setup().get();
        idle();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertNotNull("guide pager shows on first start", pager);
        pager.setCurrentItem(3);
        idle();
        a.findViewById(R.id.tv_start_experience).performClick();
        idle();
        assertTrue(SPUtils.getInstance().getBoolean("viewpage", false));
        View main = SDK.obtainAllIWebview().get(0).obtainApp().obtainWebAppRootView().obtainMainView();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertTrue(a.findViewById(R.id.viewpager) == null);
    }
}
