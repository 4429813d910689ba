/*
 * Holds the views of one time-slot cell: its container, availability and time texts, and blocked
 * and selected marker images.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class SlotDataViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlSlotView;

    public TextView txtSlotAvailable, txtTime;

    public ImageView imgBlocked, imgSelected;

    /**
     * Looked up once per inflated cell, and a missing id leaves its field null.
     */
    public SlotDataViewHolder(@NonNull View itemView) {
        super(itemView);
        rlSlotView = itemView.findViewById(R.id.rl_slot_view);
        txtSlotAvailable = itemView.findViewById(R.id.txt_slot_available);
        txtTime = itemView.findViewById(R.id.txt_time);
        imgBlocked = itemView.findViewById(R.id.img_blocked);
        imgSelected = itemView.findViewById(R.id.img_selected);
    }
}
