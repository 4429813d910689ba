/*
 * Describes one service of an inventory with four strings: the inventory id and name, the service
 * id and the service name. It is passed around as a Parcelable.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceListModel implements Parcelable {
    public String inventory_id;
    public String inventory_name;
    public String service_id;
    public String name;

    /**
     * The parcel order is inventory_id, service_id, inventory_name, name, which is not the order
     * the fields are declared in. writeToParcel uses the same sequence, so any change has to be
     * made in both methods.
     */
    protected ServiceListModel(Parcel in) {
        inventory_id = in.readString();
        service_id = in.readString();
        inventory_name = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inventory_id);
        dest.writeString(service_id);
        dest.writeString(inventory_name);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceListModel> CREATOR = new Creator<ServiceListModel>() {
        @Override
        public ServiceListModel createFromParcel(Parcel in) {
            return new ServiceListModel(in);
        }

        @Override
        public ServiceListModel[] newArray(int size) {
            return new ServiceListModel[size];
        }
    };
}
