/*
 * Checks the share path of the notifications screen. The edit item puts the list in action mode,
 * and a tap on the first row then builds an ACTION_SEND intent for that row. The test reads back
 * the intent's subject, its text and the file its stream URI points to.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;

import java.io.FileInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the notifications' action mode a tap hands the share provider the row's subject, text and PNG. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsShareTest {

    @BeforeClass
    public static void startService() {
        // One service serves every method of the class and is started before any activity is
        // built.
        TestSupport.service();
    }

    @Test
    public void tapInActionModeSetsShareIntentWithRowPng() throws Exception {
        NotificationsActivity activity = NotificationsListTest.open(NotificationsListTest.signIn("jdoe", "parts123"));
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        // The edit item is selected first so that the tap below is handled in action mode rather
        // than as a normal row tap.
        activity.onOptionsItemSelected(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();

        // The subject and the text carry the same sentence. The text is trimmed because extra
        // whitespace around it is allowed.
        Intent share = TestSupport.sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Alert for LM358DR by Texas Instruments", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Alert for LM358DR by Texas Instruments", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
        byte[] head = new byte[4];
        // The stream extra is a file URI, so its path opens the written image directly. Only the
        // first four bytes are read.
        try (FileInputStream in = new FileInputStream(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(4, in.read(head));
        }
        // Matching the PNG signature shows that a real image was written, not just a file with a
        // name.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }
}
