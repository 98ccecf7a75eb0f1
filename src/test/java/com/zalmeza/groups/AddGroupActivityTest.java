/*
 * Runs the add-group form under Robolectric against the stub server. setUp waits until the three
 * spinners have their lists. The tests then check three things: the spinners' placeholders, the
 * order of the form checks made before anything is sent, and the messages that come from the
 * server's answer. A final check confirms that a group added here shows first on Home.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GroupsServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

    private GroupsServer server;
    private AddGroupActivity activity;
    private Spinner category, country, language;

    @Before
    public void setUp() throws Exception {
        // The server object is kept so a test can hold its lock and stop it from answering.
        server = TestServer.start();
        activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        category = activity.findViewById(R.id.spAddGroupCategory);
        country = activity.findViewById(R.id.spAddGroupCountry);
        language = activity.findViewById(R.id.spAddGroupLanguage);
        // The spinners get adapters only after their lists arrive, so the tests start only when
        // all three are non-null.
        TestServer.waitFor(() -> category.getAdapter() != null && country.getAdapter() != null && language.getAdapter() != null);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, whether it passed or failed.
        TestServer.settle();
    }

    private void fill(String link, String description) {
        ((EditText) activity.findViewById(R.id.txtAddGroupLink)).setText(link);
        ((EditText) activity.findViewById(R.id.txtAddGroupInfo)).setText(description);
        ((EditText) activity.findViewById(R.id.txtAddGroupTags)).setText("news, local");
    }

    private String submit() {
        // Resetting first means a null result shows that the click made no toast, as in the
        // field-error cases.
        ShadowToast.reset();
        activity.findViewById(R.id.btnAddGroupSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String submitAndWait() throws Exception {
        submit();
        // A successful submit makes no toast and finishes the screen, so isFinishing is the other
        // condition that ends the wait.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void spinnersOpenOnTheirPlaceholders() {
        // Seven entries: the placeholder at index 0 and six categories, with "Education" at index
        // 1.
        assertEquals(7, category.getAdapter().getCount());
        String[] placeholders = {"Select Category", "Select Country", "Select Language"};
        Spinner[] spinners = {category, country, language};
        for (int i = 0; i < spinners.length; i++) {
            assertEquals(0, spinners[i].getSelectedItemPosition());
            assertEquals(placeholders[i], ((TextView) spinners[i].getSelectedView()).getText());
        }
        assertEquals("Education", ((TextView) category.getAdapter().getView(1, null, category)).getText());
    }

    @Test
    public void theFormIsCheckedBeforeItIsSent() {
        // A tap before the three lists have arrived says so; the server answers nothing inside this block.
        synchronized (server) {
            AddGroupActivity early = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
            early.findViewById(R.id.btnAddGroupSubmit).performClick();
            assertEquals("Lists Not Loaded", ShadowToast.getTextOfLatestToast());
        }

        EditText link = activity.findViewById(R.id.txtAddGroupLink);
        EditText info = activity.findViewById(R.id.txtAddGroupInfo);
        fill("http://chat.whatsapp.com/abc", "");
        assertNull(submit());
        assertEquals("Link Not Valid", link.getError());

        // new char[1001] holds '\0' characters, which replace turns into 1001 x's; 1001 characters
        // are refused here, while 1000 below pass.
        fill("https://chat.whatsapp.com/abc", new String(new char[1001]).replace('\0', 'x'));
        assertNull(submit());
        assertEquals("It must be Less than 1000", info.getError());

        fill("https://chat.whatsapp.com/abc", new String(new char[1000]).replace('\0', 'x'));
        // Once the text fields pass, the spinners are checked in order (category, then country,
        // then language), and each one still on its placeholder toasts its own name.
        assertEquals("Select Category", submit());
        category.setSelection(2);
        assertEquals("Select Country", submit());
        country.setSelection(3);
        assertEquals("Select Language", submit());
    }

    @Test
    public void theServersAnswerIsShown() throws Exception {
        // Index 1 picks the first real entry in each list, so the spinner checks pass and the
        // request is sent.
        category.setSelection(1);
        country.setSelection(1);
        language.setSelection(1);
        fill("https://example.com/not-an-invite", "");
        assertEquals("Invalid Group Link", submitAndWait());

        fill("https://chat.whatsapp.com/WKbtDE6kGZpDiPCFdcERFm", "");
        // The stub server already holds this link; the details test shows it as group G1001's
        // link.
        assertEquals("Already Exists", submitAndWait());

        fill("https://chat.whatsapp.com/NewInvite123", "A new group");
        assertNull(submitAndWait());
        assertTrue(activity.isFinishing());
        // On success the form starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The new group heads the Home list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        // 23 rows is the count the list tests also wait for on a first page.
        Rows.waitForCount(home, 23);
        assertEquals("Group NewInvite123",
                ((TextView) Rows.row(home, 0).findViewById(R.id.lblGroupName)).getText().toString());
    }
}
