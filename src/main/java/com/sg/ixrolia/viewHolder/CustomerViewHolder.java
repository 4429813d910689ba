/*
 * Caches the views of one customer row for a RecyclerView adapter. The row has four texts (name,
 * service, price and booking id), an avatar, a right-arrow image, a details container and a plain
 * row view. Binding code then writes to these fields directly.
 */
package com.sg.ixrolia.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;

public class CustomerViewHolder extends RecyclerView.ViewHolder {

    public TextView txt_user_name, txt_service_name, txt_user_price, txt_booking_id;
    public ImageView img_user, imgRightArrow;
    public RelativeLayout rl_details;
    public View row_view;

    /**
     * Each lookup runs once when the row is inflated, and an id missing from the layout leaves its
     * field null.
     */
    public CustomerViewHolder(@NonNull View itemView) {
        super(itemView);
        txt_user_name = itemView.findViewById(R.id.txt_user_name);
        txt_service_name = itemView.findViewById(R.id.txt_service_name);
        txt_user_price = itemView.findViewById(R.id.txt_user_price);
        txt_booking_id = itemView.findViewById(R.id.txt_booking_id);
        img_user = itemView.findViewById(R.id.img_user);
        // The field name differs in style from its id, img_right_arrow.
        imgRightArrow = itemView.findViewById(R.id.img_right_arrow);
        row_view = itemView.findViewById(R.id.row_view);
        rl_details = itemView.findViewById(R.id.rl_details);
    }
}
