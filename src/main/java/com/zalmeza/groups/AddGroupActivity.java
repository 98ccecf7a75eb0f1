/*
 * Lets a user submit a group link to a web API, with category, country and language chosen from
 * spinners whose entries are also fetched from that API. onCreate builds the screen, binds the
 * views, loads an ad, starts the three list requests and logs an analytics event. Each list
 * handler parses its JSON array and puts a placeholder with id "0" first. It creates the adapter
 * only after that, so the adapters double as a loaded flag. onClick checks that all three adapters
 * exist, validates the input, posts the fields and routes the reply's status text to a toast or
 * back to MainActivity.
 */
package com.zalmeza.groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmeza.groups.adapters.MyNiceSpinnerAdapter;
import com.zalmeza.groups.interfaces.ApiHandler;
import com.zalmeza.groups.pojo.SingleDataModel;
import com.zalmeza.groups.tools.Utils;
import com.zalmeza.groups.webservices.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views, the three spinner adapters and one progress dialog reference that both the
 * list loading and the submit path reassign.
 */
public class AddGroupActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnSubmit;
    EditText txtLink, txtTags, txtInfo;
    Spinner spCategory, spCountry, spLanguage;
    private AdView mAdView;
    private ProgressDialog progressDialog;
    private MyNiceSpinnerAdapter adapterCategory;
    private MyNiceSpinnerAdapter adapterCountry;
    private MyNiceSpinnerAdapter adapterLanguage;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the status bar color needs API 21. Clearing the translucent flag and adding the
        // bar-background flag lets that color take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_add_group);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Group");

        // init must run before the web requests, because their handlers call setAdapter on the
        // spinner fields it assigns.
        init();
        initAd();
        initAllWebservices();
        initAnalytics();
    }

    private void initAnalytics() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event carries one string parameter whose key and value are both "add_group".
        bundle.putString("add_group", "add_group");
        mFirebaseAnalytics.logEvent("add_group_screen", bundle);
    }

    /**
     * Only the up arrow is handled, and it closes this screen. Every item, handled or not, is
     * reported as consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    private void initAd() {

        // The ad app id comes from the ad_id string resource. The banner view is looked up in the
        // layout set in onCreate.
        MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        mAdView = (AdView) findViewById(R.id.adViewAddGroup);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Starts the three list loads with fresh empty lists. Each handler fills its own list and
     * wraps it in an adapter, so a spinner stays empty until its response parses.
     */
    private void initAllWebservices() {

        List<SingleDataModel> dataCategory = new ArrayList<>();
        List<SingleDataModel> dataCountry = new ArrayList<>();
        List<SingleDataModel> dataLanguage = new ArrayList<>();

        // Init each Spinner...
        initCategoryWebservice(dataCategory);
        initCountryWebservice(dataCountry);
        initLanguageWebservice(dataLanguage);
    }

    /**
     * Shows the progress dialog for all three list loads. Neither the category nor the country
     * handler closes it; only the language handlers do.
     */
    private void initCategoryWebservice(final List<SingleDataModel> data) {

        progressDialog = Utils.showProgress(this);
        if(progressDialog != null) {
            progressDialog.show();
        }

        Map<String, String> postParam = new HashMap<>();
        // The request carries an empty parameter map. The handler expects a body shaped like
        // {"cat":[{"gcid":..,"gcname":..}]}.
        ApiController apiController = new ApiController(this, "https://groups-api.example/json/getAllCat", postParam, new ApiHandler() {
            @Override
            public void onSuccess(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arrCategory = jsonObject.getJSONArray("cat");

                    // Position 0 holds id "0" so that onClick can tell nothing was picked. With n
                    // categories from the server, the spinner has n+1 entries.
                    SingleDataModel initialCategory = new SingleDataModel("0", "Select Category");
                    data.add(initialCategory);

                    for (int i = 0; i < arrCategory.length(); i++) {

                        JSONObject objCategory = arrCategory.getJSONObject(i);
                        // getString throws JSONException if either key is absent, which drops the
                        // whole list, not just that entry.
                        String catId = objCategory.getString("gcid");
                        String catName = objCategory.getString("gcname");

                        SingleDataModel modelCategory = new SingleDataModel(catId, catName);
                        data.add(modelCategory);
                    }

                    // The adapter is created only after the whole array parses. On a JSON error or
                    // failed request it stays null, and submitting says the lists are not loaded.
                    adapterCategory = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spCategory.setAdapter(adapterCategory);

                } catch (JSONException e) {

                }
            }

            // A failed request leaves adapterCategory null, so onClick keeps showing the
            // not-loaded toast.
            @Override
            public void onFailure(String error) {


            }
        });
    }

    /**
     * Same shape as the category load, reading array "con" with keys "cid" and "cname". It neither
     * shows nor closes the progress dialog.
     */
    private void initCountryWebservice(final List<SingleDataModel> data) {

        Map<String, String> postParam = new HashMap<>();
        ApiController apiController = new ApiController(this, "https://groups-api.example/json/getAllCon", postParam, new ApiHandler() {
            @Override
            public void onSuccess(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arrCountry = jsonObject.getJSONArray("con");

                    SingleDataModel initialCountry = new SingleDataModel("0", "Select Country");
                    data.add(initialCountry);

                    for (int i = 0; i < arrCountry.length(); i++) {

                        JSONObject objCountry = arrCountry.getJSONObject(i);
                        String countryId = objCountry.getString("cid");
                        String countryName = objCountry.getString("cname");

                        SingleDataModel modelCountry = new SingleDataModel(countryId, countryName);
                        data.add(modelCountry);
                    }

                    adapterCountry = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spCountry.setAdapter(adapterCountry);

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String error) {


            }
        });
    }

    /**
     * Reads array "lan" with keys "lid" and "lname". It is the only list load that closes the
     * shared progress dialog, on both success and failure.
     */
    private void initLanguageWebservice(final List<SingleDataModel> data) {

        Map<String, String> postParam = new HashMap<>();
        ApiController apiController = new ApiController(this, "https://groups-api.example/json/getAllLan", postParam, new ApiHandler() {
            @Override
            public void onSuccess(String response) {

                // The dialog closes before parsing, so it closes even when the JSON below fails to
                // parse.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arrLanguage = jsonObject.getJSONArray("lan");

                    SingleDataModel initialLanguage = new SingleDataModel("0", "Select Language");
                    data.add(initialLanguage);

                    for (int i = 0; i < arrLanguage.length(); i++) {

                        JSONObject objLanguage = arrLanguage.getJSONObject(i);
                        String languageId = objLanguage.getString("lid");
                        String languageName = objLanguage.getString("lname");

                        SingleDataModel modelLanguage = new SingleDataModel(languageId, languageName);
                        data.add(modelLanguage);
                    }

                    adapterLanguage = new MyNiceSpinnerAdapter(AddGroupActivity.this, data);
                    spLanguage.setAdapter(adapterLanguage);

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String error) {

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }


    /**
     * Binds the form views from the layout and makes this activity the submit button's click
     * listener, which routes taps to onClick.
     */
    private void init() {

        btnSubmit = (Button) findViewById(R.id.btnAddGroupSubmit);
        txtLink = (EditText) findViewById(R.id.txtAddGroupLink);
        txtTags = (EditText) findViewById(R.id.txtAddGroupTags);
        txtInfo = (EditText) findViewById(R.id.txtAddGroupInfo);
        spCategory = (Spinner) findViewById(R.id.spAddGroupCategory);
        spCountry = (Spinner) findViewById(R.id.spAddGroupCountry);
        spLanguage = (Spinner) findViewById(R.id.spAddGroupLanguage);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Submission waits until all three lists have loaded. Until then a tap only says so.
        if(adapterCategory == null || adapterCountry == null || adapterLanguage == null) {
            Toast.makeText(this, "Lists Not Loaded", Toast.LENGTH_SHORT).show();
            return;
        }

        String Link = txtLink.getText().toString();
        String Tags = txtTags.getText().toString();
        String Info = txtInfo.getText().toString();
        // getItem returns the id string of the entry at the spinner's selected position, not its
        // label. The placeholder at position 0 yields "0".
        String categoryId = adapterCategory.getItem(spCategory.getSelectedItemPosition());
        String countryId = adapterCountry.getItem(spCountry.getSelectedItemPosition());
        String languageId = adapterLanguage.getItem(spLanguage.getSelectedItemPosition());

        // Simple Validations
        if (!Link.startsWith("https://")) {
            txtLink.setError("Link Not Valid");
            return;
        }

        // Info may be empty. A 1000-character text passes, and a 1001-character one is rejected.
        if (Info.length() != 0 && Info.length() > 1000) {
            txtInfo.setError("It must be Less than " + 1000);
            return;
        }

        // These three checks catch a spinner left on its "0" placeholder and report only the first
        // one found.
        if (categoryId.equals("0")) {
            Toast.makeText(this, "Select Category", Toast.LENGTH_SHORT).show();
            return;
        }

        if (countryId.equals("0")) {
            Toast.makeText(this, "Select Country", Toast.LENGTH_SHORT).show();
            return;
        }

        if (languageId.equals("0")) {
            Toast.makeText(this, "Select Language", Toast.LENGTH_SHORT).show();
            return;
        }

        // Input is valid, so send the group to the server
        progressDialog = Utils.showProgress(this);
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Map<String, String> postParam = new HashMap<>();
        // The id keys match the names the list endpoints used, so each id goes back under the
        // field it arrived in.
        postParam.put("glink", Link);
        postParam.put("gcid", categoryId);
        postParam.put("cid", countryId);
        postParam.put("lid", languageId);
        postParam.put("gdesc", Info);
        postParam.put("tags", Tags);

        // The reply is expected as {"status": "..."}, and only substrings of status are tested, in
        // order.
        ApiController apiController = new ApiController(this, "https://groups-api.example/json/addGroup", postParam, new ApiHandler() {
            @Override
            public void onSuccess(String response) {

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // "Invalid" is checked before "Successfully", so a status containing both
                    // counts as invalid. Any status with neither is shown as already existing.
                    if(status.contains("Invalid")) {
                        Toast.makeText(AddGroupActivity.this, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    } else if (status.contains("Successfully")) {
                        // On success, this screen is replaced by a new MainActivity and closed.
                        startActivity(new Intent(AddGroupActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(AddGroupActivity.this, "Already Exists", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or has no status key ends up here.
                    Toast.makeText(AddGroupActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {

                // A failed request only closes the dialog, leaving the form filled in so the user
                // can tap submit again.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
