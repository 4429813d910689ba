/*
 * Groups service inventories under one subtype name so the group can pass through a Parcel.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubtypeModel implements Parcelable {
    public String subtype;
    public ArrayList<ServiceListModel> inventories;

    /**
     * The only constructor reads from a Parcel, so outside this package and its subclasses
     * instances come only from CREATOR.
     */
    protected SubtypeModel(Parcel in) {
        subtype = in.readString();
        // Each ServiceListModel is rebuilt with its own CREATOR, in the order writeTypedList wrote
        // them.
        inventories = in.createTypedArrayList(ServiceListModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtype);
        dest.writeTypedList(inventories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubtypeModel> CREATOR = new Creator<SubtypeModel>() {
        @Override
        public SubtypeModel createFromParcel(Parcel in) {
            return new SubtypeModel(in);
        }

        @Override
        public SubtypeModel[] newArray(int size) {
            return new SubtypeModel[size];
        }
    };
}
