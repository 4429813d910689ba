/*
 * Groups the slots offered on one date and passes the group through a Parcel, writing the date
 * followed by the slot list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SlotsListModel implements Parcelable {
    public String date;
    public ArrayList<SlotModel> slots;

    protected SlotsListModel(Parcel in) {
        date = in.readString();
        // createTypedArrayList rebuilds each entry with SlotModel.CREATOR, matching writeTypedList
        // below; a list written as null reads back as null.
        slots = in.createTypedArrayList(SlotModel.CREATOR);
    }

    public SlotsListModel(String date, ArrayList<SlotModel> slots) {
        this.date = date;
        this.slots = slots;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeTypedList(slots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlotsListModel> CREATOR = new Creator<SlotsListModel>() {
        @Override
        public SlotsListModel createFromParcel(Parcel in) {
            return new SlotsListModel(in);
        }

        @Override
        public SlotsListModel[] newArray(int size) {
            return new SlotsListModel[size];
        }
    };
}
