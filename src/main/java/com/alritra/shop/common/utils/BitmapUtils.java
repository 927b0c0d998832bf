/*
 * Provides two bitmap helpers: one draws a rounded-corner copy of a bitmap, and one writes a
 * bitmap as PNG into the public Pictures directory and returns its path. Neither helper recycles
 * the source bitmap.
 */
package com.alritra.shop.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：圆角与保存到本地
 */
public class BitmapUtils {

    /**
     * 生成圆角图片，radius 为圆角半径（px）
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        // ARGB_8888 keeps an alpha channel, so the pixels outside the rounded corners stay
        // transparent. The output has the same size as the source.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels into whatever shape is drawn, so drawRoundRect
        // copies the image clipped to rounded corners.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * 保存图片到相册目录，返回文件路径；保存失败返回 ""
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored; if the directory can't be created, opening the stream throws
        // FileNotFoundException and the method returns "".
        dir.mkdirs();
        // Names come from the current millisecond, so two saves within the same millisecond write
        // to the same file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
