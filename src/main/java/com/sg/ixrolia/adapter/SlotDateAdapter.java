/*
 * Binds the header row of dates above the slot grid: the first cell shows a month and year, and
 * each later cell shows a weekday label and the day of the month for one date string. The weekday
 * label becomes Today or Tomorrow when the date string matches DateFormatter's current or next
 * date, so the list must use the same string format that DateFormatter returns. Cells 1 and 4
 * carry the left and right arrow images, and every bound cell reports its index and date to the
 * callback on tap.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SlotDateViewHolder;

import java.util.ArrayList;

public class SlotDateAdapter extends RecyclerView.Adapter<SlotDateViewHolder> {
    /**
     * Date strings in column order; index 0 is also a date, used only to derive the month and year
     * shown in the header cell.
     */
    private ArrayList<String> dates;
    private Context mContext;
    SlotSelectionCallBack mCallBack;

    public SlotDateAdapter(Context mContext, ArrayList<String> dates, SlotSelectionCallBack mCallBack) {
        this.dates = dates;
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    @Override
    public SlotDateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_date_item_view, viewGroup, false);
        return new SlotDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotDateViewHolder holder, final int index) {

        // A null date skips binding and leaves the holder as it was last bound.
        if (dates.get(index) != null) {
            final String date = dates.get(index);
            // Cell 0 swaps the day view for the year view and takes the month (MMM) and year
            // (yyyy) from its own date string.
            if (index == 0) {
                holder.llYearView.setVisibility(View.VISIBLE);
                holder.llDateView.setVisibility(View.GONE);
                holder.tvMonth.setText(DateFormatter.getDesireFormatFromDate("MMM",date));
                holder.tvYear.setText(DateFormatter.getDesireFormatFromDate("yyyy",date));
            } else {
                holder.llYearView.setVisibility(View.GONE);
                holder.llDateView.setVisibility(View.VISIBLE);
                // Matching is a plain string compare with case ignored, so a list in a different
                // format never shows Today or Tomorrow.
                if(DateFormatter.getCurrentDate().equalsIgnoreCase(date)){
                    holder.tvDay.setText(String.format("%s", "Today"));
                }else if(DateFormatter.getNextDate(1).equalsIgnoreCase(date)){
                    holder.tvDay.setText(String.format("%s", "Tomorrow"));
                }else{
                    holder.tvDay.setText(DateFormatter.getDesireFormatFromDate("EEE",date));
                }
                holder.tvDate.setText(DateFormatter.getDesireFormatFromDate("dd",date));
                // Arrow images are tied to the second and fifth cells: index 1 shows the left
                // arrow, index 4 the right, and every other cell hides both, so recycled holders
                // lose any arrow from a previous position.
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
            // Both listeners are set whichever view is visible, so the header cell also reports a
            // date selection at index 0.
            holder.llDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.OnDateSelected(index,date);
                }
            });
            holder.llYearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.OnDateSelected(index,date);
                }
            });
        }

    }



    @Override
    public int getItemCount() {
        if (dates != null) {
            return dates.size();
        }
        return 0;
    }
}
