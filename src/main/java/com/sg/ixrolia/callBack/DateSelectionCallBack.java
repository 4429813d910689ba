package com.sg.ixrolia.callBack;

/**
 * Reports dates being added to or removed from a selection.
 */
public interface DateSelectionCallBack {
    void OnDateSelected(int position);

    /**
     * The removed date's string is passed along with its position.
     */
    void OnDateRemoved(int position, String date);
}
