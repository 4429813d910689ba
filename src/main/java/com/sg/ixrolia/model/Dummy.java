/*
 * Carries a string ss and a Gson JsonArray test; as a Parcelable it writes and reads back only ss.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

public class Dummy implements Parcelable {
    public String ss;
    public JsonArray test;

    /**
     * Only ss is read here, so test is null on an instance rebuilt by CREATOR.
     */
    protected Dummy(Parcel in) {
        ss = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ss);

    }

    public static final Creator<Dummy> CREATOR = new Creator<Dummy>() {
        @Override
        public Dummy createFromParcel(Parcel in) {
            return new Dummy(in);
        }

        @Override
        public Dummy[] newArray(int size) {
            return new Dummy[size];
        }
    };
}
