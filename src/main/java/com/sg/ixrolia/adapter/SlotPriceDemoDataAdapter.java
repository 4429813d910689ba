/*
 * Binds one row of slot-and-price entries in which position 0 is a time label rather than a slot.
 * The label cell shows only a start time and hides the tappable slot view. Every later position
 * shows "N/A" when it has no price model, and otherwise shows a price with a selection marker.
 * SlotPriceDemoListAdapter builds the list this adapter expects by repeating the first entry, so
 * the label and the first slot come from the same model. Taps go to the
 * SlotPriceSelectionCallBack, split by isSelected into a removal report or a click report.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotPriceSelectionCallBack;
import com.sg.ixrolia.model.SlotWithPriceDayModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SlotPriceDataViewHolder;

import java.util.ArrayList;

public class SlotPriceDemoDataAdapter extends RecyclerView.Adapter<SlotPriceDataViewHolder> {

    private Context mContext;
    private ArrayList<SlotWithPriceDayModel> slots;
    private SlotPriceSelectionCallBack slotSelectionCallBack;

    public SlotPriceDemoDataAdapter(Context context, ArrayList<SlotWithPriceDayModel> slots, SlotPriceSelectionCallBack slotSelectionCallBack) {
        this.slots = slots;
        this.mContext = context;
        this.slotSelectionCallBack = slotSelectionCallBack;
    }

    @Override
    public SlotPriceDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_price_demo_data_item_view, parent, false);
        return new SlotPriceDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotPriceDataViewHolder holder, int position) {

        if (slots.get(position) != null) {
            SlotWithPriceDayModel slotWithPriceDayModel = slots.get(position);

            // Position 0 always becomes the label, whatever its entry holds. No click listener is
            // set here because rlSlotView is hidden.
            if (position == 0) {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.rlSlotView.setVisibility(View.GONE);
                holder.imgSelected.setVisibility(View.GONE);

                // When the first entry has no price model, the label is overwritten once for each
                // priced entry in the row, so the last one wins: for [unpriced, 10:00-11:00,
                // 11:00-12:00] the label uses "11:00". If no entry is priced, txtTime keeps
                // whatever text it already had.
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
                if (slotWithPriceDayModel.priceModel == null) {
                    holder.txtTime.setVisibility(View.GONE);
                    holder.imgSelected.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);
                    holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                    holder.txtSlotAvailable.setText("N/A");
                } else {
                    // Slot cells hide the time text; only the label at position 0 shows it.
                    holder.txtTime.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);
                    holder.imgSelected.setVisibility(View.VISIBLE);

                    // The int cast truncates fractional prices, so "99.9" shows as the rs text
                    // followed by "99".
                    holder.txtSlotAvailable.setText(String.format("%s%s", mContext.getString(R.string.rs), String.valueOf((int) Double.parseDouble(slotWithPriceDayModel.priceModel.price))));

                    // Selected entries get the green check and report removal on tap. Other
                    // entries get the gray-outlined circle and report a click. Each listener
                    // captures the model, not the position.
                    if (slotWithPriceDayModel.isSelected) {
                        holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check_circle_green));

                        holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slotSelectionCallBack.OnSelectedSlotRemoved(slotWithPriceDayModel);
                            }
                        });

                    } else {
                        holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.oval_bg_white_gray_stroke));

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
        // A null list counts as empty.
        if (slots != null) {
            return slots.size();
        }
        return 0;
    }
}
