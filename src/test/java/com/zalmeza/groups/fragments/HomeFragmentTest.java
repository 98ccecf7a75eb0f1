/*
 * Opens the main screen, waits for the Home list's first page of 23 rows, and checks paging, the
 * end of the list, the order of the group rows and the shared row actions.
 */
package com.zalmeza.groups.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmeza.groups.MainActivity;
import com.zalmeza.groups.R;
import com.zalmeza.groups.Rows;
import com.zalmeza.groups.pojo.GroupDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerHome);
        Rows.waitForCount(list, 23);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWithNoGroupSkipped() throws Exception {
        // The second page brings the list to 40 groups, shown with 7 ad rows as 47.
        Rows.scrollToEnd(list, 47);
        HomeFragment home = null;
        // The fragment is found by type among those the activity holds, to read its gData.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        for (int i = 0; i < 40; i++) {
            // G1001 to G1040 in order: the second page starts right after the first, with no group
            // lost or repeated.
            assertEquals("G" + (1001 + i), home.gData.get(i).getStrCode());
        }

        // The last page holds 5 groups; past it, an empty page changes nothing.
        Rows.scrollToEnd(list, 53);
        // Asking once more past the last page leaves 55 rows and a null entry at index 45, right
        // after the 45 groups.
        list.scrollToPosition(52);
        TestServer.settle();
        assertEquals(55, list.getAdapter().getItemCount());
        assertNull(home.gData.get(45));

        // Each group has a row of its own, in order: the ad rows come between them.
        List<String> shown = new ArrayList<>();
        // Each of the 55 rows is scrolled into view in turn; rows without a title view, such as
        // the ad rows, add nothing.
        for (int position = 0; position < 55; position++) {
            TextView title = Rows.row(list, position).findViewById(R.id.lblGroupName);
            if (title != null) {
                shown.add(title.getText().toString());
            }
        }
        assertEquals(45, shown.size());
        for (int i = 0; i < 45; i++) {
            assertEquals(home.gData.get(i).getGroupTitle(), shown.get(i));
        }
    }

    @Test
    public void groupRowActions() {
        Rows.checkRowActions(activity, list, true);
    }
}
