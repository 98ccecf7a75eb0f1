/*
 * Opens the detail screen with a "code" extra under Robolectric and the stub server, then waits
 * for the loading dialog to close. The tests check the shown fields, what each action starts, the
 * tag chips, a blank description and an unknown code.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    private static GroupDetailsActivity open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra("code", code);
        GroupDetailsActivity activity = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        // The latest dialog no longer showing is taken as the end of the load, whether it
        // succeeded or not.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String text(GroupDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGroupOfTheCodeWithItsActions() throws Exception {
        GroupDetailsActivity activity = open("G1001");
        assertEquals("Exam Prep Circle", text(activity, R.id.lblGroupDetailTitle));
        assertEquals("Education", text(activity, R.id.lblGroupDetailCategory));
        assertEquals("India", text(activity, R.id.lblGroupDetailCountry));
        assertEquals("English", text(activity, R.id.lblGroupDetailLanguage));
        assertEquals("Daily practice questions and exam tips.", text(activity, R.id.lblGroupDetailDesc));
        assertEquals("2026-12-01 09:00", text(activity, R.id.lblGroupDetailDateTime));

        String link = "https://chat.whatsapp.com/WKbtDE6kGZpDiPCFdcERFm";
        View screen = activity.findViewById(android.R.id.content);
        // Rows.click returns the intent the tap started; Join's data is the group's invite link.
        assertEquals(link, Rows.click(activity, screen, R.id.btnGroupDetailJoin).getDataString());
        Rows.assertShare(Rows.click(activity, screen, R.id.btnGroupDetailShare), link);

        // The country label opens the group list with only c_id set ("1" for India) and cat_id
        // "0", the same extras MainActivity.onSingleItemClick builds.
        Intent list = Rows.click(activity, screen, R.id.lblGroupDetailCountry);
        assertEquals(GroupListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("c_id"));
        assertEquals("0", list.getStringExtra("cat_id"));
        assertEquals("India", list.getStringExtra("title"));

        ViewGroup tags = activity.findViewById(R.id.linearGroupDetailTag);
        // One chip is made per tag; the first chip carries "study" as the tag extra.
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(0).performClick();
        assertEquals("study", shadowOf(activity).getNextStartedActivity().getStringExtra("tag"));

        assertEquals(AddGroupActivity.class.getName(), Rows.click(activity, screen,
                R.id.floatingAddGroupGroupDetails).getComponent().getClassName());

        // With no app here that opens the link, Join says so and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.btnGroupDetailJoin).performClick();
        assertEquals("Invalid Group Link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankDescriptionIsHidden() throws Exception {
        GroupDetailsActivity activity = open("G1007");
        assertEquals("Math Olympiad", text(activity, R.id.lblGroupDetailTitle));
        // A blank description hides the view entirely rather than showing empty text.
        assertEquals(View.GONE, activity.findViewById(R.id.lblGroupDetailDesc).getVisibility());
    }

    @Test
    public void anUnknownCodeLeavesTheScreenUnfilled() throws Exception {
        GroupDetailsActivity activity = open("NOPE");
        // With an unknown code the title stays empty and Join starts nothing.
        assertEquals("", text(activity, R.id.lblGroupDetailTitle));
        activity.findViewById(R.id.btnGroupDetailJoin).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
