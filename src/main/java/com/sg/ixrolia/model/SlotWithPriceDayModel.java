/*
 * Pairs a day label with one PriceModel and a selection flag, and writes them to a Parcel as the
 * day, the nested price object, then a one-byte flag.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SlotWithPriceDayModel implements Parcelable {
    public String day;
    public PriceModel priceModel;
    public boolean isSelected;

    public SlotWithPriceDayModel(String day, PriceModel priceModel, boolean isSelected) {
        this.day = day;
        this.priceModel = priceModel;
        this.isSelected = isSelected;
    }

    protected SlotWithPriceDayModel(Parcel in) {
        // Reads in the same order writeToParcel writes, so a new field must go at the same
        // position in both.
        day = in.readString();
        priceModel = in.readParcelable(SlotModel.class.getClassLoader());
        // Only a zero byte reads as false.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeParcelable(priceModel, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlotWithPriceDayModel> CREATOR = new Creator<SlotWithPriceDayModel>() {
        @Override
        public SlotWithPriceDayModel createFromParcel(Parcel in) {
            return new SlotWithPriceDayModel(in);
        }

        @Override
        public SlotWithPriceDayModel[] newArray(int size) {
            return new SlotWithPriceDayModel[size];
        }
    };
}
