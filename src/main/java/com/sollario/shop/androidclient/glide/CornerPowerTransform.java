/*
 * A Glide transformation that centre-crops a source bitmap to the aspect ratio of the requested
 * output and paints it with rounded corners, optionally leaving chosen corners square. The radius
 * is given in dp and passed through Util.dipToPx once in the constructor. transform reads the four
 * corner flags on every call, so setExceptCorner takes effect on later transforms. Output bitmaps
 * come from Glide's shared pool, fetched at construction, and are returned wrapped with that pool.
 */
package com.sollario.shop.androidclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.sollario.shop.androidclient.utils.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CornerPowerTransform implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    private float radius; // 圆角半径

    /**
     * When a flag is true, that corner is painted square instead of rounded; all four start as
     * false.
     */
    private boolean exceptLeftTop; // 除去左上角
    private boolean exceptRightTop; // 除去右上角
    private boolean exceptLeftBottom; // 除去左下角
    private boolean exceptRightBotoom; // 除去右下角

    private static final String ID = "com.sollario.shop.androidclient.glide.CornerPowerTransform";
    private static String STRING_CHARSET_NAME = "UTF-8";
    private static Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);

    /**
     * Only transform reads these flags; updateDiskCacheKey and equals look at none of them.
     */
    public void setExceptCorner(boolean exceptLeftTop, boolean exceptRightTop, boolean exceptLeftBottom, boolean exceptRightBotoom) {
        this.exceptLeftTop = exceptLeftTop;
        this.exceptRightTop = exceptRightTop;
        this.exceptLeftBottom = exceptLeftBottom;
        this.exceptRightBotoom = exceptRightBotoom;
    }

    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public CornerPowerTransform(Context context, float radius) {
        // The pool is captured once here and used both for the output bitmap and the returned
        // resource.
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = Util.dipToPx(context, radius);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get(); // 得到原图
        int targetWidth = 0;
        int targetHeight = 0;
        // Wide output: keep the full source width and derive the height. For example outWidth 400,
        // outHeight 200 and a 1000×800 source give scale 0.5, so a 1000×500 window.
        if (outWidth > outHeight) { // 宽 > 高
            float scale = (float) outHeight / outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int) (source.getWidth() * scale);
            // If the source is too short, cap the height and recompute the width. For example a
            // 1000×400 source would need 500 rows, so the height becomes 400 and the width 800.
            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) { // 宽 < 高
            float scale = (float) outWidth / outHeight;
            targetHeight = source.getHeight();
            targetWidth = (int) (source.getHeight() * scale);
            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            targetHeight = source.getHeight();
            targetWidth = targetHeight;
        }

        // 缩放后圆角半径 = 缩放系数 * 半径
        float scaledRadius = radius * ((float) targetHeight / outHeight);

        // 计算出缩放后含有圆角的位图
        Bitmap bitmap = mBitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // If the pool has no bitmap of that size, a fresh one is created.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); // 渲染器，对画笔的渲染
        // Centres the crop. For example a 1000×800 source with a 1000×500 target gives dx 0 and dy
        // 150, so the shader is shifted up 150 px and source rows 150 to 649 are drawn.
        int dx = (source.getWidth() - targetWidth) / 2; // 在原始位图中裁剪区域x轴起始点偏移量
        int dy = (source.getHeight() - targetHeight) / 2; // 在原始位图中裁剪区域y轴起始点偏移量
        // The matrix is only needed when there is an offset; with no offset the shader already
        // maps the source from the top-left.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy); // 设置偏移
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true); // 画笔抗锯齿
        // -------------以上是初始化代码----------------------
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), scaledRadius, scaledRadius, paint); // 画圆角矩形

        // 剔除部分圆角
        if (exceptLeftTop) { // 去除左上角
            // Painting a plain square with the same shader over the corner fills the rounded
            // cut-out, leaving that corner square; the other three corners work the same way.
            canvas.drawRect(0, 0, scaledRadius, scaledRadius, paint);
        }
        if (exceptRightTop) { // 去除右上角
            canvas.drawRect(canvas.getWidth() - scaledRadius, 0, canvas.getWidth(), scaledRadius, paint);
        }
        if (exceptLeftBottom) { // 去除左下角
            canvas.drawRect(0, canvas.getHeight() - scaledRadius, scaledRadius, canvas.getHeight(), paint);
        }
        if (exceptRightBotoom) { // 去除右下角
            canvas.drawRect(canvas.getWidth() - scaledRadius, canvas.getHeight() - scaledRadius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping the bitmap with the pool lets Glide hand it back to the pool when the resource
        // is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the class-name bytes go into the key, so neither the radius nor the corner flags
        // change it.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CornerPowerTransform) {
            CornerPowerTransform other = (CornerPowerTransform) o;
            // Two instances are equal when their pixel radii match, whatever their corner flags.
            return radius == other.radius;
        } else {
            return false;
        }
    }
}
