/*
 * Receives the list position and InventorySelectionModel of a selected service item.
 */
package com.sg.ixrolia.callBack;

import com.sg.ixrolia.model.InventorySelectionModel;

public interface ServiceSelectionCallback {

    void onServiceSelected(int position, InventorySelectionModel obj);
}
