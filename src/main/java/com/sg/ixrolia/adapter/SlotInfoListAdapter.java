/*
 * Builds the outer list of slot rows: each item holds one row's slots, and binding it gives the
 * row its own nested five-column grid backed by a new SlotDataAdapter. Before that,
 * getSlotsWithTime repeats the row's first entry so that cell 0 of the nested grid serves as the
 * time label while cell 1 stays the first selectable slot. The selection callback is passed
 * through unchanged, so taps in every nested grid reach the same listener.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.model.SlotWithDateModel;
import com.sg.ixrolia.viewHolder.SlotInfoListViewHolder;

import java.util.ArrayList;

public class SlotInfoListAdapter extends RecyclerView.Adapter<SlotInfoListViewHolder> {
    /**
     * One inner list per time row, entries in column order; an entry may have a null slotModel,
     * which the nested grid shows as N/A.
     */
    private ArrayList<ArrayList<SlotWithDateModel>> slotsListModels;
    private Context mContext;
    private SlotSelectionCallBack slotSelectionCallBack;

    public SlotInfoListAdapter(Context mContext, ArrayList<ArrayList<SlotWithDateModel>> slotsListModels, SlotSelectionCallBack slotSelectionCallBack) {
        this.slotsListModels = slotsListModels;
        this.mContext = mContext;
        this.slotSelectionCallBack = slotSelectionCallBack;
    }

    @Override
    public SlotInfoListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_info_list_item_view, viewGroup, false);
        return new SlotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotInfoListViewHolder holder, final int index) {

        // A recycled holder drops the grid of the row it showed before.
        holder.rvSlotsData.setAdapter(null);
        // A null row skips the grid, and since the adapter was cleared above, the row shows no
        // cells.
        if (slotsListModels.get(index) != null) {
            ArrayList<SlotWithDateModel> slotsArrayList = slotsListModels.get(index);

            ArrayList<SlotWithDateModel> slotsData = getSlotsWithTime(slotsArrayList);

            // An empty row gets no grid and stays blank.
            if(slotsData.size() > 0){

                SlotDataAdapter adapter = new SlotDataAdapter(mContext, slotsData, slotSelectionCallBack);
                // A new layout manager and adapter are created on every bind; with five columns a
                // row of four entries becomes five cells, the label plus four slots, filling one
                // grid line.
                holder.rvSlotsData.setLayoutManager(new GridLayoutManager(mContext,5));
                holder.rvSlotsData.setHasFixedSize(true);
                holder.rvSlotsData.setAdapter(adapter);
            }
        }
    }


    /**
     * Returns a new list with the first entry added twice and the rest once, so n entries give n +
     * 1 cells and an empty input gives an empty list. Both leading cells hold the same object, so
     * they share its isSelected flag.
     */
    private ArrayList<SlotWithDateModel> getSlotsWithTime(ArrayList<SlotWithDateModel> slots){
        ArrayList<SlotWithDateModel> slotArrayListWithNA = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++){
            if(i == 0){
                //At 0th position will show time for slot and second position will show selectable slot
                slotArrayListWithNA.add(slots.get(i));
                slotArrayListWithNA.add(slots.get(i));
            }else{
                slotArrayListWithNA.add(slots.get(i));
            }
        }
        return slotArrayListWithNA;
    }

    @Override
    public int getItemCount() {
        if (slotsListModels != null) {
            return slotsListModels.size();
        }
        return 0;
    }


}
