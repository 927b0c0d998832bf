/*
 * Shows a test what an activity's window holds. dump walks the visible view tree into indented
 * text lines with ids, texts, hints and bounds. png renders the decor view into a bitmap file
 * under target/screens, and nativeGraphicsAvailable lets a test check first whether that drawing
 * can run on this machine.
 */
package com.alritra.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: what a person would see, as text and as a PNG (needs @GraphicsMode(NATIVE)). */
public final class Screens {
  private Screens() {}

  /**
   * True where Robolectric has a native runtime for this OS/CPU: for SDK 35 it comes from the
   * android-all jar (native/OS/CPU/libandroid_runtime.*, linux/aarch64 only since 15-...-2),
   * otherwise from nativeruntime-dist-compat (librobolectric-nativeruntime.*).
   */
  public static boolean nativeGraphicsAvailable() {
    String os = System.getProperty("os.name").toLowerCase();
    String arch = System.getProperty("os.arch");
    // An OS that is neither Linux nor macOS counts as Windows, and an arch other than amd64 or
    // x86_64 counts as aarch64, so only these three folders and two CPUs are probed.
    String dir = os.contains("linux") ? "linux" : os.contains("mac") ? "mac" : "windows";
    String cpu = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : "aarch64";
    String ext = dir.equals("linux") ? ".so" : dir.equals("mac") ? ".dylib" : ".dll";
    ClassLoader cl = Screens.class.getClassLoader();
    // Three library names are tried in the chosen folder, and finding any one of them on the test
    // class path counts as available.
    return cl.getResource("native/" + dir + "/" + cpu + "/libandroid_runtime" + ext) != null
        || cl.getResource("native/" + dir + "/" + cpu + "/librobolectric-nativeruntime" + ext) != null
        || cl.getResource("native/" + dir + "/" + cpu + "/robolectric-nativeruntime" + ext) != null;
  }

  public static File png(Activity activity, String name) throws IOException {
    View root = activity.getWindow().getDecorView();
    // The bitmap takes the decor view's laid-out size; a window not yet laid out has width or
    // height 0, which createBitmap rejects.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    // The relative path resolves against the JVM's working directory, and a file of the same name
    // is overwritten.
    File f = new File("target/screens/" + name + ".png").getAbsoluteFile();
    f.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(f)) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  public static String dump(Activity activity) {
    StringBuilder sb = new StringBuilder();
    dump(activity.getWindow().getDecorView(), 0, sb);
    return sb.toString();
  }

  private static void dump(View v, int depth, StringBuilder sb) {
    // An invisible or gone view is left out together with all of its children.
    if (v.getVisibility() != View.VISIBLE) return;
    for (int i = 0; i < depth; i++) sb.append("  ");
    sb.append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      // An id with no resource entry makes getResourceEntryName throw, so the raw id is written in
      // hex instead.
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
      catch (RuntimeException e) { sb.append(" #0x").append(Integer.toHexString(v.getId())); }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
    if (v instanceof TextView && ((TextView) v).getHint() != null) sb.append(" hint=\"").append(((TextView) v).getHint()).append('"');
    // For example, a TextView at depth 2 gives a line of four spaces and then: TextView #tv_title
    // "秒杀活动" [40,12 300x48].
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
    }
  }
}
