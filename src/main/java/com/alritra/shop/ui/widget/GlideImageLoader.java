/*
 * Connects BannerLayout's ImageLoader to Glide: each image loads center-cropped into its view, and
 * img_default_picture shows both while loading and after a failed load.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.alritra.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 轮播图图片加载（Glide）
 */
public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default_picture)
                .error(R.drawable.img_default_picture)
                .centerCrop();
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
