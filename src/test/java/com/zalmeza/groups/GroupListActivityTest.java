/*
 * Opens GroupListActivity with the same extras MainActivity.onSingleItemClick sends, under
 * Robolectric and the stub server. The tests check the title, the first page, paging on scroll, a
 * category filter, refiltering the same screen from a row label, and the row actions.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;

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
public class GroupListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    /**
     * Each id is a string, and "0" means no filter on that field; the tag is empty so only the ids
     * choose the groups.
     */
    private GroupListActivity open(String catId, String cId, String lId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)
                .putExtra("cat_id", catId).putExtra("c_id", cId).putExtra("l_id", lId)
                .putExtra("title", title).putExtra("tag", "");
        return Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheGroupsOfTheExtrasTitledAndPaged() throws Exception {
        GroupListActivity activity = open("0", "0", "0", "All Groups");
        RecyclerView list = activity.findViewById(R.id.recyclerGroupList);
        // The first page shows 23 rows before the title and the paging are checked.
        Rows.waitForCount(list, 23);
        assertEquals("All Groups", activity.getSupportActionBar().getTitle());
        // Scrolling to the end loads another page and grows the list to 47 rows; the next line
        // checks that the codes run G1001, G1002 and onward in order, so the new page is appended
        // rather than replacing the first.
        Rows.scrollToEnd(list, 47);
        for (int i = 0; i < 40; i++) {
            assertEquals("G" + (1001 + i), activity.gData.get(i).getStrCode());
        }

        // Category "3" gives 9 rows, and every loaded group reports "Sports".
        activity = open("3", "0", "0", "Sports");
        list = activity.findViewById(R.id.recyclerGroupList);
        Rows.waitForCount(list, 9);
        for (GroupDataModel group : activity.gData) {
            assertEquals("Sports", group.getGroupCategory());
        }
    }

    @Test
    public void aLabelRefiltersTheSameScreenAndRetitlesIt() throws Exception {
        GroupListActivity activity = open("0", "0", "0", "All Groups");
        RecyclerView list = activity.findViewById(R.id.recyclerGroupList);
        Rows.waitForCount(list, 23);
        Rows.scrollToEnd(list, 47);

        // Tapping row 1's category label reloads this same screen: the list drops to 9 rows, the
        // title becomes the label's name, and every group has catId "2".
        Rows.row(list, 1).findViewById(R.id.lblGroupCategory).performClick();
        Rows.waitForCount(list, 9);
        assertEquals("Technology", activity.getSupportActionBar().getTitle());
        for (GroupDataModel group : activity.gData) {
            assertEquals("2", group.getCatId());
        }

        Rows.row(list, 0).findViewById(R.id.lblGroupCountry).performClick();
        Rows.waitForCount(list, 9);
        assertEquals("Pakistan", activity.getSupportActionBar().getTitle());
        // Each label tap replaces the earlier filter, so the country list is checked at index 7.
        assertEquals("2", activity.gData.get(7).getcId());

        Rows.row(list, 0).findViewById(R.id.lblGroupLanguage).performClick();
        Rows.waitForCount(list, 9);
        assertEquals("Indonesian", activity.getSupportActionBar().getTitle());
        assertEquals("6", activity.gData.get(7).getlId());
    }

    @Test
    public void groupRowActions() throws Exception {
        GroupListActivity activity = open("0", "0", "0", "All Groups");
        RecyclerView list = activity.findViewById(R.id.recyclerGroupList);
        Rows.waitForCount(list, 23);
        // The shared row checks run against this screen's first page.
        Rows.checkRowActions(activity, list, false);
    }
}
