/*
 * Holds the views of one date cell in a slot picker. Day, date, month and year texts sit in a date
 * group and a year group, with left and right arrow images.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class SlotDateViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llDateView, llYearView;

    public TextView tvDay, tvDate, tvMonth, tvYear;

    public ImageView imgLeftArrow, imgRightArrow;

    /**
     * Each view is found once, and any id not present in the layout leaves its field null.
     */
    public SlotDateViewHolder(@NonNull View itemView) {
        super(itemView);
        llDateView = itemView.findViewById(R.id.ll_date_view);
        llYearView = itemView.findViewById(R.id.ll_year_view);
        tvDay = itemView.findViewById(R.id.txt_day);
        tvDate = itemView.findViewById(R.id.txt_date);
        tvMonth = itemView.findViewById(R.id.txt_month);
        tvYear = itemView.findViewById(R.id.txt_year);
        imgLeftArrow = itemView.findViewById(R.id.img_left_arrow);
        imgRightArrow = itemView.findViewById(R.id.img_right_arrow);
    }
}
