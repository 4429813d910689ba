/*
 * Binds a header row of weekday names the same way SlotDayAdapter does, but inflates the
 * slot_day_demo_item_view row layout into the same holder type. The first cell shows a fixed
 * two-line Slot Timing label in blue; later cells show Holiday in full or the first three letters
 * of a day name, such as Tue for Tuesday. Index 1 and index 4 carry the left and right arrows, and
 * every bound cell reports its index and day to the callback.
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

public class SlotDayDemoAdapter extends RecyclerView.Adapter<SlotDayViewHolder> {
    private ArrayList<String> days;
    private Context mContext;
    SlotPriceSelectionCallBack mCallBack;

    public SlotDayDemoAdapter(Context mContext, ArrayList<String> days, SlotPriceSelectionCallBack mCallBack) {
        this.days = days;
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    @Override
    public SlotDayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // SlotDayViewHolder is paired with this layout, so the layout must supply every view bound
        // below: rlDayView, tvDay and both arrow images.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_day_demo_item_view, viewGroup, false);
        return new SlotDayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotDayViewHolder holder, final int index) {

        // A null day leaves the holder unbound, showing whatever it held before.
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
                // The color is set on each non-label bind so a holder recycled from the blue label
                // cell returns to the normal header color.
                holder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.head_text_color));
                if(day.equalsIgnoreCase("Holiday")){
                    holder.tvDay.setText(String.format("%s", day));
                }else{
                    // substring(0,3) needs at least three characters; a shorter name that is not
                    // Holiday throws.
                    holder.tvDay.setText(String.format("%s", day.substring(0,3)));
                }
                // Only the second and fifth cells show arrows, left and right respectively; all
                // others hide both.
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
            // The label cell at index 0 is clickable too and reports its own list entry as the
            // day.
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
