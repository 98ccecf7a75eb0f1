/*
 * Opens five screens, each with the extra it reads, and taps every item of the options menu on
 * each through checkMenu. On every screen search and add-group start their screens, share-app
 * starts a chooser and rate-us opens the store page. The four document items load an https page
 * into WebActivity's own WebView and retitle it, and on the other screens start WebActivity with
 * url and title extras. Home is tapped only where up is set, and must finish the screen.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /**
     * Menu ids and the titles they must set, paired by index.
     */
    private static final int[] DOCUMENTS = {R.id.menuContact, R.id.menuDeclaimer, R.id.menuPrivacy, R.id.menuTerms};
    private static final String[] TITLES = {"Contact Us", "Declaimer", "Privacy", "Terms"};

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.settle();
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling the main looper runs the work the screen posted while starting, before any menu
        // item is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String started(ShadowActivity screen, int item) {
        assertTrue(screen.clickMenuItem(item));
        Intent intent = screen.getNextStartedActivity();
        // Explicit intents are named by their short class name, such as ".SearchActivity"; the
        // share chooser has no component and is named by its action.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    /** Each item of the screen's menu; documentsInPlace: the documents load in this screen. */
    private static void checkMenu(AppCompatActivity activity, boolean documentsInPlace, boolean up) {
        ShadowActivity screen = shadowOf(activity);
        // A found Terms item shows the menu was inflated before any click is tried.
        assertNotNull(screen.getOptionsMenu().findItem(R.id.menuTerms));
        assertEquals(".SearchActivity", started(screen, R.id.menuSearch));
        assertEquals(".AddGroupActivity", started(screen, R.id.menuAddGroup));
        assertEquals(Intent.ACTION_CHOOSER, started(screen, R.id.menuShareApp));
        screen.clickMenuItem(R.id.menuRateUs);
        assertEquals("market://details?id=com.zalmeza.groups", screen.getNextStartedActivity().getDataString());

        for (int i = 0; i < DOCUMENTS.length; i++) {
            screen.clickMenuItem(DOCUMENTS[i]);
            if (documentsInPlace) {
                WebView webView = activity.findViewById(R.id.webView);
                assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://"));
                assertEquals(TITLES[i], activity.getSupportActionBar().getTitle());
            } else {
                Intent web = screen.getNextStartedActivity();
                assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
                assertTrue(web.getStringExtra("url").startsWith("https://"));
                assertEquals(TITLES[i], web.getStringExtra("title"));
            }
        }
        assertFalse(activity.isFinishing());
        if (up) {
            screen.clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homeTabMenu() throws Exception {
        // setUp already reseeded the server; this call reseeds it again and returns it, and
        // updateVersion 1 keeps an update prompt from becoming the next started activity that
        // started() reads.
        TestServer.start().updateVersion = 1;
        checkMenu(open(MainActivity.class, "unused", ""), false, false);
    }

    @Test
    public void groupListMenu() {
        checkMenu(open(GroupListActivity.class, "title", "All Groups"), false, true);
    }

    @Test
    public void tagListMenu() {
        checkMenu(open(TagListActivity.class, "tag", "daily"), false, true);
    }

    @Test
    public void groupDetailsMenu() {
        checkMenu(open(GroupDetailsActivity.class, "code", "G1001"), false, true);
    }

    @Test
    public void webScreenMenu() {
        checkMenu(open(WebActivity.class, "url", "https://appdocs.example/doc/terms"), true, true);
    }
}
