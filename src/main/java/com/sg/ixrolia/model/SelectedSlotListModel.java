/*
 * Groups a list of SlotDataModel entries with a subtype name and a string of service ids, as a
 * Serializable value. The list is kept by reference, so getSlotDataList returns the same list that
 * was passed in and changes to it show on both sides.
 */
package com.sg.ixrolia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedSlotListModel implements Serializable {

    private ArrayList<SlotDataModel> slot_list;
    private String subType_name;
    private String service_ids;

    public SelectedSlotListModel(ArrayList<SlotDataModel> slot_list, String subType_name, String service_ids) {
        this.slot_list = slot_list;
        this.subType_name = subType_name;
        this.service_ids = service_ids;
    }

    /**
     * The list cannot be replaced after construction, because only this getter exists for it.
     */
    public ArrayList<SlotDataModel> getSlotDataList() {
        return slot_list;
    }

    public String getSubType_name() {
        return subType_name;
    }

    public void setSubType_name(String subType_name) {
        this.subType_name = subType_name;
    }

    public String getService_ids() {
        return service_ids;
    }

    public void setService_ids(String service_ids) {
        this.service_ids = service_ids;
    }


}
