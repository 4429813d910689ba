/*
 * Reports a chosen date with its position, a clicked SlotWithDateModel slot, and the removal of a
 * selected slot by position.
 */
package com.sg.ixrolia.callBack;

import com.sg.ixrolia.model.SlotWithDateModel;

public interface SlotSelectionCallBack {
    void OnDateSelected(int position, String date);

    void OnSlotClicked(SlotWithDateModel obj);

    void OnSelectedSlotRemoved(int position);

}
