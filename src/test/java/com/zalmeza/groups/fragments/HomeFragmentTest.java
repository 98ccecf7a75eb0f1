package com.zalmeza.groups.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.zalmeza.groups.MainActivity;
import com.zalmeza.groups.R;
import com.zalmeza.groups.Rows;
import com.zalmeza.groups.pojo.GroupDataModel;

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
        Rows.waitForCount(list, 20);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWithNoGroupSkipped() throws Exception {
        Rows.scrollToEnd(list, 40);
        HomeFragment home = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        for (int i = 0; i < 40; i++) {
            assertEquals("G" + (1001 + i), home.gData.get(i).getStrCode());
        }

        // The last page holds 5 groups; past it, an empty page changes nothing.
        Rows.scrollToEnd(list, 45);
        list.scrollToPosition(44);
        TestServer.settle();
        assertEquals(46, list.getAdapter().getItemCount());
        assertNull(home.gData.get(45));
    }

    @Test
    public void groupRowActions() {
        Rows.checkRowActions(activity, list, true);
    }
}
