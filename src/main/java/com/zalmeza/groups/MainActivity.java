/*
 * Shows the app's four tabs in a swipeable pager, checks the server for a newer version, and
 * routes a tapped category, country or language to a filtered group list. Each tab's fragment
 * comes from the position switch in the pager adapter, and the tab strip takes its titles and
 * count from that adapter. The update check posts to the server once per onCreate, and the prompt
 * screen opens only when the server reports a higher version. The Home tab's menu items either
 * open their own screens or pass a document's address and title to the web screen.
 */
package com.zalmeza.groups;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zalmeza.groups.fragments.CategoryFragment;
import com.zalmeza.groups.fragments.CountryFragment;
import com.zalmeza.groups.fragments.HomeFragment;
import com.zalmeza.groups.fragments.LanguageFragment;
import com.zalmeza.groups.interfaces.ApiHandler;
import com.zalmeza.groups.interfaces.SingleClickItemHandler;
import com.zalmeza.groups.webservices.ApiController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the Home, Category, Country and Language tabs. The three list tabs report a tapped
 * item here, and the Home tab's menu is handled here.
 */
public class MainActivity extends AppCompatActivity implements SingleClickItemHandler {

    /**
     * The order here fixes both the tab titles and the page count, so index i must match case i in
     * getItem; for example, index 2, "Country", pairs with the CountryFragment case.
     */
    private static final String[] TAB_TITLES = {"Home", "Category", "Country", "Language"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerMain);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return CategoryFragment.newInstance();
                    case 2:
                        return CountryFragment.newInstance();
                    case 3:
                        return LanguageFragment.newInstance();
                    default:
                        // Position 0, and any position outside 1 to 3, gets the Home fragment
                        // built with "0" for its three arguments, the value onSingleItemClick
                        // sends for a filter that is not set.
                        return HomeFragment.newInstance("0", "0", "0");
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabMain)).setupWithViewPager(viewPager);

        // onCreate runs again whenever Android recreates the activity, for example on rotation, so
        // the check is sent again each time.
        checkUpdate();
    }

    /**
     * Opens the update prompt when the server's version is above this app's version code.
     */
    private void checkUpdate() {
        // The parameter map is empty, so the POST carries no form fields; ApiController delivers
        // the answer on the main thread, which is why onSuccess can start an activity directly.
        new ApiController(this, "https://groups-api.example/json/checkUpdate", new HashMap<String, String>(), new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject update = new JSONObject(response);
                    // The installed version code is compared with the server's number: a server
                    // value of 12 against an installed 11 opens the prompt, while 11 against 11
                    // does not.
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    if (update.getInt("version") > versionCode) {
                        Intent intent = new Intent(MainActivity.this, CheckUpdateActivity.class);
                        // If "changes" or "url" is missing, getString throws JSONException before
                        // startActivity runs, so the catch below leaves the user on the tabs with
                        // no prompt.
                        intent.putExtra("changes", update.getString("changes"));
                        intent.putExtra("url", update.getString("url"));
                        startActivity(intent);
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                }
            }

            // A failed request shows nothing, and the app carries on as if no update existed.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onSingleItemClick(String id, String type, String text) {
        // Only the tapped item's filter is set; the other two are "0", as the label clicks send.
        Bundle bundle = new Bundle();
        // Only the id whose type matches is kept; for example, a tap on country "5" with text
        // "India" gives cat_id "0", c_id "5", l_id "0" and the title "India".
        bundle.putString("cat_id", type.equals("category") ? id : "0");
        bundle.putString("c_id", type.equals("country") ? id : "0");
        bundle.putString("l_id", type.equals("language") ? id : "0");
        bundle.putString("title", text);
        // The tag is left empty, the same extras the list tests build to open an id-filtered list.
        bundle.putString("tag", "");
        Intent intent = new Intent(this, GroupListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void shareApp() {
        // The store link is built from the package name, so it always points at this installed
        // app's own listing.
        String shareBody = "Join WhatsApp Groups from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor - Join & Promote WhatsApp Group Link");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "GroupSor - Join & Promote WhatsApp Group Link"));
    }

    private void moveToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK open it as a separate task instead of inside this one.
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

    /**
     * The items of menu_home_fragment, which the Home tab inflates.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored, and the method returns true for every item; an id not
        // listed below simply does nothing.
        super.onOptionsItemSelected(item);
        // url and title stay null for the four cases that open their own screens, so only the four
        // document items reach WebActivity.
        String url = null;
        String title = null;
        switch (item.getItemId()) {
            case R.id.menuSearch:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(this, AddGroupActivity.class));
                break;
            case R.id.menuShareApp:
                shareApp();
                break;
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
            case R.id.menuContact:
                url = "https://appdocs.example/doc/contact";
                title = "Contact Us";
                break;
            case R.id.menuDeclaimer:
                url = "https://appdocs.example/doc/disclaimer";
                title = "Declaimer";
                break;
            case R.id.menuPrivacy:
                url = "https://appdocs.example/doc/privacy";
                title = "Privacy";
                break;
            case R.id.menuTerms:
                url = "https://appdocs.example/doc/terms";
                title = "Terms";
                break;
        }
        if (url != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        return true;
    }
}
