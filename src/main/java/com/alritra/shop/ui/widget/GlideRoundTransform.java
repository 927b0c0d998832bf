/*
 * Glide bitmap transformation that rounds a loaded bitmap's corners with a 4dp radius. equals,
 * hashCode and the disk cache key all combine the class ID with that radius, so Glide can match
 * cached results to it.
 */
package com.alritra.shop.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，默认圆角 4dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.alritra.shop.ui.widget.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform() {
        // Uses the system display density, so at density 3 the radius is 12px.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * 4);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is added as 4 big-endian bytes, so instances with different radii get
        // different cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
