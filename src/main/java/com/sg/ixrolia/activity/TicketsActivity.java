/*
 * Shows the details of a single booking and lets the user go back, phone about it, or cancel it.
 * The launching intent's CALL_TYPE extra picks the source. Slot data brings a SlotInventoryModel
 * and a SlotDataModel as serializable extras, and customer data brings a parcelable CustomerModel;
 * a matching renderBookingInfo overload then fills the views. The models that were read are kept
 * in fields, and the click handler later uses them to choose a number to dial or to build the
 * cancellation request. Cancelling posts a Retrofit request; when the reply's success flag is "1",
 * the activity returns RESULT_OK and closes.
 */
package com.sg.ixrolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.model.CustomerModel;
import com.sg.ixrolia.model.SlotDataModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView
            textViewHeading,
            text_service_provider,
            textServiceName,
            text_court,
            text_booked_for,
            text_duration,
            text_customer_name,
            text_payment_mode,
            text_booking_id,
            text_transaction_id,
            text_amount,
            text_cancel,
            text_reschedule;
    private ImageView call_img, img_pass;
    private LinearLayout llAmount;
    /**
     * Set only on the slot-data path, together with slotDataModel. On the customer path both stay
     * null, which is how onClick tells the two sources apart.
     */
    private SlotInventoryModel slotInventoryModel;
    PrefStorage prefStorage;
    /**
     * Set only on the customer-data path. onClick checks it only after finding slotInventoryModel
     * null.
     */
    private CustomerModel customerModel;
    private SlotDataModel slotDataModel;
    String TAG = "BookingDetailsActivity";
    SlotsInterface apiService;
    /**
     * Shows and hides the blocking loader and shows the toasts and error messages around network
     * calls. It is built in onCreate before any click can reach it.
     */
    TLHelper hlp;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tickets);
        Utilities.SetStatusBarColor(this);
        // The context, preferences, API service and helper are all created before initElements.
        // Rendering reads mContext and prefStorage at once, and the click handlers rely on hlp and
        // apiService.
        mContext = this;
        prefStorage = new PrefStorage(this);
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        hlp = new TLHelper(mContext);
        initElements();
    }

    /**
     * Binds every view and registers this activity as the listener for the back, call, reschedule
     * and cancel controls. It then renders the booking from the intent extras.
     */
    private void initElements() {
        ImageView imageBackButton = findViewById(R.id.image_back_button);
        imageBackButton.setOnClickListener(this);
        llAmount = findViewById(R.id.ll_amount);
        textViewHeading = findViewById(R.id.textView_heading);
        text_service_provider = findViewById(R.id.text_service_provider);
        textServiceName = findViewById(R.id.text_service_name);
        text_court = findViewById(R.id.text_court);
        text_booked_for = findViewById(R.id.text_booked_for);
        text_duration = findViewById(R.id.text_duration);
        text_customer_name = findViewById(R.id.text_customer_name);
        text_booking_id = findViewById(R.id.text_booking_id);
        img_pass = findViewById(R.id.img_pass);
        text_payment_mode = findViewById(R.id.text_payment_mode);
        text_transaction_id = findViewById(R.id.text_transaction_id);
        text_amount = findViewById(R.id.text_amount);
        call_img = findViewById(R.id.call_img);
        call_img.setOnClickListener(this);

        text_reschedule = findViewById(R.id.text_reschedule);
        text_reschedule.setOnClickListener(this);
        text_cancel = findViewById(R.id.text_cancel);
        text_cancel.setOnClickListener(this);

        // The whole dispatch is wrapped, so any failure while reading extras or rendering is only
        // printed. A missing CALL_TYPE makes equals throw on null, which leaves the layout's
        // default text. An exception partway through a render leaves the later views untouched.
        try {
            // A CALL_TYPE other than the two known values renders nothing and leaves all three
            // model fields null, so the call icon then does nothing.
            if (getIntent().getStringExtra(AppConstants.intentKey.CALL_TYPE).
                    equals(AppConstants.intentKey.CALL_FROM_SLOT_DATA)) {
                slotInventoryModel = (SlotInventoryModel) getIntent().getSerializableExtra(
                        AppConstants.intentKey.SLOT_INVENTORY_MODEL);
                slotDataModel = (SlotDataModel) getIntent().getSerializableExtra(
                        AppConstants.intentKey.SLOT_DATA_MODEL);
                renderBookingInfo(slotInventoryModel, slotDataModel);
            } else if (getIntent().getStringExtra(AppConstants.intentKey.CALL_TYPE).
                    equals(AppConstants.intentKey.CALL_FROM_CUSTOMER_DATA)) {
                customerModel = getIntent().getParcelableExtra(
                        AppConstants.intentKey.CUSTOMER_MODEL);
                renderBookingInfo(customerModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from a slot inventory entry plus its slot. slotDataModel is dereferenced
     * without a check, so the caller must pass both together. The provider name comes from
     * preferences, not from the models.
     */
    private void renderBookingInfo(SlotInventoryModel slotInventoryModel, SlotDataModel slotDataModel) {
        if (slotInventoryModel != null) {
            text_service_provider.setText(prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_NAME));
            textServiceName.setText(slotInventoryModel.getAttribute_type());
            text_court.setText(slotInventoryModel.getInventory_name());
            // Joins the formatted booking date and the slot time converted to AM/PM, separated by
            // ", ". In SimpleDateFormat terms the date is the weekday abbreviation, a comma, a
            // two-digit day, the month abbreviation and the year. The raw slot name is shown
            // separately as the duration.
            text_booked_for.setText(String.format("%s, %s",
                    DateFormatter.getDesireFormatFromDate("EEE, dd MMM yyyy", slotDataModel.getDate()),
                    DateFormatter.getSlotTimeInAmPm(slotDataModel.getSlot_name())));
            text_duration.setText(slotDataModel.getSlot_name());
            text_customer_name.setText(slotInventoryModel.getCustomer_name());
            // Booking and transaction IDs are only overwritten when present, so a null keeps
            // whatever the layout shows.
            if (slotInventoryModel.getBooking_id() != null) {
                text_booking_id.setText(slotInventoryModel.getBooking_id());
            }
            if (slotInventoryModel.getTransaction_id() != null) {
                text_transaction_id.setText(slotInventoryModel.getTransaction_id());
            }
            // Tapping the transaction ID raises its line limit to two so a long ID can wrap. Later
            // taps set the same value, so it never collapses back.
            text_transaction_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    text_transaction_id.setMaxLines(2);
                }
            });

            // A pass booking takes priority over the source: it shows the pass badge and a purple
            // "Pass" label. If the booking is not a pass and the source is null, neither the badge
            // visibility nor the payment text changes.
            if (slotInventoryModel.getIs_pass() == 1) {
                img_pass.setVisibility(View.VISIBLE);
                text_payment_mode.setText("Pass");
                text_payment_mode.setTextColor(ContextCompat.getColor(mContext,
                        R.color.purple));
            } else if (slotInventoryModel.getSource() != null) {
                img_pass.setVisibility(View.GONE);
                text_payment_mode.setText(slotInventoryModel.getSource());
            }
            // Cancel is offered only when the status equals 2; every other status hides it. Cancel
            // is the only way to reach unblockAllSlots.
            if (slotInventoryModel.getStatus() == 2) {
                text_cancel.setVisibility(View.VISIBLE);
            } else {
                text_cancel.setVisibility(View.GONE);
            }
            // Only a null amount or the exact string "0" hides the amount row. Otherwise the
            // string is parsed and truncated, not rounded: "249.99" becomes 249 and is shown after
            // the rs string resource. A non-numeric amount throws here and is caught in
            // initElements.
            if (slotInventoryModel.getAmount() == null ||
                    slotInventoryModel.getAmount().equals("0")) {
                llAmount.setVisibility(View.GONE);
            } else {
                llAmount.setVisibility(View.VISIBLE);
                Double doubleAmount = Double.parseDouble(slotInventoryModel.getAmount());
                int intAmount = (int) (doubleAmount.doubleValue());
                text_amount.setText(String.format("%s%s", mContext.getString(R.string.rs),
                        String.valueOf(intAmount)));
            }
        }
    }

    /**
     * The customer-data counterpart fills the same views from a CustomerModel's public fields. It
     * null-checks most optional values and never offers cancel.
     */
    private void renderBookingInfo(CustomerModel customerModel) {

        if (customerModel != null) {
            text_service_provider.setText(prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_NAME));
            textServiceName.setText(customerModel.service_name);
            // The court line shows the inventory ID here, whereas the slot path shows the
            // inventory name.
            if (customerModel.inventory_id != null) {
                text_court.setText(customerModel.inventory_id);
            }
            // With both a date and a slot name, the field shows "date, AM/PM time". With only a
            // non-empty date, it shows the date alone; otherwise it keeps its layout text. This
            // date pattern has no comma after the weekday, unlike the slot path.
            if ((customerModel.book_date != null) && (customerModel.slot_name != null)) {
                text_booked_for.setText(String.format("%s, %s",
                        DateFormatter.getDesireFormatFromDate("EEE dd MMM yyyy",
                                customerModel.book_date),
                        DateFormatter.getSlotTimeInAmPm(customerModel.slot_name)));
            } else if ((customerModel.book_date != null) && (!customerModel.book_date.isEmpty())) {
                text_booked_for.setText(String.format("%s",
                        DateFormatter.getDesireFormatFromDate("EEE dd MMM yyyy", customerModel.book_date)));
            }
            if (customerModel.slot_name != null) {
                text_duration.setText(customerModel.slot_name);
            }
            text_customer_name.setText(customerModel.customer_name);
            if (customerModel.booking_id != null) {
                text_booking_id.setText(customerModel.booking_id);
            }
            if (customerModel.transaction_id != null) {
                text_transaction_id.setText(customerModel.transaction_id);
            }
            text_transaction_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    text_transaction_id.setMaxLines(2);
                }
            });
            if (customerModel.source != null) {
                text_payment_mode.setText(customerModel.source);
            }
            // Cancel is always hidden on this path, because the cancellation request is built from
            // the slot models, which this path never sets.
            text_cancel.setVisibility(View.GONE);
            // Same rule as the slot path, applied to cost_shown. A null or "0" hides the row;
            // otherwise, for example, "500.5" shows the prefix followed by 500.
            if (customerModel.cost_shown == null || customerModel.cost_shown.equals("0")) {
                llAmount.setVisibility(View.GONE);
            } else {
                llAmount.setVisibility(View.VISIBLE);
                Double doubleAmount = Double.parseDouble(customerModel.cost_shown);
                int intAmount = (int) (doubleAmount.doubleValue());
                text_amount.setText(String.format("%s%s", mContext.getString(R.string.rs),
                        String.valueOf(intAmount)));
            }
        }
    }

    /**
     * Back and reschedule both just finish the activity without setting a result; cancel starts
     * the unblock request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back_button:
                finish();
                break;
            // The number to dial is chosen in order. An extra row number is dialed as an extension
            // after the helpline; failing that, the booking's mobile is dialed directly; failing
            // that, the helpline alone. Slot data is checked first, and if neither model is set
            // nothing happens.
            case R.id.call_img:
                if (slotInventoryModel != null) {
                    if (slotInventoryModel.getExtra_row_number() != null) {
                        callSportido(slotInventoryModel.getExtra_row_number());
                    } else if (slotInventoryModel.getMobile() != null) {
                        callProvider(slotInventoryModel.getMobile());
                    } else {
                        callProvider("011-55500000");
                    }
                } else if (customerModel != null) {
                    if (customerModel.row_number != null) {
                        callSportido(customerModel.row_number);
                    } else if (customerModel.mobile != null) {
                        callProvider(customerModel.mobile);
                    } else {
                        callProvider("011-55500000");
                    }
                }
                break;
            case R.id.text_cancel:
                unblockAllSlots();
                break;
            case R.id.text_reschedule:
                finish();
                break;
        }
    }

    // Dials the helpline, then the given extension after a pause
    private void callSportido(String number) {
        // A comma in a tel URI is a dialer pause, so the extension is sent after the helpline
        // connects. ACTION_DIAL only opens the dialer with the number filled in and the user still
        // places the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + "011-55500000" + "," + number));
        startActivity(intent);
    }

    /**
     * Opens the dialer with the given number filled in, without placing the call.
     */
    private void callProvider(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Strips square brackets only when both kinds are present: "[12]" becomes "12", while "[12" is
     * returned unchanged. Every bracket is removed, so "[1],[2]" becomes "1,2".
     */
    private String getServiceId(String service_id) {
        if (service_id.contains("[") && service_id.contains("]")) {
            service_id = service_id.replace("[", "").
                    replace("]", "");
        }
        return service_id;
    }


    private void callCancelBooking() {
        try {
            hlp.showLoader("Please wait ...", true);

            apiService.cancelSaasBooking(getServiceId(slotDataModel.getService_id()),
                    slotDataModel.getDate(),
                    slotDataModel.getSlot_name(),
                    slotInventoryModel.getName())
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            hlp.hideLoader();
                            if (response.body() == null) {
                                hlp.serverError();
                                return;
                            }
                            String apiResponse = response.body().toString();
                            Log.e(TAG, "Api Response : " + apiResponse);
                            try {
                                JSONObject jsonObject = new JSONObject(apiResponse);
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    hlp.showToast("Request Submitted Successfully.");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    hlp.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            hlp.hideLoader();
                            hlp.noConnection();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loader, posts the cancellation body from getRequestParamJson, and handles the reply
     * asynchronously through Retrofit's enqueue, whose callbacks arrive on the Android main
     * thread.
     */
    private void unblockAllSlots() {
        Log.e(TAG, "Blocking Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            JsonObject requestJson = getRequestParamJson();
            apiService.doSlotsUnblock(requestJson)
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // The loader is hidden first, so every outcome below, including a
                            // parse error, leaves the screen usable.
                            hlp.hideLoader();
                            // A null body, as with an HTTP error status, is reported as a server
                            // error without parsing.
                            if (response.body() == null) {
                                hlp.serverError();
                                return;
                            }
                            String apiResponse = response.body().toString();
                            Log.e(TAG, "Api Response : " + apiResponse);
                            try {
                                // The Gson element is turned into a string and parsed with
                                // org.json so the "success" flag can be read as a string; "1" in
                                // any letter case counts as success. RESULT_OK goes back to the
                                // activity that started this one for a result. A missing "success"
                                // or "message" key throws JSONException, which is only printed, so
                                // the user sees no message.
                                JSONObject jsonObject = new JSONObject(apiResponse);
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    hlp.showToast("Request Submitted Successfully.");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    hlp.showToast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            hlp.hideLoader();
                            hlp.noConnection();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cancellation body for exactly one slot. It holds top-level customer and cost
     * fields plus a "slots" array with a single entry whose start and end date are the same day
     * and whose count is "1". It reads both slot models, so it depends on the slot-data path
     * having set them.
     */
    private JsonObject getRequestParamJson() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("name", slotInventoryModel.getCustomer_name());
        // mobile is always sent as an empty string and purpose as "Cancel".
        requestJson.addProperty("mobile", "");
        requestJson.addProperty("purpose", "Cancel");
        requestJson.addProperty("total_cost_shown", slotInventoryModel.getCost_shown());
        requestJson.addProperty("cost_paid", slotInventoryModel.getAmount());
        JsonArray jsonArr = new JsonArray();

        JsonObject slotJson = new JsonObject();
        slotJson.addProperty("start_date", slotDataModel.getDate());
        slotJson.addProperty("end_date", slotDataModel.getDate());
        slotJson.addProperty("slot_name", slotDataModel.getSlot_name());
        slotJson.addProperty("count", "1");
        slotJson.addProperty("service_id", slotInventoryModel.getService_id());
        slotJson.addProperty("inventory_name", slotInventoryModel.getInventory_name());
        slotJson.addProperty("inventory_id", slotInventoryModel.getInventory_id());
        slotJson.addProperty("cost_shown", slotInventoryModel.getCost_shown());
        // The full weekday name of the slot date, lowercased, such as "monday" for a Monday.
        slotJson.addProperty("days", DateFormatter.getDesireFormatFromDate("EEEE",
                slotDataModel.getDate()).toLowerCase());

        jsonArr.add(slotJson);
        requestJson.add("slots", jsonArr);
        return requestJson;
    }
}
