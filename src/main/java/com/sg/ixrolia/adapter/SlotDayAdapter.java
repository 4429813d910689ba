/*
 * Binds the header row of weekday names above the price grid. The first cell is a fixed two-line
 * Slot Timing label in blue; each later cell shows Holiday in full or the first three letters of
 * the day name, such as Mon for Monday. Cells 1 and 4 show the left and right arrow images, and
 * each bound cell, the label included, reports its index and day to the callback on tap.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotPriceSelectionCallBack;
import com.sg.ixrolia.viewHolder.SlotDayViewHolder;

import java.util.ArrayList;

public class SlotDayAdapter extends RecyclerView.Adapter<SlotDayViewHolder> {
    /**
     * Day names in column order; the entry at index 0 is never displayed, since that cell always
     * shows the fixed label.
     */
    private ArrayList<String> days;
    private Context mContext;
    SlotPriceSelectionCallBack mCallBack;

    public SlotDayAdapter(Context mContext, ArrayList<String> days, SlotPriceSelectionCallBack mCallBack) {
        this.days = days;
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    @Override
    public SlotDayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_day_item_view, viewGroup, false);
        return new SlotDayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotDayViewHolder holder, final int index) {

        // A null day skips binding and leaves the holder as it was last bound.
        if (days.get(index) != null) {
            final String day = days.get(index);
            if (index == 0) {
                holder.rlDayView.setVisibility(View.VISIBLE);
                holder.tvDay.setText(String.format("%s", "Slot\nTiming"));
                holder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.tv_blue));
                holder.imgLeftArrow.setVisibility(View.GONE);
                holder.imgRightArrow.setVisibility(View.GONE);
            } else {
                holder.rlDayView.setVisibility(View.VISIBLE);
                // The text color is reset on every non-label bind so a recycled label holder loses
                // its blue.
                holder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.head_text_color));
                // Holiday is matched with case ignored; any other value must have at least three
                // characters, or substring throws StringIndexOutOfBoundsException.
                if(day.equalsIgnoreCase("Holiday")){
                    holder.tvDay.setText(String.format("%s", day));
                }else{
                    holder.tvDay.setText(String.format("%s", day.substring(0,3)));
                }
                // Index 1 shows only the left arrow and index 4 only the right; other cells hide
                // both so recycled holders drop old arrows.
                if (index == 1) {
                    holder.imgLeftArrow.setVisibility(View.VISIBLE);
                    holder.imgRightArrow.setVisibility(View.GONE);
                } else if (index == 4) {
                    holder.imgLeftArrow.setVisibility(View.GONE);
                    holder.imgRightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.imgLeftArrow.setVisibility(View.GONE);
                    holder.imgRightArrow.setVisibility(View.GONE);
                }
            }
            holder.rlDayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.OnDaySelected(index,day);
                }
            });
        }

    }



    @Override
    public int getItemCount() {
        if (days != null) {
            return days.size();
        }
        return 0;
    }
}
