package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;

import stubserver.TestServer;

/**
 * Reads and taps the group rows of a list, as its user does.
 */
public final class Rows {

    /** Waits until the list's adapter holds count rows; a group list has an ad row between every five entries. */
    public static void waitForCount(final RecyclerView list, final int count) throws InterruptedException {
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Scrolls the row into view and returns it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the last row, which asks for the next page, and waits until the list holds count rows. */
    public static void scrollToEnd(RecyclerView list, int count) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForCount(list, count);
    }

    public static Intent click(Activity activity, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The first row's own actions, the same on every list: it shows G1001, the newest group.
     * labelsOpenList: the category label opens the group list (it re-filters on the list itself).
     */
    public static void checkRowActions(Activity activity, RecyclerView list, boolean labelsOpenList) {
        String link = "https://chat.whatsapp.com/WKbtDE6kGZpDiPCFdcERFm";
        View row = row(list, 0);

        Intent details = click(activity, row, R.id.lblGroupName);
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("G1001", details.getStringExtra("code"));
        assertEquals("G1001", click(activity, row, R.id.lblGroupDesc).getStringExtra("code"));

        Intent join = click(activity, row, R.id.btnGroupJoinLink);
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals(link, join.getDataString());

        assertShare(click(activity, row, R.id.btnGroupShare), link);

        row.findViewById(R.id.imgGroupIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDialogJoin).performClick();
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        ViewGroup tags = row.findViewById(R.id.linearHomeTag);
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(1).performClick();
        Intent tagList = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), tagList.getComponent().getClassName());
        assertEquals("exams", tagList.getStringExtra("tag"));

        if (labelsOpenList) {
            Intent filtered = click(activity, row, R.id.lblGroupCategory);
            assertEquals(GroupListActivity.class.getName(), filtered.getComponent().getClassName());
            assertEquals("1", filtered.getStringExtra("cat_id"));
            assertEquals("0", filtered.getStringExtra("c_id"));
            assertEquals("Education", filtered.getStringExtra("title"));
            assertEquals("India", click(activity, row, R.id.lblGroupCountry).getStringExtra("title"));
            assertEquals("1", click(activity, row, R.id.lblGroupLanguage).getStringExtra("l_id"));
        }
    }

    /** A share opens a chooser whose text is the link, then the invitation. */
    public static void assertShare(Intent chooser, String link) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(link + "\nJoin more WhatsApp Group"));
    }
}
