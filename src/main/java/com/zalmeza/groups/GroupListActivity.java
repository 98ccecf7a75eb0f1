/*
 * Shows a paged list of groups filtered by category, country and language, loaded through a web
 * service helper into a RecyclerView adapter. onCreate sets up the window and the ads SDK, then
 * init reads the filter ids from the launching intent, builds one click handler for every adapter,
 * and starts the first load. Each result either replaces the adapter (first page or a new filter)
 * or removes the loading marker (a later page). It then arms a load-more callback that appends a
 * null marker and requests the next page from the current list size. Item taps open details, tag
 * lists, share choosers or a join dialog, or reload under a new filter, while menu items open
 * search, adding, sharing, the store and web pages.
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
import android.view.MenuInflater;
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

public class GroupListActivity extends AppCompatActivity
{
    /**
     * Package-visible, and given a new adapter each time a first page or a new filter arrives.
     */
    RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;

    private LinearLayoutManager linearLayoutManager;
    private HomeDataAdapter adapterHome;
    private FloatingActionButton floatingAddGroup;
    GroupItemClickHandler groupItemClickListener;
    private AdView mAdView;
    private boolean checkClick = false;
    /**
     * Backing list handed to the placeholder adapter and to the web service helper, and emptied
     * before any load that clears the list.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    /**
     * Static, so these filter ids are shared by every instance of the activity; init overwrites
     * them on each create and resets all three to "0", the no-filter value, when the intent has no
     * extras.
     */
    static String cId = "0", catId = "0", lId = "0";
    /**
     * Action bar title used only when the intent carries no extras.
     */
    private String title = "GroupSor";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the trimmed join link only while its view intent is built and launched, and is set
     * back to null afterward.
     */
    private String joinLink = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The status bar color can be set only on API 21 and above, so older devices keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_group_list);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(this, getResources().getString(R.string.ad_id));

        // init must run after setContentView, because it looks up views in the inflated layout.
        init();
        initAnalytics();
    }

    private void initAnalytics()
    {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged once per onCreate, so it fires again whenever the activity is recreated.
        Bundle params = new Bundle();
        params.putString("sub_group", "sub_group");
        mFirebaseAnalytics.logEvent("group_subcategory_screen", params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);
        return true;
    }
    private void shareApp()
    {
        String msgLink = "Join WhatsApp Groups from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id="
                + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor - Join & Promote WhatsApp Group Link");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msgLink);
        startActivity(Intent.createChooser(sharingIntent, "GroupSor - Join & Promote WhatsApp Group Link"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        // These locals shadow the title field, so opening a page never changes the fallback title.
        // Only the four document entries set url; every other case leaves it null, and nothing
        // more is launched below.
        String url = null, title = null;
        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
            case R.id.menuShareApp:
                shareApp();
                break;
            case R.id.menuAddGroup:
                Intent addIntent = new Intent(this, AddGroupActivity.class);
                startActivity(addIntent);
                break;
            case R.id.menuTerms:
                url = "https://groups-app.example/doc/terms";
                title = "Terms";
                break;
            case R.id.menuPrivacy:
                url = "https://groups-app.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuDeclaimer:
                url = "https://groups-app.example/doc/disclaimer";
                title = "Declaimer";
                break;
            case R.id.menuContact:
                url = "https://groups-app.example/doc/contact";
                title = "Contact Us";
                break;
        }
        if (url != null)
        {
            // WebActivity receives the page address and screen title as the "url" and "title"
            // extras.
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", title);
            startActivity(i);
        }
        // Returns true for every item, handled or not, so each selection counts as consumed.
        return true;
    }

    private void moveToPlayStore()
    {
        // The market scheme opens the store app directly. The flags keep the store screen out of
        // the history stack and let it open as its own document task.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e)
        {
            // When no app handles the market scheme, the store web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void initAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                // The interstitial shows 5000 ms (five seconds) after it loads, posted through a
                // Handler on the thread that runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.show();
                    }
                }, 5000);

            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened()
            {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication()
            {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed()
            {
                // Code to be executed when when the interstitial ad is closed.
            }
        });
    }

    private void init()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerGroupList);
        // Declares that adapter changes do not alter the RecyclerView's own size, so updates avoid
        // re-measuring it.
        recyclerView.setHasFixedSize(true);
        floatingAddGroup = (FloatingActionButton) findViewById(R.id.floatingGroupList);
        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent addIntent = new Intent(GroupListActivity.this, AddGroupActivity.class);
                startActivity(addIntent);
            }
        });

        // This single handler is passed to every adapter the activity builds, including the new
        // one built after each first-page result.
        groupItemClickListener = new GroupItemClickHandler() {
            @Override
            public void onGroupClick(String code)
            {
                Intent detailsIntent = new Intent(GroupListActivity.this, GroupDetailsActivity.class);
                detailsIntent.putExtra("code", code);
                startActivity(detailsIntent);
            }

            @Override
            public void onGroupIconClick(String link, String url)
            {
                showGroupDialog(link, url);
            }

            @Override
            public void onShareGroup(String link)
            {
                String msgLink = link + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msgLink);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onJoinGroup(String link)
            {
                joinLink = link.trim();
                if(joinLink != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Whatever app handles the link's URI opens it; if none does, a short toast is
                    // shown instead of a crash.
                    intent.setData(Uri.parse(joinLink));
                    try
                    {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(GroupListActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    joinLink = null;
                }
            }

            @Override
            public void onCategoryClick(String id, String title)
            {
                // Picking a category resets country and language to "0" and clears the list, so
                // filters never combine. The country and language handlers below do the same for
                // their own id, and detaching the old adapter leaves the list blank until data
                // returns.
                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, id, "0", "0", true);
            }

            @Override
            public void onCountryClick(String id, String title)
            {
                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, "0", id, "0", true);
            }

            @Override
            public void onLanguageClick(String id, String title)
            {
                getSupportActionBar().setTitle(title);
                recyclerView.setAdapter(null);
                loadGroupData(false, 0, 0, "0", "0", id, true);
            }

            @Override
            public void onTagClick(String tag)
            {
                Bundle bundle = new Bundle();
                // TagListActivity receives the tag as the "tag" extra.
                bundle.putString("tag", tag);

                Intent tagIntent = new Intent(GroupListActivity.this, TagListActivity.class);
                tagIntent.putExtras(bundle);
                startActivity(tagIntent);
            }
        };

        // When extras exist but a key is absent, getString returns null. loadGroupData turns null
        // ids into "0", while a null title is passed to the action bar as is.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            catId = b.getString("cat_id");
            cId = b.getString("c_id");
            lId = b.getString("l_id");
            title = b.getString("title");
        } else
        {
            catId = lId = cId = "0";
        }
        getSupportActionBar().setTitle(title);
        recyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This adapter over the still-empty gData stands in until the first result arrives, when
        // onGroupData builds a new adapter over the returned list.
        adapterHome = new HomeDataAdapter(recyclerView, GroupListActivity.this, gData, groupItemClickListener);
        recyclerView.setAdapter(adapterHome);
        // First load: not a load-more, offset 0, and clearList true so gData is emptied before the
        // request.
        loadGroupData(false, 0, 0, catId, cId, lId, true);
    }

    private void showGroupDialog(final String link, String iconUrl)
    {
        final Dialog dialog = new Dialog(this);
        // The title feature has to be removed before setContentView, or the window rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView groupIcon = (ImageView) dialog.findViewById(R.id.imgDialogGoupIcon);
        // Picasso loads the icon asynchronously, showing the placeholder drawable until the image
        // arrives.
        Picasso.with(this).load(iconUrl)
                .placeholder(R.drawable.placeholder)
                .into(groupIcon);

        Button btnJoin = (Button) dialog.findViewById(R.id.btnDialogJoin);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                joinLink = link.trim();
                // The dialog is dismissed before the link is launched, so it is gone when the user
                // returns.
                dialog.dismiss();
                if(joinLink != null)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    try
                    {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(GroupListActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    joinLink = null;
                }
            }
        });

        Button btnShare = (Button) dialog.findViewById(R.id.btnDialogShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String msgLink = link + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msgLink);
                startActivity(Intent.createChooser(sharingIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                // The dialog closes only after the chooser has been started.
                dialog.dismiss();
            }
        });

        // The animation style has to be on the window attributes before show so that the opening
        // uses it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }

    private void loadGroupData(final boolean loadMore, final int start, int page, final String categoryId,
                               final String countryId, final String languageId, final boolean clearList)
    {
        // Null ids become "0", the no-filter value, before parsing; any other id has to be a
        // decimal integer string for Integer.parseInt.
        String catId = categoryId != null ? categoryId : "0";
        String countryIdT = countryId != null ? countryId : "0";
        String languageIdT = languageId != null ? languageId : "0";
        // Clearing happens before the request is sent, so a fresh filter never shows rows left
        // from the previous one.
        if (clearList)
            gData.clear();
        // The helper gets the offset, the three numeric filters, the gData list and clearList, and
        // reports the loaded list through the handler below.
        Utils.getInstance().initGroupListWebservice(this,
                start,
                Integer.parseInt(catId),
                Integer.parseInt(countryIdT),
                Integer.parseInt(languageIdT),
                gData,
                new GroupListHandler() {
                    @Override
                    public void onGroupData(List<GroupDataModel> data)
                    {
                        // A null result leaves the screen unchanged and arms no load-more callback
                        // for that call.
                        if (data == null)
                            return;

                        // A later page already sits in the current adapter's list, so only the
                        // loading marker, the null that onLoadMore appended, is removed. indexOf
                        // finds the first null only: [a, b, null] gives pos 2 and leaves [a, b].
                        if (loadMore && data != null && adapterHome != null)
                        {
                            int pos = data.indexOf(null);
                            if (data.contains(null))
                            {
                                data.remove(pos);
                                adapterHome.notifyDataSetChanged();
                                adapterHome.setLoading();
                            }
                        } else
                        {
                            // First page or new filter: a fresh adapter is built over the returned
                            // list, so positions and load-more state start over.
                            recyclerView.setAdapter(null);
                            adapterHome = new HomeDataAdapter(recyclerView, GroupListActivity.this,
                                    data, groupItemClickListener);
                            recyclerView.setAdapter(adapterHome);
                            adapterHome.setLoading();
                        }
                        // Re-armed after every result. The callback captures this call's list and
                        // the original filter ids, so every later page keeps the same filter.
                        adapterHome.setLoadMore(new LoadMore() {
                            @Override
                            public void onLoadMore(int newPage)
                            {
                                // This null entry is the loading marker that the load-more branch
                                // above removes once the next page arrives.
                                data.add(null);
                                try
                                {
                                    // Any exception from the notify is ignored, so the next page
                                    // is still requested.
                                    adapterHome.notifyDataSetChanged();
                                } catch (Exception e)
                                {
                                }
                                adapterHome.setLoading();
                                // start is the number of groups loaded, the marker left out.
                                // Later pages pass clearList false, so earlier results are kept.
                                loadGroupData(true, data.size() - 1,
                                        newPage,
                                        categoryId,
                                        countryId,
                                        languageId,
                                        false);
                            }
                        });
                    }
                },
                clearList
        );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
