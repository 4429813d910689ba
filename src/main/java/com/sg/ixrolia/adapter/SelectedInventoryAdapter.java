/*
 * Shows one row per SlotDataModel with the slot time and date, a comma-joined list of the selected
 * inventory items with their attribute types, and a count badge. When at least one item is
 * selected, the header toggles the court list open and shut. With none selected, the badge hides,
 * the header click is cleared and the list is forced visible. Both helpers count only items whose
 * getSelected is non-null and true.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.model.SlotDataModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SelectedInventoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectedInventoryAdapter extends RecyclerView.Adapter<SelectedInventoryViewHolder> {

    private Context mContext;
    private ArrayList<SlotDataModel> slots;

    public SelectedInventoryAdapter(Context mContext, ArrayList<SlotDataModel> slots) {
        this.slots = slots;
        this.mContext = mContext;
    }

    @Override
    public SelectedInventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_inventory_item_view, parent, false);
        return new SelectedInventoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectedInventoryViewHolder holder, final int position) {
        // Null entries are skipped and their rows keep recycled content.
        if (slots.get(position) != null) {
            final SlotDataModel model = slots.get(position);
            // Reads as "<slot in am/pm> on <EEE, dd MMM yyyy>".
            holder.tvSelectedSlotInfo.setText(String.format("%s on %s", DateFormatter.getSlotTimeInAmPm(model.getSlot_name()), DateFormatter.getDesireFormatFromDate("EEE, dd MMM yyyy", model.getDate())));
            holder.txtSelectedCourts.setText(getSelectedCourtName(model.getSlotInventoryArrayList()));
            int selectionCount = getSelectionCount(model.getSlotInventoryArrayList());
            if(selectionCount > 0){
                holder.textCountSelection.setText(String.valueOf(selectionCount));
                holder.textCountSelection.setVisibility(View.VISIBLE);
                holder.rlHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isShown also checks the view's ancestors, so a court list inside a
                        // hidden parent counts as hidden and the tap makes it VISIBLE.
                        if(holder.rlSelectedCourts.isShown()){
                            holder.rlSelectedCourts.setVisibility(View.GONE);
                        } else {
                            holder.rlSelectedCourts.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                holder.textCountSelection.setVisibility(View.GONE);
                // Clearing the listener is needed because a recycled holder may still carry the
                // toggle from a row that had selections.
                holder.rlHeader.setOnClickListener(null);
                holder.rlSelectedCourts.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Given A(indoor) selected, B unselected and C(outdoor) selected, this returns "A(indoor),
     * C(outdoor)". Nothing selected gives an empty string. A null attribute type appears as
     * "(null)" through string concatenation.
     */
    private String getSelectedCourtName(List<SlotInventoryModel> slots){
        String courtName = "";
        for (SlotInventoryModel model : slots) {
            if (model.getSelected() != null && model.getSelected()) {
                if(courtName.isEmpty()) {
                    courtName = model.getInventory_name() +"(" + model.getAttribute_type() + ")";
                } else {
                    courtName = courtName + ", " + model.getInventory_name() +"(" + model.getAttribute_type() + ")";
                }
            }
        }
        return courtName;
    }

    private int getSelectionCount(List<SlotInventoryModel> slots){
        int count = 0;
        // Uses the same filter as getSelectedCourtName, so the badge count matches the number of
        // names joined there.
        for (SlotInventoryModel model : slots) {
            if (model.getSelected() != null && model.getSelected()) {
                count++;
            }
        }
        return count;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (slots != null) {
            return slots.size();
        } else {
            return 0;
        }
    }
}
