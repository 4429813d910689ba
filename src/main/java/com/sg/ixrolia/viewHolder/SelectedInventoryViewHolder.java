/*
 * Holds the views of one selected-inventory row: a header with a down arrow, a remove icon, slot
 * info and count texts, and a selected-courts block with its own text. It extends the plain
 * RecyclerView holder, not the expandable parent holder, so it has no expand or collapse
 * callbacks.
 */
package com.sg.ixrolia.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class SelectedInventoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from the item view when the holder is built, so it belongs to whatever context
     * inflated the row.
     */
    private Context mContext;

    public ImageView mArrowExpandImageView, imgRemove;

    public RelativeLayout rlHeader, rlSelectedCourts;

    public TextView tvSelectedSlotInfo, textCountSelection, txtSelectedCourts;

    /**
     * Arrow angles in degrees, the same pair as in the expandable slot header holder.
     */
    private static final float INITIAL_POSITION = 0.0f;

    private static final float ROTATED_POSITION = 180f;

    /**
     * Every view is looked up once, and any id absent from the row layout leaves its field null.
     */
    public SelectedInventoryViewHolder(View itemView) {
        super(itemView);
        mArrowExpandImageView = itemView.findViewById(R.id.img_down_arrow);
        imgRemove = itemView.findViewById(R.id.img_remove);
        rlHeader = itemView.findViewById(R.id.rl_header);
        rlSelectedCourts = itemView.findViewById(R.id.rl_selected_courts);
        tvSelectedSlotInfo = itemView.findViewById(R.id.txt_selected_slot_info);
        textCountSelection = itemView.findViewById(R.id.text_count_selection);
        txtSelectedCourts = itemView.findViewById(R.id.txt_selected_courts);
        mContext = itemView.getContext();
    }
}
