/*
 * Pairs a date with one PriceModel and a selection flag and carries them through a Parcel, with
 * the price written as a nested Parcelable between the date and the flag.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SlotWithPriceDateModel implements Parcelable {
    public String date;
    public PriceModel priceModel;
    public boolean isSelected;

    public SlotWithPriceDateModel(String date, PriceModel priceModel, boolean isSelected) {
        this.date = date;
        this.priceModel = priceModel;
        this.isSelected = isSelected;
    }

    protected SlotWithPriceDateModel(Parcel in) {
        date = in.readString();
        // Reads back in the order written: date, then the nested price object, then the flag byte.
        priceModel = in.readParcelable(SlotModel.class.getClassLoader());
        // A byte of 1 means selected; any nonzero value reads as true and only 0 as false.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeParcelable(priceModel, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlotWithPriceDateModel> CREATOR = new Creator<SlotWithPriceDateModel>() {
        @Override
        public SlotWithPriceDateModel createFromParcel(Parcel in) {
            return new SlotWithPriceDateModel(in);
        }

        @Override
        public SlotWithPriceDateModel[] newArray(int size) {
            return new SlotWithPriceDateModel[size];
        }
    };
}
