/*
 * Test helpers shared by the Robolectric tests. service() brings the parts service back to its
 * data files, usually once per class in @BeforeClass. runTasksInline() makes AsyncTask background
 * work run at once on the test thread. idle() then delivers what that work posted to the main
 * looper. waitFor() covers work that is already on a real background thread, and the remaining
 * helpers read the toast, the share intent and the options menu that the tests assert on.
 */
package com.zalnezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import android.view.Menu;

import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.function.BooleanSupplier;

import org.holoeverywhere.widget.TextView;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import partsservice.PartsService;

/**
 * Starts the service stand-in in-process and drives the app's background calls from the test thread.
 */
public final class TestSupport {

    /** The running stand-in, back at its data files. */
    public static PartsService service() {
        // start() may hand back a service left running by an earlier test class, so it is reset
        // every time and never reused with old state.
        PartsService service = PartsService.start();
        service.reset();
        return service;
    }

    /** From here on each AsyncTask runs its background work when it is executed, on this thread. */
    public static void runTasksInline() {
        // The executor runs each task directly on the calling thread, but results are still posted
        // to the main looper, so tests call idle() after starting work.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what is posted to the main thread (onPostExecute, fragment transactions). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for tasks already on a background thread. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the uptime clock and is 10 seconds from the first check; it is reached
        // only when the condition stays false.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end)
                throw new AssertionError("timed out");
            // Idling on each round lets results that a background thread posted to the main looper
            // arrive, which is often what makes the condition true.
            idle();
            try {
                // The 20 ms sleep gives the background thread time to run between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than letting it pass
                // silently.
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the last HoloEverywhere toast. */
    public static String latestToast() {
        // The cast assumes the toast's view is a HoloEverywhere TextView; any other view would
        // throw ClassCastException.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The intent the activity's share provider holds (ActionBarSherlock keeps it in its history model). */
    public static Intent sharedIntent(Context context) {
        // The model class is loaded and called by reflection. It is looked up under the default
        // share history file name, so it is the provider's model only when the provider uses that
        // name.
        Object model = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(context.getClassLoader(), "com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, context),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        return ReflectionHelpers.callInstanceMethod(model, "getIntent");
    }

    /** The options menu the activity builds (Robolectric keeps none for ActionBarSherlock). */
    public static Menu optionsMenu(Activity activity) {
        // The two callbacks run in the same order the framework uses, so the returned menu matches
        // what the screen would show and its items can go to onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }
}
