/*
 * Builds a two-level expandable list on ExpandableRecyclerAdapter. Parents are SlotDataModel rows
 * showing slot time, date, a count of selected children and a remove icon that reports to
 * SlotSelectionCallBack. Children are SlotInventoryModel rows whose status badge is chosen from
 * the pass flag, the status code and the selection flag. The badge and the unblock area both pass
 * the same position and model to CourtSelectionCallBack, which must work out what the tap means
 * from the model's state. Items are cast to these two model types, so the list given to the
 * constructor must hold them.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.CourtSelectionCallBack;
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.model.SlotDataModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.ExpandableRecyclerAdapter;
import com.sg.ixrolia.utils.ParentListItem;
import com.sg.ixrolia.viewHolder.SelectedSlotDataViewHolder;
import com.sg.ixrolia.viewHolder.SelectedSlotInventoryViewHolder;

import java.util.List;

public class SelectedSlotDataAdapter extends ExpandableRecyclerAdapter<SelectedSlotDataViewHolder, SelectedSlotInventoryViewHolder> {

    private Context mContext;
    /**
     * Built once from the constructor's context and reused for every parent and child row.
     */
    private LayoutInflater mInflator;
    private SlotSelectionCallBack callBack;
    private CourtSelectionCallBack courtSelectionCallBack;

    public SelectedSlotDataAdapter(Context context, List<? extends ParentListItem> itemList, SlotSelectionCallBack callBack, CourtSelectionCallBack courtSelectionCallBack) {
        super(itemList);
        mContext = context;
        mInflator = LayoutInflater.from(context);
        this.callBack = callBack;
        this.courtSelectionCallBack = courtSelectionCallBack;
    }

    @Override
    public SelectedSlotDataViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View slotView = mInflator.inflate(R.layout.selected_slot_date_item_view, viewGroup, false);
        return new SelectedSlotDataViewHolder(slotView);
    }

    @Override
    public SelectedSlotInventoryViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View courtView = mInflator.inflate(R.layout.selected_slot_child_item_view, childViewGroup, false);
        return new SelectedSlotInventoryViewHolder(courtView);
    }

    @Override
    public void onBindParentViewHolder(final SelectedSlotDataViewHolder parentViewHolder, final int position, final ParentListItem parentListItem) {
        // Any parent item that is not a SlotDataModel throws ClassCastException here.
        SlotDataModel parent = (SlotDataModel) parentListItem;
        parentViewHolder.tvSelectedSlotInfo.setText(String.format("%s on %s", DateFormatter.getSlotTimeInAmPm(parent.getSlot_name()), DateFormatter.getDesireFormatFromDate("EEE, dd MMM yyyy", parent.getDate())));
        int selectionCount = getSelectionCount(parent.getSlotInventoryArrayList());
        // The badge shows only when at least one child is selected, and is hidden for zero so a
        // recycled holder drops an old count.
        if(selectionCount > 0){
            parentViewHolder.tvCountSelection.setText(String.valueOf(selectionCount));
            parentViewHolder.tvCountSelection.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.tvCountSelection.setVisibility(View.GONE);
        }
        parentViewHolder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position the base adapter passed to this bind call.
                callBack.OnSelectedSlotRemoved(position);
            }
        });
    }

    @Override
    public void onBindChildViewHolder(final SelectedSlotInventoryViewHolder childViewHolder, final int position, final Object childListItem) {
        // Child items must be SlotInventoryModel, or the cast throws.
        final SlotInventoryModel slotInventoryModel = (SlotInventoryModel) childListItem;
        childViewHolder.tvSelectedSlotInfo.setText((slotInventoryModel).getInventory_name());
        // The attribute line is hidden when there is no attribute type, instead of showing empty
        // text.
        if(slotInventoryModel.getAttribute_type() != null){
            childViewHolder.tvSelectedSlotServiceName.setVisibility(View.VISIBLE);
            childViewHolder.tvSelectedSlotServiceName.setText(slotInventoryModel.getAttribute_type());
        } else {
            childViewHolder.tvSelectedSlotServiceName.setVisibility(View.GONE);
        }
        // Checks run in order: the pass flag first, then status 0, 2 and 3, then the selection
        // flag. So is_pass 1 with status 3 shows "Pass Booking", not "Blocked". Any other status
        // falls through to the selection branches. Every branch sets all four of imgSelectedSlot,
        // imgSelectedSlotStatusInfo, imgPass and rlUnblockSlot, which recycled holders need.
        if(slotInventoryModel.getIs_pass() == 1){
            childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
            childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.VISIBLE);
            childViewHolder.imgPass.setVisibility(View.VISIBLE);
            childViewHolder.txtSelectedSlotStatus.setText("Pass Booking");
            childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.booked_court));
            childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
        } else if(slotInventoryModel.getStatus() == 0){
            childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
            childViewHolder.imgPass.setVisibility(View.GONE);
            childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.VISIBLE);
            childViewHolder.txtSelectedSlotStatus.setText("App Booking");
            childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.booked_court));
            childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
        } else if(slotInventoryModel.getStatus() == 2){
            childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
            childViewHolder.imgPass.setVisibility(View.GONE);
            childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.VISIBLE);
            childViewHolder.txtSelectedSlotStatus.setText("Offline Booking");
            childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.booked_court));
            childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
        } else if(slotInventoryModel.getStatus() == 3){
            // Blocked is the only state that shows the unblock area and hides the info icon.
            childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.GONE);
            childViewHolder.imgPass.setVisibility(View.GONE);
            childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
            childViewHolder.txtSelectedSlotStatus.setText("Blocked");
            childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.booked_court));
            childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            childViewHolder.rlUnblockSlot.setVisibility(View.VISIBLE);
        }
        else if ((slotInventoryModel).getSelected() != null) {
            // Only a selected item shows the tick image and white text on the filled green
            // background.
            if ((slotInventoryModel).getSelected()) {
                childViewHolder.txtSelectedSlotStatus.setText("Selected");
                childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.GONE);
                childViewHolder.imgPass.setVisibility(View.GONE);
                childViewHolder.imgSelectedSlot.setVisibility(View.VISIBLE);
                childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                childViewHolder.rlSelectedSlotStatus.setBackgroundResource(R.drawable.button_bg_green_court);
                childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
            } else {
                childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.GONE);
                childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
                childViewHolder.imgPass.setVisibility(View.GONE);
                childViewHolder.txtSelectedSlotStatus.setText("Select");
                childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.selected_court));
                childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_stroke_court));
                childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
            }
        } else {
            childViewHolder.imgSelectedSlotStatusInfo.setVisibility(View.GONE);
            childViewHolder.imgSelectedSlot.setVisibility(View.GONE);
            childViewHolder.imgPass.setVisibility(View.GONE);
            childViewHolder.txtSelectedSlotStatus.setText("Select");
            childViewHolder.txtSelectedSlotStatus.setTextColor(ContextCompat.getColor(mContext, R.color.selected_court));
            childViewHolder.rlSelectedSlotStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_stroke_court));
            childViewHolder.rlUnblockSlot.setVisibility(View.GONE);
        }
        // The listener is set for every child, including booked and blocked ones, so the callback
        // receives taps in every state.
        childViewHolder.rlSelectedSlotStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courtSelectionCallBack.OnCourtSelected(position, slotInventoryModel);
            }
        });

        // Routes to the same callback and arguments as the status tap, so the callback tells
        // unblocking apart only by the model's status.
        childViewHolder.rlUnblockSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courtSelectionCallBack.OnCourtSelected(position, slotInventoryModel);
            }
        });
    }

    /**
     * Counts only children whose getSelected is non-null and true. An empty list gives 0 and hides
     * the badge.
     */
    private int getSelectionCount(List<SlotInventoryModel> slots){
        int count = 0;
        for (SlotInventoryModel model : slots) {
            if (model.getSelected() != null && model.getSelected()) {
                count++;
            }
        }
        return count;
    }

}
