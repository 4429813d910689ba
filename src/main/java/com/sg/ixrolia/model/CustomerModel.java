/*
 * Holds one customer booking row of a report: amounts, mobile, service, slot, booking and
 * transaction details, kept as strings. ReportModel fills a list of these with Gson from
 * customer_data, matching JSON keys to field names, and passes them on as a typed Parcelable list.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerModel implements Parcelable {
    public String total_amount;
    public String subype;
    public String cost_paid;
    public String cost_shown;
    public String mobile;
    public String service_name;
    public String slot_name;
    public String inventory_id;
    public String booking_id;
    public String transaction_date;
    public String transaction_id;
    public String book_date;
    public String row_number;
    public String customer_name;
    public String source;


    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in the
     * same position in both methods, or every field after it is read into the wrong member.
     */
    protected CustomerModel(Parcel in) {
        total_amount = in.readString();
        subype = in.readString();
        cost_paid = in.readString();
        cost_shown = in.readString();
        mobile = in.readString();
        service_name = in.readString();
        slot_name = in.readString();
        inventory_id = in.readString();
        booking_id = in.readString();
        transaction_date = in.readString();
        transaction_id = in.readString();
        book_date = in.readString();
        row_number = in.readString();
        customer_name = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total_amount);
        dest.writeString(subype);
        dest.writeString(cost_paid);
        dest.writeString(cost_shown);
        dest.writeString(mobile);
        dest.writeString(service_name);
        dest.writeString(slot_name);
        dest.writeString(inventory_id);
        dest.writeString(booking_id);
        dest.writeString(transaction_date);
        dest.writeString(transaction_id);
        dest.writeString(book_date);
        dest.writeString(row_number);
        dest.writeString(customer_name);
        dest.writeString(source);
    }

    /**
     * ReportModel uses this through Parcel.createTypedArrayList to rebuild its customer list.
     */
    public static final Creator<CustomerModel> CREATOR = new Creator<CustomerModel>() {
        @Override
        public CustomerModel createFromParcel(Parcel in) {
            return new CustomerModel(in);
        }

        @Override
        public CustomerModel[] newArray(int size) {
            return new CustomerModel[size];
        }
    };
}
