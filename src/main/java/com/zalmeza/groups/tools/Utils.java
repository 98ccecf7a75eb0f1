package com.zalmeza.groups.tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalmeza.groups.interfaces.ApiHandler;
import com.zalmeza.groups.interfaces.GroupListHandler;
import com.zalmeza.groups.pojo.GroupDataModel;
import com.zalmeza.groups.webservices.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static Utils instance;

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * The dialog is returned unshown; each caller shows it when its work starts.
     */
    public static ProgressDialog showProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        return dialog;
    }

    /**
     * One page of groups from start, filtered by each id other than 0.
     */
    public void initGroupListWebservice(Context context, int start, int categoryId, int countryId, int languageId,
                                        List<GroupDataModel> list, GroupListHandler handler, boolean clear) {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("gcid", String.valueOf(categoryId));
        params.put("cid", String.valueOf(countryId));
        params.put("lid", String.valueOf(languageId));
        loadGroups(context, "https://groups-directory.example/json/getAllGrp", params, list, handler, clear);
    }

    /**
     * One page of the groups whose tags hold the tag, from start.
     */
    public void initGroupListForTagWebservice(Context context, int start, String tag,
                                              List<GroupDataModel> list, GroupListHandler handler, boolean clear) {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("tag", tag);
        loadGroups(context, "https://groups-directory.example/json/getTagGrp", params, list, handler, clear);
    }

    /**
     * The page's groups are added to the given list, which goes to the handler, so the callers'
     * adapters and loading row stay on one list. A failed request, an answer that does not parse
     * and an empty page all hand null.
     */
    private void loadGroups(Context context, String url, Map<String, String> params,
                            final List<GroupDataModel> list, final GroupListHandler handler, final boolean clear) {
        new ApiController(context, url, params, new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                List<GroupDataModel> page = new ArrayList<>();
                try {
                    JSONArray groups = new JSONObject(response).getJSONArray("grp");
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group = groups.getJSONObject(i);
                        page.add(new GroupDataModel(group.getString("image"), group.getString("gname"),
                                group.getString("gcid"), group.getString("gcname"), group.getString("cid"),
                                group.getString("cname"), group.getString("lid"), group.getString("lname"),
                                group.getString("code"), group.getString("glink"), group.getString("gdesc"),
                                group.getString("tags")));
                    }
                } catch (JSONException e) {
                    page.clear();
                }
                if (page.isEmpty()) {
                    handler.onGroupData(null);
                    return;
                }
                if (clear) {
                    list.clear();
                }
                list.addAll(page);
                handler.onGroupData(list);
            }

            @Override
            public void onFailure(String error) {
                handler.onGroupData(null);
            }
        });
    }
}
