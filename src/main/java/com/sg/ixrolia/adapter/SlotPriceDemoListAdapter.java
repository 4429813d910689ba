/*
 * Shows a vertical list of rows, one per inner list of slot-and-price entries, and each row is its
 * own horizontal RecyclerView. Binding a row copies its entries with the first one repeated, then
 * hands that copy to a fresh SlotPriceDemoDataAdapter, which renders position 0 as the time label.
 * All rows share the one context and selection callback given at construction, so a tap in any row
 * reaches the same caller.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotPriceSelectionCallBack;
import com.sg.ixrolia.model.SlotWithPriceDayModel;
import com.sg.ixrolia.utils.RecyclerViewDisabler;
import com.sg.ixrolia.viewHolder.SlotInfoListViewHolder;

import java.util.ArrayList;

public class SlotPriceDemoListAdapter extends RecyclerView.Adapter<SlotInfoListViewHolder> {

    private Context mContext;
    private ArrayList<ArrayList<SlotWithPriceDayModel>> slotsListModels;
    private SlotPriceSelectionCallBack slotSelectionCallBack;

    private RecyclerView.OnItemTouchListener disabler;

    public SlotPriceDemoListAdapter(Context context, ArrayList<ArrayList<SlotWithPriceDayModel>> slotsListModels, SlotPriceSelectionCallBack slotSelectionCallBack) {
        this.slotsListModels = slotsListModels;
        this.mContext = context;
        this.slotSelectionCallBack = slotSelectionCallBack;
        disabler = new RecyclerViewDisabler();
    }

    @Override
    public SlotInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_info_list_item_view, parent, false);
        return new SlotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotInfoListViewHolder holder, int position) {

        if (slotsListModels.get(position) != null) {
            // Each bind makes a new list and a new inner adapter; the row's own list is left
            // unchanged.
            ArrayList<SlotWithPriceDayModel> withPriceDayModels = getSlotsWithTime(slotsListModels.get(position));

            // An empty row attaches no inner adapter.
            if (withPriceDayModels.size() > 0) {
                SlotPriceDemoDataAdapter adapter = new SlotPriceDemoDataAdapter(mContext, withPriceDayModels, slotSelectionCallBack);
                holder.rvSlotsData.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                holder.rvSlotsData.setHasFixedSize(true);
                holder.rvSlotsData.setAdapter(adapter);
                // The row is frozen after its adapter is set, which stops it from being scrolled.
                holder.rvSlotsData.setLayoutFrozen(true);
            }
        }
    }

    // The first slot is added twice: once as the time label, once as the slot itself.
    private ArrayList<SlotWithPriceDayModel> getSlotsWithTime(ArrayList<SlotWithPriceDayModel> items) {
        // For [A, B, C] this returns [A, A, B, C]; an empty list returns an empty list.
        ArrayList<SlotWithPriceDayModel> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                list.add(items.get(i));
                list.add(items.get(i));
            } else {
                list.add(items.get(i));
            }
        }

        return list;
    }

    @Override
    public int getItemCount() {
        if (slotsListModels != null) {
            return slotsListModels.size();
        }
        return 0;
    }
}
