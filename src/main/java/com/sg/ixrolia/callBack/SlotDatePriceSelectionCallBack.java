/*
 * Reports either removal of a selected slot or a click on a slot, each passing its
 * SlotWithPriceDateModel.
 */
package com.sg.ixrolia.callBack;

import com.sg.ixrolia.model.SlotWithPriceDateModel;

public interface SlotDatePriceSelectionCallBack {
    void OnSelectedSlotRemoved(SlotWithPriceDateModel obj);

    void OnSlotClicked(SlotWithPriceDateModel obj);
}
