/*
 * Keeps the views of one date chip: its container, the date text and a remove icon.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class DateViewHolder extends RecyclerView.ViewHolder {

    public ImageView img_remove;
    public TextView tvDate;
    public RelativeLayout rlDateView;

    /**
     * Each view is looked up once, and an id missing from the layout leaves its field null.
     */
    public DateViewHolder(@NonNull View itemView) {
        super(itemView);
        rlDateView = itemView.findViewById(R.id.rl_date);
        tvDate = itemView.findViewById(R.id.txt_date);
        img_remove = itemView.findViewById(R.id.img_remove);
    }
}
