/*
 * Fetches every category from a fixed JSON endpoint and lists them vertically, passing row clicks
 * to the host activity. onCreate takes the click handler from the activity. onCreateView inflates
 * the layout, and init makes a new empty list and starts the request. The success callback fills
 * that list from the "cat" array of gcid and gcname pairs, then builds the adapter and attaches it
 * with a linear layout manager. A progress dialog is shown before the request and closed by
 * whichever callback runs.
 */
package com.zalmeza.groups.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.zalmeza.groups.R;
import com.zalmeza.groups.adapters.CategoryDataAdapter;
import com.zalmeza.groups.interfaces.ApiHandler;
import com.zalmeza.groups.interfaces.SingleClickItemHandler;
import com.zalmeza.groups.pojo.SingleDataModel;
import com.zalmeza.groups.tools.Utils;
import com.zalmeza.groups.webservices.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    RecyclerView recyclerCategory;
    /**
     * The success callback fills this list in place. init swaps in a new empty list each time the
     * view is created, so rows never carry over from an earlier view.
     */
    List<SingleDataModel> data;
    CategoryDataAdapter adapterCategory;
    SingleClickItemHandler singleClickItemHandler;
    /**
     * Stays null when no activity was attached when the request started, which is why both
     * callbacks check it before dismissing.
     */
    private ProgressDialog dialog = null;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement SingleClickItemHandler or this cast throws
        // ClassCastException. The handler goes to the adapter so that row clicks reach the
        // activity.
        singleClickItemHandler = (SingleClickItemHandler) getActivity();
    }

    /**
     * Yields null when construction throws Fragment.InstantiationException, so callers should
     * allow for a null fragment.
     */
    public static CategoryFragment newInstance() {
        try {
            return new CategoryFragment();
        } catch (Fragment.InstantiationException e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerCategory = (RecyclerView) view.findViewById(R.id.recyclerCategory);
        recyclerCategory.setHasFixedSize(true);
        data = new ArrayList<>();
        initCategoryWebservice(data);
    }

    private void initCategoryWebservice(List<SingleDataModel> data) {

        if (getActivity() != null) {
            dialog = Utils.showProgress(getActivity());
            dialog.show();
        }
        // The parameter map is empty, so the request sends no filter values.
        HashMap<String, String> params = new HashMap<String, String>();
        new ApiController(getActivity(),
                "https://groups-directory.example/json/getAllCat", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray cat = jsonObject.getJSONArray("cat");
                    for (int i = 0; i < cat.length(); i++) {
                        JSONObject categoryObject = cat.getJSONObject(i);
                        // Both keys are required. A missing gcid or gcname makes getString throw
                        // JSONException, which stops the loop at that entry and ends in the toast
                        // below.
                        String catId = categoryObject.getString("gcid");
                        String catName = categoryObject.getString("gcname");
                        SingleDataModel item = new SingleDataModel(catId, catName);
                        data.add(item);
                    }

                    // The adapter and layout manager are set only after the whole array has
                    // parsed. A malformed response leaves the list empty and says so.
                    adapterCategory = new CategoryDataAdapter(data, singleClickItemHandler, "category");
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerCategory.setLayoutManager(layoutManager);
                    recyclerCategory.setAdapter(adapterCategory);

                } catch (JSONException e) {
                    Toast.makeText(recyclerCategory.getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the dialog is closed. The list gets no adapter and the user sees
                // no message.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
