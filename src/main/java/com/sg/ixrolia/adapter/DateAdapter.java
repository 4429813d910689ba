/*
 * Lists date strings as rows formatted as day, short month name and four-digit year. Each row has
 * a remove icon that reports its position, along with the actionType given at construction, to
 * DateSelectionCallBack. Because of actionType, one callback can tell several date lists apart.
 * Tapping the row body does nothing.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.DateSelectionCallBack;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.DateViewHolder;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {

    private Context mContext;
    private ArrayList<String> dates;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it.
     */
    DateSelectionCallBack mCallBack;
    private String actionType;

    public DateAdapter(Context mContext, ArrayList<String> dates, DateSelectionCallBack mCallBack, String actionType) {
        this.dates = dates;
        this.mContext = mContext;
        this.mCallBack = mCallBack;
        this.actionType = actionType;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item_view, parent, false);
        return new DateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DateViewHolder holder, final int position) {
        // Null entries are left unbound and their rows keep whatever a recycled holder showed.
        if (dates.get(position) != null) {
            String date = dates.get(position);
            holder.tvDate.setText(DateFormatter.getDesireFormatFromDate("dd MMM yyyy", date));
            // The click listener is empty, so a tap on the date itself has no effect.
            holder.rlDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. After the caller removes an entry,
                    // rows must be rebound for later positions to match the list again.
                    mCallBack.OnDateRemoved(position, actionType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (dates != null) {
            return dates.size();
        } else {
            return 0;
        }
    }
}
