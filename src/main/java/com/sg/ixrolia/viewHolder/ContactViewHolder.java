/*
 * Holds the views of one contact row, an avatar image, name and phone texts and a details
 * container, so an adapter can bind data without searching the layout again.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rl_details;
    public ImageView img_user;
    public TextView txt_user_name, txt_phone;

    /**
     * Each lookup runs once per inflated row, and a field stays null if the row layout lacks that
     * id.
     */
    public ContactViewHolder(@NonNull View itemView) {
        super(itemView);
        img_user = itemView.findViewById(R.id.img_user);
        txt_user_name = itemView.findViewById(R.id.txt_user_name);
        txt_phone = itemView.findViewById(R.id.txt_phone);
        rl_details = itemView.findViewById(R.id.rl_details);
    }
}
