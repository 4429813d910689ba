/*
 * Holder for a parent row that turns a tap into a toggle. It flips its own flag and lets
 * subclasses react. It then reports the new state and its adapter position to the adapter held in
 * its package-visible field.
 */
package com.sg.ixrolia.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row of an ExpandableRecyclerAdapter. A tap on the row toggles its
 * expansion: setExpanded gives the new resting state, onExpansionToggled marks the user's toggle
 * (subclasses animate there), and the adapter then shows or hides the children.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean expanded;
    /**
     * Package-visible, so only code in this package can set it; while it is null, taps do nothing.
     */
    ExpandableRecyclerAdapter<?, ?> expandableAdapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** Sets the state; the adapter calls it on every bind. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Called after a tap changed the state; expanded is the new state. */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // A holder whose row was removed or is not yet laid out has NO_POSITION, so no toggle is
        // reported for it.
        if (expandableAdapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean expand = !expanded;
        setExpanded(expand);
        onExpansionToggled(expand);
        expandableAdapter.onParentToggled(position, expand);
    }
}
