/*
 * Image carousel. setViewUrls builds one ImageView page per URL, passes each to the ImageLoader
 * and puts them in a new ViewPager. A Runnable that posts itself again on the main-thread Handler
 * then moves to the next page every 3 seconds while auto-play is on. Call setImageLoader before
 * setViewUrls, because images are requested only while the pages are built.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每张图片一页，点击回调图片和位置，可自动轮播
 */
public class BannerLayout extends FrameLayout {

    //自动轮播间隔
    private static final long AUTO_PLAY_DELAY = 3000;

    private ImageLoader imageLoader;
    private boolean autoPlay = true;
    private OnBannerItemClickListener onBannerItemClickListener;
    private ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves one page and schedules itself again. With 3 pages the index runs 0→1→2→0 through the
     * modulo, and with 0 or 1 page it stops without posting again.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first leaves at most one pending task, so repeated calls don't speed up the
        // carousel.
        handler.removeCallbacks(playTask);
        if (autoPlay) {
            handler.postDelayed(playTask, AUTO_PLAY_DELAY);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    /**
     * 设置图片地址，重新生成轮播页
     */
    public void setViewUrls(List<String> urls) {
        // Drops the previous pager with its pages, since a fresh ViewPager is created below on
        // every call.
        removeAllViews();
        setVisibility(VISIBLE);
        final List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied into a final local so that each click listener reports its own page index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(imageView, position);
                    }
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), urls.get(i), imageView);
            }
            views.add(imageView);
        }
        pager = new ViewPager(getContext());
        // All pages are created up front; instantiateItem only attaches them and destroyItem only
        // detaches them, so a page keeps its image when it scrolls away and back.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Restarts the timer for the new pager with the last auto-play setting, which defaults to
        // on.
        setAutoPlay(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending page change. After the view is attached again, auto-play resumes
        // only when setAutoPlay or setViewUrls is called.
        handler.removeCallbacks(playTask);
    }

    /**
     * 图片加载器
     */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(ImageView imageView, int position);
    }
}
