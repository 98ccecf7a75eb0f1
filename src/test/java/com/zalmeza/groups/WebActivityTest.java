/*
 * Opens WebActivity with a url and title, and checks that the page loads under that title, that a
 * progress dialog shows while a page loads, that a followed link loads in the same WebView without
 * starting another screen, and that the floating button opens AddGroupActivity.
 */
package com.zalmeza.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlUnderTheTitleAndKeepsLinksInIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://appdocs.example/doc/privacy").putExtra("title", "Privacy");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://appdocs.example/doc/privacy", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy", activity.getSupportActionBar().getTitle());

        // The test calls the screen's WebViewClient itself, as a page load would.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://appdocs.example/doc/privacy", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(webView, "https://appdocs.example/doc/privacy");
        // Finishing the page hides the same dialog that starting it showed.
        assertFalse(progress.isShowing());

        // true means the client took the link over: it loads it into the same WebView, and no
        // activity is started for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://appdocs.example/doc/terms")));
        assertEquals("https://appdocs.example/doc/terms", shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.floatingWeb).performClick();
        assertEquals(AddGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A request for url as a main-frame GET with a gesture and no headers; only its url comes from
     * the caller.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
