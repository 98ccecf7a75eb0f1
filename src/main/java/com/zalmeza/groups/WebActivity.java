/*
 * Shows a web page whose address and action-bar title come from the "url" and "title" intent
 * extras. JavaScript is enabled, and a progress dialog is shown while each page loads. The
 * WebViewClient keeps tapped links inside the same WebView. The options menu offers the same items
 * as the tag list screen, but document items load into this WebView and retitle the bar instead of
 * starting a new activity. A floating button opens the add-group screen, and an analytics event is
 * logged on creation.
 */
package com.zalmeza.groups;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmeza.groups.tools.Utils;

public class WebActivity extends AppCompatActivity {

    /**
     * Displays the starting URL and every later page, whether reached by a tapped link or by a
     * document menu item.
     */
    WebView webView;
    /**
     * Comes from Utils.showProgress; both page callbacks null-check it before use.
     */
    ProgressDialog progressDialog;
    private FloatingActionButton floatingAddGroup;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView)findViewById(R.id.webView);
        floatingAddGroup = (FloatingActionButton) findViewById(R.id.floatingWeb);

        // getStringExtra returns null when the extra is absent, for both url and title.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WebActivity.this, AddGroupActivity.class);
                startActivity(intent);
            }
        });
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        // JavaScript is turned on before loadUrl, so the first page can run scripts too.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);
        progressDialog = Utils.showProgress(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // This WebResourceRequest overload is called only on Lollipop and later. Loading the
            // URL here and returning true keeps navigation in this WebView instead of handing the
            // link to another app.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        initAnalytics();
    }

    /**
     * Logs a fixed "menu_screen" event with one constant parameter, once per activity creation.
     */
    private void initAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("menu", "menu_screen");
        mFirebaseAnalytics.logEvent("menu_screen", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search,menu);
        return true;
    }

    private void shareApp() {
        String shareBody = "Join WhatsApp Groups from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"GroupSor - Join & Promote WhatsApp Group Link");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "GroupSor - Join & Promote WhatsApp Group Link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        String url = null;
        String title = null;
        switch (item.getItemId()) {
            case R.id.menuPrivacy:
                url =  "https://appdocs.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuContact:
                url =  "https://appdocs.example/doc/contact";
                title = "Contact Us";
                break;
            case R.id.menuTerms:
                url =  "https://appdocs.example/doc/terms";
                title = "Terms";
                break;
            case R.id.menuDeclaimer:
                url =  "https://appdocs.example/doc/disclaimer";
                title  = "Declaimer";
                break;
            case R.id.menuShareApp:
                shareApp();
                break;
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(WebActivity.this, AddGroupActivity.class));
                break;
            case R.id.menuSearch:
                startActivity(new Intent(WebActivity.this, SearchActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // The action-bar title changes only when a document item was chosen; the other items leave
        // the current page and title as they are.
        if (url != null) {
            webView.loadUrl(url);
            getSupportActionBar().setTitle(title);
        }
        return true;
    }

    /**
     * Tries the market: URI first. If no activity handles it, it falls back to the http store
     * page. The flags keep the store out of this task's back stack.
     */
    private void moveToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
        gotoPlaystore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(gotoPlaystore);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void initAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                mInterstitialAd.show();
                            }
                        },
                        5000);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
            }
        });
    }
}
