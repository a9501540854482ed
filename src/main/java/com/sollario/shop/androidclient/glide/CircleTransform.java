/*
 * A Glide transformation that crops the middle square of a bitmap and paints it as a circle onto a
 * transparent square taken from the bitmap pool. equals, hashCode and updateDiskCacheKey all rest
 * on one fixed ID, so every instance counts as the same transformation for memory and disk
 * caching.
 */
package com.sollario.shop.androidclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆形图片：取图片中间的正方形，裁成圆形
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.sollario.shop.androidclient.glide.CircleTransform";

    public CircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The side of the square is the shorter edge: a 300x200 image gives size 200, dx 50 and dy
        // 0, so source column 50 lands at output column 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The square is centred, so the shader is shifted by half of what each side loses.
        float dx = (toTransform.getWidth() - size) / 2f;
        float dy = (toTransform.getHeight() - size) / 2f;

        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Outside the circle stays transparent.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-dx, -dy);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the side and the centre is (r, r), so the circle touches all four
        // edges of the output.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
