/*
 * Reports a chosen day with its position, and also removals of or clicks on SlotWithPriceDayModel
 * slots.
 */
package com.sg.ixrolia.callBack;

import com.sg.ixrolia.model.SlotWithPriceDayModel;

public interface SlotPriceSelectionCallBack {
    void OnDaySelected(int position, String day);

    void OnSelectedSlotRemoved(SlotWithPriceDayModel obj);

    void OnSlotClicked(SlotWithPriceDayModel obj);

}
