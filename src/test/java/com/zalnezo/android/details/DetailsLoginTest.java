/*
 * Checks that a part details reply asking for a login stops the part from opening until the user
 * signs in. A search row is tapped to obtain the part the screen would open. A details task is
 * then fed a reply with status 1009, and no activity may start. Confirming the login then opens
 * that part's details.
 */
package com.zalnezo.android.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.Gson;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Part details behind a login: a details answer asking for one (1009) shows the login dialog, and OK opens the part. */
@RunWith(RobolectricTestRunner.class)
public class DetailsLoginTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void loginAskedForByDetailsAnswerOpensThePartAgain() {
        TestSupport.runTasksInline();
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        search.onQueryTextSubmit("LM358DR");
        TestSupport.idle();
        ((ListView) search.findViewById(R.id.listViewTest)).performItemClick(null, 0, 0);
        // The row tap yields the details intent. Only its partResult extra is needed to build the
        // task below.
        PartSearchResult part = (PartSearchResult) PartDetailsTest.started(search).getSerializableExtra("partResult");

        // the stand-in serves details without a login, so its 1009 answer is handed to the task
        new PartDetailsJsonTask(search, PartDetailsReturn.class, "getPartDetails", part, 0)
                .onPostExecute(new Gson().fromJson("{\"status\": {\"code\": \"1009\"}}", PartDetailsReturn.class));
        // Idling lets the login dialog the task asked for be shown before checking that nothing
        // was started.
        TestSupport.idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        LoginTest.confirm(search, "jdoe", "parts123");
        // After OK, the details screen is started for part 1001, so the details request ran again
        // once signed in.
        assertEquals("1001", PartDetailsTest.started(search).getStringExtra("partId"));
    }
}
