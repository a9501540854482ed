/*
 * A Glide bitmap transformation that redraws an image at its own size with all four corners
 * rounded. The radius is given in dp and converted to pixels once, at construction.
 */
package com.sollario.shop.androidclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sollario.shop.androidclient.utils.Util;

import java.security.MessageDigest;

/**
 * 设置四角圆角图片外部使用
 */
public class CornerTransform extends BitmapTransformation {

    private int radius;
    public CornerTransform(Context context, int radius) {
        this.radius = Util.dipToPx(context, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The bitmap matches the source size, not outWidth and outHeight, so no crop or scale
        // happens here. setHasAlpha lets the areas outside the corners be transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Because the sizes match, the shader maps source pixels one to one; only the inside of
        // the rounded rectangle is painted.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CornerTransform) {
            CornerTransform other = (CornerTransform) o;
            // Equality depends only on the pixel radius after the dp conversion.
            return radius == other.radius;
        } else {
            return false;
        }
    }

    /**
     * Nothing is added to the digest, so the radius does not become part of the disk-cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
