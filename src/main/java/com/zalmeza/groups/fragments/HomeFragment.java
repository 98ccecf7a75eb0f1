/*
 * Shows a growing list of groups filtered by category, country and language ids. Each row action
 * becomes a screen change, a view intent for the group link or a share chooser. The three ids are
 * static, so every HomeFragment shares them; init settles them from constructor values or fragment
 * arguments and sets checkClick, which decides whether the group list is cleared before the first
 * request. loadGroupData asks Utils for one page. Its callback either builds a new adapter or
 * removes the loading row, then installs a load-more hook that requests the next page at a larger
 * offset.
 */
package com.zalmeza.groups.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalmeza.groups.GroupDetailsActivity;
import com.zalmeza.groups.GroupListActivity;
import com.zalmeza.groups.R;
import com.zalmeza.groups.TagListActivity;
import com.zalmeza.groups.adapters.HomeDataAdapter;
import com.zalmeza.groups.interfaces.GroupItemClickHandler;
import com.zalmeza.groups.interfaces.GroupListHandler;
import com.zalmeza.groups.interfaces.LoadMore;
import com.zalmeza.groups.pojo.GroupDataModel;
import com.zalmeza.groups.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check against a fragment constructor with arguments is suppressed because the filter
 * ids come in through one.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    /**
     * These ids are static, so a write through any instance changes them for all. "0" is the unset
     * value that init tests for.
     */
    static String catId = "0";
    static String cId = "0";
    static String lId = "0";
    RecyclerView recyclerHome;
    /**
     * Handed to the first adapter and to the Utils request, and cleared in loadGroupData only when
     * checkClick is true.
     */
    List<GroupDataModel> gData = new ArrayList<>();
    List<GroupDataModel> data;
    GroupItemClickHandler groupItemClickListener;
    HomeDataAdapter adapterHome;
    /**
     * True when any constructor id differs from "0". It goes to the first loadGroupData call only;
     * every load-more call passes false.
     */
    private boolean checkClick = false;
    /**
     * Holds the trimmed link only while its view intent is being started, and is reset to null
     * right after.
     */
    public String joinLink = null;
    /**
     * Captured in onCreateView and used for the group request, the adapters built in its callback
     * and the toasts.
     */
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private InterstitialAd mInterstitialAd;

    /**
     * The system rebuilds the fragment through this one when the activity is recreated; the
     * static filter ids stay as they were.
     */
    public HomeFragment() {
    }

    /**
     * Even the this.-qualified assignments write the static fields, so building one fragment
     * changes the filter that any other HomeFragment reads.
     */
    public HomeFragment(String catsId, String cId, String lId) {
        catId = catsId;
        this.cId = cId;
        this.lId = lId;
    }

    /**
     * Returns null if construction throws Fragment.InstantiationException.
     */
    public static HomeFragment newInstance(String catsId, String cId, String lId) {
        try {
            return new HomeFragment(catsId, cId, lId);
        } catch (Fragment.InstantiationException e) {
            return null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();

        init(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates through the activity's MenuInflater rather than the one passed in; both add
        // items to the same menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_home_fragment, menu);
    }

    /**
     * Requests an interstitial and shows it after it loads. Nothing happens when no activity is
     * attached.
     */
    private void initAd() {

        if (getActivity() != null) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // postDelayed takes milliseconds, so 5000 shows the ad five seconds after
                    // onAdLoaded fires.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInterstitialAd.show();
                        }
                    }, 5000);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }

    }

    private void init(View view) {
        recyclerHome = (RecyclerView) view.findViewById(R.id.recyclerHome);
        recyclerHome.setHasFixedSize(true);

        // One listener handles every row action. It is built per view and handed to each adapter
        // created later in loadGroupData.
        groupItemClickListener = new GroupItemClickHandler() {

            @Override
            public void onGroupIconClick(String link, String imgUrl) {
                showGroupDialog(link, imgUrl);
            }

            @Override
            public void onGroupClick(String groupCode) {
                Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
                // The group code travels under the "code" extra.
                intent.putExtra("code", groupCode);
                startActivity(intent);
            }

            @Override
            public void onJoinGroup(String joinLink) {
                // The link must be non-null, since trim() on null throws NullPointerException.
                // Trimming keeps surrounding spaces out of the parsed Uri.
                HomeFragment.this.joinLink = joinLink.trim();
                if (HomeFragment.this.joinLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(HomeFragment.this.joinLink));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    HomeFragment.this.joinLink = null;
                }
            }

            @Override
            public void onShareGroup(String copyLink) {
                // Appends a fixed invitation line after the link. The chooser title is the text
                // shown above the list of apps.
                String desc = copyLink + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=com.example.groupsapp";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "GroupSor Sharing");
                share.putExtra(Intent.EXTRA_TEXT, desc);
                startActivity(Intent.createChooser(share, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
            }

            @Override
            public void onCategoryClick(String cat_id, String title) {
                // Only the category id is set here; country and language go as "0" and the tag is
                // empty. The country and language handlers below follow the same pattern with
                // their own id.
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", cat_id);
                bundle.putString("c_id", "0");
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onCountryClick(String c_id, String title) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", c_id);
                bundle.putString("l_id", "0");
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onLanguageClick(String l_id, String title) {
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "0");
                bundle.putString("c_id", "0");
                bundle.putString("l_id", l_id);
                bundle.putString("title", title);
                bundle.putString("tag", "");
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onTagClick(String tag) {

                // The tag screen receives only the tag, with no filter ids.
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                Intent intent = new Intent(getActivity(), TagListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        };

        // Any id can be null after a constructor call with null. Each is reset to "0" so that the
        // equals() checks below cannot throw.
        if (catId == null) {
            catId = "0";
        }
        if (cId == null) {
            cId = "0";
        }
        if (lId == null) {
            lId = "0";
        }
        // Ids passed to the constructor win; only when all are "0" are the fragment arguments used
        if (!catId.equals("0")) {
            // Example: constructor ids ("5", "0", "0") stop at this branch with checkClick true,
            // and the arguments bundle is never read.
            checkClick = true;
        } else if (!cId.equals("0")) {
            checkClick = true;
        } else if (!lId.equals("0")) {
            checkClick = true;
        } else {
            checkClick = false;
            // The arguments may lack a key, so getString can return null here; loadGroupData turns
            // each null back into "0".
            Bundle bundle = getArguments();
            if(bundle !=null){
                catId = bundle.getString("cat_id");
                cId = bundle.getString("c_id");
                lId = bundle.getString("l_id");
            }
            else{
                catId  = "0";
                cId   = "0";
                lId   = "0";
            }
        }


        // gData is an instance field, so after the view is recreated it can still hold earlier
        // rows. Only a true checkClick clears it in loadGroupData.
        recyclerHome.setAdapter(null);
        linearLayoutManager =new LinearLayoutManager(getActivity());
        recyclerHome.setLayoutManager(linearLayoutManager);
        adapterHome = new HomeDataAdapter(recyclerHome, getActivity(), gData, groupItemClickListener);
        recyclerHome.setAdapter(adapterHome);
        // First page: offset 0, page 0, and loadMore false, so the callback builds a new adapter.
        loadGroupData(false, 0, 0, catId, cId, lId, checkClick);
    }


    /**
     * cat, country and lang must be numeric strings, or Integer.parseInt below throws
     * NumberFormatException. Null values become "0" first.
     */
    private void loadGroupData(final boolean loadMore, int offset, int num, String cat, String country, String lang, boolean checkClick) {
        if(cat == null){
            cat  = "0";
        }
        if(country == null){
            country = "0";

        }
        if(lang == null){
            lang = "0";
        }
        if (checkClick) {
            gData.clear();
        }
        // Final copies let the load-more hook repeat the same filter for every later page.
        final String finalCat = cat;
        final String finalCountry = country;
        final String finalLang = lang;
        // checkClick goes on to Utils as well as deciding the clear above. The offset is passed
        // but num is not.
        Utils.getInstance().initGroupListWebservice(context, offset,Integer.parseInt(cat), Integer.parseInt(country), Integer.parseInt(lang), gData, new GroupListHandler() {
            @Override
            public void onGroupData(final List<GroupDataModel> groupData) {
                // A null page is ignored: the adapter is not changed and no new load-more hook is
                // installed.
                if (groupData == null) {
                    return;
                }
                // On a follow-up page only the first null, the loading row, is removed, and the
                // existing adapter is refreshed.
                if (loadMore && groupData != null && adapterHome != null) {
                    if (groupData.contains(null)) {
                        groupData.remove(groupData.indexOf(null));
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                    }
                } else {
                    // A first page gets a fresh adapter over the returned list. Later load-more
                    // calls add their loading row to this same list.
                    recyclerHome.setAdapter(null);
                    adapterHome = new HomeDataAdapter(recyclerHome,context, groupData, groupItemClickListener);
                    recyclerHome.setAdapter(adapterHome);
                    adapterHome.setLoading();

                }
                // The hook is reinstalled after every page and always closes over this callback's
                // list. The adapter supplies page, which is passed on as num.
                adapterHome.setLoadMore(new LoadMore() {
                    @Override
                    public void onLoadMore(int page) {
                        // The null entry is the loading row until the next page arrives. The
                        // offset leaves it out, so 20 rows give offset 20.
                        groupData.add(null);
                        adapterHome.notifyDataSetChanged();
                        adapterHome.setLoading();
                        // checkClick is false here, so follow-up pages never clear gData.
                        loadGroupData(true, groupData.size() - 1, page, finalCat, finalCountry, finalLang, false);
                    }
                });

            }
        }, checkClick);
    }


    private void showGroupDialog(final String groupLink, String imgThumb) {

        // A new untitled, cancelable dialog is built for each icon tap. Picasso shows a
        // placeholder until the thumbnail has loaded.
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView imgGroupIcon = (ImageView) dialog.findViewById(R.id.imgDialogGoupIcon);
        Picasso.with(getActivity()).load(imgThumb).placeholder(R.drawable.placeholder).into(imgGroupIcon);
        Button btnJoin = (Button) dialog.findViewById(R.id.btnDialogJoin);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the intent starts. The field holds the link only for
                // this click and is reset to null afterwards.
                joinLink = groupLink.trim();
                dialog.dismiss();
                if (joinLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(joinLink));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Invalid Group Link", Toast.LENGTH_SHORT).show();
                    }
                    joinLink = null;
                }
            }
        });

        Button btnShare = (Button) dialog.findViewById(R.id.btnDialogShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share text as onShareGroup but with a shorter subject. The dialog closes
                // after the chooser is launched.
                String desc = groupLink + "\nJoin more WhatsApp Group from GroupSor App. Get it Now from Play Store: https://play.google.com/store/apps/details?id=com.example.groupsapp";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "GroupSor");
                share.putExtra(Intent.EXTRA_TEXT, desc);
                startActivity(Intent.createChooser(share, "Follow this link to Join my WhatsApp group: GroupSor Group Link"));
                dialog.dismiss();
            }
        });
        // The animation style is set on the window before show(), so the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.show();
    }

}
