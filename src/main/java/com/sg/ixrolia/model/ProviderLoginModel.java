/*
 * Holds the logged-in provider: inventory and provider names, provider id, version, link, the
 * multi-service value, its per-service slot data and its subtype list. The constructor builds the
 * plain fields from the login JSON with org.json and builds the two lists with Gson. The object
 * then travels between screens as a Parcelable, as SettingFragment does through its arguments.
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

public class ProviderLoginModel implements Parcelable {

    public String inventoryName;

    public String providerId;

    public String providerName;

    public String version;

    public String link;

    public String multiService;

    public ArrayList<ServicesSlotDataModel> slotsArrayList;

    public ArrayList<SubtypeModel> subtypeArrayList;

    /**
     * isNull is true both for a missing key and for JSON null, so each string field becomes null
     * in either case. A null subtype_list passes null to Gson, which leaves subtypeArrayList null.
     * slot_data is read with getJSONArray and no check, so the constructor throws JSONException if
     * slot_data is absent or is not an array.
     */
    public ProviderLoginModel(JSONObject jsonObject) throws JSONException {
        this.inventoryName = jsonObject.isNull("inventory_name") ? null : jsonObject.getString("inventory_name");
        this.providerId = jsonObject.isNull("provider_id") ? null : jsonObject.getString("provider_id");
        this.providerName = jsonObject.isNull("provider_name") ? null : jsonObject.getString("provider_name");
        this.version = jsonObject.isNull("version") ? null : jsonObject.getString("version");
        this.link = jsonObject.isNull("link") ? null : jsonObject.getString("link");
        this.multiService = jsonObject.isNull("multi_service")? null : jsonObject.getString("multi_service");
        subtypeArrayList = new Gson().fromJson(jsonObject.isNull("subtype_list")?null :jsonObject.getJSONArray("subtype_list").toString(), new TypeToken<List<SubtypeModel>>() {}.getType());
        slotsArrayList = new Gson().fromJson(jsonObject.getJSONArray("slot_data").toString(), new TypeToken<List<ServicesSlotDataModel>>() {}.getType());

            }

    /**
     * The parcel order is inventoryName, providerId, providerName, multiService, version, link,
     * then the subtype and slot lists. This differs from the JSON order but matches writeToParcel,
     * and the two methods must stay in step.
     */
    protected ProviderLoginModel(Parcel in) {
        inventoryName = in.readString();
        providerId = in.readString();
        providerName = in.readString();
        multiService = in.readString();
        version = in.readString();
        link = in.readString();
        // A list that was written as null comes back as null from createTypedArrayList, so a
        // missing subtype list stays null after parcelling.
        subtypeArrayList = in.createTypedArrayList(SubtypeModel.CREATOR);
        slotsArrayList=in.createTypedArrayList(ServicesSlotDataModel.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inventoryName);
        dest.writeString(providerId);
        dest.writeString(providerName);
        dest.writeString(multiService);
        dest.writeString(version);
        dest.writeString(link);
        dest.writeTypedList(subtypeArrayList);
        dest.writeTypedList(slotsArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProviderLoginModel> CREATOR = new Creator<ProviderLoginModel>() {
        @Override
        public ProviderLoginModel createFromParcel(Parcel in) {
            return new ProviderLoginModel(in);
        }

        @Override
        public ProviderLoginModel[] newArray(int size) {
            return new ProviderLoginModel[size];
        }
    };
}
