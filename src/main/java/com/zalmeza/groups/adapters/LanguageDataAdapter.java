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

public class LanguageDataAdapter extends RecyclerView.Adapter<LanguageDataAdapter.LanguageViewHolder> {

    /**
     * The list is kept by reference; changes to it are shown only after the adapter is notified.
     */
    List<SingleDataModel> data;
    /**
     * The adapter itself never reads this value; it is handed to onSingleItemClick with each tap,
     * next to the id and text.
     */
    String type;

    SingleClickItemHandler singleClickItemHandler;

    public LanguageDataAdapter(List<SingleDataModel> data, SingleClickItemHandler singleClickItemHandler, String type) {
        this.data = data;
        this.singleClickItemHandler = singleClickItemHandler;
        this.type = type;
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        holder.lblTitle.setText(data.get(position).getDataString());

        // The listener is reassigned on every bind, so recycled cards report their current row.
        // The list is read when the tap happens.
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
     * Being static, this holder keeps no reference to the adapter. It needs the ids from
     * item_single.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView lblTitle;
        CardView card;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView) itemView.findViewById(R.id.lblSingleItem);
            card = (CardView) itemView.findViewById(R.id.card_view_single);
        }

    }
}
