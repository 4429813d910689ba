/*
 * Lets a provider block or unblock a range of bookable slots over several days at once. The
 * provider model arrives in the launch intent and fills the subtype spinner. Choosing a subtype
 * fills the service spinner and the inventory list, then fetches the current slot list from the
 * server. The date, time, weekday and purpose pickers store their choices in fields, and submit
 * checks them before building one JSON request whose slots array crosses the fetched slots with
 * the selected inventories. Child activities report back through onActivityResult, which either
 * closes this screen with RESULT_OK or rebuilds it.
 */
package com.sg.ixrolia.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.model.InventorySelectionModel;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.SlotBlockingModel;
import com.sg.ixrolia.model.SlotModel;
import com.sg.ixrolia.model.SubtypeModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every tappable view and the selection listener for both spinners.
 * It dispatches on the view id in onClick and onItemSelected.
 */
public class MultiBlockFormActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    //region Declarations
    String TAG = "MultiBlockFormActivity";
    private Context mContext;
    TLHelper hlp;
    PrefStorage prefStorage;
    SlotsInterface apiService;
    /**
     * Filled from the slot-list response. getRequestParamJson reads its first slot list, and
     * validation refuses to submit while it is still null.
     */
    ProviderLoginModel providerLoginModel;
    /**
     * Gates the slot fetch when the service spinner's selection changes. It starts true and
     * nothing in this class changes it.
     */
    Boolean isServiceSpinnerClicked = true;
    /**
     * Provider model passed in the launch intent. It supplies the subtypes, services and
     * inventories that every spinner and lookup in this class walks.
     */
    ProviderLoginModel fixedProviderLoginModel;
    /**
     * One calendar shared by the date and time pickers. The date picker resets only its date
     * fields and the time picker only its hour and minute, so each keeps the other's last values.
     */
    private Calendar calender;

    /**
     * Starts in block mode. The two header tabs switch it, and updateFormUi and
     * validateFormAndProceed branch on it.
     */
    private String FORM_TYPE = AppConstants.FormType.BLOCK;


    private TextView textFormBlock;
    private TextView textFormUnblock;
    private RelativeLayout rlInventoryName;
    private TextView textInventoryName;
    private Spinner spinnerSubtype;
    private Spinner spinnerService;
    private TextView textFromDate;
    private TextView textTillDate;
    private TextView textFromTime;
    private TextView textTillTime;
    private RadioGroup radioGroupPurpose1;
    private RadioGroup radioGroupPurpose2;
    private TextView tvBtnSubmit;

    private Spinner spinnerInventoryName;

    private LinearLayout llSpinnerService;

    /**
     * Set by fillSpinnerService: false when the chosen subtype has exactly one service name and
     * the service spinner is hidden, true otherwise.
     */
    private boolean isMultiService = false;
    //endregion

    private LinearLayout ll_booking;
    private CheckedTextView checkedTextMon;
    private CheckedTextView checkedTextTue;
    private CheckedTextView checkedTextWed;
    private CheckedTextView checkedTextThu;
    private CheckedTextView checkedTextFri;
    private CheckedTextView checkedTextSat;
    private CheckedTextView checkedTextSun;
    private LinearLayout llFormBlockUnblock;
    private LinearLayout llPurpose;
    private EditText etName;
    private EditText etMobileNumber;
    private EditText et_amount_paid;

    private boolean isBookingDone = false;

    /**
     * Holds full lowercase weekday names such as "monday" for the ticked day boxes. Single taps
     * add or remove one name, and select-all clears the list before adding all seven.
     */
    private ArrayList<String> SelectedDays = new ArrayList<>();
    /**
     * Inventories of the selected service, each with a selected flag. fillInventoryName rebuilds
     * it, the selection screen's result replaces it, and getRequestParamJson filters it to the
     * selected entries.
     */
    private ArrayList<InventorySelectionModel> inventoryList = new ArrayList<>();
    /**
     * Purpose label sent with a block request. initElements sets it to the maintenance label
     * before any button is tapped.
     */
    private String SelectedPurpose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it is the first call
        // after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_block_form);
        mContext = MultiBlockFormActivity.this;
        Utilities.SetStatusBarColor(MultiBlockFormActivity.this);
        // The API service and helper are created before initElements, because the spinner filling
        // at its end leads to selection callbacks that call the server and show the loader.
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);
        calender = Calendar.getInstance();
        initElements();
    }

    /**
     * Binds every view, routes clicks to onClick and spinner changes to onItemSelected, and labels
     * required fields with a starred marker. It then sets the default purpose and finally fills
     * the spinners from the intent.
     */
    private void initElements() {


        findViewById(R.id.image_back_button).setOnClickListener(this);
        findViewById(R.id.image_logout_button).setOnClickListener(this);

        llFormBlockUnblock = findViewById(R.id.ll_form_block_unblock);
        textFormBlock = findViewById(R.id.text_form_block);
        textFormBlock.setOnClickListener(this);
        textFormUnblock = findViewById(R.id.text_form_unblock);
        textFormUnblock.setOnClickListener(this);

        rlInventoryName = findViewById(R.id.rl_inventory_name);
        rlInventoryName.setOnClickListener(this);
        textInventoryName = findViewById(R.id.text_inventory_name);
        spinnerSubtype = findViewById(R.id.spinner_subtype);
        spinnerService = findViewById(R.id.spinner_service);
        textFromDate = findViewById(R.id.text_from_date);
        textFromDate.setOnClickListener(this);
        textTillDate = findViewById(R.id.text_till_date);
        textTillDate.setOnClickListener(this);
        textFromTime = findViewById(R.id.text_from_time);
        textFromTime.setOnClickListener(this);
        textTillTime = findViewById(R.id.text_till_time);
        textTillTime.setOnClickListener(this);

        TextView text_btn_select_all = findViewById(R.id.text_btn_select_all);
        text_btn_select_all.setOnClickListener(this);

        checkedTextMon = findViewById(R.id.checked_text_mon);
        checkedTextMon.setOnClickListener(this);
        // All seven day boxes start unticked, so the display matches the empty SelectedDays list.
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

        llPurpose = findViewById(R.id.ll_purpose);
        radioGroupPurpose1 = findViewById(R.id.radio_group_purpose1);
        radioGroupPurpose2 = findViewById(R.id.radio_group_purpose2);
        ll_booking = findViewById(R.id.ll_booking);
        etName = findViewById(R.id.et_name);
        etMobileNumber = findViewById(R.id.et_mobile_number);
        et_amount_paid = findViewById(R.id.et_amount_paid);




        findViewById(R.id.img_import_contact).setOnClickListener(this);

        TextView text_label_name = findViewById(R.id.text_label_name);
        // Each required-field label is built by the helper from the text, an asterisk and a colon.
        text_label_name.setText(hlp.getProperSpannedText("Name", "*", ":"));

        TextView text_label_mobile = findViewById(R.id.text_label_mobile);
        text_label_mobile.setText(hlp.getProperSpannedText("Mobile", "*", ":"));

        TextView text_label_date = findViewById(R.id.text_label_date);
        text_label_date.setText(hlp.getProperSpannedText("Date", "*", ":"));

        TextView text_label_time = findViewById(R.id.text_label_time);
        text_label_time.setText(hlp.getProperSpannedText("Time", "*", ":"));

        TextView text_label_purpose = findViewById(R.id.text_label_purpose);
        text_label_purpose.setText(hlp.getProperSpannedText("Purpose", "*", ":"));



        // The four purpose buttons sit in two radio groups. Their click handlers clear the other
        // group, so only one purpose is checked across both.
        findViewById(R.id.radio_button_maintenance).setOnClickListener(this);
        findViewById(R.id.radio_button_academy).setOnClickListener(this);
        findViewById(R.id.radio_button_holiday).setOnClickListener(this);
        findViewById(R.id.radio_button_user_booking).setOnClickListener(this);



        llSpinnerService = findViewById(R.id.ll_spinner_service);
        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(MultiBlockFormActivity.this);
        spinnerSubtype = findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(MultiBlockFormActivity.this);
        // Maintenance is the purpose until another purpose button is tapped.
        setSelectedPurpose(getString(R.string.label_maintenance));




        tvBtnSubmit = findViewById(R.id.tv_btn_submit);
        tvBtnSubmit.setOnClickListener(this);


        // Filling the spinners comes last, because the selection callbacks it leads to read views
        // bound above.
        fillSpinners();
    }

    /**
     * Reads the provider model from the launch intent. When it is missing, no spinner is filled
     * and the slot list is never fetched, so submitting stops at the slot-list check.
     */
    private void fillSpinners() {
        fixedProviderLoginModel = getIntent().getParcelableExtra(AppConstants.intentKey.PROVIDER_LOGIN_MODEL);
        if (fixedProviderLoginModel != null) fillSpinnerSubtype(fixedProviderLoginModel.subtypeArrayList);

    }

    /**
     * Shows each subtype's name in list order, duplicates included. It then selects the first, so
     * a subtype is chosen before any service lookup.
     */
    private void fillSpinnerSubtype(ArrayList<SubtypeModel> arrayList) {

        List<String> subtypeList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            subtypeList.add(arrayList.get(i).subtype);

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subtypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(adapter);

        spinnerSubtype.setSelection(0);


    }

    /**
     * Collects the distinct service names of the inventories under the selected subtype, with the
     * subtype compared ignoring case, keeping first-seen order. Example: inventories named Court,
     * Court and Pool give the list Court, Pool and a visible service spinner.
     */
    private void fillSpinnerService(ArrayList<SubtypeModel> arrayList) {
        List<String> serviceList = new ArrayList<>();
        for (SubtypeModel subtypeModel : arrayList) {
            if (spinnerSubtype.getSelectedItem().toString().equalsIgnoreCase(subtypeModel.subtype)) {
                for (ServiceListModel inventory : subtypeModel.inventories) {
                    if (!serviceList.contains(inventory.name))
                        serviceList.add(inventory.name);
                }
            }
        }
        List<String> finalServiceList = new ArrayList<>(serviceList);
        // Exactly one name hides the service spinner, since there is nothing to choose. Zero or
        // several names leave it visible.
        if (finalServiceList.size()==1) {
            isMultiService = false;
            llSpinnerService.setVisibility(View.GONE);
        }else{
            isMultiService = true;
            llSpinnerService.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, finalServiceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerService.setAdapter(adapter);

       // With the new adapter in place, the slot list is fetched for the current service's ids and
       // the inventory list is rebuilt, so both follow the subtype change.
       getSelectedServiceSlots(getServiceIdFromSelectedService());
        fillInventoryName();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A subtype change stores the trimmed subtype in the shared AppConstants field and
        // rebuilds the services below it. A service change rebuilds the inventory list and, while
        // the flag is set, fetches the slots again.
        switch (parent.getId()) {
            case R.id.spinner_subtype:
                AppConstants.SELECTED_SUBTYPE = spinnerSubtype.getSelectedItem().toString().trim();
                fillSpinnerService(fixedProviderLoginModel.subtypeArrayList);
                break;

            case R.id.spinner_service:
                fillInventoryName();
                if (isServiceSpinnerClicked) {
                    getSelectedServiceSlots(getServiceIdFromSelectedService());
                }
                break;


        }

    }

    private void renderSlotsData() {

    }

    private String getName() {
        return  etName.getText().toString();
    }
    private String getMobile() {
        return  etMobileNumber.getText().toString();
    }
    private String getAmountPaid() {
        // A blank or whitespace-only amount is sent as "0". Otherwise the trimmed text is sent, so
        // " 250 " becomes "250".
        return et_amount_paid.getText().toString().trim().isEmpty() ? "0" : et_amount_paid.getText().toString().trim() ;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Turns the current subtype and service into the service_id string for the slot API. With
     * "All" selected, every inventory under the subtype adds its id in order, joined by commas, so
     * ids 3, 3 and 7 give "3,3,7". Otherwise the id of the last inventory whose name matches is
     * used, and null comes back when none matches.
     */
    private String getServiceIdFromSelectedService(){
        String service_ids = null;
        for (SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList) {
            if (subtypeModel.subtype.equalsIgnoreCase(getSelectedSubType())) {
                for (ServiceListModel inventory : subtypeModel.inventories) {
                    if (getSelectedService().equalsIgnoreCase("All")){
                        if (service_ids==null) {
                            service_ids = String.valueOf(inventory.service_id);
                        } else {
                            service_ids = String.format("%s,%s", service_ids, String.valueOf(inventory.service_id));
                        }

                    }else{
                        if (inventory.name.equalsIgnoreCase(getSelectedService())){
                            service_ids = String.valueOf(inventory.service_id);
                        }
                    }




                }
            }
        }
        return service_ids;
    }

    /**
     * Parses the service name as an integer. The name is returned only when it is a positive
     * number; zero, negatives and unparsable names give null.
     */
    private String getCountFromSelectedService(ServiceListModel inventory) {
        int count = 0;
        try {
            count = Integer.parseInt(getSelectedService());
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count>0 ? getSelectedService() : null;
    }

    /**
     * Both getters read the spinners' current items, so they need adapters holding at least one
     * item; an empty spinner has no selected item.
     */
    private String getSelectedService(){
        return spinnerService.getSelectedItem().toString();
    }

    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }

    /**
     * Fetches slots for the given comma-separated service ids, from today to the date one day
     * ahead as DateFormatter gives them. The loader shows until a response or a failure arrives.
     */
    private void getSelectedServiceSlots(String id) {
        Log.e(TAG, "Calling Slot list API for " + id);
        try {
            hlp.showLoader("Please wait ...", true);
            Call<JsonElement> call = apiService.getSlotList(id, DateFormatter.getCurrentDate(), DateFormatter.getNextDate(1));
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    // A null body, which Retrofit gives for error status codes, shows the
                    // server-error message and skips parsing.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String jsonResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + jsonResponse);
                    try {
                        JSONObject respObject = new JSONObject(jsonResponse);

                        // A success flag of "1" replaces providerLoginModel with the parsed slots,
                        // which later requests read. Any other flag shows the server's message and
                        // keeps the previous model.
                        if (respObject.getString("success").equalsIgnoreCase("1")) {
                            providerLoginModel = new ProviderLoginModel(respObject);
                            renderSlotsData();


                        } else {
                            hlp.showToast(respObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A body missing success or message ends here with only a stack trace,
                        // leaving the model unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network failures show the no-connection message, and the slot model keeps
                    // whatever it held before.
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Dispatches on the view id. Header tabs switch mode, the date and time views open pickers
     * with a tag naming the field, day boxes toggle, purpose buttons set the purpose, and the
     * submit view starts validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_button:
                onBackPressed();
                break;

            case R.id.image_logout_button:
                askForLogout();
                break;

            case R.id.text_form_block:
                // Switching tabs changes only FORM_TYPE and the visible fields; picked dates,
                // times and days are kept.
                FORM_TYPE = AppConstants.FormType.BLOCK;
                updateFormUi();
                break;
            case R.id.text_form_unblock:
                FORM_TYPE = AppConstants.FormType.UNBLOCK;
                updateFormUi();
                break;
            case R.id.rl_inventory_name:
                goForInventorySelection();
                break;

            case R.id.text_from_date:
                callDatePicker("FromDate");
                break;

            case R.id.text_till_date:
                callDatePicker("TillDate");
                break;


            case R.id.text_from_time:
                callTimePicker("FromTime");
                break;

            case R.id.text_till_time:
                callTimePicker("TillTime");
                break;

            case R.id.text_btn_select_all:
                SelectAllDays();
                break;

            case R.id.checked_text_mon:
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

            case R.id.radio_button_maintenance:
                // Maintenance and academy sit in the first group, so checking either clears the
                // second group and hides the booking fields.
                ll_booking.setVisibility(View.GONE);
                setSelectedPurpose(getString(R.string.label_maintenance));
                if (((RadioButton)findViewById(R.id.radio_button_maintenance)).isChecked()) {
                    radioGroupPurpose2.clearCheck();
                }

                break;
            case R.id.radio_button_academy:
                ll_booking.setVisibility(View.GONE);
                setSelectedPurpose(getString(R.string.label_academy));
                if (((RadioButton)findViewById(R.id.radio_button_academy)).isChecked()) {
                    radioGroupPurpose2.clearCheck();
                }
                break;
            // Holiday shares the second group with user booking, so it clears the first group
            // instead.
            case R.id.radio_button_holiday:
                ll_booking.setVisibility(View.GONE);
                setSelectedPurpose(getString(R.string.label_holiday));
                if (((RadioButton)findViewById(R.id.radio_button_holiday)).isChecked()) {
                    radioGroupPurpose1.clearCheck();
                }
                break;
            case R.id.radio_button_user_booking:
                // Only user booking shows the name, mobile and amount fields, and only when its
                // button ends up checked.
                setSelectedPurpose(getString(R.string.label_booking));
                if (((RadioButton)findViewById(R.id.radio_button_user_booking)).isChecked()) {
                    radioGroupPurpose1.clearCheck();
                    ll_booking.setVisibility(View.VISIBLE);
                }else{
                    ll_booking.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_btn_submit:
                validateFormAndProceed();
                break;
            case R.id.img_import_contact:
                importContact();
                break;
        }
    }



    /**
     * The picked contact comes back under IMPORT_CONTACT and is handled in onActivityResult.
     */
    private void importContact() {
        Intent intent = new Intent(mContext, ImportContactActivity.class);
        startActivityForResult(intent, AppConstants.RequestCode.IMPORT_CONTACT);
    }


    private void askForLogout() {
        // Asks before logging out; declining only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Logging out blanks the stored password and hands RESULT_FIRST_USER (1)
                        // back to the caller instead of RESULT_OK.
                        prefStorage.setValueString(AppConstants.PrefKey.PASSWORD, "");
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

    }


    /**
     * Rebuilds inventoryList from the inventories of the selected subtype whose name equals the
     * selected service, ignoring case. The first match is marked selected and the rest unselected,
     * so matches A, B and C leave only A selected and the label reads "A". The label refreshes
     * after each add; with no match, the list stays empty and the label keeps its old text.
     */
    private void fillInventoryName() {
        inventoryList.clear();
        for (SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList) {
            if (subtypeModel.subtype.equalsIgnoreCase(getSelectedSubType())) {
                for (ServiceListModel inventory : subtypeModel.inventories) {
                    if (inventory.name.equalsIgnoreCase(getSelectedService())) {
                        if (inventoryList.size() == 0)
                            inventoryList.add(new InventorySelectionModel(inventory.inventory_id, inventory.inventory_name, true)
                            );
                        else
                            inventoryList.add(new InventorySelectionModel(inventory.inventory_id, inventory.inventory_name, false)
                            );
                        updateSelectedInventory(inventoryList);
                    }

                }

            }
        }
    }

    private void goForInventorySelection() {
        // Hands the current list to the selection screen. Its result replaces inventoryList in
        // onActivityResult under CALL_FOR_INVENTORY_SELECTION.
        Intent i = new Intent(MultiBlockFormActivity.this, ServiceSelectionActivity.class);
        i.putExtra(AppConstants.intentKey.INVENTORY_SELECTION, inventoryList);
        startActivityForResult(i, AppConstants.RequestCode.CALL_FOR_INVENTORY_SELECTION);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, unlike logout.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Opens a date dialog that starts at today and cannot go earlier. dateType chooses the field:
     * a new from date clears the till date, and a till date needs a from date and is refused when
     * it comes before it.
     */
    private void callDatePicker(String dateType) {
        // Only the date fields are reset to today. The hour and minute left by the last time pick
        // stay in the shared calendar.
        calender.set(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        DatePickerDialog mDatePicker = new DatePickerDialog(MultiBlockFormActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                calender.set(selectedYear, selectedMonth, selectedDay);
                if (dateType.equalsIgnoreCase("FromDate")) {
                    textFromDate.setText(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                    setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                    setTillDate(null);
                    textTillDate.setText(getString(R.string.label_till));
                } else if (dateType.equalsIgnoreCase("TillDate")) {
                    if (getFromDate() == null) {
                        // Without a from date, the till pick is dropped and the till label stays
                        // as it was.
                        hlp.showToast("Select From Date");
                    } else {
                        // The till date is kept when its difference from the from date is zero or
                        // more, so a from and till on the same day are accepted.
                        long days = DateFormatter.getDateDifferenceValue(getFromDate(), DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                        if (days >= 0) {
                            textTillDate.setText(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                            setTillDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                        } else hlp.showToast("Till date should be grater than from date");
                    }
                }
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        // The minimum date is read from the calendar after it was reset to today, so past days are
        // disabled in the dialog.
        mDatePicker.getDatePicker().setMinDate(calender.getTimeInMillis());
        mDatePicker.show();
    }


    /**
     * Opens a 12-hour time dialog that starts at the current hour and minute zero. The chosen
     * minutes are rounded down before the time is stored as an HH:mm string.
     */
    private void callTimePicker(String timeType) {

        TimePickerDialog mTimePicker = new TimePickerDialog(MultiBlockFormActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                // The hour is kept as picked; with the rounding below, 14:37 is stored as 14:30
                // and 09:59 as 09:45.
                calender.set(Calendar.HOUR_OF_DAY, hour);
                // Round the minutes down to a quarter hour
                if (min < 15) calender.set(Calendar.MINUTE, 0);
                else if (min < 30) calender.set(Calendar.MINUTE, 15);
                else if (min < 45) calender.set(Calendar.MINUTE, 30);
                else if (min < 60) calender.set(Calendar.MINUTE, 45);

                // A new from time clears the till time, so the pair must be picked again in order.
                if (timeType.equalsIgnoreCase("FromTime")) {
                    textFromTime.setText(DateFormatter.getDesireFormatFromCalender("HH:mm", calender));
                    setFromTime(DateFormatter.getDesireFormatFromCalender("HH:mm", calender));
                    setTillTime(null);
                    textTillTime.setText(getString(R.string.label_till));

                } else if (timeType.equalsIgnoreCase("TillTime")) {
                    String TillTime = "";
                    // A till time of midnight is written as 24:00, so it compares as the end of
                    // the day rather than its start. A from time of 00:00 stays as it is.
                    if (DateFormatter.getDesireFormatFromCalender("HH:mm", calender).equals("00:00")) {
                        TillTime = "24:00";
                    } else {
                        TillTime = DateFormatter.getDesireFormatFromCalender("HH:mm", calender);
                    }
                    if (getFromTime() == null) {
                        hlp.showToast("Select Start Time");
                    } else {
                        // The till time is stored only when isTimeGreater accepts it after the
                        // from time. Otherwise the earlier till value is left unchanged.
                        if (DateFormatter.isTimeGreater(getFromTime(), TillTime)) {
                            textTillTime.setText(TillTime);
                            setTillTime(TillTime);
                        } else {
                            hlp.showToast("Till time should be grater than from time");
                        }
                    }

                }
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 00, false);


        mTimePicker.show();
    }



    /**
     * Restyles the two tabs so the active one shows white text on the red-stroke background.
     * Unblock mode also hides the purpose and booking fields and empties name, mobile and amount,
     * so an unblock request sends an empty name and mobile and an amount of "0".
     */
    private void updateFormUi() {
        if(FORM_TYPE.equalsIgnoreCase(AppConstants.FormType.BLOCK)) {

            llPurpose.setVisibility(View.VISIBLE);
            tvBtnSubmit.setText(getString(R.string.label_block));
            textFormBlock.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textFormUnblock.setTextColor(ContextCompat.getColor(mContext, R.color.block_heading_text_color));
            textFormBlock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_red_stroke_thick));
            textFormUnblock.setBackground(null);

        } else{

            llPurpose.setVisibility(View.GONE);
            tvBtnSubmit.setText(getString(R.string.label_unblock));
            textFormBlock.setTextColor(ContextCompat.getColor(mContext, R.color.block_heading_text_color));
            textFormUnblock.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textFormUnblock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_red_stroke_thick));
            textFormBlock.setBackground(null);
          ll_booking.setVisibility(View.GONE);
          etName.setText("");
          etMobileNumber.setText("");
          et_amount_paid.setText("");
        }
    }

    /**
     * Sends the block request built from the current form. A 504 response or a client
     * SocketTimeoutException shows the timeout message and closes the form with RESULT_OK. Other
     * failures show the no-connection message and keep the form open.
     */
    private void blockAllSlots(String purpose) {
        Log.e(TAG, "Blocking Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            JsonObject filter = getRequestParamJson(purpose);
            Call<JsonElement> call=apiService.doSlotsBlock(filter);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();

                        try {
                            // The 504 check must come first: Retrofit leaves body() null for error
                            // codes, so the body check would otherwise report a server error.
                            if (response.code() == 504) {
                                hlp.timeoutCaseMessage();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                if (response.body() == null) {
                                    hlp.serverError();
                                    return;
                                }
                                String jsonResponse = response.body().toString();
                                Log.e(TAG, "Api Response : " + jsonResponse);
                                JSONObject respObject = new JSONObject(jsonResponse);
                                // On success the result screen opens with the server's blocking
                                // details. This form stays open until that screen returns
                                // RESULT_OK.
                                if (respObject.getString("success").equalsIgnoreCase("1")) {
                                    showBlockResult(purpose, respObject);
                                } else {
                                    hlp.showToast(respObject.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hlp.hideLoader();
                    if (t instanceof SocketTimeoutException){
                        hlp.timeoutCaseMessage();
                        setResult(RESULT_OK);
                        finish();
                    }else{

                        hlp.noConnection();}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same request shape as blocking, with purpose "Unblock", to the unblock endpoint.
     * Success opens the pricing alert screen with that purpose as its call type. Unlike blocking,
     * a 504 response gets the server-error message and a timeout gets the no-connection message,
     * and the form stays open in both cases.
     */
    private void unblockAllSlots(String purpose) {
        Log.e(TAG, "Blocking Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            JsonObject filter = getRequestParamJson(purpose);
            Call<JsonElement> call=apiService.doSlotsUnblock(filter);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String jsonResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + jsonResponse);
                    try {
                        JSONObject respObject = new JSONObject(jsonResponse);
                        if (respObject.getString("success").equalsIgnoreCase("1")) {
                            updateSuccessfulUi(purpose);
                        } else {
                            hlp.showToast(respObject.getString("message"));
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
     * Builds the block or unblock body. Contact, purpose and cost fields sit at the top, followed
     * by one slots entry for each fetched slot inside the time window, crossed with each selected
     * inventory of the chosen service. Example: two slots in the window and two selected
     * inventories give four entries, each with count "1", the shared date range and the day list.
     */
    private JsonObject getRequestParamJson(String purpose) {
        JsonObject filter = new JsonObject();
            filter.addProperty("name", getName());
            filter.addProperty("mobile", getMobile());
            filter.addProperty("purpose", purpose);
            filter.addProperty("total_cost_shown", "0");
            filter.addProperty("cost_paid", getAmountPaid());

            JsonArray sltArray = new JsonArray();

            // Only the first data entry of the first slot list is read, so the response must hold
            // at least one of each. slot_name is split on "-" as start and end, for example
            // "10:00-11:00".
            for (SlotModel slot : providerLoginModel.slotsArrayList.get(0).data.get(0).slots) {
                // A slot is kept when isTimeGreater(from, slotStart) and isTimeGreater(slotEnd,
                // till) both hold. This is the same argument order that accepts a till time after
                // a from time. With a 10:00 to 12:00 window, "10:30-11:00" lies inside, while
                // "09:00-10:00" starts before it and is skipped.
                if (DateFormatter.isTimeGreater(getFromTime(), slot.slot_name.split("-")[0])) {
                    // A slot ending at 00:00 is compared as 24:00, matching how a midnight till
                    // time is stored.
                    String slotTIllTime=slot.slot_name.split("-")[1].equals("00:00")? "24:00":slot.slot_name.split("-")[1];
                    if (DateFormatter.isTimeGreater(slotTIllTime, getTillTime())) {
                        for (SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList) {
                            if (subtypeModel.subtype.equalsIgnoreCase(spinnerSubtype.getSelectedItem().toString())) {
                                for (ServiceListModel inventory : subtypeModel.inventories) {
                                    if (inventory.name.equalsIgnoreCase(getSelectedService())) {
                                        for (int i = 0; i < inventoryList.size(); i++) {
                                            if (inventoryList.get(i).getSelected()) {
                                                // Each inventory of the service is paired with the
                                                // selected list entry that has the same id, compared
                                                // ignoring case; unselected entries add nothing.
                                                if (inventory.inventory_id.equalsIgnoreCase(inventoryList.get(i).getInventoryId())) {

                                                    JsonObject slots = new JsonObject();

                                                    slots.addProperty("start_date", getFromDate());
                                                    slots.addProperty("end_date", getTillDate());
                                                    slots.addProperty("slot_name", slot.slot_name);
                                                    slots.addProperty("count", "1");
                                                    slots.addProperty("service_id", String.valueOf(inventory.service_id));
                                                    slots.addProperty("inventory_name", String.valueOf(inventoryList.get(i).getInventoryName()));
                                                    slots.addProperty("inventory_id", String.valueOf(inventory.inventory_id));
                                                    slots.addProperty("cost_shown", "0");
                                                    // Every entry repeats the same comma-joined day list
                                                    // from getSelectedDays.
                                                    slots.addProperty("days", getSelectedDays());

                                                    sltArray.add(slots);

                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            }

        filter.add("slots", sltArray);

        return filter;
    }

    /**
     * Formats the date as a weekday name with pattern EEE and reports whether any SelectedDays
     * entry equals it, ignoring case. An empty list gives false.
     */
    private boolean isDateLiesInDays(String date) {
        boolean isPresent = false;
        for (String day : SelectedDays) {
            if (day.equalsIgnoreCase(DateFormatter.getDesireFormatFromDate("EEE", date))) {
                isPresent = true;
                break;
            } else {
                isPresent = false;
            }
        }
        return isPresent;
    }
    /**
     * Joins the selected days into a comma-separated string in Monday-to-Sunday order, whatever
     * the tap order, with each day once. Example: tapping sun, then mon, then wed gives
     * "monday,wednesday,sunday". An empty selection returns null, which validation keeps from
     * being sent.
     */
    private String getSelectedDays() {
        ArrayList<String> listDays = new ArrayList<>();
        // Substring checks on the list's toString are enough, because no weekday name contains
        // another.
        String convertToStr = SelectedDays.toString();
        if (convertToStr.contains("monday")) listDays.add("monday");
        if (convertToStr.contains("tuesday")) listDays.add("tuesday");
        if (convertToStr.contains("wednesday")) listDays.add("wednesday");
        if (convertToStr.contains("thursday")) listDays.add("thursday");
        if (convertToStr.contains("friday")) listDays.add("friday");
        if (convertToStr.contains("saturday")) listDays.add("saturday");
        if (convertToStr.contains("sunday")) listDays.add("sunday");
        String dayStr = null;
        for (String day : listDays) {
            if (dayStr == null) {
                dayStr = String.valueOf(day);
            } else {
                dayStr = String.format("%s,%s", dayStr, String.valueOf(day));
            }

        }
        return dayStr;
    }


    /** Opens the result screen with the form's values and the server's blocking ids and conflicts. */
    private void showBlockResult(String purpose, JSONObject respObject) {
        SlotBlockingModel model = new SlotBlockingModel();
        model.setBlocking_id(respObject.optString("blocking_id", null));
        model.setBooked_slots(respObject.optString("booked_slots", null));
        model.setBlocked_slots(respObject.optString("blocked_slots", null));
        model.setFromDate(getFromDate());
        model.setTillDate(getTillDate());
        model.setFromTime(getFromTime());
        model.setTillTime(getTillTime());
        model.setPurpose(purpose);
        model.setSelectedDays(SelectedDays);
        model.setSelectedInventoryList(inventoryList);
        model.setSelectedService(getSelectedService());
        model.setSelectedSubType(getSelectedSubType());
        Intent i = new Intent(mContext, MultiBlockResultActivity.class);
        i.putExtra(AppConstants.intentKey.SLOT_BLOCKING_MODEL, model);
        startActivityForResult(i, AppConstants.RequestCode.BLOCK_SUCCESSFUL);
    }

    /**
     * Opens the pricing alert after a successful unblock. Its answer under SUCCESS_ALERT either
     * closes this form or recreates it.
     */
    private void updateSuccessfulUi(String call_type) {
        Intent i = new Intent(mContext, AlertDialogPricingActivity.class);
        i.putExtra(AppConstants.intentKey.CALL_TYPE, call_type);
        startActivityForResult(i, AppConstants.RequestCode.SUCCESS_ALERT);
    }


    /**
     * Routes child results by request code. A confirmed alert or an OK result screen closes this
     * form with RESULT_OK, and a cancelled alert recreates it. The inventory screen's list
     * replaces inventoryList, and an imported contact fills the name and mobile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_CANCELED) {
            // recreate builds a new instance, so the dates, times, days and purpose held in fields
            // start over from their initial values.
            recreate();
        } else if (requestCode == AppConstants.RequestCode.BLOCK_SUCCESSFUL) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == AppConstants.RequestCode.CALL_FOR_INVENTORY_SELECTION) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the field as a whole and its selected names are
                // shown. A cancelled selection keeps the current list.
                inventoryList = (ArrayList<InventorySelectionModel>) data.getSerializableExtra(AppConstants.intentKey.INVENTORY_SELECTION);
                updateSelectedInventory(inventoryList);
            }
        } else if (requestCode == AppConstants.RequestCode.IMPORT_CONTACT && resultCode == RESULT_OK) {
            // The name is set even when no intent came back, which leaves the field empty.
            String name = data!=null ? data.getStringExtra(AppConstants.intentKey.NAME):null;
            etName.setText(name);
            try {
                String number=data!=null ? data.getStringExtra(AppConstants.intentKey.PHONE):null;
                // The phone is reduced to local digits: the +91 prefix and every space are
                // removed, then one leading zero. Example: "+91 90000 00000" and "090000 00000"
                // both become "9000000000".
                if (number.contains("+91")){
                    number=number.replace("+91","");
                }
                if (number.contains(" ")){
                    number=number.replace(" ","");
                }
                if (number.startsWith("0")){
                    number=number.substring(1);
                }

                etMobileNumber.setText(number);
                etMobileNumber.requestFocus();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the selected inventory names joined by a comma and a space, so A and C selected give
     * "A, C". With none selected, the label becomes empty.
     */
    private void updateSelectedInventory(ArrayList<InventorySelectionModel> inventoryList) {
        StringBuilder inventoryNames = new StringBuilder();
        for (InventorySelectionModel inventory : inventoryList) {
            if (inventory.getSelected()) {
                if (inventoryNames.toString().isEmpty())
                    inventoryNames.append(inventory.getInventoryName());
                else {
                    inventoryNames.append(", ").append(inventory.getInventoryName());
                }
            }
        }
        textInventoryName.setText(inventoryNames);

    }



    /**
     * Flips one day box between the grey unticked and green ticked styles. It removes or adds the
     * full day name derived from the box text, keeping SelectedDays in step with the boxes.
     */
    private void checkedStateOfDays(CheckedTextView textView) {
        if (textView.isChecked()) {
            textView.setChecked(false);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
            textView.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_uncheck_checkbox));
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_gray_stroke));
            SelectedDays.remove(getDayFullName(textView.getText().toString()));
        } else {
            textView.setChecked(true);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textView.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checked_checkbox_white));
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_day));
            SelectedDays.add(getDayFullName(textView.getText().toString()));
        }


    }
    /**
     * Ticks the box unconditionally and appends its day. Callers must clear SelectedDays first, as
     * SelectAllDays does, or a day already ticked would be listed twice.
     */
    private void checkedDays(CheckedTextView textView) {
            textView.setChecked(true);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textView.setCheckMarkDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checked_checkbox_white));
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_green_day));
            SelectedDays.add(getDayFullName(textView.getText().toString()));
    }


    /**
     * Maps a three-letter box label to its lowercase full name, ignoring case. Any label other
     * than the six listed falls through to sunday.
     */
    private String getDayFullName(String day) {
        String fullDayName;
        if (day.equalsIgnoreCase("mon")) {
            fullDayName = "monday";
        } else if (day.equalsIgnoreCase("tue")) {
            fullDayName = "tuesday";
        } else if (day.equalsIgnoreCase("wed")) {
            fullDayName = "wednesday";
        } else if (day.equalsIgnoreCase("thu")) {
            fullDayName = "thursday";
        } else if (day.equalsIgnoreCase("fri")) {
            fullDayName = "friday";
        } else if (day.equalsIgnoreCase("sat")) {
            fullDayName = "saturday";
        } else {
            fullDayName = "sunday";
        }

        return fullDayName;
    }


    private void SelectAllDays() {
        // Clearing first means that pressing select-all again, or after single taps, still leaves
        // exactly seven entries.
        SelectedDays.clear();
        checkedDays(checkedTextMon);
        checkedDays(checkedTextTue);
        checkedDays(checkedTextWed);
        checkedDays(checkedTextThu);
        checkedDays(checkedTextFri);
        checkedDays(checkedTextSat);
        checkedDays(checkedTextSun);
    }

    /**
     * Checks run in order and only the first failure is shown: both dates, both times, at least
     * one day, then a loaded slot list. Unblock then submits directly. Block also needs a name and
     * a mobile of at least ten characters, but only for the user booking purpose.
     */
    private void validateFormAndProceed() {
        if (getFromDate() == null) {
            hlp.showToast("Select From Date");
        } else if (getTillDate() == null) {
            hlp.showToast("Select Till Date");
        } else if (getFromTime() == null) {
            hlp.showToast("Select From Time");
        } else if (getTillTime() == null) {
            hlp.showToast("Select Till Time");
        } else if (SelectedDays.size() == 0) {
            hlp.showToast("Select at least one days");
        } else if (providerLoginModel == null) {
            hlp.showToast("Slot list not loaded, Try Again later!");
        } else if (FORM_TYPE.equalsIgnoreCase(AppConstants.FormType.UNBLOCK)) {
            unblockAllSlots("Unblock");
        } else if (FORM_TYPE.equalsIgnoreCase(AppConstants.FormType.BLOCK)) {
            if (getName().isEmpty() && getSelectedPurpose().equalsIgnoreCase(getString(R.string.label_booking))) {
                hlp.showToast("Please enter name");
            } else if (getMobile().length() < 10 && getSelectedPurpose().equalsIgnoreCase(getString(R.string.label_booking))) {
                hlp.showToast("Please enter 10 digit mobile number");
            } else {
                blockAllSlots(getSelectedPurpose());
            }
        }
    }

    public String getSelectedPurpose() {
        return SelectedPurpose;
    }

    public void setSelectedPurpose(String selectedPurpose) {
        SelectedPurpose = selectedPurpose;
    }

    /**
     * Dates are yyyy-MM-dd strings and times are HH:mm strings from the pickers, null until
     * picked. A till time may read 24:00.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getTillDate() {
        return tillDate;
    }

    public void setTillDate(String tillDate) {
        this.tillDate = tillDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getTillTime() {
        return tillTime;
    }

    public void setTillTime(String tillTime) {
        this.tillTime = tillTime;
    }

    /**
     * Null until picked. Picking a new from date or from time resets the matching till value to
     * null.
     */
    private String fromDate;
    private String tillDate;
    private String fromTime;
    private String tillTime;

}
