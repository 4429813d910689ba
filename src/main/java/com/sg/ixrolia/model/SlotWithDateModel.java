/*
 * Pairs a date with one SlotModel and a selection flag so the three can travel in a Parcel, with
 * the slot written as a nested Parcelable.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SlotWithDateModel implements Parcelable {
    public String date;
    public SlotModel slotModel;
    public boolean isSelected;

    public SlotWithDateModel(String date, SlotModel slotModel, boolean isSelected) {
        this.date = date;
        this.slotModel = slotModel;
        this.isSelected = isSelected;
    }

    protected SlotWithDateModel(Parcel in) {
        date = in.readString();
        // The class loader lets the platform find SlotModel's CREATOR for the nested object; a
        // slotModel written as null reads back as null.
        slotModel = in.readParcelable(SlotModel.class.getClassLoader());
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeParcelable(slotModel, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlotWithDateModel> CREATOR = new Creator<SlotWithDateModel>() {
        @Override
        public SlotWithDateModel createFromParcel(Parcel in) {
            return new SlotWithDateModel(in);
        }

        @Override
        public SlotWithDateModel[] newArray(int size) {
            return new SlotWithDateModel[size];
        }
    };
}
