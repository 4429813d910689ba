/*
 * Shows the outcome of a slot booking, blocking or unblocking request and lets the user undo it.
 * The request arrives as a serialized SlotBlockingModel under the SLOT_BLOCKING_MODEL extra.
 * onCreate builds the preference store, the Retrofit SlotsInterface and the TLHelper, then
 * initElements binds the views and hands the model to renderBookingInfo. That method fills the
 * heading, inventory names, date and time ranges, days, and a note listing slots that were already
 * booked or blocked. onClick closes the screen with a result code the caller can tell apart, or
 * strips brackets from the stored blocking id and posts it to the undo endpoint, closing the
 * screen when the server returns success "1".
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.sg.ixrolia.R;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.model.InventorySelectionModel;
import com.sg.ixrolia.model.SlotBlockingModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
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

public class MultiBlockResultActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = MultiBlockResultActivity.class.getSimpleName();
    private Context mContext;
    private TextView textDate, textTime, textPurpose, textDays, textServiceName, textAlreadyBookedNote, textViewHeading, textSubtypeName;
    private RelativeLayout rlUndoBlocking;
    private LinearLayout ll_purpose;
    /**
     * Kept after rendering so the undo click can read its blocking id; it stays null if the extra
     * was missing or the cast failed, and then undo does nothing.
     */
    private SlotBlockingModel slotBlockingModel;
    PrefStorage prefStorage;
    SlotsInterface apiService;
    TLHelper hlp;
    /**
     * Built up across the already-booked and already-blocked passes in renderBookingInfo, so the
     * second pass appends to whatever text the first one left.
     */
    String note="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_block_result);
        mContext = this;
        prefStorage = new PrefStorage(this);
        Utilities.SetStatusBarColor(this);
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        hlp = new TLHelper(mContext);
        initElements();
    }

    private void initElements() {
        ImageView image_back_button = findViewById(R.id.image_back_button);
        image_back_button.setOnClickListener(this);

        textViewHeading=findViewById(R.id.textView_heading);
        textSubtypeName=findViewById(R.id.text_subtype_name);
        textServiceName=findViewById(R.id.text_service_name);
        textDate = findViewById(R.id.text_date);
        textTime = findViewById(R.id.text_time);
        textDays = findViewById(R.id.text_days);
        ll_purpose=findViewById(R.id.ll_purpose);
        textPurpose = findViewById(R.id.text_purpose);
        textAlreadyBookedNote = findViewById(R.id.text_already_booked_note);
        rlUndoBlocking = findViewById(R.id.rl_undo_blocking);
        rlUndoBlocking.setOnClickListener(this);
        RelativeLayout rl_back_more_slots = findViewById(R.id.rl_back_more_slots);
        rl_back_more_slots.setOnClickListener(this);
        RelativeLayout rl_back_to_calender = findViewById(R.id.rl_back_to_calender);
        rl_back_to_calender.setOnClickListener(this);
        // Any failure while reading or rendering is only printed, such as a ClassCastException
        // from an extra of another type or a null dereference inside renderBookingInfo. The screen
        // then keeps whatever fields were already set.
        try {
            slotBlockingModel = (SlotBlockingModel) getIntent().getSerializableExtra(AppConstants.intentKey.SLOT_BLOCKING_MODEL);
            renderBookingInfo(slotBlockingModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the names of selected entries with ", " and skips unselected ones; for example, A
     * selected, B not and C selected gives "A, C". An empty builder marks the first name, so no
     * leading separator is written, and with nothing selected the service text becomes empty.
     */
    private void updateSelectedInventory(ArrayList<InventorySelectionModel> list) {
        StringBuilder textToDisplay=new StringBuilder();
        for(InventorySelectionModel model:list){
            if (model.getSelected()){
                if(textToDisplay.toString().isEmpty())
                    textToDisplay.append(model.getInventoryName());
                else{
                    textToDisplay.append(", ");
                    textToDisplay.append(model.getInventoryName());
                }
            }
        }
        textServiceName.setText(textToDisplay);
    }

    private void renderBookingInfo(SlotBlockingModel slotBlockingModel) {
        if (slotBlockingModel!=null) {
            // A non-empty inventory list takes precedence over the single service name;
            // getSelectedInventoryList must not return null, or size() throws and only
            // initElements catches it.
            textSubtypeName.setText(slotBlockingModel.getSelectedSubType());
            if(slotBlockingModel.getSelectedInventoryList().size()>0)
                updateSelectedInventory(slotBlockingModel.getSelectedInventoryList());
            else
                textServiceName.setText(slotBlockingModel.getSelectedService());

            // The case-sensitive "Booking" substring test runs first, so any purpose containing it
            // is shown as a booking. Unblocking hides both the purpose row and the undo button,
            // and every other purpose is treated as a block.
            if (slotBlockingModel.getPurpose().contains("Booking")){
                textViewHeading.setText(String.format("%s", "Slot Booked Successfully"));
                ll_purpose.setVisibility(View.VISIBLE);
            }else if(slotBlockingModel.getPurpose().equalsIgnoreCase(AppConstants.FormType.UNBLOCK)){
                textViewHeading.setText(String.format("%s", "Slot Unblocked Successfully"));
                ll_purpose.setVisibility(View.GONE);
                rlUndoBlocking.setVisibility(View.GONE);
            }else {
                textViewHeading.setText(String.format("%s", "Slot Blocked Successfully"));
                ll_purpose.setVisibility(View.VISIBLE);
            }

            // Both dates use the "dd MMM yyyy" pattern and both times go through
            // getSlotTimeInAmPm, each pair shown on two lines as "From ..." and "Till ...".
            textDate.setText(String.format("From %s\nTill %s", DateFormatter.getDesireFormatFromDate("dd MMM yyyy", slotBlockingModel.getFromDate()), DateFormatter.getDesireFormatFromDate("dd MMM yyyy", slotBlockingModel.getTillDate())));
            textTime.setText(String.format("From %s\nTill %s", DateFormatter.getSlotTimeInAmPm( slotBlockingModel.getFromTime()), DateFormatter.getSlotTimeInAmPm( slotBlockingModel.getTillTime())));
            textPurpose.setText(slotBlockingModel.getPurpose());
            textDays.setText(getDaysFromList(slotBlockingModel.getSelectedDays()));

            // booked_slots holds JSON array text of objects with date and slot_name keys. Each
            // object becomes "date : slot_name", joined with ", " inside "Note: Already Booked
            // (...)" plus a newline, so two entries give "Note: Already Booked (d1 : s1, d2 :
            // s2)\n".
            if(slotBlockingModel.getBooked_slots()!=null){
                try {
                    note = "Note: Already Booked (";
                    JSONArray jsonArray = new JSONArray(slotBlockingModel.getBooked_slots());
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        if (i == 0)
                            note = note+jsonArray.getJSONObject(i).getString("date")+" : " + jsonArray.getJSONObject(i).getString("slot_name");
                        else
                            note = note+", "+jsonArray.getJSONObject(i).getString("date")+" : " + jsonArray.getJSONObject(i).getString("slot_name");
                    }
                    note = note+")\n";

                    // Only a non-empty array shows the note; an empty array resets note to "Note:
                    // " so the blocked pass below still starts with that prefix.
                    if (length>0) {
                        textAlreadyBookedNote.setVisibility(View.VISIBLE);
                        textAlreadyBookedNote.setText(note);
                    }else
                        note = "Note: ";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Appends "Already Blocked (...)\n" to note, using the same entry format. If
            // booked_slots was null, note is still empty and the text starts with "Already
            // Blocked" without the "Note: " prefix; if both arrays have entries, the view shows
            // both lines.
            if(slotBlockingModel.getBlocked_slots()!=null){
                try {
                    note = note + "Already Blocked (";
                    JSONArray jsonArray = new JSONArray(slotBlockingModel.getBlocked_slots());
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        if (i == 0)
                            note = note+jsonArray.getJSONObject(i).getString("date")+" : " + jsonArray.getJSONObject(i).getString("slot_name");
                        else
                            note = note+", "+jsonArray.getJSONObject(i).getString("date")+" : " + jsonArray.getJSONObject(i).getString("slot_name");
                    }
                    note = note+")\n";

                    // The view is only overwritten when blocked entries exist, so a non-empty
                    // booked note stays as it was when the blocked array is empty.
                    if (length>0) {
                        textAlreadyBookedNote.setVisibility(View.VISIBLE);
                        textAlreadyBookedNote.setText(note);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Relies on ArrayList.toString producing "[a, b]"; removing both brackets turns a list of Mon
     * and Tue into "Mon, Tue", and an empty list gives an empty string. A null list throws here.
     */
    private String getDaysFromList(ArrayList<String> selectedDays) {
        String days = selectedDays.toString();
        if (days.contains("[") && days.contains("]"))
            days = days.replace("[", "").replace("]", "");
        return days;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_button:
                setResult(RESULT_CANCELED);
                finish();
                break;

            // No result is set, so the caller receives Android's default RESULT_CANCELED, the same
            // code the back arrow sends explicitly.
            case R.id.rl_back_more_slots:
                finish();
                break;
            case R.id.rl_back_to_calender:
                // RESULT_OK is the only code that tells the caller the user chose to return to the
                // calendar.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_undo_blocking:
                // Undo only runs when a model was read; the undo row is hidden for unblock
                // results, so this path is reached for booking and block results.
                if (slotBlockingModel!=null)
                    callUndoBlocking(getBlockingIds(slotBlockingModel.getBlocking_id()));
                break;
        }
    }

    /**
     * Turns a bracketed list such as "[12, 15]" into "12, 15" for the request; a value without
     * both brackets passes through unchanged. A null id throws here.
     */
    private String getBlockingIds(String blockingId) {
        String blockingIds=blockingId;
        if (blockingId.contains("[") && blockingId.contains("]"))
            blockingIds=blockingId.replace("[", "").replace("]", "");
        return blockingIds;
    }

    private void callUndoBlocking(String blockingIds) {
        Log.e(TAG, "Calling undo blocking " + blockingIds);
        try {
            // The loader is shown before enqueue and hidden first in both callbacks, so every
            // response or failure dismisses it.
            hlp.showLoader("Please wait ...", true);
            Call<JsonElement> responseCall = apiService.doSlotBlockUndo(blockingIds);
            responseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    hlp.hideLoader();
                    // Retrofit gives a null body for non-2xx responses, and that case is reported
                    // as a server error.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String jsonResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + jsonResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // Only a "success" value equal to "1", in any case, counts, and the screen
                        // then closes without setting a result. Any other value shows the server's
                        // message and keeps the screen open; a missing key raises JSONException
                        // and the generic server error.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            hlp.showToast("Request Submitted Successfully.");
                            finish();
                        } else
                            hlp.showToast(jsonObject.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    hlp.hideLoader();
                    // Network or conversion failures arrive here and are all reported as no
                    // connection.
                    hlp.noConnection();
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
