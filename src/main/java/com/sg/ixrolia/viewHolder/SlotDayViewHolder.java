/*
 * Caches the views of one day cell: its container, a day text, and left and right arrow images.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class SlotDayViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlDayView;

    public TextView tvDay;

    public ImageView imgLeftArrow, imgRightArrow;

    /**
     * Each view is looked up once, and an id missing from the layout leaves its field null.
     */
    public SlotDayViewHolder(@NonNull View itemView) {
        super(itemView);
        rlDayView = itemView.findViewById(R.id.rl_day_view);
        tvDay = itemView.findViewById(R.id.txt_day);
        imgLeftArrow = itemView.findViewById(R.id.img_left_arrow);
        imgRightArrow = itemView.findViewById(R.id.img_right_arrow);
    }
}
