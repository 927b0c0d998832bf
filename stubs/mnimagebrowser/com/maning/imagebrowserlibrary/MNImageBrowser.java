// Stand-in for MNImageBrowser, kept plain: show() opens a dialog with a pager of the given images,
// starting at the given position; each page loads its image through the given ImageEngine while the
// custom progress layout is shown over it; a tap closes the dialog; "n/total" is shown unless hidden.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MNImageBrowser {
    private final Context context;
    private int position;
    private ImageEngine engine;
    private ArrayList<String> images = new ArrayList<>();
    private int progressLayoutId;
    private boolean indicatorHide;
    private boolean fullScreen;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public MNImageBrowser setCustomProgressViewLayoutID(int layoutId) {
        progressLayoutId = layoutId;
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        indicatorHide = hide;
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /**
     * The view argument is not used: MNImageBrowser opens its own activity with a transition
     * starting from that view, where this stub shows a dialog.
     */
    public void show(View view) {
        final Dialog dialog = new Dialog(context, fullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(indicatorHide ? View.GONE : View.VISIBLE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                FrameLayout page = new FrameLayout(context);
                ImageView image = new ImageView(context);
                image.setOnClickListener(v -> dialog.dismiss());
                page.addView(image, -1, -1);
                View progress = progressLayoutId == 0 ? new View(context)
                        : LayoutInflater.from(context).inflate(progressLayoutId, page, false);
                page.addView(progress);
                engine.loadImage(context, images.get(i), image, progress);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object o) {
                container.removeView((View) o);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setText((i + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(position, false);
        indicator.setText((position + 1) + "/" + images.size());
        root.addView(pager, -1, -1);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }
}
