/*
 * Builds the main screen against the server from TestServer and checks its four tabs, their return
 * after recreation, the filter that a tapped category, country or language passes to
 * GroupListActivity, and whether an update prompt opens. start() reseeds the server and returns
 * it, so a test may set updateVersion before building a screen; tearDown waits until every sent
 * request has its answer run.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.GroupsServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GroupsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    @Test
    public void startShowsFourTabs() throws Exception {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = start.get().findViewById(R.id.tabMain);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Home", "Category", "Country", "Language"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }

        // Recreated, as after a turn of the screen, it is rebuilt with its Home tab.
        TestServer.settle();
        MainActivity recreated = start.recreate().get();
        assertEquals(4, ((TabLayout) recreated.findViewById(R.id.tabMain)).getTabCount());
        // 23 rows is the Home list's first page, the count HomeFragmentTest also waits for, so the
        // recreated screen has loaded it again.
        Rows.waitForCount(recreated.findViewById(R.id.recyclerHome), 23);
    }

    @Test
    public void aTappedCategoryCountryOrLanguageOpensItsGroupList() throws Exception {
        // With updateVersion 1 no update prompt starts, as noNewerVersionOpensNothing shows, so it
        // cannot be the intent Rows.click reads back.
        server.updateVersion = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pagerMain);
        int[] lists = {R.id.recyclerCategory, R.id.recyclerCountry, R.id.recyclerLanguage};
        String[] keys = {"cat_id", "c_id", "l_id"};
        String[] names = {"Technology", "Pakistan", "Hindi"};
        // Tab n uses entry n - 1 of lists, keys and names; the row at position 1 is the item with
        // id "2", so its own key must be "2" and the other two "0".
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            RecyclerView list = activity.findViewById(lists[tab - 1]);
            Rows.waitForCount(list, 6);
            Intent intent = Rows.click(activity, Rows.row(list, 1), R.id.card_view_single);
            assertEquals(GroupListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[tab - 1], intent.getStringExtra("title"));
            for (int k = 0; k < keys.length; k++) {
                assertEquals(k == tab - 1 ? "2" : "0", intent.getStringExtra(keys[k]));
            }
        }
    }

    @Test
    public void aNewerVersionOpensTheUpdatePrompt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt starts only after the version answer runs on the main looper; peek leaves the
        // intent for getNextStartedActivity to take.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), prompt.getComponent().getClassName());

        CheckUpdateActivity update = Robolectric.buildActivity(CheckUpdateActivity.class, prompt).setup().get();
        String text = ((TextView) update.findViewById(R.id.lblUpdateDesc)).getText().toString();
        // The description must hold the change text with no markup left; the text is also the
        // failure message.
        assertTrue(text, text.contains("Search by tag") && !text.contains("<"));
        button(update, "Update").performClick();
        assertEquals("https://groups-directory.example/download/groups.apk",
                shadowOf(update).getNextStartedActivity().getDataString());
        assertTrue(update.isFinishing());

        // A second prompt from the same intent, as the first has finished: Skip closes it and
        // starts nothing.
        update = Robolectric.buildActivity(CheckUpdateActivity.class, prompt).setup().get();
        button(update, "Skip").performClick();
        assertTrue(update.isFinishing());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    /**
     * Finds a button by its text among the description's siblings; a missing one fails naming the
     * text.
     */
    private static Button button(CheckUpdateActivity update, String text) {
        ViewGroup layout = (ViewGroup) update.findViewById(R.id.lblUpdateDesc).getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button && ((Button) layout.getChildAt(i)).getText().equals(text)) {
                return (Button) layout.getChildAt(i);
            }
        }
        throw new AssertionError("No button " + text);
    }

    @Test
    public void noNewerVersionOpensNothing() throws Exception {
        server.updateVersion = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rows.waitForCount(activity.findViewById(R.id.recyclerHome), 23);
        // Settling first lets the version answer run, so the null below means no prompt was
        // started, not that the answer was late.
        TestServer.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
