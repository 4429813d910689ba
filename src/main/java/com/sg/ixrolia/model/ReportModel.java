/*
 * Holds a booking report: totals with their increases, the customer rows and the graph points. The
 * constructor parses the report JSON and sets each summary figure to the string 0 when its key is
 * absent or null. Gson turns customer_data and graph.data into typed lists. The report then
 * travels as a Parcelable, carrying its CustomerModel and GraphDataModel lists as typed lists.
 */
package com.sg.ixrolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportModel implements Parcelable {
    public String total_amount;
    public String amount_increase;
    public String count_bookings;
    public String booking_increase;
    public String collect;
    public String collect_increase;
    public String graph_type;
    public ArrayList<CustomerModel> customer_data;
    public ArrayList<GraphDataModel> graph_data;

    public ReportModel(JSONObject jsonObject) throws JSONException {
        // Because isNull also covers a missing key, a response without total_amount gives 0
        // instead of throwing; the next five fields follow the same rule.
        total_amount = jsonObject.isNull("total_amount") ? "0" : jsonObject.getString("total_amount");
        amount_increase = jsonObject.isNull("amount_increase") ? "0" : jsonObject.getString("amount_increase");
        count_bookings = jsonObject.isNull("count_bookings") ? "0" : jsonObject.getString("count_bookings");
        booking_increase = jsonObject.isNull("booking_increase") ? "0" : jsonObject.getString("booking_increase");
        collect = jsonObject.isNull("collect") ? "0" : jsonObject.getString("collect");
        collect_increase = jsonObject.isNull("collect_increase")?"0":jsonObject.getString("collect_increase");
        // graph_type and graph_data both come from the graph object, and both stay null when graph
        // is absent or null. When graph is present, it must contain graph_type and a data array,
        // or getString and getJSONArray throw.
        graph_type = jsonObject.isNull("graph") ? null : jsonObject.getJSONObject("graph").getString("graph_type");
        // customer_data has no null check, so the JSON must contain it as an array. Each element
        // becomes a CustomerModel whose fields are matched by JSON key name.
        customer_data = new Gson().fromJson(jsonObject.getJSONArray("customer_data").toString(), new TypeToken<List<CustomerModel>>() {
        }.getType());
        // Gson returns null for a null input, so with no graph, graph_data is null rather than an
        // empty list.
        graph_data = new Gson().fromJson(jsonObject.isNull("graph") ? null : jsonObject.getJSONObject("graph").getJSONArray("data").toString(), new TypeToken<List<GraphDataModel>>() {
        }.getType());
    }


    /**
     * The order is the six summary strings, then customer_data, graph_type and graph_data;
     * writeToParcel must write them in the same order.
     */
    protected ReportModel(Parcel in) {
        total_amount = in.readString();
        amount_increase = in.readString();
        count_bookings = in.readString();
        booking_increase = in.readString();
        collect = in.readString();
        collect_increase=in.readString();
        customer_data = in.createTypedArrayList(CustomerModel.CREATOR);
        graph_type = in.readString();
        graph_data = in.createTypedArrayList(GraphDataModel.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total_amount);
        dest.writeString(amount_increase);
        dest.writeString(count_bookings);
        dest.writeString(booking_increase);
        dest.writeString(collect);
        dest.writeString(collect_increase);
        dest.writeTypedList(customer_data);
        dest.writeString(graph_type);
        dest.writeTypedList(graph_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
        @Override
        public ReportModel createFromParcel(Parcel in) {
            return new ReportModel(in);
        }

        @Override
        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };
}
