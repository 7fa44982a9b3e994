package com.zalnezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.a.g;
import android.support.v4.a.h;

import com.google.gson.Gson;
import com.zalnezo.android.util.images.ImagesUtils;
import com.zalnezo.cloud.mws.dto.Status;
import com.zalnezo.cloud.mws.dto.check.Checker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: the small public calls, as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void transparentBackgroundClearsOnlyPixelsInRange() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.WHITE);
        source.setPixel(1, 0, Color.BLACK);

        Bitmap result = ImagesUtils.getBitmapWithTransparentBG(source, Color.argb(255, 222, 222, 222), Color.WHITE);

        assertEquals(0, result.getPixel(0, 0));
        assertEquals(Color.BLACK, result.getPixel(1, 0));
        assertEquals(Color.WHITE, source.getPixel(0, 0));
    }

    @Test
    public void checkerReportsOkOrTheStatusMessage() {
        assertEquals("OK", new Checker(null).getServiceStatus());
        Status down = new Gson().fromJson("{\"code\":\"1000\",\"message\":\"down\"}", Status.class);
        assertEquals("down", new Checker(down).getServiceStatus());
    }

    @Test
    public void loaderUnregistersOnlyItsOwnListener() {
        g<String> loader = new g<String>();
        h<String> listener = new h<String>() {
        };
        assertThrows(IllegalStateException.class, () -> loader.a(listener));
        loader.b = listener;
        assertThrows(IllegalArgumentException.class, () -> loader.a(new h<String>() {
        }));
        loader.a(listener);
        assertNull(loader.b);

        loader.a_2 = 7;
        assertEquals("g{" + Integer.toHexString(System.identityHashCode(loader)) + " id=7}", loader.toString());
    }
}
