/*
 * Carries a slot's name with its available count, total count and pass flag, and lets Android hand
 * it between components as a Parcel.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SlotModel implements Parcelable {
    public int available,total_slot, is_pass = 0;
    public String slot_name;
    /**
     * total_slot is not set here, so it stays 0 unless assigned directly.
     */
    public SlotModel(int available, String slot_name, int is_pass) {
        this.available = available;
        this.slot_name = slot_name;
        this.is_pass = is_pass;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (available, slot_name,
     * total_slot, is_pass); changing one order without the other swaps values between fields.
     */
    protected SlotModel(Parcel in) {
        available = in.readInt();
        slot_name = in.readString();
        total_slot = in.readInt();
        is_pass = in.readInt();
    }

    public static final Creator<SlotModel> CREATOR = new Creator<SlotModel>() {
        @Override
        public SlotModel createFromParcel(Parcel in) {
            return new SlotModel(in);
        }

        @Override
        public SlotModel[] newArray(int size) {
            return new SlotModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(available);
        dest.writeString(slot_name);
        dest.writeInt(total_slot);
        dest.writeInt(is_pass);
    }
}
