/*
 * Holds a row whose only view is a nested RecyclerView, so one outer item can show a whole list of
 * slot data.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class SlotInfoListViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView rvSlotsData;

    public SlotInfoListViewHolder(@NonNull View itemView) {
        super(itemView);
        rvSlotsData = itemView.findViewById(R.id.rv_slots_data);
    }
}
