/*
 * Pairs a date string with the slot prices for that date, and parcels them as a string followed by
 * a typed PriceModel list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceDatePriceModel implements Parcelable {
    public String date;
    public ArrayList<PriceModel> price_data;

    /**
     * Reads date and then price_data with PriceModel.CREATOR, the order writeToParcel uses; a list
     * written as null comes back null.
     */
    protected ServiceDatePriceModel(Parcel in) {
        date = in.readString();
        price_data = in.createTypedArrayList(PriceModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeTypedList(price_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceDatePriceModel> CREATOR = new Creator<ServiceDatePriceModel>() {
        @Override
        public ServiceDatePriceModel createFromParcel(Parcel in) {
            return new ServiceDatePriceModel(in);
        }

        @Override
        public ServiceDatePriceModel[] newArray(int size) {
            return new ServiceDatePriceModel[size];
        }
    };
}
