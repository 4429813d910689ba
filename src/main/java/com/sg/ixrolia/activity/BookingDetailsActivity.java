/*
 * Collects the details for a booking or a blocking of slots already chosen on a calendar screen,
 * sends them to the slots API and then shows a result panel. The chosen slots come in through the
 * launching intent and are shown in a list. A radio group switches between booking and blocking
 * mode. In booking mode, empty contact fields can be filled from stored preferences. On submit,
 * one of two request builders walks every selected inventory item and turns it into a JSON slot
 * entry. A success response hides the form, shows the result panel and lists any slots the server
 * reports as already booked or blocked, and from then on back navigation reports RESULT_OK to the
 * caller.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.SelectedInventoryAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.model.SelectedSlotListModel;
import com.sg.ixrolia.model.SlotBlockingModel;
import com.sg.ixrolia.model.SlotDataModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every clickable view itself through onClick, so each new clickable view must be given
 * this listener and a case in that switch.
 */
public class BookingDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    SlotsInterface apiService;
    TLHelper hlp;
    PrefStorage prefStorage;
    private ImageView imageBackButton, img_import_contact;
    private RecyclerView rvSelectedSlots;
    private EditText etName, etMobileNumber, et_amount_paid;
    private RelativeLayout rlHeader, rlBackToCalender;
    private LinearLayout llDetailsForm, llPurpose, ll_amount_paid;
    private RadioGroup radioGroupPurpose, radioGroupBlockPurpose1, radioGroupBlockPurpose2, radioGroupSendSms;
    private ImageView imageSuccessful;
    private TextView textViewHeading;
    private TextView textSubtypeName;
    private TextView textAlreadyBookedNote;
    private TextView tvBtnSubmit;
    /**
     * Blocking purpose label, kept in step with the four purpose radio buttons; it starts as
     * maintenance in initElements and is sent as the purpose only in blocking mode.
     */
    private String SelectedPurpose;
    String TAG = "BookingDetailsActivity";
    /**
     * Slots handed in by the calendar screen. Both request builders and the cost total read it,
     * and only inventory items flagged selected are used from it.
     */
    ArrayList<SlotDataModel> selectedSlotDataList = new ArrayList<>();
    /**
     * Text of the already-booked/blocked notice, built up across both parts of updateSuccessfulUi.
     */
    String note = "";
    private Context mContext;
    private String service_ids = null;
    private JsonObject requestParamJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_booking_details);
        // mContext must be set before the API client, PrefStorage and TLHelper are built from it,
        // and initElements comes last because it needs hlp for the labels.
        mContext = this;
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        Utilities.SetStatusBarColor(BookingDetailsActivity.this);
        initElements();
    }

    private void initElements() {
        rlHeader = findViewById(R.id.rl_header);
        imageBackButton = findViewById(R.id.image_back_button);
        imageBackButton.setOnClickListener(this);

        img_import_contact = findViewById(R.id.img_import_contact);
        img_import_contact.setOnClickListener(this);

        imageSuccessful = findViewById(R.id.image_successful);
        textViewHeading = findViewById(R.id.textView_heading);
        textSubtypeName = findViewById(R.id.text_subtype_name);

        rvSelectedSlots = findViewById(R.id.rv_selected_slots);
        rvSelectedSlots.setLayoutManager(new LinearLayoutManager(mContext));
        rvSelectedSlots.setHasFixedSize(true);

        TextView labelPurpose = findViewById(R.id.text_label_purpose);
        // Passes "*" as the marker, so Purpose is labelled as a required field.
        labelPurpose.setText(hlp.getProperSpannedText("Purpose", "*", ":"));

        TextView labelBlockingPurpose = findViewById(R.id.text_label_purpose1);
        labelBlockingPurpose.setText(hlp.getProperSpannedText("Blocking Purpose", "*", ":"));

        TextView labelName = findViewById(R.id.text_label_name);
        labelName.setText(hlp.getProperSpannedText("Name", "*", ":"));

        textAlreadyBookedNote = findViewById(R.id.text_already_booked_note);
        rlBackToCalender = findViewById(R.id.rl_back_to_calender);
        rlBackToCalender.setOnClickListener(this);

        llDetailsForm = findViewById(R.id.ll_details_form);
        llPurpose = findViewById(R.id.ll_purpose);
        ll_amount_paid = findViewById(R.id.ll_amount_paid);

        radioGroupSendSms = findViewById(R.id.radio_group_send_sms);
        radioGroupPurpose = findViewById(R.id.radio_group_purpose);
        radioGroupPurpose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Blocking shows the purpose choices, hides the amount field and drops the "*"
                // from the Name label; booking does the reverse and puts the marker back.
                if (checkedId == R.id.radio_button_blocking) {
                    llPurpose.setVisibility(View.VISIBLE);
                    ll_amount_paid.setVisibility(View.GONE);
                    TextView labelName = findViewById(R.id.text_label_name);
                    labelName.setText(hlp.getProperSpannedText("Name", "", ":"));
                } else if (checkedId == R.id.radio_button_booking) {
                    llPurpose.setVisibility(View.GONE);
                    ll_amount_paid.setVisibility(View.VISIBLE);
                    TextView labelName = findViewById(R.id.text_label_name);
                    labelName.setText(hlp.getProperSpannedText("Name", "*", ":"));
                }
            }
        });
        radioGroupBlockPurpose1 = findViewById(R.id.radio_group_block_purpose1);
        radioGroupBlockPurpose2 = findViewById(R.id.radio_group_block_purpose2);
        // The four purpose buttons are spread over two RadioGroups, so they report through
        // onClick, where picking one clears the other group and keeps only one purpose checked
        // overall.
        findViewById(R.id.radio_button_maintenance).setOnClickListener(BookingDetailsActivity.this);
        findViewById(R.id.radio_button_academy).setOnClickListener(BookingDetailsActivity.this);
        findViewById(R.id.radio_button_holiday).setOnClickListener(BookingDetailsActivity.this);
        findViewById(R.id.radio_button_other).setOnClickListener(BookingDetailsActivity.this);
        // Sets the default purpose so that a blocking submitted with no purpose click still has
        // one.
        setSelectedPurpose(getString(R.string.label_maintenance));

        etName = findViewById(R.id.et_name);
        etMobileNumber = findViewById(R.id.et_mobile_number);
        et_amount_paid = findViewById(R.id.et_amount_paid);
        tvBtnSubmit = findViewById(R.id.tv_btn_submit);
        tvBtnSubmit.setOnClickListener(this);
        // Any failure in reading the intent extra is only logged, which leaves the list empty and
        // service_ids null.
        try {
            SelectedSlotListModel m = (SelectedSlotListModel) getIntent().getSerializableExtra(AppConstants.intentKey.SELECTED_SLOT_DATA_LIST);
            selectedSlotDataList = m.getSlotDataList();
            fillDates(selectedSlotDataList);
            service_ids = m.getService_ids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh adapter on each call, so the list always shows the slots passed in.
     */
    private void fillDates(ArrayList<SlotDataModel> list) {
        SelectedInventoryAdapter adapter = new SelectedInventoryAdapter(mContext, list);
        rvSelectedSlots.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_button:
                // Once a result has been shown, the back arrow closes with RESULT_OK; before that
                // it goes through onBackPressed, which runs the same check again.
                if (rlBackToCalender.isShown()) {
                    setResult(RESULT_OK);
                    finish();
                } else
                    onBackPressed();
                break;
            case R.id.img_import_contact:
                importContact();
                break;
            case R.id.rl_back_to_calender:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_btn_submit:
                actionPerformBooking();
                break;
            case R.id.radio_button_maintenance:
                setSelectedPurpose(getString(R.string.label_maintenance));
                // The click fires before this check, so the other group is cleared only when the
                // button really ended up checked.
                if (((RadioButton) findViewById(R.id.radio_button_maintenance)).isChecked())
                    radioGroupBlockPurpose2.clearCheck();
                break;
            case R.id.radio_button_academy:
                setSelectedPurpose(getString(R.string.label_academy));
                if (((RadioButton) findViewById(R.id.radio_button_academy)).isChecked())
                    radioGroupBlockPurpose2.clearCheck();
                break;
            case R.id.radio_button_holiday:
                setSelectedPurpose(getString(R.string.label_holiday));
                if (((RadioButton) findViewById(R.id.radio_button_holiday)).isChecked())
                    radioGroupBlockPurpose1.clearCheck();
                break;
            case R.id.radio_button_other:
                setSelectedPurpose(getString(R.string.label_other));
                if (((RadioButton) findViewById(R.id.radio_button_other)).isChecked())
                    radioGroupBlockPurpose1.clearCheck();
                break;
        }
    }

    private void importContact() {
        startActivityForResult(new Intent(mContext, ImportContactActivity.class), AppConstants.RequestCode.IMPORT_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the contact-picker request, and only when it returned RESULT_OK; the name
        // is copied as is.
        if (requestCode == AppConstants.RequestCode.IMPORT_CONTACT) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra(AppConstants.intentKey.NAME);
                etName.setText(name);
                try {
                    // Normalize to a plain local number: drop country code, spaces and leading zero
                    String phone = data.getStringExtra(AppConstants.intentKey.PHONE);
                    if (phone.contains("+91"))
                        phone = phone.replace("+91", "");
                    if (phone.contains(" "))
                        phone = phone.replace(" ", "");
                    if (phone.startsWith("0"))
                        phone = phone.substring(1);
                    etMobileNumber.setText(phone);
                    etMobileNumber.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: after a result has been shown, back returns RESULT_OK
        // instead of the default back handling.
        if (rlBackToCalender.isShown()) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void actionPerformBooking() {
        // Only in booking mode is an empty name replaced by the stored provider name; in blocking
        // mode the field is sent as typed.
        if (getName().isEmpty()) {
            if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_booking)))
                etName.setText(prefStorage.getValueString(AppConstants.PrefKey.PROVIDER_NAME));
        }
        // A mobile with fewer than 10 characters, counted without trimming, is replaced by the
        // stored login mobile in booking mode only.
        if (getMobile().length() < 10) {
            if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_booking)))
                etMobileNumber.setText(prefStorage.getValueString(AppConstants.PrefKey.LOGIN_MOBILE));
        }

        // Booking sends the booking label itself as the purpose, while blocking sends the purpose
        // picked from the radio buttons.
        if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_booking))) {
            bookingAllSelectedSlots(getString(R.string.label_booking));
        } else if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_blocking))) {
            bookingAllSelectedSlots(getSelectedPurpose());
        }
    }

    private String getName() {
        return etName.getText().toString();
    }

    private String getMobile() {
        return etMobileNumber.getText().toString();
    }

    private String getAmountPaid() {
        // Blank or all-whitespace input is sent as "0"; any other text is trimmed and sent without
        // checking that it is a number.
        return et_amount_paid.getText().toString().trim().isEmpty() ? "0" : et_amount_paid.getText().toString().trim();
    }

    private String getSelectedOption() {
        // Reads the text of whichever button is checked in the booking/blocking group; callers
        // compare it case-insensitively with the string resources.
        return ((RadioButton) findViewById(radioGroupPurpose.getCheckedRadioButtonId())).getText().toString();
    }

    private String getSmsSendOption() {
        String send_sms = "0";
        try {
            // With nothing checked the id is -1, findViewById returns null and the exception is
            // caught, so the default "0" is kept. A checked button whose text is "yes" in any case
            // gives "1".
            if (((RadioButton) findViewById(radioGroupSendSms.getCheckedRadioButtonId())).getText().toString().equalsIgnoreCase("yes"))
                send_sms = "1";
            else
                send_sms = "0";
        } catch (Exception e) {
            // no option checked: keep "0"
        }
        return send_sms;
    }

    private void bookingAllSelectedSlots(String purpose) {
        Log.e(TAG, "Booking Api hit ");

        try {
            // The loader is hidden in both Retrofit callbacks, so it stays up until the request
            // either answers or fails.
            hlp.showLoader("Please wait ...", true);
            Call<JsonElement> callInterFace = null;

            // The mode chooses both the request shape and the endpoint: booking uses doSlotsBook
            // and blocking uses doSlotsBlock.
            if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_booking))) {
                JsonObject jsonRequest = getRequestParamJsonBooking(purpose);
                callInterFace = apiService.doSlotsBook(jsonRequest);
            } else if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_blocking))) {
                JsonObject jsonRequest = getRequestParamJsonBlocking(purpose);
                callInterFace = apiService.doSlotsBlock(jsonRequest);
            }
            callInterFace.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    // A missing body (for example after a non-2xx status) goes to the generic
                    // server error handler.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String resp = response.body().toString();
                    Log.e(TAG, "Api Response : " + resp);
                    try {
                        JSONObject res = new JSONObject(resp);
                        // The success flag is compared as text, so both "1" and 1 from the server
                        // count as success; any other value shows the server's message.
                        if (res.getString("success").equalsIgnoreCase("1"))
                            updateSuccessfulUi(res);
                        else {
                            hlp.showToast(res.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Any transport failure, not only a lost connection, ends with the
                    // no-connection message.
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSuccessfulUi(JSONObject res) {
        // Swaps the form for the result panel, which also changes what the back arrow and the back
        // button do from now on.
        llDetailsForm.setVisibility(View.GONE);
        rlBackToCalender.setVisibility(View.VISIBLE);
        if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_booking))) {
            textViewHeading.setText("Booked Successfully");
        } else if (getSelectedOption().equalsIgnoreCase(getString(R.string.label_blocking))) {
            textViewHeading.setText("Blocked Successfully");
        }
        imageSuccessful.setVisibility(View.VISIBLE);

        // The three arrays are kept as JSON strings and parsed again below. They are read in
        // order, so a JSONException on an earlier key leaves the later ones null.
        SlotBlockingModel slotBlockingModel = new SlotBlockingModel();
        try {
            slotBlockingModel.setBlocked_slots(res.isNull("blocked_slots") ? null : res.getJSONArray("blocked_slots").toString());
            slotBlockingModel.setBooked_slots(res.isNull("booked_slots") ? null : res.getJSONArray("booked_slots").toString());
            slotBlockingModel.setBlocking_id(!res.isNull("blocking_id") ? res.getJSONArray("blocking_id").toString() : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (slotBlockingModel.getBooked_slots() != null) {
            try {
                // Example: booked_slots of [{date:d1, slot_name:s1},{date:d2, slot_name:s2}] gives
                // "Note: Already Booked (d1 : s1, d2 : s2)" plus a newline.
                note = "Note: Already Booked (";
                JSONArray booked_slots_arr = new JSONArray(slotBlockingModel.getBooked_slots());
                int res_count = booked_slots_arr.length();
                for (int i = 0; i < res_count; i++) {
                    if (i == 0) {
                        note = note + booked_slots_arr.getJSONObject(i).getString("date") + " : " +
                                booked_slots_arr.getJSONObject(i).getString("slot_name");
                    } else {
                        note = note + ", " + booked_slots_arr.getJSONObject(i).getString("date") + " : " +
                                booked_slots_arr.getJSONObject(i).getString("slot_name");
                    }
                }
                note = note + ")\n";
                if (res_count > 0) {
                    textAlreadyBookedNote.setVisibility(View.VISIBLE);
                    textAlreadyBookedNote.setText(note);
                } else {
                    // An empty booked list resets the text to "Note: ", so the blocked part below
                    // still starts with the "Note:" prefix.
                    note = "Note: ";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (slotBlockingModel.getBlocked_slots() != null) {
            try {
                // Appends to whatever note holds. When booked_slots was null, that is the value
                // from any earlier call, starting as empty.
                note = note + "Already Blocked (";
                JSONArray blocked_slots_arr = new JSONArray(slotBlockingModel.getBlocked_slots());
                int res_count = blocked_slots_arr.length();
                for (int i = 0; i < res_count; i++) {
                    if (i == 0) {
                        note = note + blocked_slots_arr.getJSONObject(i).getString("date") + " : " +
                                blocked_slots_arr.getJSONObject(i).getString("slot_name");
                    } else {
                        note = note + ", " + blocked_slots_arr.getJSONObject(i).getString("date") + " : " +
                                blocked_slots_arr.getJSONObject(i).getString("slot_name");
                    }
                }
                note = note + ")\n";
                // The notice is shown, or updated to the combined text, only when at least one
                // blocked slot came back.
                if (res_count > 0) {
                    textAlreadyBookedNote.setVisibility(View.VISIBLE);
                    textAlreadyBookedNote.setText(note);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Top-level fields come from the form, the cost total and the SMS choice. The first list entry
     * seeds service_id, so the list must not be empty.
     */
    public JsonObject getRequestParamJsonBooking(String purpose) {
        JsonObject json = new JsonObject();
        json.addProperty("name", getName());
        json.addProperty("mobile", getMobile());
        json.addProperty("purpose", purpose);
        json.addProperty("total_cost_shown", String.valueOf(getSelectedInventoryTotalCost()));
        json.addProperty("cost_paid", getAmountPaid());
        json.addProperty("send_sms", getSmsSendOption());
        json.addProperty("service_id", selectedSlotDataList.get(0).getService_id());
        JsonArray slots = new JsonArray();
        for (SlotDataModel slotDataModel : selectedSlotDataList) {
            for (SlotInventoryModel inventory : slotDataModel.getSlotInventoryArrayList()) {
                // A null selection flag counts as not selected, the same rule the cost total uses,
                // so the total and the slot entries cover the same items.
                if (inventory.getSelected() != null && inventory.getSelected()) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("date", slotDataModel.getDate());
                    slot.addProperty("inventory_id", inventory.getInventory_id());
                    slot.addProperty("slot_name", slotDataModel.getSlot_name());
                    // Each selected inventory item is its own slot entry with a count of "1",
                    // never merged with others.
                    slot.addProperty("count", "1");
                    slot.addProperty("service_id", String.valueOf(inventory.getService_id()));
                    slot.addProperty("inventory_name", String.valueOf(inventory.getInventory_name()));
                    slot.addProperty("cost_shown", String.valueOf(inventory.getCost_shown()));
                    // Overwrites the top-level service_id on each selected item, so the request
                    // carries the service id of the last selected item as a string.
                    json.addProperty("service_id", String.valueOf(inventory.getService_id()));
                    slots.add(slot);
                }
            }
        }
        json.add("slots", slots);
        return json;
    }

    /**
     * Same as the booking request but without send_sms or a top-level service_id; each slot covers
     * a single day, with start and end date the same.
     */
    public JsonObject getRequestParamJsonBlocking(String purpose) {
        JsonObject json = new JsonObject();
        json.addProperty("name", getName());
        json.addProperty("mobile", getMobile());
        json.addProperty("purpose", purpose);
        json.addProperty("total_cost_shown", String.valueOf(getSelectedInventoryTotalCost()));
        json.addProperty("cost_paid", getAmountPaid());
        JsonArray slots = new JsonArray();
        for (SlotDataModel slotDataModel : selectedSlotDataList) {
            for (SlotInventoryModel inventory : slotDataModel.getSlotInventoryArrayList()) {
                if (inventory.getSelected() != null && inventory.getSelected()) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("start_date", slotDataModel.getDate());
                    slot.addProperty("end_date", slotDataModel.getDate());
                    slot.addProperty("inventory_id", inventory.getInventory_id());
                    slot.addProperty("slot_name", slotDataModel.getSlot_name());
                    slot.addProperty("count", "1");
                    slot.addProperty("service_id", String.valueOf(inventory.getService_id()));
                    slot.addProperty("inventory_name", String.valueOf(inventory.getInventory_name()));
                    slot.addProperty("cost_shown", String.valueOf(inventory.getCost_shown()));
                    // "days" is always sent as an empty string.
                    slot.addProperty("days", "");
                    slots.add(slot);
                }
            }
        }
        json.add("slots", slots);
        return json;
    }

    /**
     * Sums cost_shown parsed as double over selected items only. For example, 150 and 200.5 give
     * 350.5, which is sent as "350.5".
     */
    private double getSelectedInventoryTotalCost() {
        double total_cost = 0;
        for (SlotDataModel slotDataModel : selectedSlotDataList) {
            for (SlotInventoryModel inventory : slotDataModel.getSlotInventoryArrayList()) {
                if (inventory.getSelected() != null && inventory.getSelected()) {
                    // A cost_shown that is not a number throws NumberFormatException here; that
                    // exception is not caught in this method.
                    total_cost += Double.parseDouble(inventory.getCost_shown());
                }
            }
        }
        return total_cost;
    }

    /**
     * Returns false as soon as any selected item's cost is below cost_factor times its cost_shown
     * value, and true when none is.
     */
    private boolean validateInventoryCost(double cost_factor) {
        for (SlotDataModel slotDataModel : selectedSlotDataList) {
            for (SlotInventoryModel inventory : slotDataModel.getSlotInventoryArrayList()) {
                if (inventory.getSelected() != null && inventory.getSelected()) {
                    double inventory_cost = Double.parseDouble(inventory.getCost_shown());
                    double inventory_cost_org = Double.parseDouble(inventory.getCost_shown());
                    if (inventory_cost < (inventory_cost_org * cost_factor))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the label set by the last purpose button click, or the maintenance default.
     */
    public String getSelectedPurpose() {
        return SelectedPurpose;
    }

    public void setSelectedPurpose(String selectedPurpose) {
        SelectedPurpose = selectedPurpose;
    }

}
