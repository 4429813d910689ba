package com.sg.ixrolia.callBack;

/**
 * Reports dates being added to or removed from a selection.
 */
public interface DateSelectionCallBack {
    void OnDateSelected(int position);

    /**
     * The removed date's position is passed along with the action type its DateAdapter was made
     * with, which tells the date lists apart.
     */
    void OnDateRemoved(int position, String actionType);
}
