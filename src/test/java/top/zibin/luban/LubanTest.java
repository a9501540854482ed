package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Native graphics: in the default LEGACY mode bitmap encoding and decoding are faked. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest extends ServerTestBase {

    @Test
    public void aLargeImageComesBackSmallerAndDecodable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int[] pixels = new int[2400 * 1800];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap big = Bitmap.createBitmap(pixels, 2400, 1800, Bitmap.Config.ARGB_8888);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            assertTrue(big.compress(Bitmap.CompressFormat.JPEG, 95, out));
        }

        Object[] result = new Object[1];
        Luban.with(context).load(photo).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
            }
        }).launch();
        waitFor(() -> result[0] != null);

        if (result[0] instanceof Throwable) throw new AssertionError((Throwable) result[0]);
        File small = (File) result[0];
        assertTrue(small.length() < photo.length());
        Bitmap decoded = BitmapFactory.decodeFile(small.getAbsolutePath());
        assertNotNull(decoded);
        assertTrue(decoded.getWidth() <= 1280 && decoded.getWidth() > 0 && decoded.getHeight() > 0);
    }
}
