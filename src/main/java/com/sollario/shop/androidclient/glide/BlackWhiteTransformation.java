/*
 * A Glide bitmap transformation that converts an image to grey and then crops it to a fixed
 * 380×460 thumbnail. It ignores the pool and the target size that Glide passes in.
 */
package com.sollario.shop.androidclient.glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlackWhiteTransformation extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return convertToBlackWhite(toTransform);
    }

    /* 图片灰度化 */
    private Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is made fully opaque, so any source transparency is lost.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The channel weights sum to 1.0, so grey stays within 0..255; for example red
                // 200, green 100 and blue 50 give 60 + 59 + 5.5 = 124.5, truncated to 124.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                // Writes the same grey byte into the red, green and blue positions.
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 stores no alpha and fewer bits per channel, so grey levels are rounded when the
        // pixels are stored.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales and centre-crops to exactly 380 by 460, whatever outWidth and
        // outHeight were.
        Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
        return resizeBmp;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is fixed because the class has no settings; every instance therefore yields the
        // same cache key for a given source.
        messageDigest.update("com.sollario.shop.androidclient.glide.BlackWhiteTransformation".getBytes(CHARSET));
    }
}
