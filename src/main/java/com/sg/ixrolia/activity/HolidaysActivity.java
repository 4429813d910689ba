/*
 * Lets a provider pick one of its services, loads that service's holiday dates from the server,
 * lets the user remove some of them and add new future dates, and then sends both lists back as
 * one comma-separated string. The spinner selection drives everything. Choosing an item fetches
 * holidays into holidays. A date-picker choice waits in fromDate until "add more dates" moves it
 * into the dates set. Submit joins holidays and then dates for the update call. Each redraw builds
 * a fresh DateAdapter, whose removals come back through OnDateRemoved tagged "HolidayDate" or
 * "NewDate". After a successful update both lists are emptied and the holidays are fetched again.
 */
package com.sg.ixrolia.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.DateAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.callBack.DateSelectionCallBack;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.SubtypeModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, spinner and date-removal listener, so every adapter and view set
 * up here calls back into this activity.
 */
public class HolidaysActivity extends AppCompatActivity implements View.OnClickListener, DateSelectionCallBack,
        AdapterView.OnItemSelectedListener {

    String TAG = "HolidaysActivity";

    SlotsInterface apiService;

    PrefStorage prefStorage;
    TLHelper hlp;

    private Context mContext;
    /**
     * Read from the "param_provider" extra; its subtypes and inventories feed both the spinner
     * labels and the service ids sent to the server.
     */
    ProviderLoginModel providerLoginModel ;

    private TextView text_closed_days_head;
    private TextView text_closed_days_note;
    private TextView tvBtnAddMoreDates;
    private TextView tvServiceName;

    private RecyclerView rv_holiday_dates;
    private RecyclerView rvDates;
    private NestedScrollView nested_scroll;

    DateAdapter dateAdapter;
    DateAdapter holidaysAdapter;
    private Spinner spinnerService;
    private TextView tvBtnSubmit;

    /**
     * New dates picked in this session and not yet saved. Being a set, picking the same day twice
     * keeps one entry. Its iteration order is not insertion order, so the display and request
     * order can differ from the order of picking.
     */
    HashSet<String> dates = new HashSet<>();
    /**
     * Holiday dates last loaded from the server for the selected service, in response order.
     * Entries removed on screen are simply left out of the next submit string.
     */
    ArrayList<String> holidays = new  ArrayList<>();

    /**
     * The date picked in the dialog as "yyyy-MM-dd", held until addDates moves it into dates; null
     * means nothing is pending.
     */
    private String fromDate;
    private CheckedTextView checkedTextDD;
    private CheckedTextView checkedTextMM;
    private CheckedTextView checkedTextYY;

    /**
     * Shared by the date picker for its opening date, its minimum date and the picked date.
     */
    private Calendar calender;
    private ArrayList<String> SelectedDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_holidays);

        mContext = this;
        Utilities.SetStatusBarColor(this);
        apiService = ApiClient.getClient().create(SlotsInterface.class);

        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        calender = Calendar.getInstance();

        if (getIntent() != null) {
            providerLoginModel = getIntent().getParcelableExtra("param_provider");
        }

        initElements();
    }

    private void initElements() {

        ImageView imageBackButton = findViewById(R.id.image_back_button);
        imageBackButton.setOnClickListener(this);

        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);

        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);

        View img_service_dropdown = findViewById(R.id.img_service_dropdown);
        img_service_dropdown.setOnClickListener(this);
        renderServiceData();

        text_closed_days_head = findViewById(R.id.text_closed_days_head);
        text_closed_days_head.setOnClickListener(this);

        text_closed_days_note = findViewById(R.id.text_closed_days_note);
        text_closed_days_note.setOnClickListener(this);

        nested_scroll = findViewById(R.id.nested_scroll);

        tvBtnAddMoreDates = findViewById(R.id.text_add_more_dates);
        tvBtnAddMoreDates.setOnClickListener(this);

        rv_holiday_dates = findViewById(R.id.rv_holiday_dates);
        rv_holiday_dates.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_holiday_dates.setHasFixedSize(true);

        rvDates = findViewById(R.id.rv_dates);
        rvDates.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvDates.setHasFixedSize(true);

        checkedTextDD = findViewById(R.id.checked_text_dd);
        checkedTextDD.setOnClickListener(this);
        checkedTextMM = findViewById(R.id.checked_text_mm);
        checkedTextMM.setOnClickListener(this);
        checkedTextYY = findViewById(R.id.checked_text_yy);
        checkedTextYY.setOnClickListener(this);

        text_closed_days_head.setText(hlp.getProperSpannedTextNote("Please select dates when ", "Holiday Pricing", " shall apply:"));
        text_closed_days_note.setText(hlp.getProperSpannedTextNote("Note: if you want to mark facility closed,\n", "click here", " instead."));

        tvBtnSubmit = findViewById(R.id.tv_btn_submit);
        tvBtnSubmit.setOnClickListener(this);
    }

    private void renderServiceData() {

        // With no provider model the spinner stays empty, so no selection fires and no holidays
        // are fetched.
        if (providerLoginModel!=null)
        fillSpinnerService(providerLoginModel.subtypeArrayList);
    }

    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeArrayList) {
        // A set drops duplicate labels, so the same subtype and inventory name appearing twice
        // gives one spinner entry.
        Set<String> serviceSet = new HashSet<>();
        for (SubtypeModel data :subtypeArrayList){

            for (ServiceListModel item :data.inventories){
                serviceSet.add(data.subtype+"\n("+item.name +")");
            }
        }

        List<String> listItems = new ArrayList<>(serviceSet);
        // Reversing only flips the set's unspecified order, so the spinner order is not tied to
        // the order of the model lists.
        Collections.reverse(listItems);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(mContext,android.R.layout
                .simple_spinner_dropdown_item, listItems);
        listAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        // Once the spinner has items it selects the first one, and onItemSelected then loads that
        // service's holidays.
        spinnerService.setAdapter( listAdapter );
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_back_button:
                onBackPressed();
                break;

            case R.id.tv_service_name:
                spinnerService.performClick();
                break;

            case R.id.img_service_dropdown:
                spinnerService.performClick();
                break;

            // Hands the same provider model to the closed-days screen and finishes this one, so
            // back does not return here.
            case R.id.text_closed_days_note:
                Intent intent = new Intent(mContext, ClosedDaysActivity.class);
                intent.putExtra("param_provider", providerLoginModel);
                startActivity(intent);
                finish();
                break;

            case R.id.text_add_more_dates:
                addDates();
                break;

            // The day, month and year fields all open the same picker.
            case R.id.checked_text_dd:
                callDatePicker();
                break;

            case R.id.checked_text_mm:
                callDatePicker();
                break;

            case R.id.checked_text_yy:
                callDatePicker();
                break;

            case R.id.tv_btn_submit:
                validateFormAndProceed();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_service) {
            tvServiceName.setText(spinnerService.getSelectedItem().toString());
            // Each new selection replaces the shown holidays with the ones loaded for that
            // service.
            getSelectedServiceHolidays(getServiceIdFromSelectedService());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * For "All", every service_id is joined with commas, e.g. ids 4, 7 and 9 give "4,7,9".
     * Otherwise the inventory whose "subtype\n(name)" label equals the selected one gives the id.
     * Returns null when nothing matches.
     */
    private String getServiceIdFromSelectedService() {
        String id = null;

        for (SubtypeModel data :providerLoginModel.subtypeArrayList){

            for (ServiceListModel item :data.inventories){

                // The selected label is read again for every inventory. When several inventories
                // share the matching label, the last one's id wins.
                if (getSelectedService().equalsIgnoreCase("All")){
                    if (id==null) {
                        id = String.valueOf(item.service_id);
                    } else {
                        id = String.format("%s,%s", id, String.valueOf(item.service_id));
                    }
                }

                else if (getSelectedService().equals(data.subtype+"\n("+item.name +")")){
                    id = String.valueOf(item.service_id);
                }
            }
        }
        return id;
    }

    private String getSelectedService() {
        return spinnerService.getSelectedItem().toString();
    }

    // fetch the holidays of the selected service
    private void getSelectedServiceHolidays(String serviceId) {
        Log.e(TAG, "Calling holiday list API for "+serviceId);

        try {
            // The loader is shown before the call and hidden at the start of both callbacks.
            hlp.showLoader("Please wait ...",true);
            apiService.getSelectedServiceHolidays(serviceId).enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<JsonElement> call, @NonNull retrofit2.Response<JsonElement> response) {

                    hlp.hideLoader();
                    // An empty body leaves the current holiday list as it was.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    final String json = response.body().toString();
                    Log.e(TAG,"Api Response : "+json);

                    try {
                        JSONObject response_obj = new JSONObject(json);
                        // Cleared only after the body parsed as JSON, and redrawn on every answer.
                        // A parse error leaves the previous list in place.
                        holidays.clear();

                        // On "1", each entry of the "holidays" array is added in its string form.
                        // Any other value shows an empty grid plus the server's message. A missing
                        // "success" key throws after the clear, so the catch draws an empty grid.
                        if (response_obj.getString("success").equalsIgnoreCase("1")) {

                            JSONArray arr = response_obj.getJSONArray("holidays");
                            for (int i = 0; i < arr.length(); i++) {

                                holidays.add(arr.get(i).toString());
                            }

                            renderHolidays();

                        } else {
                            renderHolidays();
                            hlp.showToast(response_obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        renderHolidays();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<JsonElement> call, @NonNull Throwable t) {
                    // A network failure keeps the previous list and only shows a no-connection
                    // message.
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderHolidays() {
        // A new adapter is made on every redraw over the shared holidays list, which OnDateRemoved
        // edits by index before notifying this same adapter.
        holidaysAdapter = new DateAdapter(mContext,holidays,(DateSelectionCallBack) mContext,"HolidayDate");
        rv_holiday_dates.setAdapter(holidaysAdapter);
        holidaysAdapter.notifyDataSetChanged();
        rv_holiday_dates.setVisibility(View.VISIBLE);

        // Posted so the scroll runs after the pending layout, when the grid's new rows have a
        // height; scrolling at once could stop short of the bottom.
        nested_scroll.post(new Runnable() {
            @Override
            public void run() {
                nested_scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void addDates() {
        // Does nothing until a date is picked. Clearing fromDate afterwards means a second tap
        // adds nothing until a new pick, while the day, month and year fields still show the last
        // date.
        if (getFromDate() != null){
            dates.add(getFromDate());
            setFromDate(null);

            fillDates();
        }
    }

    @Override
    public void OnDateRemoved(int position,String type) {

        if (type.equalsIgnoreCase("HolidayDate")){

            // The size check only guards an empty list; position must still be a valid index into
            // the list the adapter shows.
            if (holidays.size() > 0) {
                holidays.remove(position);
                holidaysAdapter.notifyDataSetChanged();
            }
        }

        else if (type.equalsIgnoreCase("NewDate")){

            if (dates.size() > 0) {
                // the adapter shows a list copy of the set, so remove by the element at that position
                dates.remove(new ArrayList<>(dates).get(position));
                fillDates();
            }
        }
    }

    @Override
    public void OnDateSelected(int position) {
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives RESULT_CANCELED on a back press.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void callDatePicker() {
        // Resets calender to today's date before each dialog, so the picker opens on today rather
        // than on the last pick, and the setMinDate below blocks earlier days.
        calender.set(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        DatePickerDialog mDatePicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // The dialog's month is zero-based like Calendar.MONTH, so it is stored
                        // unchanged.
                        calender.set(selectedyear, (selectedmonth), selectedday);
                        checkedTextDD.setText(DateFormatter.getDesireFormatFromCalender("dd", calender));
                        checkedTextMM.setText(DateFormatter.getDesireFormatFromCalender("MM", calender));
                        checkedTextYY.setText(DateFormatter.getDesireFormatFromCalender("yyyy", calender));
                        // Only this full date reaches addDates; the three fields are for display.
                        setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                    }
                }, calender
                .get(Calendar.YEAR), calender.get(Calendar.MONTH),
                calender.get(Calendar.DAY_OF_MONTH));
        mDatePicker.getDatePicker().setMinDate(calender.getTimeInMillis());
        mDatePicker.show();
    }

    private void fillDates() {
        // Rebuilt after every add or removal; the list copy fixes one order of the set for this
        // adapter's positions.
        dateAdapter = new DateAdapter(mContext, new ArrayList<>(dates),(DateSelectionCallBack) mContext,"NewDate");
        rvDates.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
        rvDates.setVisibility(View.VISIBLE);

        nested_scroll.post(new Runnable() {
            @Override
            public void run() {
                nested_scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    // submit the existing and newly added holiday dates
    private void updateHolidays() {
        Log.e(TAG,"Blocking Api hit ");
        try {
            hlp.showLoader("Please wait ...",true);
            // Sends the selected service's id and the string from getRequestParam, so the server
            // receives the kept holidays plus the new dates.
            apiService.getSelectedServiceUpdateHolidays(getServiceIdFromSelectedService(),getRequestParam()).enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<JsonElement> call, @NonNull retrofit2.Response<JsonElement> response) {

                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    try {
                        final String json = response.body().toString();
                        Log.e(TAG,"Api Response : "+json);

                        JSONObject response_obj = new JSONObject(json);
                        // On success both lists are reset and reloaded. Otherwise the message is
                        // shown and the screen keeps the user's edits.
                        if (response_obj.getString("success").equalsIgnoreCase("1")) {
                            refreshDates();

                        } else {
                            hlp.showToast(response_obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<JsonElement> call, @NonNull Throwable t) {
                    hlp.hideLoader();
                    // A timeout is treated as finished: after the timeout message the screen
                    // returns RESULT_OK and closes. Other failures keep the screen open with its
                    // edits.
                    if (t instanceof SocketTimeoutException) {
                        hlp.timeoutCaseMessage();

                        setResult(RESULT_OK);
                        finish();

                    } else {
                        hlp.noConnection();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshDates() {
        // Empties both grids at once, then refetches so the holiday grid shows what the server now
        // holds.
        holidays.clear();
        renderHolidays();

        dates.clear();
        fillDates();

        getSelectedServiceHolidays(getServiceIdFromSelectedService());
    }

    private String getRequestParam() {

        // Server holidays come first, then new dates, joined with commas. For example, holidays
        // [A, B] and dates {C} give "A,B,C", and with both empty the result is "". A day present
        // in both lists appears twice.
        String dates_str = "";
        for (String date :holidays){

            if (dates_str.isEmpty())
                dates_str = String.valueOf(date);
            else
                dates_str = String.format("%s,%s", dates_str,String.valueOf(date));
        }

        for (String date :dates){

            if (dates_str.isEmpty())
                dates_str = String.valueOf(date);
            else
                dates_str = String.format("%s,%s", dates_str,String.valueOf(date));
        }

        return dates_str;
   }

    /**
     * True when the date's "EEE" weekday text equals any SelectedDays entry, ignoring case; an
     * empty SelectedDays always gives false.
     */
    private boolean isDateLiesInDays(String date){
        for (String day : SelectedDays){
            String dayOfTheWeek = DateFormatter.getDesireFormatFromDate("EEE", date);
            if (day.equalsIgnoreCase(dayOfTheWeek)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BLOCK_SUCCESSFUL with RESULT_OK is handled: it passes RESULT_OK on to this screen's
        // caller and closes this screen.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){

            case AppConstants.RequestCode.BLOCK_SUCCESSFUL:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void validateFormAndProceed() {
        // Goes straight to the update with no checks of its own, so an empty string is sent when
        // both lists are empty.
        updateHolidays();
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
}
