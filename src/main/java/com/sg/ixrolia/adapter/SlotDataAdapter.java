/*
 * Binds one row of a slot grid: the first cell is a time label taken from a slot's name, and each
 * later cell is one day's slot shown as N/A, Full, filling or available, or as a selected mark. A
 * cell's look follows from its model alone: a null slotModel, the available count against half the
 * total, and the isSelected flag. Taps on Full, filling and available cells all pass the model to
 * the selection callback, so acting on a full slot is left to the callback.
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
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.model.SlotWithDateModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.SlotDataViewHolder;

import java.util.ArrayList;

public class SlotDataAdapter extends RecyclerView.Adapter<SlotDataViewHolder> {
    /**
     * Row cells in column order; index 0 is the label column, which SlotInfoListAdapter fills by
     * repeating the row's first entry.
     */
    private ArrayList<SlotWithDateModel> slots;
    private Context mContext;
    private SlotSelectionCallBack slotSelectionCallBack;



    public SlotDataAdapter(Context mContext, ArrayList<SlotWithDateModel> slots, SlotSelectionCallBack slotSelectionCallBack) {
        this.slots = slots;
        this.mContext = mContext;
        this.slotSelectionCallBack = slotSelectionCallBack;
    }

    @Override
    public SlotDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slot_data_item_view, viewGroup, false);
        return new SlotDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SlotDataViewHolder holder, final int index) {

        // A null entry skips binding entirely, so the holder keeps whatever it showed last.
        if (slots.get(index) != null) {
            final SlotWithDateModel slotWithDateModel = slots.get(index);
            // Cell 0 is the label column: only txtTime is shown, while the slot view and the
            // selected image are hidden.
            if (index == 0) {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.rlSlotView.setVisibility(View.GONE);
                holder.imgSelected.setVisibility(View.GONE);
                // If the label cell has no slot, the loop takes the time from the last non-null
                // slot in the row, since each match overwrites the text; if the row has none, the
                // text is left as it was.
                if (slotWithDateModel.slotModel == null) {
                    for (SlotWithDateModel model : slots) {
                        if (model.slotModel != null) {
                            holder.txtTime.setText(DateFormatter.getTimeInAmPm(model.slotModel.slot_name.split("-")[0]));
                        }
                    }
                } else {
                    // Only the start of the range is shown: a slot_name such as "09:00-10:00"
                    // splits on '-' to "09:00", which is then formatted to AM/PM. A name without
                    // '-' passes through whole.
                    holder.txtTime.setText(DateFormatter.getTimeInAmPm(slotWithDateModel.slotModel.slot_name.split("-")[0]));
                }
            } else {
                // An empty cell shows N/A with the full style, and a tap on it reports nothing.
                if (slotWithDateModel.slotModel == null) {

                    holder.txtTime.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);
                    holder.imgSelected.setVisibility(View.GONE);
                    holder.rlSlotView.setOnClickListener(null);
                    holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                    holder.txtSlotAvailable.setText("N/A");
                    holder.txtSlotAvailable.setTextColor(ContextCompat.getColor(mContext, R.color.slot_full_text_color));
                    holder.imgBlocked.setVisibility(View.GONE);
                    holder.rlSlotView.setBackgroundResource(R.drawable.slot_bg_full);
                } else {
                    holder.txtTime.setVisibility(View.GONE);
                    holder.rlSlotView.setVisibility(View.VISIBLE);


                    // Zero or negative availability counts as Full, yet the cell still reports
                    // taps to the callback.
                    if (slotWithDateModel.slotModel.available <= 0) {

                        holder.imgBlocked.setVisibility(View.GONE);
                        holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                        holder.rlSlotView.setBackgroundResource(R.drawable.slot_bg_full);
                        holder.txtSlotAvailable.setTextColor(ContextCompat.getColor(mContext, R.color.slot_full_text_color));
                        holder.txtSlotAvailable.setText(String.format("%s", "Full"));
                        holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slotSelectionCallBack.OnSlotClicked(slotWithDateModel);
                            }
                        });
                    } else {


                        // Half the total is rounded before the compare, so the filling style means
                        // fewer than half remain: with total_slot 5, 2.5 rounds to 3, so 2 left is
                        // filling and 3 left is available; with total_slot 4, only 1 left is
                        // filling.
                        if (Math.round(slotWithDateModel.slotModel.total_slot/2.0) > slotWithDateModel.slotModel.available) {
                            holder.imgBlocked.setVisibility(View.GONE);
                            holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                            holder.rlSlotView.setBackgroundResource(R.drawable.slot_bg_filling);

                            holder.txtSlotAvailable.setTextColor(ContextCompat.getColor(mContext, R.color.slot_filling_text_color));
                            holder.txtSlotAvailable.setText(String.format("%s Available", String.valueOf(slotWithDateModel.slotModel.available)));
                            holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    slotSelectionCallBack.OnSlotClicked(slotWithDateModel);
                                }
                            });
                        } else {
                            holder.txtSlotAvailable.setVisibility(View.VISIBLE);
                            holder.imgBlocked.setVisibility(View.GONE);
                            holder.rlSlotView.setBackgroundResource(R.drawable.slot_bg_available);


                            holder.txtSlotAvailable.setTextColor(ContextCompat.getColor(mContext, R.color.slot_available_text_color));
                            holder.txtSlotAvailable.setText(String.format("%s Available", String.valueOf(slotWithDateModel.slotModel.available)));
                            holder.rlSlotView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    slotSelectionCallBack.OnSlotClicked(slotWithDateModel);
                                }
                            });
                        }
                    }

                    // Selection is applied after the availability styling and overrides its
                    // visibility: a selected cell hides the slot view and shows only the selected
                    // image, whatever its count. This step runs only for cells that have a slot.
                    if (slotWithDateModel.isSelected) {
                        holder.rlSlotView.setVisibility(View.GONE);
                        holder.imgSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.rlSlotView.setVisibility(View.VISIBLE);
                        holder.imgSelected.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (slots != null) {
            // A null list yields an empty grid rather than failing.
            return slots.size();
        }
        return 0;
    }


}
