/*
 * Shows a paged customer list. A scroll listener added in the constructor watches a
 * LinearLayoutManager and calls OnLoadMoreListener once the last visible row is within
 * visibleThreshold of the end. The loading flag makes it fire once, until the caller calls
 * setLoaded. The caller marks a pending page by appending a null entry, which getItemViewType maps
 * to VIEW_PROG and a spinner row. Other rows show name, inventory id, price and booking date or
 * slot, and a tap opens TicketsActivity with the model.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.activity.TicketsActivity;
import com.sg.ixrolia.callBack.OnLoadMoreListener;
import com.sg.ixrolia.model.CustomerModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.viewHolder.CustomerViewHolder;

import java.util.ArrayList;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerViewHolder> {

    /**
     * View type for the spinner row. Every other row uses its position as its type, and positions
     * are never negative, so -1 cannot clash with them.
     */
    private final int VIEW_PROG = -1;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is triggered until setLoaded is called. It blocks repeat
     * triggers while scrolling continues.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<CustomerModel> customers;
    private Context mContext;

    public CustomerAdapter(Context mContext, RecyclerView recyclerView, ArrayList<CustomerModel> customers) {
        this.customers = customers;
        this.mContext = mContext;
        // Only a LinearLayoutManager gets the listener. With any other manager, load-more is never
        // triggered.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // With 20 items, a last visible position of 19 triggers (20 <= 19 + 1), while
                    // position 18 does not (20 <= 19 is false).
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Must be called after each page has been handled, otherwise scrolling never triggers another
     * load.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ProgressViewHolder extends CustomerViewHolder so both row kinds fit the adapter's single
        // holder type.
        if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_item_view, parent, false);
        return new CustomerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomerViewHolder holder, final int position) {
        // Spinner rows are identified by their type, so the cast is safe only for holders created
        // in the VIEW_PROG branch above.
        if (holder.getItemViewType() == VIEW_PROG) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (customers.get(position) != null) {
            final CustomerModel customerModel = customers.get(position);
            holder.txt_user_name.setText(customerModel.customer_name);
            if(customerModel.inventory_id != null) {
                holder.txt_service_name.setText(String.format("%s", customerModel.inventory_id));
            } else {
                holder.txt_service_name.setText("");
            }
            // Prefixes the cost with the R.string.rs text, with no separator between them.
            holder.txt_user_price.setText(String.format("%s%s", mContext.getString(R.string.rs), customerModel.cost_shown));
            // With both date and slot the text reads "EEE dd MMM, <slot in am/pm>". With only a
            // non-empty date it is the date alone. Otherwise it is cleared so a recycled row keeps
            // no old value.
            if(customerModel.book_date != null && customerModel.slot_name != null){
                holder.txt_booking_id.setText(String.format("%s, %s", DateFormatter.getDesireFormatFromDate("EEE dd MMM", customerModel.book_date), DateFormatter.getSlotTimeInAmPm(customerModel.slot_name)));
            } else {
                if(customerModel.book_date != null && !customerModel.book_date.isEmpty()){
                    holder.txt_booking_id.setText(String.format("%s", DateFormatter.getDesireFormatFromDate("EEE dd MMM", customerModel.book_date)));
                } else {
                    holder.txt_booking_id.setText("");
                }
            }
            holder.rl_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CALL_TYPE tells TicketsActivity the launch came from customer data. Putting
                    // the model into the Intent requires CustomerModel to be Parcelable or
                    // Serializable.
                    Intent intent = new Intent(mContext, TicketsActivity.class);
                    intent.putExtra(AppConstants.intentKey.CALL_TYPE, AppConstants.intentKey.CALL_FROM_CUSTOMER_DATA);
                    intent.putExtra(AppConstants.intentKey.CUSTOMER_MODEL, customerModel);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (customers != null) {
            return customers.size();
        } else {
            return 0;
        }
    }

    /**
     * With 10 entries and a null at index 9, position 9 maps to VIEW_PROG and position 3 maps to
     * 3. A non-null last entry leaves every position as its own type.
     */
    @Override
    public int getItemViewType(int position) {
        // A null last item stands for the loading indicator
        return position >= customers.size() - 1 && customers.get(customers.size() - 1) == null ? VIEW_PROG : position;
    }

    /**
     * Holder for the spinner row, inflated from progressbar_item.
     */
    private class ProgressViewHolder extends CustomerViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }
}
