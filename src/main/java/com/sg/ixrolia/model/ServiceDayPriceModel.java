/*
 * Pairs a day string with the slot prices for that day, and parcels them as a string followed by a
 * typed PriceModel list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceDayPriceModel implements Parcelable {
    public String day;
    public ArrayList<PriceModel> price_data;

    /**
     * Reads day and then price_data with PriceModel.CREATOR, the order writeToParcel uses; a list
     * written as null comes back null.
     */
    protected ServiceDayPriceModel(Parcel in) {
        day = in.readString();
        price_data = in.createTypedArrayList(PriceModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeTypedList(price_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceDayPriceModel> CREATOR = new Creator<ServiceDayPriceModel>() {
        @Override
        public ServiceDayPriceModel createFromParcel(Parcel in) {
            return new ServiceDayPriceModel(in);
        }

        @Override
        public ServiceDayPriceModel[] newArray(int size) {
            return new ServiceDayPriceModel[size];
        }
    };
}
