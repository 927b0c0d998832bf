package com.alritra.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app for a person: launches the launcher activity (or -Dactivity=FQCN) under Robolectric
 * with the replacement server running, prints its view tree and writes target/screens/NAME.png.
 *   mvn test -Dtest=LaunchApp [-Dactivity=com.alritra.shop.ui.activity.JNLoginActivity] [-Dqualifiers=w411dp-h731dp-xhdpi] [-Dseconds=6]
 *   mvn test -Dtest=LaunchApp -Droom=101   (a live room: the launcher, then the page's live_room_click)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTXLivePlayer.class) // the live player's native code is for Arm Android only
public class LaunchApp {
  @Test
  @SuppressWarnings("unchecked")
  public void launch() throws Exception {
    StubServer.start();
    String qualifiers = System.getProperty("qualifiers");
    if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
    Application app = RuntimeEnvironment.getApplication();
    String name = System.getProperty("activity");
    Intent intent = name != null && !name.isEmpty() ? new Intent().setClassName(app, name)
        : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    String room = System.getProperty("room"); // a live room (e.g. 101), opened as the page opens it
    Activity a = room != null && !room.isEmpty() ? LiveRooms.open(room).get() : Robolectric.buildActivity(cls, intent).setup().get();
    cls = a.getClass();
    // let the start-up run: network answers arrive on other threads, the main looper runs the rest
    long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 6);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(50);
    }
    System.out.println("=== " + cls.getName() + " title=\"" + a.getTitle() + "\"");
    System.out.print(Screens.dump(a));
    if (Screens.nativeGraphicsAvailable()) {
      System.out.println("=== screenshot: " + Screens.png(a, cls.getSimpleName()));
    } else {
      System.out.println("=== no screenshot: Robolectric's native runtime has no library for this OS/CPU");
    }
  }
}
