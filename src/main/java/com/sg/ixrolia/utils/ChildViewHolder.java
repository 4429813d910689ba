/*
 * Adds nothing to RecyclerView.ViewHolder; ExpandableRecyclerAdapter's child methods create and
 * bind it by its own type.
 */
package com.sg.ixrolia.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row of an ExpandableRecyclerAdapter.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
