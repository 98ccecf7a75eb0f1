/*
 * Shows the details of one group, fetched from a web service by the "code" string extra the
 * activity was started with. onCreate binds views and click listeners in init() before it starts
 * the request, so those listeners already exist but do nothing useful until the response sets
 * model. On success the JSON fields build a GroupDataModel, and updateView fills the labels,
 * stores the category, country and language ids as view tags, and adds one clickable chip per
 * comma-separated tag. Label clicks read those tags back to open filtered lists, and the options
 * menu routes to search, adding, sharing, rating and web pages.
 */
package com.zalmeza.groups;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmeza.groups.interfaces.ApiHandler;
import com.zalmeza.groups.pojo.GroupDataModel;
import com.zalmeza.groups.tools.Utils;
import com.zalmeza.groups.webservices.ApiController;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled in two phases: view references and listeners in init(), then model once
 * the web response arrives; every click handler that needs group data checks model first.
 */
public class GroupDetailsActivity extends AppCompatActivity {

    ImageView imgIcon;
    TextView lblTitle, lblCategory, lblCountry, lblLanguage;
    TextView lblDesc, lblDate;
    Button btnJoin, btnShare;

    /**
     * Stays null until a response parses with every expected key present; the join and share
     * buttons and updateView return early while it is null.
     */
    private GroupDataModel model = null;
    /**
     * Set only for the duration of a join click and reset to null afterwards.
     */
    private String joinLink = null;
    private LinearLayout linearTag;
    private FloatingActionButton floatingAddGroup;
    private ProgressDialog dialog;

    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView mAdViewTop, mAdViewBottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar;
        // translucency is cleared and bar-background drawing enabled so the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(GroupDetailsActivity.this, R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_group_details);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes this
        // activity rather than navigating to a parent.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The group code from the launching intent is the only key sent to the web service.
        String strId = getIntent().getStringExtra("code");

        // init() must run before the request so the views exist when the response handler fills
        // them in updateView.
        init();

        initGroupDetailWebservice(strId);

        initAnalytics();

    }


    /**
     * Logs one "group_detail_screen" event each time the activity is created.
     */
    private void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("group_details", "group_details");
        mFirebaseAnalytics.logEvent("group_detail_screen", params);
    }

    private void initAd() {
        MobileAds.initialize(GroupDetailsActivity.this, getResources().getString(R.string.ad_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adRequest);
        mAdViewBottom.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.show();
                    }
                }, 5000);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // The item ids inflated here are the ones handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_search, menu);
        return true;
    }


    /**
     * Appending getPackageName() makes the store link point at whatever package this build is
     * installed as; the chooser is shown every time, even when a default share target exists.
     */
    private void shareApp() {

        String string = "Join WhatsApp Groups from GroupSor App. " +
                "Get it Now from Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor - Join & Promote WhatsApp Group Link");
        shareIntent.putExtra(Intent.EXTRA_TEXT, string);
        startActivity(Intent.createChooser(shareIntent, "GroupSor - Join & Promote WhatsApp Group Link"));
    }


    /**
     * Returns true for every item, including ids not listed. The four document entries only set
     * str_url and str_title, and one block after the switch starts WebActivity for them; for
     * example menuPrivacy leaves str_url set and title "Privacy", so WebActivity gets both as the
     * "url" and "title" extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        String str_url = null;
        String str_title = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menuSearch:
                startActivity(new Intent(GroupDetailsActivity.this, SearchActivity.class));
                break;
            case R.id.menuAddGroup:
                startActivity(new Intent(GroupDetailsActivity.this, AddGroupActivity.class));
                break;
            case R.id.menuShareApp:
                shareApp();
                break;
            case R.id.menuContact:
                str_url = "https://linkdirectory.example/doc/contact";
                str_title = "Contact Us";
                break;
            case R.id.menuDeclaimer:
                str_url = "https://linkdirectory.example/doc/disclaimer";
                str_title = "Declaimer";
                break;
            case R.id.menuPrivacy:
                str_url = "https://linkdirectory.example/doc/privacy";
                str_title = "Privacy";
                break;
            case R.id.menuTerms:
                str_url = "https://linkdirectory.example/doc/terms";
                str_title = "Terms";
                break;
            case R.id.menuRateUs:
                moveToPlayStore();
                break;
        }

        // Cases that already navigated leave str_url null, so no second activity is started for
        // them.
        if (str_url != null) {
            Intent intent = new Intent(GroupDetailsActivity.this, WebActivity.class);
            intent.putExtra("url", str_url);
            intent.putExtra("title", str_title);
            startActivity(intent);
        }
        return true;
    }


    /**
     * Tries the store app's market: scheme first; if no installed app handles it,
     * ActivityNotFoundException switches to the store web page. NO_HISTORY keeps the store screen
     * out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task; the
     * fallback intent carries none of these flags.
     */
    private void moveToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }


    private void initGroupDetailWebservice(String strId) {
        // The progress dialog is kept in a field so both callbacks can dismiss it; each checks for
        // null first.
        dialog = Utils.showProgress(GroupDetailsActivity.this);
        dialog.show();
        // The request body holds a single "code" entry; a missing extra puts a null value under
        // that key.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", strId);
        new ApiController(GroupDetailsActivity.this, "https://linkdirectory.example/json/getGrp", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // getString throws if any key is missing, so one absent field leaves model null
                // and the screen unfilled, and says so.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String groupIcon = jsonObject.getString("image");
                    String groupTitle = jsonObject.getString("gname");
                    String groupCategoryId = jsonObject.getString("gcid");
                    String groupCategoryName = jsonObject.getString("gcname");
                    String groupCountryId = jsonObject.getString("cid");
                    String groupCountryName = jsonObject.getString("cname");
                    String groupLanguageId = jsonObject.getString("lid");
                    String groupLanguageName = jsonObject.getString("lname");
                    String groupCode = jsonObject.getString("code");
                    String groupLink = jsonObject.getString("glink");
                    // The date is read here but not passed to the model constructor, so it reaches
                    // the screen only through the updateView argument.
                    String groupDate = jsonObject.getString("gdate");
                    String groupDesc = jsonObject.getString("gdesc");
                    String groupTags = jsonObject.getString("tags");
                    model = new GroupDataModel(groupIcon, groupTitle,
                            groupCategoryId, groupCategoryName, groupCountryId,
                            groupCountryName, groupLanguageId, groupLanguageName,
                            groupCode, groupLink, groupDesc, groupTags);
                    // Runs only if all thirteen keys were present and the model was built.
                    updateView(groupDate, groupDesc);
                } catch (JSONException e) {
                    Toast.makeText(GroupDetailsActivity.this, "Group Not Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * The description comes both from the argument and from the model; the argument is what is
     * shown. Chips are appended to linearTag, not replaced, so each call adds to any chips already
     * there.
     */
    private void updateView(String groupDate, String groupDesc) {
        if (model == null) {
            return;
        }
        Picasso.with(GroupDetailsActivity.this).load(model.getGroupIcon()).placeholder(R.drawable.placeholder).into(imgIcon);
        lblTitle.setText(model.getGroupTitle());
        lblCategory.setText(model.getGroupCategory());
        // The id stored as the tag is what the category click listener in init() sends as
        // "cat_id"; country and language follow the same pattern.
        lblCategory.setTag(model.getCatId());
        lblCountry.setText(model.getGroupCountry());
        lblCountry.setTag(model.getcId());
        lblLanguage.setText(model.getGroupLanguage());
        lblLanguage.setTag(model.getlId());

        // Blank or whitespace-only text hides the description view entirely; for example "  "
        // trims to "" and the view becomes GONE.
        if (!groupDesc.trim().equals("")) {
            lblDesc.setText(groupDesc);
        } else {
            lblDesc.setVisibility(View.GONE);
        }


        lblDate.setText(groupDate);

        String strTag = model.getTags();
        // Tags are split on commas without trimming, so "a, b" yields chips "a" and " b"; split
        // drops trailing empties, so "a,b," yields two chips, while "a,,b" yields an empty middle
        // chip.
        if (!strTag.equals("")) {
            String[] tags = strTag.split(",");
            for (final String tag : tags) {
                TextView txtTag = new TextView(GroupDetailsActivity.this);
                txtTag.setText(tag);
                txtTag.setTextColor(Color.WHITE);
                txtTag.setBackgroundResource(R.drawable.custom_tag);
                // setPadding and the margins below are raw pixels, so chip spacing varies with
                // screen density.
                txtTag.setPadding(15, 5, 15, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                txtTag.setLayoutParams(params);
                linearTag.addView(txtTag);
                // Set on every pass; the tag row is visible as soon as one chip is added.
                linearTag.setVisibility(View.VISIBLE);
                // Each chip captures its own loop value and opens TagListActivity with that text
                // as the "tag" extra.
                txtTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", tag);
                        Intent intent = new Intent(GroupDetailsActivity.this, TagListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
            }
        } else {
            // An empty tag string hides the whole tag row instead of leaving a blank strip.
            linearTag.setVisibility(View.GONE);
        }

        // The left-side icons are added only after data arrives, so they do not appear on an empty
        // screen.
        lblCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);
        lblCountry.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country, 0, 0, 0);
        lblLanguage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language, 0, 0, 0);
        lblDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.date, 0, 0, 0);
    }


    /**
     * Listeners are attached before any data exists. The three label handlers read the id from the
     * view's tag, which updateView sets; before that the tag is null and String.valueOf turns it
     * into the text "null".
     */
    private void init() {

        imgIcon = (ImageView) findViewById(R.id.imgGroupDetailIcon);
        lblTitle = (TextView) findViewById(R.id.lblGroupDetailTitle);
        lblCategory = (TextView) findViewById(R.id.lblGroupDetailCategory);
        lblCountry = (TextView) findViewById(R.id.lblGroupDetailCountry);
        lblLanguage = (TextView) findViewById(R.id.lblGroupDetailLanguage);
        lblDesc = (TextView) findViewById(R.id.lblGroupDetailDesc);
        lblDate = (TextView) findViewById(R.id.lblGroupDetailDateTime);
        btnJoin = (Button) findViewById(R.id.btnGroupDetailJoin);
        btnShare = (Button) findViewById(R.id.btnGroupDetailShare);
        linearTag = (LinearLayout) findViewById(R.id.linearGroupDetailTag);
        floatingAddGroup = (FloatingActionButton) findViewById(R.id.floatingAddGroupGroupDetails);

        floatingAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupDetailsActivity.this, AddGroupActivity.class));
            }
        });

        // Opens GroupListActivity filtered by category alone: "cat_id" carries the stored id while
        // "c_id" and "l_id" are "0", and the label text becomes the title.
        lblCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", String.valueOf(view.getTag()));
                bundle.putString("c_id", "0");
                bundle.putString("l_id", "0");
                bundle.putString("title", lblCategory.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same list screen filtered by country only: "c_id" from the tag, the other two ids "0".
        lblCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", String.valueOf(view.getTag()));
                bundle.putString("l_id", "0");
                bundle.putString("title", lblCountry.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same list screen filtered by language only: "l_id" from the tag, the other two ids "0".
        lblLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", "0");
                bundle.putString("l_id", String.valueOf(view.getTag()));
                bundle.putString("title", lblLanguage.getText().toString());
                bundle.putString("tag", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (model == null) {
                    return;
                }
                // Surrounding whitespace is trimmed so Uri.parse gets the bare link.
                joinLink = model.getStrLink().trim();
                if (joinLink == null) {
                    return;
                }
                // ACTION_VIEW lets the system pick whichever app handles the link's scheme.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(joinLink));
                // A link that no installed app opens is reported, and the screen stays.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(GroupDetailsActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                }
                joinLink = null;
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group details may not have loaded yet
                if (model == null) {
                    return;
                }
                String groupLink = model.getStrLink();
                // The shared text is the raw group link, a newline, then a promotional line ending
                // in this package's store link.
                String newStr = groupLink
                        + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GroupSor");
                shareIntent.putExtra(Intent.EXTRA_TEXT, newStr);
                // A chooser is always shown, so the user picks the target app every time.
                startActivity(Intent.createChooser(shareIntent, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }
        });
    }
}
