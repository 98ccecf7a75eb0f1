/*
 * Shows a list of SingleDataModel entries as cards with one line of text each, and passes any card
 * tap to a SingleClickItemHandler. The constructor stores the list, the handler and a type string.
 * onCreateViewHolder inflates the shared single-item layout, and onBindViewHolder fills the text
 * and sets the tap listener.
 */
package com.zalmeza.groups.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeza.groups.R;
import com.zalmeza.groups.interfaces.SingleClickItemHandler;
import com.zalmeza.groups.pojo.SingleDataModel;

import java.util.List;

public class CountryDataAdapter extends RecyclerView.Adapter<CountryDataAdapter.CountryViewHolder> {

    /**
     * The list is held by reference and its size is read on each layout pass, so after changing
     * it, notify the adapter.
     */
    List<SingleDataModel> data;
    /**
     * This value is never read here; it goes unchanged to onSingleItemClick, so the handler can
     * tell which list was tapped.
     */
    String type;

    SingleClickItemHandler singleClickItemHandler;

    public CountryDataAdapter(List<SingleDataModel> data, SingleClickItemHandler singleClickItemHandler, String type) {
        this.data = data;
        this.singleClickItemHandler = singleClickItemHandler;
        this.type = type;
    }


    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        CountryViewHolder holder = new CountryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, final int position) {
        holder.lblTitle.setText(data.get(position).getDataString());

        // The listener is replaced on each bind, so a reused card never reports its old row. The
        // id and text are read from the list at tap time.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleClickItemHandler.onSingleItemClick(data.get(position).getDataId(), type, data.get(position).getDataString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * The layout ids here must match those in item_single, which all three single-text adapters
     * inflate.
     */
    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView lblTitle;
        CardView card;

        public CountryViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView) itemView.findViewById(R.id.lblSingleItem);
            card = (CardView) itemView.findViewById(R.id.card_view_single);
        }

    }
}
