/*
 * Parses one slot's JSON into a date, a name, service ids and a list of inventory entries, and
 * presents them as an expandable parent row whose children are those entries. All parsing happens
 * in the constructor; the expanded flag only decides whether the row starts open.
 */
package com.sg.ixrolia.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sg.ixrolia.utils.ParentListItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotDataModel implements ParentListItem, Serializable {
/**
 * Starts true, so each row is open at first until setExpanded changes it.
 */
private Boolean isExpanded = true;
    private String date,slot_name,service_id;
    private List<SlotInventoryModel> SlotInventoryArrayList;

    public SlotDataModel(JSONObject data) throws JSONException {
        this.date = data.isNull("date") ? null : data.getString("date");
        this.slot_name = data.getString("slot_name");
        // Kept as the array's JSON text, so ids 1 and 2 become the string [1,2]; an absent or null
        // key gives null.
        this.service_id = data.isNull("service_id") ? null : data.getJSONArray("service_id").toString();
        // Gson fills each item by matching JSON keys to field names rather than calling
        // SlotInventoryModel's JSONObject constructor, so that constructor's fallbacks do not
        // apply to these items.
        this.SlotInventoryArrayList = new Gson().fromJson(data.getJSONArray("data").toString(), new TypeToken<List<SlotInventoryModel>>() {}.getType());
    }

    @Override
    public List<?> getChildItemList() {
        return SlotInventoryArrayList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isExpanded;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSlot_name() {
        return slot_name;
    }

    public void setSlot_name(String slot_name) {
        this.slot_name = slot_name;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public List<SlotInventoryModel> getSlotInventoryArrayList() {
        return SlotInventoryArrayList;
    }

    public void setSlotInventoryArrayList(List<SlotInventoryModel> slotInventoryArrayList) {
        SlotInventoryArrayList = slotInventoryArrayList;
    }

    public Boolean getExpanded() {
        return isExpanded;
    }

    public void setExpanded(Boolean expanded) {
        isExpanded = expanded;
    }
}
