package com.sollario.shop.androidclient.glide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    private float blurRadius;

    public BlurTransformation(Context context, float blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return blurBitmap(context, toTransform, blurRadius,outWidth,outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((BlurTransformation.class.getName() + blurRadius).getBytes(Charset.forName("UTF-8")));
    }

    // 使用 RenderScript 对位图进行模糊处理
    @TargetApi(17)
    public Bitmap blurBitmap(Context context, Bitmap src, float radius, int width, int height) {
        Bitmap temp = null;
        // Scale the input bitmap to the target size
        temp = Bitmap.createScaledBitmap(src, width, height, false);
        // A separate copy serves as the output target, so the input and output allocations never
        // share a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(temp);
        // Tun on Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Create the input/output allocations with default sizing and
        // mipmap
        // chain
        Allocation inAlloc = Allocation.createFromBitmap(rs, temp);
        Allocation outAlloc = Allocation.createFromBitmap(rs, bitmap);
        // Set the Radius of the blur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            blurScript.setRadius(radius);
        // Set the input
        blurScript.setInput(inAlloc);
        // Operate on full image
        blurScript.forEach(outAlloc);
        // Copy the final output to the resultBitmap
        outAlloc.copyTo(bitmap);
        inAlloc.destroy();
        outAlloc.destroy();
        blurScript.destroy();
        rs.destroy();
        return bitmap;
    }
}
