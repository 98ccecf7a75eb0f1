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

public class CategoryDataAdapter extends RecyclerView.Adapter<CategoryDataAdapter.CategoryViewHolder> {

    /**
     * The list is held by reference, and getItemCount reads its size directly, so any change to it
     * must be followed by a notify call on this adapter.
     */
    List<SingleDataModel> data;
    /**
     * This value is never read here; it is passed unchanged with every click, so one handler can
     * serve several lists.
     */
    private String type;

    SingleClickItemHandler singleClickItemHandler;

    public CategoryDataAdapter(List<SingleDataModel> data, SingleClickItemHandler singleClickItemHandler, String type) {
        this.data = data;
        this.singleClickItemHandler = singleClickItemHandler;
        this.type = type;
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        holder.lblTitle.setText(data.get(position).getDataString());

        // The listener is set again on every bind, so a recycled card reports the row it now
        // shows. The row's data is read at tap time.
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
     * This is an inner class, not a static one, so each holder keeps a reference to its adapter.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView lblTitle;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView) itemView.findViewById(R.id.lblSingleItem);
            card = (CardView) itemView.findViewById(R.id.card_view_single);
        }

    }
}
