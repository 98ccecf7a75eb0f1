/*
 * Opens TagListActivity for the tag "daily" and checks its title, its paging and the shared row
 * actions; setUp waits for the first page, and tearDown lets open requests finish.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalmeza.groups.pojo.GroupDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {

    private TagListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("tag", "daily");
        activity = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerTagList);
        Rows.waitForCount(list, 23);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void listsTheGroupsHoldingTheTagTitledAndPaged() throws Exception {
        assertEquals("daily", activity.getSupportActionBar().getTitle());
        // Scrolling to the end loads the rest: 27 rows are 23 groups with an ad row after each of
        // the first four fives.
        Rows.scrollToEnd(list, 27);
        for (int i = 0; i < 23; i++) {
            GroupDataModel group = activity.gData.get(i);
            // Codes step by two from G1001, so the 23rd is G1045, and each of them holds the tag.
            assertEquals("G" + (1001 + 2 * i), group.getStrCode());
            assertTrue(group.getTags().contains("daily"));
        }
    }

    @Test
    public void groupRowActions() {
        Rows.checkRowActions(activity, list, true);
    }
}
