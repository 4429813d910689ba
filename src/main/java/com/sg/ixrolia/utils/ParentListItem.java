/*
 * Contract the expandable adapter reads for each parent row's children and starting state.
 */
package com.sg.ixrolia.utils;

import java.util.List;

/**
 * A parent row of an ExpandableRecyclerAdapter: its child items and whether it starts expanded.
 */
public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
