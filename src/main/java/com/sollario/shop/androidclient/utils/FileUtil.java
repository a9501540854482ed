/*
 * Resolves a picked image Uri to a File. A file Uri, or one with no scheme, is used as its path
 * directly. Otherwise the MediaStore data column is queried and used if that path exists on disk,
 * and failing that, the content stream is copied into the cache folder. Null comes back when the
 * Uri is null or the copy cannot be made.
 */
package com.sollario.shop.androidclient.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files behind the Uris that the image picker returns.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * The file of a file:// Uri; for content:// the media store's path, else a copy in the cache
     * folder; null when it cannot be read.
     */
    public static File getFileByUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A missing scheme is treated like a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Query errors are logged and left to the copy fallback below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getFileByUri query:" + e.toString());
        } finally {
            // Closed in finally, whether or not the query succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A path the provider reports but that is not on disk falls through to the copy.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return new File(path);
        }
        return copyToCache(uri, context);
    }

    private static File copyToCache(Uri uri, Context context) {
        // The name comes from the current millisecond and always ends in .jpg, whatever the real
        // type; copies are not deleted here.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // FileOutputStream has already created the file, so an empty cache file stays behind
            // when this returns null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "getFileByUri copy:" + e.toString());
            return null;
        }
    }
}
