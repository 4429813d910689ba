/*
 * Lets a provider view and edit when one of their services is closed, as whole weekdays and as
 * single dates, and save the result to the server. onCreate reads the provider from the intent and
 * fills the service spinner. Each selection either loads that service's closed data or, for "All",
 * starts from empty lists. closedDates and closedDays are the shared state: the date picker, the
 * "add more dates" button, the weekday toggles and chip removal all edit them locally, and
 * fillDates redraws the grid and toggles from them. Submit sends both lists joined with commas
 * and, on success, reloads them from the server.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClosedDaysActivity extends AppCompatActivity implements View.OnClickListener, DateSelectionCallBack, AdapterView.OnItemSelectedListener {
    /**
     * Retrofit proxy built in onCreate and used for both the load and the save calls.
     */
    SlotsInterface apiService;
    private Context mContext;
    ProviderLoginModel providerLoginModel;
    TLHelper hlp;
    /**
     * Pending date in yyyy-MM-dd form, set by the picker and used by addDates; null means no date
     * has been picked since the last add.
     */
    private String fromDate;
    /**
     * Shared by callDatePicker and its listener: reset to today before the dialog opens, then set
     * to the picked day.
     */
    private Calendar calender;
    DateAdapter dateAdapter;
    PrefStorage prefStorage;
    String TAG = "ClosedDaysActivity";
    /**
     * Passed to each DateAdapter by reference, so removing an entry and notifying the adapter
     * updates the grid without rebuilding it.
     */
    ArrayList<String> closedDates = new ArrayList<>();
    /**
     * Holds lowercase full weekday names such as "monday"; both the server data and the toggles
     * use this form, so remove() finds the exact string later.
     */
    ArrayList<String> closedDays = new ArrayList<>();


    private TextView tvServiceName, tvBtnAddMoreDates;
    private Spinner spinnerService;
    private RecyclerView rvDates;
    private TextView text_closed_days_head, text_closed_days_note;
    private CheckedTextView checkedTextMon, checkedTextTue, checkedTextWed, checkedTextThu, checkedTextFri, checkedTextSat, checkedTextSun, checkedTextDD, checkedTextMM, checkedTextYY;
    private NestedScrollView nested_scroll;
    private TextView tvBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_closed_days);
        mContext = this;
        Utilities.SetStatusBarColor(this);
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        calender = Calendar.getInstance();
        if (getIntent() != null) {
            // May be null if the extra is absent; renderServiceData then leaves the spinner empty.
            providerLoginModel = getIntent().getParcelableExtra("param_provider");
        }

        initElements();
    }

    private void initElements() {
        findViewById(R.id.image_back_button).setOnClickListener(this);
        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);
        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);
        findViewById(R.id.img_service_dropdown).setOnClickListener(this);

        // Fills the spinner before the views below are looked up; its selection callback uses
        // rvDates, nested_scroll and the day toggles.
        renderServiceData();

        text_closed_days_head = findViewById(R.id.text_closed_days_head);
        text_closed_days_head.setOnClickListener(this);

        text_closed_days_note = findViewById(R.id.text_closed_days_note);
        text_closed_days_note.setOnClickListener(this);
        nested_scroll = findViewById(R.id.nested_scroll);
        tvBtnAddMoreDates = findViewById(R.id.text_add_more_dates);
        tvBtnAddMoreDates.setOnClickListener(this);
        rvDates = findViewById(R.id.rv_dates);
        // Closed dates are shown as chips in three columns.
        rvDates.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvDates.setHasFixedSize(true);

        checkedTextMon = findViewById(R.id.checked_text_mon);
        checkedTextMon.setOnClickListener(this);
        // Every toggle starts unchecked; fillDates later restyles all seven from closedDays.
        checkedTextMon.setChecked(false);

        checkedTextTue = findViewById(R.id.checked_text_tue);
        checkedTextTue.setOnClickListener(this);
        checkedTextTue.setChecked(false);

        checkedTextWed = findViewById(R.id.checked_text_wed);
        checkedTextWed.setOnClickListener(this);
        checkedTextWed.setChecked(false);

        checkedTextThu = findViewById(R.id.checked_text_thu);
        checkedTextThu.setOnClickListener(this);
        checkedTextThu.setChecked(false);

        checkedTextFri = findViewById(R.id.checked_text_fri);
        checkedTextFri.setOnClickListener(this);
        checkedTextFri.setChecked(false);

        checkedTextSat = findViewById(R.id.checked_text_sat);
        checkedTextSat.setOnClickListener(this);
        checkedTextSat.setChecked(false);

        checkedTextSun = findViewById(R.id.checked_text_sun);
        checkedTextSun.setOnClickListener(this);
        checkedTextSun.setChecked(false);

        checkedTextDD = findViewById(R.id.checked_text_dd);
        // The day, month and year boxes all open the same picker and together show the picked
        // date.
        checkedTextDD.setOnClickListener(this);

        checkedTextMM = findViewById(R.id.checked_text_mm);
        checkedTextMM.setOnClickListener(this);

        checkedTextYY = findViewById(R.id.checked_text_yy);
        checkedTextYY.setOnClickListener(this);

        // Builds the styled heading and note from plain text pieces; tapping the note opens the
        // holidays screen.
        text_closed_days_head.setText(hlp.getProperSpannedTextHead("Please select the days when your facility will be\n", "unoperational", ":"));
        text_closed_days_note.setText(hlp.getProperSpannedTextNote("Note: if you want to add holidays for special pricing,\n", "click here", " instead."));

        tvBtnSubmit = findViewById(R.id.tv_btn_submit);
        tvBtnSubmit.setOnClickListener(this);

    }

    private void renderServiceData() {

        if (providerLoginModel != null) {
            fillSpinnerService(providerLoginModel.subtypeArrayList);
        }
    }

    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeArrayList) {
        // A set removes duplicate labels, so two inventories with the same subtype and name show
        // as one entry.
        HashSet<String> serviceSet = new HashSet<>();
        for (SubtypeModel subtype : subtypeArrayList) {
            for (ServiceListModel serviceModel : subtype.inventories) {
                // This "subtype\n(name)" label is the only link back to a service;
                // getServiceIdFromSelectedService rebuilds the same string to match it, so the two
                // formats must stay identical.
                serviceSet.add(subtype.subtype + "\n(" + serviceModel.name + ")");
            }
        }
        List<String> list = new ArrayList<>(serviceSet);
        Collections.reverse(list); // to swap the position in the final list

        // "All" is offered only when there are at least two labels: two labels give three rows
        // with "All" first, and a single label gives one row with no "All".
        if (list.size() > 1) {
            list.add(0, "All");
        }

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, list);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerService.setAdapter(myAdapter);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_back_button:

                // Goes through the overridden onBackPressed, so the caller receives
                // RESULT_CANCELED.
                onBackPressed();
                break;

            case R.id.tv_service_name:
                // The label and the dropdown icon both open the spinner's list, so the visible
                // text acts as the control.
                spinnerService.performClick();
                break;

            case R.id.img_service_dropdown:
                spinnerService.performClick();
                break;

            case R.id.text_add_more_dates:
                // Adds only a date already chosen in the picker; it does nothing otherwise.
                addDates();
                break;

            case R.id.checked_text_mon:

                // Toggles the style and updates closedDays at once; nothing reaches the server
                // until submit.
                checkedStateOfDays(checkedTextMon);

                break;

            case R.id.checked_text_tue:
                checkedStateOfDays(checkedTextTue);

                break;

            case R.id.checked_text_wed:
                checkedStateOfDays(checkedTextWed);

                break;

            case R.id.checked_text_thu:
                checkedStateOfDays(checkedTextThu);


                break;

            case R.id.checked_text_fri:

                checkedStateOfDays(checkedTextFri);

                break;

            case R.id.checked_text_sat:
                checkedStateOfDays(checkedTextSat);

                break;

            case R.id.checked_text_sun:
                checkedStateOfDays(checkedTextSun);


                break;

            case R.id.checked_text_dd:
                callDatePicker();
                break;

            case R.id.checked_text_mm:
                callDatePicker();
                break;

            case R.id.checked_text_yy:
                callDatePicker();
                break;

            case R.id.text_closed_days_note:
                //open holidays Activity
                Intent intent = new Intent(mContext, HolidaysActivity.class);
                intent.putExtra("param_provider", providerLoginModel);
                startActivity(intent);
                // Closes this screen, so returning from the holidays screen does not come back
                // here.
                finish();

                break;

            case R.id.tv_btn_submit:
                // Leads straight to the save call.
                validateFormAndProceed();
                break;

        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_service:
                // Mirrors the spinner choice into the visible label before the data for it is
                // loaded.
                tvServiceName.setText(spinnerService.getSelectedItem().toString());
                // "All" triggers no load: both lists are cleared and the screen is redrawn empty,
                // so a save then applies only what the user enters here.
                if (getSelectedService().equalsIgnoreCase("All")) {
                    closedDates.clear();
                    closedDays.clear();
                    fillDates();
                } else {
                    // A single service loads its closed dates and days from the server, which
                    // replace the current lists.
                    getSelectedServiceHolidays(getServiceIdFromSelectedService());
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * For "All" every service id is joined with commas, e.g. ids 3, 7 and 12 give "3,7,12".
     * Otherwise the service whose "subtype\n(name)" label equals the selected one is returned,
     * and null if none does. This needs providerLoginModel to be set.
     */
    private String getServiceIdFromSelectedService() {
        String serviceid = null;
        for (SubtypeModel subtype : providerLoginModel.subtypeArrayList) {
            for (ServiceListModel serviceModel : subtype.inventories) {
                if (getSelectedService().equalsIgnoreCase("All")) {
                    if (serviceid == null) {
                        serviceid = String.valueOf(serviceModel.service_id);
                    } else {
                        serviceid = String.format("%s,%s", serviceid, String.valueOf(serviceModel.service_id));
                    }
                } else {
                    if (getSelectedService().equals(subtype.subtype + "\n(" + serviceModel.name + ")")) {
                        serviceid = String.valueOf(serviceModel.service_id);
                    }
                }
            }
        }
        return serviceid;
    }

    /**
     * Returns the label text of the current spinner row, for example "All" or "subtype\n(name)".
     */
    private String getSelectedService() {
        return spinnerService.getSelectedItem().toString();
    }

    /**
     * Loads closed data for the given id. The response body is expected to hold "success"; when it
     * is "1", it must also hold arrays "closed_dates" and "closed_days". The lists and the view
     * change only after a reply with a parseable JSON body.
     */
    private void getSelectedServiceHolidays(String serviceId) {
        Log.e(TAG, "Calling holiday list API for " + serviceId);
        try {
            hlp.showLoader("Please wait ...", true);
            apiService.getSelectedServiceClosedData(serviceId).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    // With no body, the lists and screen keep what they showed before.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    try {
                        String jsonResponse = response.body().toString();
                        Log.e(TAG, "Api Response : " + jsonResponse);
                        JSONObject mainData = new JSONObject(jsonResponse);
                        closedDates.clear();
                        closedDays.clear();
                        // Both lists are cleared on any parseable response and the view is
                        // redrawn from them, so a failure shows no stale entries.
                        if (mainData.getString("success").equalsIgnoreCase("1")) {
                            JSONArray dateArray = mainData.getJSONArray("closed_dates");
                            for (int i = 0; i < dateArray.length(); i++) {
                                closedDates.add(dateArray.get(i).toString());
                            }
                            JSONArray daysArray = mainData.getJSONArray("closed_days");
                            for (int i = 0; i < daysArray.length(); i++) {
                                // Lowercased so the entries match the strings that
                                // checkedStateOfDays later adds or removes.
                                closedDays.add(daysArray.get(i).toString().toLowerCase());
                            }
                            fillDates();

                        } else {
                            fillDates();
                            // The lists are already empty here, so the screen shows nothing closed
                            // along with the server message.
                            hlp.showToast(mainData.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key or malformed body also ends with the lists cleared and
                        // redrawn empty.
                        fillDates();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hlp.hideLoader();
                    // A transport failure leaves the earlier lists and screen as they were.
                    hlp.noConnection();

                }
            });

        } catch (Exception e) {
            // Only catches errors thrown while building or queueing the call; callback errors are
            // handled inside the callback.
            e.printStackTrace();
        }
    }

    /**
     * Appends the pending picked date and clears it, so a second tap without a new pick adds
     * nothing. It does not check for duplicates, so picking the same day twice and adding each
     * time lists it twice.
     */
    private void addDates() {
        if (getFromDate() != null) {
            closedDates.add(getFromDate());
            setFromDate(null);
            fillDates();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the calling screen sees a cancel when this one closes by back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void callDatePicker() {

        // Resets to today on every open, so the picker always starts at today instead of at the
        // last picked date.
        calender.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        DatePickerDialog alertDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int day) {
                // show the picked date and keep it as the pending closed date
                calender.set(year, month, day);
                checkedTextDD.setText(DateFormatter.getDesireFormatFromCalender("dd", calender));
                checkedTextMM.setText(DateFormatter.getDesireFormatFromCalender("MM", calender));
                checkedTextYY.setText(DateFormatter.getDesireFormatFromCalender("yyyy", calender));
                // yyyy-MM-dd is the form in which the date is stored in closedDates and sent on
                // save.
                setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));

        // The lower bound is the current moment from calender, so past days cannot be chosen.
        alertDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
        alertDialog.show();
    }

    /**
     * Redraws the screen from closedDates and closedDays. A new adapter is made over the same list
     * each time. The scroll is posted so it runs after the new rows are laid out. The toggles are
     * all cleared and then re-checked only for days in closedDays, styling them without changing
     * the list.
     */
    private void fillDates() {
        dateAdapter = new DateAdapter(mContext, closedDates, this, "ClosedDate");
        rvDates.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
        rvDates.setVisibility(View.VISIBLE);
        nested_scroll.post(new Runnable() {
            @Override
            public void run() {
                nested_scroll.fullScroll(View.FOCUS_DOWN);
            }
        });

        clearAllDays();
        //set days selected
        for (String day : closedDays) {

            if (day.equalsIgnoreCase("monday")) {
                checkedDays(checkedTextMon);
            }
            if (day.equalsIgnoreCase("tuesday")) {
                checkedDays(checkedTextTue);
            }
            if (day.equalsIgnoreCase("wednesday")) {
                checkedDays(checkedTextWed);
            }
            if (day.equalsIgnoreCase("thursday")) {
                checkedDays(checkedTextThu);
            }
            if (day.equalsIgnoreCase("friday")) {
                checkedDays(checkedTextFri);
            }
            if (day.equalsIgnoreCase("saturday")) {
                checkedDays(checkedTextSat);
            }
            if (day.equalsIgnoreCase("sunday")) {
                checkedDays(checkedTextSun);
            }
        }
    }

    /**
     * Saves the current lists for the selected service. With "All" selected the id argument is
     * every service id joined with commas, so the same dates and days are sent for all of them at
     * once.
     */
    private void updateClosedDates() {
        Log.e(TAG, "Blocking Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            apiService.updateSelectedServiceClosedData(getServiceIdFromSelectedService(), getClosedDates(), getClosedDays()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    try {
                        String jsonResponse = response.body().toString();
                        Log.e(TAG, "Api Response : " + jsonResponse);
                        JSONObject mainData = new JSONObject(jsonResponse);
                        if (mainData.getString("success").equalsIgnoreCase("1")) {
                            //On success
                            refreshDates();

                        } else {
                            hlp.showToast(mainData.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    hlp.hideLoader();
                    // A timeout ends the screen with RESULT_OK after a message, while any other
                    // failure keeps the screen open with the user's edits.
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

    /**
     * Blanks the screen first, then loads again. Unlike a spinner choice, this also queries the
     * server when "All" is selected, passing the joined id list.
     */
    private void refreshDates() {
        closedDates.clear();
        closedDays.clear();
        fillDates();
        getSelectedServiceHolidays(getServiceIdFromSelectedService());

    }

    /**
     * Joins the dates with commas in list order, for example two dates give "first,second". An
     * empty list gives an empty string.
     */
    private String getClosedDates() {
        String dates = "";
        for (String s : closedDates) {
            if (dates.isEmpty()) {
                dates = String.valueOf(s);
            } else {
                dates = String.format("%s,%s", dates, String.valueOf(s));
            }
        }
        return dates;
    }

    /**
     * Same joining as getClosedDates: ["monday","friday"] gives "monday,friday", and no checked
     * days gives an empty string.
     */
    private String getClosedDays() {
        String days = "";
        for (String s : closedDays) {
            if (days.isEmpty()) {
                days = String.valueOf(s);
            } else {
                days = String.format("%s,%s", days, String.valueOf(s));
            }
        }
        return days;
    }

    /**
     * Weekday labels compared against a date's short day name in isDateLiesInDays.
     */
    private ArrayList<String> SelectedDays = new ArrayList<>();

    @Override
    public void OnDateSelected(int position) {

    }

    /**
     * Formats the date with the "EEE" pattern (a short day name) and returns true if any entry of
     * SelectedDays equals it, ignoring case.
     */
    private boolean isDateLiesInDays(String date) {
        for (String Day : SelectedDays) {
            if (Day.equalsIgnoreCase(DateFormatter.getDesireFormatFromDate("EEE", date))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnDateRemoved(int position, String actionType) {
        if (closedDates.size() > 0) {
            closedDates.remove(position);
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a launched block screen reports success, this screen passes RESULT_OK up to its own
        // caller and closes.
        if (requestCode == AppConstants.RequestCode.BLOCK_SUCCESSFUL && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Flips one weekday toggle, changing its style and closedDays together. The day name comes
     * from the toggle's own text, so "Wed" becomes "wednesday". remove() deletes only the first
     * equal entry.
     */
    private void checkedStateOfDays(CheckedTextView view) {
        if (view.isChecked()) {
            view.setChecked(false);
            view.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
            view.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_uncheck_checkbox));
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            closedDays.remove(getDayFullName(view.getText().toString()));
        } else {
            view.setChecked(true);
            view.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            view.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checked_checkbox_white));
            view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_day));
            closedDays.add(getDayFullName(view.getText().toString()));
        }
    }

    /**
     * Maps a three-letter day label to the lowercase full name, ignoring case: "Tue" gives
     * "tuesday". Any text that is not one of the first six labels, including "sun", gives
     * "sunday".
     */
    private String getDayFullName(String text) {
        if (text.equalsIgnoreCase("mon")) {
            return "monday";
        } else if (text.equalsIgnoreCase("tue")) {
            return "tuesday";
        } else if (text.equalsIgnoreCase("wed")) {
            return "wednesday";
        } else if (text.equalsIgnoreCase("thu")) {
            return "thursday";
        } else if (text.equalsIgnoreCase("fri")) {
            return "friday";
        } else if (text.equalsIgnoreCase("sat")) {
            return "saturday";
        } else {
            return "sunday";
        }
    }

    /**
     * Applies the checked style only and leaves closedDays unchanged, which lets fillDates show
     * the list without adding to it.
     */
    private void checkedDays(CheckedTextView view) {
        view.setChecked(true);
        view.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        view.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checked_checkbox_white));
        view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_day));

    }

    /**
     * The unchecked counterpart of checkedDays, also leaving closedDays unchanged.
     */
    private void uncheckedDays(CheckedTextView view) {
        view.setChecked(false);
        view.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
        view.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_uncheck_checkbox));
        view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));

    }

    /**
     * Styles all seven toggles as checked without adding anything to closedDays.
     */
    private void SelectAllDays() {

        checkedDays(checkedTextMon);
        checkedDays(checkedTextTue);
        checkedDays(checkedTextWed);
        checkedDays(checkedTextThu);
        checkedDays(checkedTextFri);
        checkedDays(checkedTextSat);
        checkedDays(checkedTextSun);
    }

    private void clearAllDays() {

        uncheckedDays(checkedTextMon);
        uncheckedDays(checkedTextTue);
        uncheckedDays(checkedTextWed);
        uncheckedDays(checkedTextThu);
        uncheckedDays(checkedTextFri);
        uncheckedDays(checkedTextSat);
        uncheckedDays(checkedTextSun);
    }

    /**
     * Performs no checks: the save is sent even when both lists are empty, which then saves empty
     * strings for dates and days.
     */
    private void validateFormAndProceed() {

        updateClosedDates();
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
}
