/*
 * Supplies the ImageWatcher loading indicator: an ImageView playing the animlist frame animation,
 * centred in its parent. start makes it visible and runs the animation; stop halts it and removes
 * the view from layout. Both cast the view and its drawable, so they only accept a view created by
 * initialView.
 */
package com.alritra.shop.ui.widget.imagewatcher;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alritra.shop.R;

public class CustomLoadingUIProvider implements ImageWatcher.LoadingUIProvider {
    /**
     * -2 is WRAP_CONTENT. This one params object is shared by every view initialView creates, so
     * changing it affects all of them.
     */
    private final FrameLayout.LayoutParams lpCenterInParent = new FrameLayout.LayoutParams(-2, -2);

    public CustomLoadingUIProvider() {
    }

    @Override
    public View initialView(ViewGroup parent) {
        ImageView load = new ImageView(parent.getContext());
        FrameLayout.LayoutParams layoutParams = this.lpCenterInParent;
        // 17 is CENTER_VERTICAL (16) combined with CENTER_HORIZONTAL (1), centring the view in a
        // FrameLayout parent.
        layoutParams.gravity = 17;
        load.setLayoutParams(layoutParams);
        load.setImageResource(R.drawable.animlist);
        return load;

    }

    @Override
    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
        AnimationDrawable ad = (AnimationDrawable) ((ImageView)loadView).getDrawable();
        ad.start();
    }

    @Override
    public void stop(View loadView) {
        AnimationDrawable ad = (AnimationDrawable) ((ImageView)loadView).getDrawable();
        ad.stop();
        loadView.setVisibility(View.GONE);
    }
}
