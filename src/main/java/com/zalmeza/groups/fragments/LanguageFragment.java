/*
 * Requests all languages from a fixed JSON endpoint and presents them in a vertical list,
 * forwarding row clicks to the host activity. onCreate picks up the activity as the click handler.
 * onCreateView inflates the layout and hands off to init, which starts a request with a new empty
 * list. The success callback parses the "lan" array of lid and lname pairs into that list, then
 * creates the adapter and layout manager. The progress dialog shown before the request is closed
 * in both the success and the failure callback.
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

import com.zalmeza.groups.R;
import com.zalmeza.groups.adapters.LanguageDataAdapter;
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

public class LanguageFragment extends Fragment {

    RecyclerView recyclerLanguage;
    /**
     * init replaces this list for each created view, and the success callback appends the parsed
     * rows to it.
     */
    List<SingleDataModel> data;
    LanguageDataAdapter adapterLanguage;
    SingleClickItemHandler singleClickItemHandler;
    /**
     * Null when no activity was attached as the request began, so each callback checks it before
     * dismissing.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement SingleClickItemHandler, or this cast throws
        // ClassCastException. The handler is later passed into the adapter.
        singleClickItemHandler = (SingleClickItemHandler) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container,false);
        init(view);
        return view;
    }

    private void init(View view){
        recyclerLanguage = (RecyclerView) view.findViewById(R.id.recyclerLanguage);
        recyclerLanguage.setHasFixedSize(true);
        data = new ArrayList<>();
        initLanguageWebservice(data);
    }

    private void initLanguageWebservice(List<SingleDataModel> data) {
        if (getActivity() != null) {
            dialog = Utils.showProgress(getActivity());
            dialog.show();
        }

        // No request parameters are sent.
        HashMap<String, String> params = new HashMap<String, String>();
        new ApiController(getActivity(),
                "https://groups-directory.example/json/getAllLan", params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray lan = jsonObject.getJSONArray("lan");
                    for (int i = 0; i < lan.length(); i++) {
                        JSONObject languageObject = lan.getJSONObject(i);
                        // A missing lid or lname makes getString throw JSONException, which stops
                        // the loop and reaches the toast.
                        String lId = languageObject.getString("lid");
                        String lName = languageObject.getString("lname");
                        SingleDataModel item = new SingleDataModel(lId, lName);
                        data.add(item);
                    }

                    // The adapter and layout manager are set only after the whole array has
                    // parsed. A malformed response leaves the list empty and says so.
                    adapterLanguage = new LanguageDataAdapter(data, singleClickItemHandler,"language");
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerLanguage.setLayoutManager(layoutManager);
                    recyclerLanguage.setAdapter(adapterLanguage);

                } catch (JSONException e) {
                    Toast.makeText(recyclerLanguage.getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the dialog is closed; no adapter is attached and no message
                // appears.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }




    /**
     * Returns null if construction throws Fragment.InstantiationException, so callers must cope
     * with null.
     */
    public static LanguageFragment newInstance() {
        try {
            return new LanguageFragment();
        } catch (Fragment.InstantiationException e) {
            return null;
        }
    }
}
