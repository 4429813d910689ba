/*
 * Lays parents and their children out as flat RecyclerView rows without storing the rows.
 * expandedParents records which parents are open, and every count, view type and bind walks the
 * parents from the first to turn a position into a parent and child index. Expanding or collapsing
 * updates that set and tells RecyclerView exactly which child rows appeared or went, so the walk
 * and the notifications agree. Parent holders get a link back to the adapter, and their taps come
 * in through onParentToggled.
 */
package com.sg.ixrolia.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over parents that each hold children. The rows are the parents in
 * order, each followed by its children while it is expanded. A tap on a parent row expands or
 * collapses it, and the listener hears of it with the parent's index in the parent list.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    /**
     * Held as given, and its child lists are read on every lookup, so any change to them needs a
     * matching notify call before RecyclerView next asks for rows.
     */
    private final List<? extends ParentListItem> parentItemList;
    /**
     * contains and remove go by equals, so two equal parents share one expanded state.
     */
    private final List<ParentListItem> expandedParents = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        this.parentItemList = parentItemList;
        for (ParentListItem parent : parentItemList) {
            // isInitiallyExpanded is read only here; later changes to it have no effect.
            if (parent.isInitiallyExpanded()) {
                expandedParents.add(parent);
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    /** position is the parent's index in the parent list. */
    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    /** position is the child's index in its parent's child list. */
    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    public List<? extends ParentListItem> getParentItemList() {
        return parentItemList;
    }

    public void collapseParent(ParentListItem parentListItem) {
        int index = parentItemList.indexOf(parentListItem);
        if (index >= 0) {
            setParentExpanded(index, false, true);
        }
    }

    @Override
    public int getItemCount() {
        // Parent A, expanded with 3 children, and parent B, collapsed, give 1 + 3 + 1 = 5 rows.
        return rowOfParent(parentItemList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each call walks the parents, so the cost grows with their number.
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup);
            // Only parent holders get this link; child holders never toggle anything.
            holder.expandableAdapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        ParentListItem parent = parentItemList.get(location[0]);
        if (location[1] < 0) {
            PVH parentHolder = (PVH) holder;
            // Set on every bind, so a recycled holder does not keep the state of the parent it
            // showed before.
            parentHolder.setExpanded(expandedParents.contains(parent));
            onBindParentViewHolder(parentHolder, location[0], parent);
        } else {
            // Reached only for children counted by visibleChildCount, so the child list is
            // non-null here.
            onBindChildViewHolder((CVH) holder, location[1], parent.getChildItemList().get(location[1]));
        }
    }

    /** From a parent row's tap: adapterPosition is the row, expand the state asked for. */
    void onParentToggled(int adapterPosition, boolean expand) {
        int[] location = locate(adapterPosition);
        // A position that maps to a child row changes nothing.
        if (location[1] < 0) {
            setParentExpanded(location[0], expand, false);
        }
    }

    /**
     * Inserts or removes the parent's child rows. The parent row itself is rebound only when the
     * change did not come from its own holder, which has already set its state.
     */
    private void setParentExpanded(int index, boolean expand, boolean rebindParent) {
        ParentListItem parent = parentItemList.get(index);
        // Asking for the current state again sends no notification and does not reach the
        // listener.
        if (expandedParents.contains(parent) == expand) {
            return;
        }
        // Only parents before this one count, so this parent's row is the same before and after
        // the change. For example, with A collapsed, expanding B with 2 children inserts rows 2
        // and 3.
        int parentRow = rowOfParent(index);
        int childCount = childList(index).size();
        if (expand) {
            expandedParents.add(parent);
            notifyItemRangeInserted(parentRow + 1, childCount);
        } else {
            expandedParents.remove(parent);
            notifyItemRangeRemoved(parentRow + 1, childCount);
        }
        if (rebindParent) {
            notifyItemChanged(parentRow);
        }
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onListItemExpanded(index);
            } else {
                expandCollapseListener.onListItemCollapsed(index);
            }
        }
    }

    private List<?> childList(int index) {
        List<?> children = parentItemList.get(index).getChildItemList();
        // A parent without a child list expands to no rows.
        return children == null ? Collections.emptyList() : children;
    }

    private int visibleChildCount(int index) {
        return expandedParents.contains(parentItemList.get(index)) ? childList(index).size() : 0;
    }

    /** The row of the parent at that index; the parent count gives the number of rows. */
    private int rowOfParent(int index) {
        int row = 0;
        for (int i = 0; i < index; i++) {
            row += 1 + visibleChildCount(i);
        }
        return row;
    }

    /** The parent index of a row and the child index in it, or -1 for the parent row itself. */
    private int[] locate(int position) {
        int row = 0;
        for (int i = 0; i < parentItemList.size(); i++) {
            if (position == row) {
                return new int[]{i, -1};
            }
            int children = visibleChildCount(i);
            // With a parent at row 4 and 2 visible children, positions 5 and 6 give child indexes
            // 0 and 1, and 7 goes on to the next parent.
            if (position <= row + children) {
                return new int[]{i, position - row - 1};
            }
            row += 1 + children;
        }
        // Any position at or past getItemCount ends here.
        throw new IndexOutOfBoundsException("No row " + position);
    }
}
