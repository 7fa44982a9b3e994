/*
 * Robolectric tests of the default uncaught exception handler, each with a search screen built
 * first. A crash on a worker thread is expected to start PartSearchResultActivity. A crash
 * reported for the main thread must start that screen too and also kill the process, which
 * Robolectric's ShadowProcess records.
 */
package com.zalnezo.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * An uncaught exception reopens the search screen; one on the main thread also ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionOpensSearchScreen() throws InterruptedException {
        TestSupport.service();
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();

        // Nothing catches this, so the exception goes to the default handler; join makes sure the
        // handler has run before the started intent is read.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        worker.start();
        worker.join();

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PartSearchResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionOnTheMainThreadEndsTheProcess() {
        TestSupport.service();
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();

        // The handler is called directly with the main looper's thread, since throwing on the
        // test's own thread would end the test instead.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("crash"));

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PartSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
