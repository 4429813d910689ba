/*
 * Holds a price and the slot name it applies to, both as strings. ServiceDatePriceModel and
 * ServiceDayPriceModel carry lists of these as typed parcel lists.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceModel implements Parcelable {
    public String price;
    public String slot_name;

    /**
     * Reads price and then slot_name, matching the order used in writeToParcel.
     */
    protected PriceModel(Parcel in) {
        price = in.readString();
        slot_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(slot_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PriceModel> CREATOR = new Creator<PriceModel>() {
        @Override
        public PriceModel createFromParcel(Parcel in) {
            return new PriceModel(in);
        }

        @Override
        public PriceModel[] newArray(int size) {
            return new PriceModel[size];
        }
    };
}
