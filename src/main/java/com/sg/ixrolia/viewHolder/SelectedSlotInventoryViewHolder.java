/*
 * Caches the views of one child row inside an expanded selected-slot group. The row has a status
 * block and an unblock block, pass, selected and status-info images, and texts for slot info,
 * service name and status. It extends the expandable list's child holder, so it sits under a
 * header holder.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.utils.ChildViewHolder;

public class SelectedSlotInventoryViewHolder extends ChildViewHolder {

    public RelativeLayout rlSelectedSlotStatus, rlUnblockSlot;

    public ImageView imgPass, imgSelectedSlot, imgSelectedSlotStatusInfo;

    public TextView tvSelectedSlotInfo, tvSelectedSlotServiceName, txtSelectedSlotStatus;

    /**
     * The view is passed to the child-holder constructor before any lookup. Each id is found once,
     * and an id missing from the layout leaves its field null.
     */
    public SelectedSlotInventoryViewHolder(View itemView) {
        super(itemView);
        rlSelectedSlotStatus = itemView.findViewById(R.id.rl_selected_slot_status);
        rlUnblockSlot = itemView.findViewById(R.id.rl_unblock_slot);
        imgPass = itemView.findViewById(R.id.img_pass);
        imgSelectedSlot = itemView.findViewById(R.id.img_selected_slot);
        imgSelectedSlotStatusInfo = itemView.findViewById(R.id.img_selected_slot_status_info);
        tvSelectedSlotInfo = itemView.findViewById(R.id.txt_selected_slot_info);
        tvSelectedSlotServiceName = itemView.findViewById(R.id.txt_selected_slot_service_name);
        txtSelectedSlotStatus = itemView.findViewById(R.id.txt_selected_slot_status);
    }
}
