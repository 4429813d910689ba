/*
 * Feeds a ListView-style list of inventory entries, each row showing the entry's name and a
 * checkbox whose tick mirrors the entry's selected flag. The adapter reads the caller's list
 * directly, so the count and rows follow whatever that list holds when the list view asks. Taps on
 * the row or on the checkbox leave the model unchanged here and hand the row position and entry to
 * the callback, which decides what a selection does.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.ServiceSelectionCallback;
import com.sg.ixrolia.model.InventorySelectionModel;

import java.util.ArrayList;

public class ServiceSelectionListAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Shared with the caller, not copied; getCount, getItem and getView read it on every call.
     */
    ArrayList<InventorySelectionModel> inventoryList;
    ServiceSelectionCallback serviceSelectionCallback;

    public ServiceSelectionListAdapter(Context ctx, ArrayList<InventorySelectionModel> inventoryList,
                                       ServiceSelectionCallback serviceSelectionCallback) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.inventoryList = inventoryList;
        this.serviceSelectionCallback = serviceSelectionCallback;
    }

    @Override
    public int getCount() {
        return inventoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return inventoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names a slot in the list rather than a
        // particular entry.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Rows are reused: a new row is inflated and its views looked up once, then the holder is
        // stored as the view's tag so later binds skip findViewById.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_row, null);
            holder = new ViewHolder();
            holder.ll_head = convertView.findViewById(R.id.ll_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.checkbox_btn = convertView.findViewById(R.id.checkbox_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InventorySelectionModel inventory = inventoryList.get(pos);
        holder.tv_name.setText(inventory.getInventoryName());
        holder.checkbox_btn.setVisibility(View.VISIBLE);
        // The checked state is set from the model on every bind, so a recycled row never keeps the
        // tick of the entry it showed before.
        holder.checkbox_btn.setChecked((inventory.getSelected()));
        // Listeners are replaced on every bind so they capture the current position and entry; the
        // checkbox and the whole row report the same selection.
        holder.checkbox_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceSelectionCallback.onServiceSelected(pos,inventory);
            }
        });
        holder.ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceSelectionCallback.onServiceSelected(pos,inventory);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        CheckBox checkbox_btn;
        LinearLayout ll_head;
        TextView tv_name;
    }
}
