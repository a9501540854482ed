/*
 * Two stateless Bitmap helpers. splicingBitmap stacks images vertically on a white canvas, scaling
 * each to the widest width while keeping its aspect ratio. rsBlur shrinks the image, runs a
 * separable box blur over its ARGB int pixels with boxBlur, and scales the result back to the
 * source size.
 */
package com.sollario.shop.androidclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.List;

/**
 * Bitmap helpers: joining images top to bottom, and a blurred copy for backgrounds.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The bitmaps one under another, each scaled to the width of the widest; null for an empty list.
     */
    public static Bitmap splicingBitmap(List<Bitmap> bitmapList) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return null;
        }
        // The output width is the widest input; narrower images are stretched up to it.
        int width = 0;
        for (Bitmap bitmap : bitmapList) {
            width = Math.max(width, bitmap.getWidth());
        }
        int height = 0;
        for (Bitmap bitmap : bitmapList) {
            // Height scales with the same ratio as width, using integer division: a 100×50 image
            // at width 300 becomes 150 high; the max(1, …) keeps a zero-width bitmap from dividing
            // by zero.
            height += bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
        }
        // createBitmap needs positive sizes, so an all-zero height still gives one row.
        Bitmap result = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill shows through any transparent pixels of the stacked images.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmapList) {
            int scaledHeight = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
            // A null source rect takes the whole bitmap, and the destination rect stretches it to
            // the full width and its scaled height.
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + scaledHeight), null);
            top += scaledHeight;
        }
        return result;
    }

    /**
     * A blurred copy: the image is shrunk to an eighth and box-blurred (radius 3, two passes),
     * then scaled back up.
     */
    public static Bitmap rsBlur(Context context, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Blurring at an eighth of the size is much cheaper, and the filtered upscale softens it
        // further: 1080×1920 is blurred at 135×240.
        int width = Math.max(1, source.getWidth() / 8);
        int height = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // A horizontal then a vertical pass makes one 2D box blur; repeating it smooths out the
        // blocky look of a single box.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, 3, true);
            pixels = boxBlur(pixels, width, height, 3, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Each output pixel averages up to 2·radius+1 neighbours along one axis, so a radius of 3
     * gives 7 taps; neighbours outside the image are skipped, so edge pixels average fewer values,
     * and count is never 0 because k = 0 is always inside.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = -radius; k <= radius; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    if (xx < 0 || yy < 0 || xx >= width || yy >= height) {
                        continue;
                    }
                    int c = in[yy * width + xx];
                    // The unsigned shift keeps alpha in 0–255, where a signed shift would make it
                    // negative for opaque colours.
                    a += (c >>> 24);
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Each average is at most 255, so the four channels repack into separate bytes
                // without overlapping.
                out[y * width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        return out;
    }
}
