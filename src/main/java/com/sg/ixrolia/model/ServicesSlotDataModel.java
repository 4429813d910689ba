/*
 * Holds the slots of one service: its service id, subtype, a slot count and the list of slot
 * entries. ProviderLoginModel builds a list of these with Gson from slot_data and parcels them as
 * a typed list. Each one in turn parcels its own SlotsListModel list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServicesSlotDataModel implements Parcelable {
    public String service_id;
    public String subtype;
    /**
     * This is a primitive int, so it stays 0 when the JSON has no total_slots. It is parcelled
     * with writeInt and readInt rather than as a string.
     */
    public int total_slots;
    public ArrayList<SlotsListModel> data;

    /**
     * Reads service_id, subtype, total_slots and then data, the same order in which writeToParcel
     * writes them.
     */
    protected ServicesSlotDataModel(Parcel in) {
        service_id = in.readString();
        subtype = in.readString();
        total_slots = in.readInt();
        data = in.createTypedArrayList(SlotsListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service_id);
        dest.writeString(subtype);
        dest.writeInt(total_slots);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicesSlotDataModel> CREATOR = new Creator<ServicesSlotDataModel>() {
        @Override
        public ServicesSlotDataModel createFromParcel(Parcel in) {
            return new ServicesSlotDataModel(in);
        }

        @Override
        public ServicesSlotDataModel[] newArray(int size) {
            return new ServicesSlotDataModel[size];
        }
    };
}
