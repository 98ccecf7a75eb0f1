/*
 * Feeds a Spinner from a list of SingleDataModel, showing each entry's text. getItem returns the
 * entry's id rather than the model, and getItemId is just the position. BaseAdapter's default
 * getDropDownView calls getView, so the open list uses the same row view.
 */
package com.zalmeza.groups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalmeza.groups.R;
import com.zalmeza.groups.pojo.SingleDataModel;

import java.util.List;

public class MyNiceSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    LayoutInflater inflater;
    List<SingleDataModel> data;

    public MyNiceSpinnerAdapter(Context context, List<SingleDataModel> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        // Callers that read the selection get this id string, not the label shown.
        return data.get(position).getDataId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder {
        TextView lblTitle;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View vi = convertView;

        // A new row view is inflated only when none is offered for reuse. Its holder is kept in
        // the view's tag, so a reused view skips the findViewById call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A null parent means the root layout params of item_spinner are not applied.
            vi = inflater.inflate(R.layout.item_spinner, null);

            viewHolder.lblTitle = (TextView) vi.findViewById(R.id.lblSpinnerItem);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();

        }

        viewHolder.lblTitle.setText(data.get(position).getDataString());
        return vi;
    }

}
