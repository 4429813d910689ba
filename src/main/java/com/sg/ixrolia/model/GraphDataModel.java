/*
 * Holds one graph point, a date and a count as strings. ReportModel builds a list of these with
 * Gson from the graph's data array and parcels them as a typed list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GraphDataModel implements Parcelable {
    public String date;
    public String count;


    /**
     * Reads date and then count, the same order in which writeToParcel writes them.
     */
    protected GraphDataModel(Parcel in) {
        date = in.readString();
        count = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(count);
    }

    public static final Creator<GraphDataModel> CREATOR = new Creator<GraphDataModel>() {
        @Override
        public GraphDataModel createFromParcel(Parcel in) {
            return new GraphDataModel(in);
        }

        @Override
        public GraphDataModel[] newArray(int size) {
            return new GraphDataModel[size];
        }
    };
}
