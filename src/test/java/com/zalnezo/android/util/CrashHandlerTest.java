package com.zalnezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: an uncaught exception on a background thread reopens the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionOpensSearchScreen() throws InterruptedException {
        TestSupport.service();
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        worker.start();
        worker.join();

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PartSearchResultActivity.class.getName(), next.getComponent().getClassName());
    }
}
