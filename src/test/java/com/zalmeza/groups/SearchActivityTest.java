/*
 * Types into SearchActivity's box and presses search: a word starts TagListActivity with it as the
 * tag extra, and a box of only spaces gets an error and starts nothing.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aSubmittedWordOpensItsTagList() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("cricket");
        activity.findViewById(R.id.btnSearch).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cricket", intent.getStringExtra("tag"));

        // Home on the action bar finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyBoxIsRefused() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.txtSearch);
        // Two spaces, not an empty string, so blank text must be refused as well as empty text.
        box.setText("  ");
        activity.findViewById(R.id.btnSearch).performClick();
        assertNotNull(box.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
