/*
 * Shows a paged list of groups in a RecyclerView, with an ad row after every five entries and a
 * load-more row for each null entry. Rows and list indexes differ: getItemViewType,
 * onBindViewHolder and getItemCount all use the same rule that one row in six is an ad. A scroll
 * listener set up in the constructor calls LoadMore once the last row is visible. It then sets
 * isLoading, and further calls are held back until the caller runs setLoading. Taps on the parts
 * of a group row go to a GroupItemClickHandler, identified by the group's code, link or ids.
 */
package com.zalmeza.groups.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalmeza.groups.R;
import com.zalmeza.groups.interfaces.GroupItemClickHandler;
import com.zalmeza.groups.interfaces.LoadMore;
import com.zalmeza.groups.pojo.GroupDataModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view-type codes returned by getItemViewType and handled in onCreateViewHolder,
     * so both must change together.
     */
    int ITEM_TYPE_NORMAL = 1;
    int ITEM_TYPE_PROGRESS = 2;
    private static final int ITEM_TYPE_AD = 3;

    /**
     * This blocks repeat load requests. The scroll listener sets it, and only setLoading clears
     * it.
     */
    boolean isLoading = false;
    LoadMore loadMore;
    int visibleThreshold;

    /**
     * The scroll listener rewrites both on every scroll. They count rows, so ad rows are included.
     */
    int lastItem;
    int totalItem;

    List<GroupDataModel> data;
    Context context;
    GroupItemClickHandler groupItemClickListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager set. The cast below fails for any
     * other layout manager, and it fails with a null pointer exception if none is set.
     */
    public HomeDataAdapter(final RecyclerView recyclerView, Context context, List<GroupDataModel> data, GroupItemClickHandler groupItemClickListener) {
        this.data = data;
        this.context = context;
        this.groupItemClickListener = groupItemClickListener;
        visibleThreshold = data.size();

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItem = linearLayoutManager.getItemCount();
                lastItem = linearLayoutManager.findLastVisibleItemPosition();

                // With 11 rows (10 entries and 1 ad), a load is requested once row 10 is visible,
                // because 10 >= 11 - 1.
                if (!isLoading && lastItem >= totalItem - 1) {
                    if (loadMore != null) {
                        // lastItem is a row index that counts ad rows, not an index into the data
                        // list.
                        loadMore.onLoadMore(lastItem);
                    }
                    // This is set even when no LoadMore is attached. After that, no request is
                    // made until setLoading is called.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Call this before the user can scroll to the end, or that first trigger is lost.
     */
    public void setLoadMore(LoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            HomeViewHolder homeViewHolder = new HomeViewHolder(view);
            return homeViewHolder;
        } else if (viewType == ITEM_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            HomeProgressHolder progressHolder = new HomeProgressHolder(view);
            return progressHolder;
        } else if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adview, parent, false);
            HomeAdViewHolder adViewHolder = new HomeAdViewHolder(view);
            return adViewHolder;
        }
        // getItemViewType yields only the three codes above, so this adapter's own rows never
        // reach this line.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // An ad row comes between every five entries (positions 5, 11, 17...), so no group gives
        // way to it, and the last row is always an entry. A null entry is drawn as the load-more
        // row.
        return position % 6 == 5 ? ITEM_TYPE_AD
                :
                (data.get(position - position / 6) == null ? ITEM_TYPE_PROGRESS
                        :
                        ITEM_TYPE_NORMAL);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row) {
        // The entry of this row: the ad rows above it are left out.
        final int position = row - row / 6;
        System.out.println("-----------" + holder.toString());
        if (holder instanceof HomeViewHolder) {
            HomeViewHolder homeViewHolder = (HomeViewHolder) holder;
            // The icon, description and tags of a group entry must be non-null, since each is
            // trimmed or split here. Picasso shows the placeholder until the image loads.
            String iconLink = data.get(position).getGroupIcon().trim();
            Picasso.with(context).load(iconLink).placeholder(R.drawable.placeholder).into(homeViewHolder.imgIcon);
            String title = data.get(position).getGroupTitle();
            // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
            homeViewHolder.lblTitle.setText(Html.fromHtml(title));
            // The leading space keeps the text apart from the icon that HomeViewHolder puts to the
            // left of each of these labels.
            homeViewHolder.lblCategory.setText(" " + data.get(position).getGroupCategory());
            homeViewHolder.lblCountry.setText(" " + data.get(position).getGroupCountry());
            homeViewHolder.lblLanguage.setText(" " + data.get(position).getGroupLanguage());

            String desc = data.get(position).getGroupDesc();
            // A blank description hides the view entirely, and a description that is not blank
            // shows it again. This is needed because holders are reused across rows.
            if (!desc.trim().equals("")) {
                homeViewHolder.lblDesc.setVisibility(View.VISIBLE);
                homeViewHolder.lblDesc.setText(desc);
            } else {
                homeViewHolder.lblDesc.setVisibility(View.GONE);
            }

            // A recycled holder still holds the previous row's tag chips, so they are cleared
            // before new ones are added.
            homeViewHolder.linearTag.removeAllViews();
            final String strTags = data.get(position).getTags();

            // Tags are one comma-separated string: "a, b" gives chips "a" and "b" after trimming,
            // and the click handler gets the same trimmed tag.
            if (!strTags.trim().equals("")) {
                final String[] tags = strTags.split(",");

                for (final String tag : tags) {

                    final TextView tagView = new TextView(context);
                    tagView.setText(tag.trim());
                    tagView.setTextColor(Color.WHITE);
                    tagView.setBackgroundResource(R.drawable.custom_tag);
                    // The padding and margins are set in raw pixels, so chips look smaller on
                    // denser screens.
                    tagView.setPadding(15, 5, 15, 5);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 10;
                    layoutParams.rightMargin = 10;
                    tagView.setLayoutParams(layoutParams);

                    homeViewHolder.linearTag.addView(tagView);
                    homeViewHolder.linearTag.setVisibility(View.VISIBLE);

                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            groupItemClickListener.onTagClick(tag.trim());
                        }
                    });
                }
            } else {
                homeViewHolder.linearTag.setVisibility(View.GONE);
            }


            // Click listener
            homeViewHolder.lblTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All these listeners capture the entry index and read data at tap time. If
                    // the list changes without a rebind, a tap acts on whatever entry is now at
                    // that index.
                    groupItemClickListener.onGroupClick(data.get(position).getStrCode());
                }
            });
            homeViewHolder.lblDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onGroupClick(data.get(position).getStrCode());
                }
            });

            // The icon tap sends the group's link together with its untrimmed icon URL.
            homeViewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onGroupIconClick(data.get(position).getStrLink(), data.get(position).getGroupIcon());
                }
            });

            homeViewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onJoinGroup(data.get(position).getStrLink());
                }
            });

            homeViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onShareGroup(data.get(position).getStrLink());
                }
            });

            // Category, country and language taps each send the matching id together with its
            // display name.
            homeViewHolder.lblCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onCategoryClick(data.get(position).getCatId(), data.get(position).getGroupCategory());
                }
            });

            homeViewHolder.lblCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onCountryClick(data.get(position).getcId(), data.get(position).getGroupCountry());
                }
            });

            homeViewHolder.lblLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onLanguageClick(data.get(position).getlId(), data.get(position).getGroupLanguage());
                }
            });


        } else if (holder instanceof HomeAdViewHolder) {
            System.out.println("----------");

        }

    }

    /**
     * Clears the flag set by the scroll listener, so the next time the last row is visible,
     * another LoadMore call is made. Call it after each page has been added.
     */
    public void setLoading() {
        isLoading = false;
    }

    /**
     * One ad follows each full block of five entries, unless that block is last: 10 entries give
     * 10 + 9 / 5 = 11 rows and 5 entries give 5 rows. With 0 entries, -1 / 5 truncates to 0, so
     * there are no rows.
     */
    @Override
    public int getItemCount() {
        return data.size() + (data.size() - 1) / 5;
    }


    /**
     * This row binds nothing; its layout holds the animated progress image.
     */
    public class HomeProgressHolder extends RecyclerView.ViewHolder {
        GifImageView progressBar;

        public HomeProgressHolder(View itemView) {
            super(itemView);
            progressBar = (GifImageView) itemView.findViewById(R.id.recyclerProgress);
        }
    }


    /**
     * Views are looked up once per holder; onBindViewHolder only sets their content and listeners.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle, lblDesc, lblCategory, lblCountry, lblLanguage;
        ImageView imgIcon;
        Button btnJoin, btnShare;
        LinearLayout linearTag;

        public HomeViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView) itemView.findViewById(R.id.lblGroupName);
            lblCategory = (TextView) itemView.findViewById(R.id.lblGroupCategory);
            lblCountry = (TextView) itemView.findViewById(R.id.lblGroupCountry);
            lblLanguage = (TextView) itemView.findViewById(R.id.lblGroupLanguage);

            lblDesc = (TextView) itemView.findViewById(R.id.lblGroupDesc);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgGroupIcon);
            btnJoin = (Button) itemView.findViewById(R.id.btnGroupJoinLink);
            btnShare = (Button) itemView.findViewById(R.id.btnGroupShare);
            linearTag = (LinearLayout) itemView.findViewById(R.id.linearHomeTag);

            lblCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);
            lblCountry.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country, 0, 0, 0);
            lblLanguage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language, 0, 0, 0);
            lblCategory.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            lblCategory.setSingleLine(true);
            // A marquee scrolls only while its view is selected, so the long category text runs
            // without focus.
            lblCategory.setSelected(true);
        }
    }

    public class HomeAdViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        public HomeAdViewHolder(View itemView) {
            super(itemView);

            adView = (AdView) itemView.findViewById(R.id.adViewMain);
            // The ad is requested once, when the holder is created. A recycled ad row keeps its
            // loaded ad and is not refreshed on bind.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    System.out.println("load ----------");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    System.out.println("error ----------" + errorCode);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    System.out.println("left ----------");

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    System.out.println("closed ----------");

                }
            });
        }
    }


}
