/*
 * Holds at most one ImageWatcher per helper. The first show creates it and attaches it full-size
 * to the activity's content view, later calls reuse it, and handleBackPressed lets the activity's
 * back handling close it. Set the loading provider before the first show, because it is passed to
 * the watcher only when the watcher is created.
 */
package com.alritra.shop.ui.widget.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 在页面上挂载 ImageWatcher，并处理返回键
 */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher.LoadingUIProvider loadingUIProvider;
    private ImageWatcher imageWatcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
        return this;
    }

    public void show(ImageView clicked, SparseArray<ImageView> mapping, List<Uri> urls) {
        if (imageWatcher == null) {
            imageWatcher = new ImageWatcher(activity, loader);
            imageWatcher.setLoadingUIProvider(loadingUIProvider);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Adding it to android.R.id.content places the viewer over the activity's whole
            // content area.
            content.addView(imageWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        imageWatcher.show(clicked, mapping, urls);
    }

    /**
     * 正在查看大图时关闭大图并返回 true，否则返回 false 交给页面处理
     */
    public boolean handleBackPressed() {
        if (imageWatcher != null && imageWatcher.isShowing()) {
            imageWatcher.dismiss();
            return true;
        }
        // Also returns false before the first show, when no watcher exists yet.
        return false;
    }
}
