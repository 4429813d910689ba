/*
 * Receives the list position and SlotInventoryModel of a selected court item.
 */
package com.sg.ixrolia.callBack;

import com.sg.ixrolia.model.SlotInventoryModel;

public interface CourtSelectionCallBack {
    void OnCourtSelected(int position, SlotInventoryModel obj);
}
