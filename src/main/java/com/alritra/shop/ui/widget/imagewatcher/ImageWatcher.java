/*
 * Full-screen image viewer laid over the page. show builds a ViewPager adapter over the given
 * URIs, jumps to the page of the tapped thumbnail and makes the viewer visible. Each page loads
 * its image through the Loader while an optional loading view runs, and tapping an image calls
 * dismiss, which hides the viewer and clears the adapter. The viewer starts hidden.
 */
package com.alritra.shop.ui.widget.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * 查看大图：全屏黑底，左右滑动浏览，点击图片关闭
 */
public class ImageWatcher extends FrameLayout {

    private final Loader loader;
    private LoadingUIProvider loadingUIProvider;
    private final ViewPager pager;

    public ImageWatcher(Context context, Loader loader) {
        super(context);
        this.loader = loader;
        setBackgroundColor(Color.BLACK);
        // Being clickable, it takes touches so they don't reach the views beneath it.
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setLoadingUIProvider(LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
    }

    /**
     * @param clicked 被点击的图片
     * @param mapping 位置与缩略图的对应关系，用来确定从哪一张开始看
     * @param urls    全部图片地址
     */
    public void show(ImageView clicked, SparseArray<ImageView> mapping, final List<Uri> urls) {
        // The start page is the mapping key of the tapped view, not its index. With mapping {3: a,
        // 5: b} and b tapped, the index is 1 and the position is 5. A view missing from the
        // mapping opens page 0.
        int index = mapping.indexOfValue(clicked);
        int position = index >= 0 ? mapping.keyAt(index) : 0;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built only when the pager asks for them, so each load starts as its
                // page comes near the screen and starts again if the page is rebuilt.
                View page = createPage(urls.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Without smooth scrolling, the viewer opens straight on the page rather than sliding past
        // the ones before it.
        pager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private View createPage(Uri uri) {
        FrameLayout page = new FrameLayout(getContext());
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The provider is read as each page is built, so one set after show affects only pages
        // created later.
        final View loadingView = loadingUIProvider != null ? loadingUIProvider.initialView(page) : null;
        if (loadingView != null) {
            page.addView(loadingView);
            loadingUIProvider.start(loadingView);
        }
        loader.load(getContext(), uri, new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                imageView.setImageDrawable(resource);
                // Success and failure both stop the loading view.
                stopLoading(loadingView);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
                stopLoading(loadingView);
            }
        });
        return page;
    }

    private void stopLoading(View loadingView) {
        if (loadingView != null) {
            loadingUIProvider.stop(loadingView);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
        // Clearing the adapter destroys the pages, so the next show builds fresh pages and starts
        // new loads.
        pager.setAdapter(null);
    }

    /**
     * 图片加载器
     */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    /**
     * 加载中的界面
     */
    public interface LoadingUIProvider {
        View initialView(ViewGroup parent);

        void start(View loadView);

        void stop(View loadView);
    }
}
