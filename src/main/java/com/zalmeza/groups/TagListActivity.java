/*
 * Shows the groups for one tag in a RecyclerView backed by HomeDataAdapter. The tag comes from the
 * launching intent's "tag" extra. onCreate colours the status bar, sets the layout and initializes
 * mobile ads. It then runs init(), which wires the click handler, reads the tag, attaches an
 * adapter over gData and starts the first load, and finally logs an analytics event. loadGroupData
 * asks Utils for a page at a given offset. Its callback either replaces the adapter or, for a
 * follow-up page, removes the loading row and re-arms paging. Menu items, list clicks and dialog
 * buttons start other screens or external share and view intents.
 */
package com.zalmeza.groups;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmeza.groups.adapters.HomeDataAdapter;
import com.zalmeza.groups.interfaces.GroupItemClickHandler;
import com.zalmeza.groups.interfaces.GroupListHandler;
import com.zalmeza.groups.interfaces.LoadMore;
import com.zalmeza.groups.pojo.GroupDataModel;
import com.zalmeza.groups.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * List handed to both the first adapter and the first web service call; it is cleared whenever
     * loadGroupData runs with isClear set.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    /**
     * Built once in init() and passed to every adapter this screen creates, so click behaviour
     * survives when loadGroupData swaps in a new adapter.
     */
    GroupItemClickHandler groupItemClickListener;
    private LinearLayoutManager linearLayoutManager;
    private HomeDataAdapter adapterHome;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FloatingActionButton floatingAddGroup;

    /**
     * Set only by the dialog's join button and reset to null right after that button launches the
     * link.
     */
    private String joinLink = null;
    /**
     * Filter for this screen: the "tag" extra, or an empty string when the intent carries no
     * extras at all.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's bar;
        // the translucent flag is cleared so the solid colour is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_tag_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        // Must run after setContentView, because init() looks up views from that layout.
        init();
        initAnalytics();
    }

    /**
     * Logs a fixed "group_tag_screen" event with one constant parameter, once per activity
     * creation.
     */
    private void initAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("tags", "group_tags");
        mFirebaseAnalytics.logEvent("group_tag_screen", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Builds a plain-text message ending in this app's store page, built from getPackageName(),
     * and lets the user pick a target app through a chooser.
     */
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
                startActivity(new Intent(TagListActivity.this, AddGroupActivity.class));
                break;
            case R.id.menuSearch:
                startActivity(new Intent(TagListActivity.this, SearchActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Only the privacy, contact, terms and disclaimer items reach this branch.
        if (url != null) {
            Intent intent = new Intent(TagListActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Tries the market: URI first, which needs a store app installed. If no activity handles it,
     * the ActivityNotFoundException falls back to the http store page in a browser. The flags keep
     * the store out of this task's back stack and open it as a separate document.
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

    private void init() {
        recyclerView = findViewById(R.id.recyclerTagList);
        // Tells the RecyclerView that adapter changes don't change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);

        floatingAddGroup = (FloatingActionButton) findViewById(R.id.floatingTagList);
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TagListActivity.this, AddGroupActivity.class);
                startActivity(intent);
            }
        });

        // One handler serves every row action. Navigation actions start activities with extras,
        // while join and share hand the link to other apps.
        groupItemClickListener = new GroupItemClickHandler() {
            @Override
            public void onGroupClick(String code) {
                Intent intent = new Intent(TagListActivity.this, GroupDetailsActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onGroupIconClick(String link, String groupIcon) {
                showGroupDialog(link, groupIcon);
            }

            @Override
            public void onJoinGroup(String link) {
                // The group link is opened with ACTION_VIEW; if no installed app accepts that URI,
                // a toast replaces the crash the exception would cause.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(TagListActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareGroup(String link) {
                // The group link comes first in the shared text, followed by a line with this
                // app's store page.
                String shareBody = link  + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"GroupSor");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onCategoryClick(String catId, String title) {
                // The category, country and language handlers all send GroupListActivity the same
                // five extras. The filters not in use are "0" and the tag is empty, so only one
                // filter is active. For category "5" the extras are cat_id "5", c_id "0" and l_id
                // "0".
                Bundle _bundle = new Bundle();
                _bundle.putString("cat_id", catId);
                _bundle.putString("c_id", "0");
                _bundle.putString("l_id", "0");
                _bundle.putString("title", title);
                _bundle.putString("tag", "");

                Intent _intent = new Intent(TagListActivity.this, GroupListActivity.class);
                _intent.putExtras(_bundle);
                startActivity(_intent);
            }

            @Override
            public void onCountryClick(String countryId, String title) {
                Bundle _bundle = new Bundle();
                _bundle.putString("cat_id", "0");
                _bundle.putString("c_id", countryId);
                _bundle.putString("l_id", "0");
                _bundle.putString("title", title);
                _bundle.putString("tag", "");

                Intent _intent = new Intent(TagListActivity.this, GroupListActivity.class);
                _intent.putExtras(_bundle);
                startActivity(_intent);
            }

            @Override
            public void onLanguageClick(String languageId, String title) {
                Bundle _bundle = new Bundle();
                _bundle.putString("cat_id", "0");
                _bundle.putString("c_id", "0");
                _bundle.putString("l_id", languageId);
                _bundle.putString("title", title);
                _bundle.putString("tag", "");

                Intent _intent = new Intent(TagListActivity.this, GroupListActivity.class);
                _intent.putExtras(_bundle);
                startActivity(_intent);
            }

            @Override
            public void onTagClick(String tag) {
                // Opens a new instance of this same activity for the tapped tag, stacked on top of
                // the current one, so Back returns to the previous tag.
                Bundle _bundle = new Bundle();
                _bundle.putString("tag", tag);

                Intent _intent = new Intent(TagListActivity.this, TagListActivity.class);
                _intent.putExtras(_bundle);
                startActivity(_intent);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null when extras exist but hold no "tag" key, so in that
            // case tag is null rather than empty.
            tag = bundle.getString("tag");
        } else {
            tag = "";
        }

        getSupportActionBar().setTitle(tag);
        // Detaches any adapter before the new one is attached.
        recyclerView.setAdapter(null);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapterHome = new HomeDataAdapter(recyclerView, this, gData, groupItemClickListener);
        recyclerView.setAdapter(adapterHome);
        // First page: offset 0 and isClear true, so gData starts empty. isLoadMore is false, so
        // the callback builds a fresh adapter.
        loadGroupData(false, 0, 0, tag, true);
    }

    /**
     * Shows a title-less, cancelable dialog with the group icon and join and share buttons.
     * Picasso shows a placeholder until the icon at groupIcon loads, and each button dismisses the
     * dialog.
     */
    private void showGroupDialog(final String link, String groupIcon) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);

        ImageView imgGroupIcon = (ImageView) dialog.findViewById(R.id.imgDialogGoupIcon);
        Picasso
                .with(this)
                .load(groupIcon)
                .placeholder(R.drawable.placeholder)
                .into(imgGroupIcon);

        Button btnDialogJoin  = (Button) dialog.findViewById(R.id.btnDialogJoin);
        btnDialogJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is trimmed so that surrounding whitespace doesn't end up in the parsed
                // URI.
                joinLink = link.trim();
                dialog.dismiss();

                if (joinLink != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(joinLink));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TagListActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared so that no stale link stays in the field after the launch attempt.
                    joinLink = null;
                }
            }
        });

        Button btnDialogShare = (Button) dialog.findViewById(R.id.btnDialogShare);
        btnDialogShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareBody = link  + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"GroupSor");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));

                dialog.dismiss();
            }
        });
        // The animation style is set on the window attributes before show() so it applies when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }

    /**
     * startAt is the row offset passed to the web service. isClear empties gData and is also
     * forwarded to Utils. isLoadMore decides whether the callback appends to the current adapter
     * or replaces it.
     */
    private void loadGroupData(final boolean isLoadMore, int startAt, int limitTo, final String tag, final  boolean isClear) {
        if (isClear) {
            gData.clear();
        }

        Utils.getInstance().initGroupListForTagWebservice(this, startAt, tag, gData, new GroupListHandler() {
            @Override
            public void onGroupData(final List<GroupDataModel> data) {
                // With no data, nothing changes and no load-more listener is registered, so paging
                // stops.
                if (data == null) return;

                if (isLoadMore && data!= null && adapterHome !=  null) {
                    // The load-more path removes the loading row (the first null) before
                    // refreshing. Without the null check, indexOf would return -1 and remove(-1)
                    // would throw.
                    if (data.contains(null)) {
                        data.remove(data.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }
                } else {
                    // The first page, or any non-load-more call, gets a new adapter over the
                    // returned list and drops the old one.
                    recyclerView.setAdapter(null);
                    adapterHome = new HomeDataAdapter(recyclerView, TagListActivity.this, data, groupItemClickListener);
                    recyclerView.setAdapter(adapterHome);
                    adapterHome.setLoading();
                }

                // Registered again after every page. It captures this page's data list and the
                // tag, so the next page request uses them.
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int size) {
                        // The null entry is the loading row. It is left out of the start, so
                        // with 20 groups loaded the next request starts at 20.
                        data.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        // isClear is false here, so rows that are already loaded stay in place.
                        loadGroupData(true, data.size() - 1, size, tag, false);
                    }
                });
            }
        }, isClear);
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
