/*
 * Robolectric tests of three small public calls: clearing a bitmap's background, reading a service
 * status, and the rules for a Loader's listener.
 */
package com.zalnezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.a.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;

import com.google.gson.Gson;
import com.zalnezo.android.util.images.ImagesUtils;
import com.zalnezo.cloud.mws.dto.Status;
import com.zalnezo.cloud.mws.dto.check.Checker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The small public calls, as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void transparentBackgroundClearsOnlyPixelsInRange() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.WHITE);
        source.setPixel(1, 0, Color.BLACK);

        // Pixels between the two colours given become fully transparent. White (255, 255, 255)
        // lies between grey 222 and white, so it turns to 0; black lies outside the range and
        // keeps its value.
        Bitmap result = ImagesUtils.getBitmapWithTransparentBG(source, Color.argb(255, 222, 222, 222), Color.WHITE);

        assertEquals(0, result.getPixel(0, 0));
        assertEquals(Color.BLACK, result.getPixel(1, 0));
        // The source bitmap is left as it was, so the result is a separate bitmap.
        assertEquals(Color.WHITE, source.getPixel(0, 0));
    }

    @Test
    public void checkerReportsOkOrTheStatusMessage() {
        // A null status reads as OK; a status parsed with a message reads as that message.
        assertEquals("OK", new Checker(null).getServiceStatus());
        Status down = new Gson().fromJson("{\"code\":\"1000\",\"message\":\"down\"}", Status.class);
        assertEquals("down", new Checker(down).getServiceStatus());
    }

    @Test
    public void loaderUnregistersOnlyItsOwnListener() {
        Loader<String> loader = new Loader<String>();
        OnLoadCompleteListener<String> listener = (completed, data) -> { };
        // Unregistering with no listener set throws IllegalStateException, and unregistering a
        // different listener throws IllegalArgumentException. Only the loader's own listener is
        // removed, which leaves the field null.
        assertThrows(IllegalStateException.class, () -> loader.unregisterListener(listener));
        loader.listener = listener;
        assertThrows(IllegalArgumentException.class, () -> loader.unregisterListener((completed, data) -> { }));
        loader.unregisterListener(listener);
        assertNull(loader.listener);

        loader.id = 7;
        // toString is expected as Loader{, then the identity hash in hex, then id= and the id,
        // then a closing brace.
        assertEquals("Loader{" + Integer.toHexString(System.identityHashCode(loader)) + " id=7}", loader.toString());
    }
}
