/*
 * Binds one row of a price grid: cell 0 is a time label taken from the row's slot name, and each
 * later cell shows one day's price prefixed by the rs string resource, or N/A. A cell's state
 * depends on its priceModel and isSelected flag: a null model gives N/A, otherwise the price
 * appears with an outlined circle or a green check. The adapter never changes isSelected itself;
 * an unselected cell reports OnSlotClicked and a selected one OnSelectedSlotRemoved, so the grid
 * must be rebound for a change to show.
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
import com.sg.ixrolia.model.SlotWithPriceDayModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SlotPriceDataViewHolder;

import java.util.ArrayList;

public class SlotPriceDataAdapter extends RecyclerView.Adapter<SlotPriceDataViewHolder> {
    /**
     * Cells in column order; index 0 is the label column, read only for its slot name.
     */
    private ArrayList<SlotWithPriceDayModel> slots;
    private Context mContext;
    private SlotPriceSelectionCallBack slotSelectionCallBack;



    public SlotPriceDataAdapter(Context mContext, ArrayList<SlotWithPriceDayModel> slots, SlotPriceSelectionCallBack slotSelectionCallBack) {
        this.slots = slots;
        this.mContext = mContext;
        this.slotSelectionCallBack = slotSelectionCallBack;
    }

    @Override
    public SlotPriceDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_price_data_item_view, viewGroup, false);
        return new SlotPriceDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotPriceDataViewHolder holder, final int index) {

        // A null entry is skipped, leaving the holder as it was last bound.
        if (slots.get(index) != null) {
            final SlotWithPriceDayModel slotWithPriceDayModel = slots.get(index);
            if (index == 0) {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.rlSlotView.setVisibility(View.GONE);
                holder.imgSelected.setVisibility(View.GONE);
                // A label cell without a price takes the time from the last priced entry in the
                // row, since each match overwrites the text; for a slot_name "14:00-15:00" the
                // part before '-' is "14:00".
                if (slotWithPriceDayModel.priceModel == null) {
                    for (SlotWithPriceDayModel model : slots) {
                        if (model.priceModel != null) {
                            holder.txtTime.setText(DateFormatter.getTimeInAmPm(model.priceModel.slot_name.split("-")[0]));
                        }
                    }
                } else {
                    holder.txtTime.setText(DateFormatter.getTimeInAmPm(slotWithPriceDayModel.priceModel.slot_name.split("-")[0]));
                }
            } else {
                // An unpriced cell shows N/A with no selection image, and a recycled holder's click
                // listener is dropped.
                if (slotWithPriceDayModel.priceModel == null) {

                    holder.rlSlotView.setOnClickListener(null);
                    holder.txtTime.setVisibility(View.GONE);
                    holder.imgSelected.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);
                    holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                    holder.txtSlotAvailable.setText("N/A");
                } else {
                    holder.txtTime.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);
                    // Priced cells always show the selection image; only its drawable and the
                    // reported event change with isSelected.
                    holder.imgSelected.setVisibility(View.VISIBLE);
                    // The price string is parsed as a double and truncated, not rounded, to int:
                    // "249.75" shows as 249 after the rs prefix. A non-numeric price throws
                    // NumberFormatException and a null one NullPointerException.
                    holder.txtSlotAvailable.setText(String.format("%s%s",mContext.getString(R.string.rs),String.valueOf((int)Double.parseDouble(slotWithPriceDayModel.priceModel.price))));
                    // A selected cell shows the green check and a tap asks the callback to remove
                    // it; an unselected cell shows the outlined circle and a tap reports a new
                    // pick.
                    if (slotWithPriceDayModel.isSelected) {
                        holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_check_circle_green));
                        holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slotSelectionCallBack.OnSelectedSlotRemoved(slotWithPriceDayModel);
                            }
                        });
                    } else {
                        holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.oval_bg_white_gray_stroke));
                        holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slotSelectionCallBack.OnSlotClicked(slotWithPriceDayModel);
                            }
                        });
                    }
                }
            }
        }
    }



    @Override
    public int getItemCount() {
        // A null list binds no cells.
        if (slots != null) {
            return slots.size();
        }
        return 0;
    }


}
