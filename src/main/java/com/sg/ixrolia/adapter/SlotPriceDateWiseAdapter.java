/*
 * Binds a flat list of slot-and-price entries into price cells, one cell per entry. Each cell
 * shows the slot's start time, the price cut to whole units after the R.string.rs text, and a
 * marker for whether the entry is selected. Taps go to the SlotDatePriceSelectionCallBack given at
 * construction: OnSlotClicked for an unselected entry and OnSelectedSlotRemoved for a selected
 * one. The adapter never changes isSelected itself, so a tap shows on screen only after the caller
 * updates the models and the list is rebound.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.SlotDatePriceSelectionCallBack;
import com.sg.ixrolia.model.SlotWithPriceDateModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SlotPriceDataViewHolder;

import java.util.ArrayList;

public class SlotPriceDateWiseAdapter extends RecyclerView.Adapter<SlotPriceDataViewHolder> {

    private Context mContext;
    /**
     * Held by reference and not copied, so changes the caller makes to this list show only after
     * the adapter is notified.
     */
    private ArrayList<SlotWithPriceDateModel> slots;
    private SlotDatePriceSelectionCallBack slotSelectionCallBack;

    public SlotPriceDateWiseAdapter(Context context, ArrayList<SlotWithPriceDateModel> slots, SlotDatePriceSelectionCallBack slotSelectionCallBack) {
        this.slots = slots;
        this.mContext = context;
        this.slotSelectionCallBack = slotSelectionCallBack;
    }

    @Override
    public SlotPriceDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_price_data_wise_item_view, parent, false);
        return new SlotPriceDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotPriceDataViewHolder holder, int position) {

        // A null entry binds nothing for this position.
        if (slots.get(position) != null) {
            SlotWithPriceDateModel slotWithDateModel = slots.get(position);

            // A slot with no price model shows "N/A" with no time or marker. A tap on it reports
            // nothing, even when the holder was bound to a priced slot before.
            if (slotWithDateModel.priceModel == null) {
                holder.rlSlotView.setOnClickListener(null);
                holder.txtTime.setVisibility(View.GONE);
                holder.imgSelected.setVisibility(View.GONE);
                holder.rlSlotView.setVisibility(View.VISIBLE);
                holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                holder.txtSlotAvailable.setText("N/A");
            } else {

                holder.txtTime.setVisibility(View.VISIBLE);
                holder.imgSelected.setVisibility(View.GONE);

                if (slotWithDateModel.priceModel == null) {
                    for (SlotWithPriceDateModel model : slots) {
                        if (model.priceModel != null) {
                            holder.txtTime.setText(DateFormatter.getTimeInAmPm(model.priceModel.slot_name.split("-")[0]));
                        }
                    }
                } else {
                    // Only the text before the first "-" of slot_name is passed on, so
                    // "09:00-10:00" passes "09:00" to DateFormatter.getTimeInAmPm, and a name with
                    // no "-" is passed whole.
                    holder.txtTime.setText(DateFormatter.getTimeInAmPm(slotWithDateModel.priceModel.slot_name.split("-")[0]));
                }


                holder.rlSlotView.setVisibility(View.VISIBLE);
                holder.imgSelected.setVisibility(View.VISIBLE);

                // The price string is parsed as a double and cast to int, which drops the fraction
                // toward zero: "149.75" shows as the rs text followed by "149". Text that is not a
                // number makes parseDouble throw NumberFormatException during binding.
                holder.txtSlotAvailable.setText(String.format("%s%s", mContext.getString(R.string.rs), String.valueOf((int) Double.parseDouble(slotWithDateModel.priceModel.price))));


                // The click listener is replaced on every priced bind, so a recycled holder does
                // not keep the action of the entry it showed before.
                if (slotWithDateModel.isSelected) {
                    holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check_circle_green));

                    // The listener captures the model object rather than the position, so it
                    // reports the entry bound here even if the list shifts before a rebind.
                    holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slotSelectionCallBack.OnSelectedSlotRemoved(slotWithDateModel);
                        }
                    });

                } else {
                    holder.imgSelected.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.oval_bg_white_gray_stroke));

                    holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slotSelectionCallBack.OnSlotClicked(slotWithDateModel);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no bind.
        if (slots != null) {
            return slots.size();
        }
        return 0;
    }
}
