/*
 * Lets a provider choose one of their subtypes and services, browse one date's slots with their
 * prices, select slots, enter a single price and submit it for every selected slot. The provider
 * model arrives as an intent extra, and the subtype and service spinners are filled from its
 * subtype list. A service selection triggers getSelectedServiceSlots, which loads that date's
 * pricing into serviceDatePriceModels and rebuilds the list through fillSlots. Selections live in
 * checkedSlotsList: rows are marked by matching against it, and the footer follows its size. The
 * footer button label switches between "Proceed(n)" and "Confirm", and doProceedAction dispatches
 * on that label. A confirmed submit posts the JSON from getRequestParamJson and opens a success
 * alert, whose result either closes this screen or reloads it.
 */
package com.sg.ixrolia.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.SlotPriceDateWiseAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.callBack.SlotDatePriceSelectionCallBack;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.ServiceDatePriceModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.SlotWithPriceDateModel;
import com.sg.ixrolia.model.SubtypeModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, spinner selection listener and slot callback for
 * SlotPriceDateWiseAdapter, so all user input flows into the methods below.
 */
public class ChangeDatePriceActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        SlotDatePriceSelectionCallBack {

    /**
     * Intent key for the Parcelable ProviderLoginModel; a second extra, "SelectedSubtype", is read
     * beside it in onCreate.
     */
    public static final String ARG_PARAM_PROVIDER = "param_provider";
    String                     TAG                = ChangeDatePriceActivity.class.getName();

    TextView           tvSubtypeName,
            tvServiceName,
            txt_select_all,
            txt_date;
    Spinner                    spinnerService,
            spinnerSubtype;
    RecyclerView recyclerViewSlots;
    /**
     * Layout manager state saved when a slot is tapped or removed, so that rebuilding the adapter
     * keeps the scroll position; it is reset to null on every new load.
     */
    Parcelable recyclerViewStateSlots;
    Boolean      isServiceSpinnerClicked = false, isBackPressedOnce = false;
    Context context;
    /**
     * Date string sent to the pricing API and passed through DateFormatter; the date picker writes
     * it in yyyy-MM-dd form.
     */
    private String selectedDate;
    TLHelper    hlp;
    SlotsInterface apiService;
    PrefStorage prefStorage;

    /**
     * renderSlotsData copies providerLoginModel into fixedProviderLoginModel, and every later
     * subtype and service lookup reads the copy.
     */
    ProviderLoginModel providerLoginModel, fixedProviderLoginModel;
    /**
     * Latest pricing response. Only entry 0 is read, by fillSlots and selectAllData.
     */
    ArrayList<ServiceDatePriceModel> serviceDatePriceModels = new ArrayList<>();

    LinearLayout llSelectedSlotsHead, llViewSelection;
    RelativeLayout rl_enter_price;
    TextView       txt_view_change_pricing_head,
            tvBtnAddMore,
            tvBtnProceed;
    EditText et_price;
    LinearLayout llSelectedSlotAction;
    View viewBottomShadow,viewShadow;

    /**
     * Slots the user has selected. It is cleared on every load, refresh and select-all, and its
     * size drives the footer and the pricing request.
     */
    ArrayList<SlotWithPriceDateModel> checkedSlotsList = new ArrayList<>();
    /**
     * Subtype name from the intent, used only to preselect the subtype spinner; when null or
     * unmatched, the first subtype is chosen.
     */
    private String selectedSubtype = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_date_price);
        context = this;
        Utilities.SetStatusBarColorRed(this);

        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(context);
        hlp = new TLHelper(context);

        // Without the provider extra, providerLoginModel stays null and renderSlotsData fills
        // nothing, so the spinners stay empty.
        if (getIntent() != null) {
            providerLoginModel = getIntent().getParcelableExtra(ARG_PARAM_PROVIDER);
            selectedSubtype = getIntent().getStringExtra("SelectedSubtype");
        }

        initElements();
    }

    /**
     * Binds views and listeners. The first slot load is not called here: it comes from the spinner
     * selection callbacks once the spinners get adapters and are laid out.
     */
    private void initElements() {

        tvSubtypeName = findViewById(R.id.tv_subtype_name);
        tvSubtypeName.setOnClickListener(this);

        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);

        txt_select_all = findViewById(R.id.txt_select_all);
        txt_select_all.setOnClickListener(this);

        txt_date = findViewById(R.id.txt_date);
        txt_date.setOnClickListener(this);

        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);

        spinnerSubtype = findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(this);

        findViewById(R.id.img_subtype_dropdown).setOnClickListener(this);

        findViewById(R.id.img_service_dropdown).setOnClickListener(this);

        findViewById(R.id.img_left_arrow).setOnClickListener(this);

        findViewById(R.id.img_right_arrow).setOnClickListener(this);

        findViewById(R.id.image_back_button).setOnClickListener(this);

        recyclerViewSlots = findViewById(R.id.recyclerView_slots);

        recyclerViewSlots.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewSlots.setHasFixedSize(true);
        renderSlotsData();

        viewBottomShadow = findViewById(R.id.view_bottom_shadow);

        viewShadow = findViewById(R.id.view_shadow);
        viewShadow.setOnClickListener(this);



        llSelectedSlotsHead = findViewById(R.id.ll_selected_slots_head);
        rl_enter_price = findViewById(R.id.rl_enter_price);
        txt_view_change_pricing_head = findViewById(R.id.txt_view_change_pricing_head);
        et_price = findViewById(R.id.et_price);

        llViewSelection = findViewById(R.id.ll_view_selection);
        llViewSelection.setOnClickListener(this);

        llSelectedSlotAction = findViewById(R.id.ll_selected_slot_action);

        tvBtnAddMore = findViewById(R.id.tv_btn_add_more);
        tvBtnAddMore.setOnClickListener(this);

        tvBtnProceed = findViewById(R.id.tv_btn_proceed);
        tvBtnProceed.setOnClickListener(this);

    }


    /**
     * Sets the selected date to today before anything loads. The subtype spinner is filled first
     * because fillSpinnerService reads spinnerSubtype's selected item.
     */
    private void renderSlotsData() {
        if (this.providerLoginModel != null) {
            this.fixedProviderLoginModel = this.providerLoginModel;
            setSelectedDate(DateFormatter.getCurrentDate());
            fillSpinnerSubtype(fixedProviderLoginModel.subtypeArrayList);
            fillSpinnerService(fixedProviderLoginModel.subtypeArrayList);
        }
    }

    private void renderSlotsDataAfterDateChange() {
        // Needs at least one entry because fillSlots reads entry 0. With an empty response the
        // date label still follows the selected date and the list is emptied, so no slot of the
        // previous date stays selectable.
        fillDates();
        if(serviceDatePriceModels.size()>0){
            fillSlots();
        } else {
            recyclerViewSlots.setAdapter(null);
        }
    }

    /**
     * Builds fresh row models from entry 0's price_data, each unselected unless isSlotChecked
     * finds it in checkedSlotsList, then replaces the adapter. Example: three slots returned, and
     * checkedSlotsList holds the second slot's name on the same date, so only row 2 is flagged
     * isSelected.
     */
    private void fillSlots() {

        ArrayList<SlotWithPriceDateModel> tempList = new ArrayList<>();

        for (int i = 0; i < serviceDatePriceModels.get(0).price_data.size(); i++) {
            SlotWithPriceDateModel slotWithPriceDateModel = new SlotWithPriceDateModel(
                    serviceDatePriceModels.get(0).date,
                    serviceDatePriceModels.get(0).price_data.get(i), false);
            // Both branches add the row; only the selected flag differs, so the list always keeps
            // the full order from the response.
            if (isSlotChecked(slotWithPriceDateModel)) {
                slotWithPriceDateModel.isSelected = true;
                tempList.add(slotWithPriceDateModel);
            } else {
                tempList.add(slotWithPriceDateModel);
            }
        }

        if (tempList.size() > 0) {
            SlotPriceDateWiseAdapter slotWithPriceAdapter = new SlotPriceDateWiseAdapter(context, tempList,
                    ChangeDatePriceActivity.this);
            recyclerViewSlots.setAdapter(slotWithPriceAdapter);
            slotWithPriceAdapter.notifyDataSetChanged();
            // State is restored after the new adapter is set, so the list stays at the spot where
            // the user tapped instead of jumping to the top.
            if (recyclerViewStateSlots != null) {
                recyclerViewSlots.getLayoutManager().onRestoreInstanceState(recyclerViewStateSlots);
            }
        } else {
            // A date without slots shows none, not the rows of the date shown before.
            recyclerViewSlots.setAdapter(null);
        }
    }

    /**
     * Linear scan over the selected slots, returning true on the first match.
     */
    private boolean isSlotChecked(SlotWithPriceDateModel slotWithPriceDateModel) {
        for (SlotWithPriceDateModel checkedSlot : checkedSlotsList) {
            // A row without a price model is never reported as checked.
            if (slotWithPriceDateModel.priceModel == null) {
                break;
            }
            // A checked slot counts as this row when the dates and the whole names match ignoring
            // case, as removal in removeFromCheckedSlotList matches them.
            if (slotWithPriceDateModel.date.equalsIgnoreCase(checkedSlot.date)
                    && checkedSlot.priceModel.slot_name.equalsIgnoreCase(slotWithPriceDateModel.priceModel.slot_name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the selected date as full weekday, two-digit day, short month name and four-digit
     * year.
     */
    private void fillDates() {
        txt_date.setText(DateFormatter
                .getDesireFormatFromDate("EEEE, dd MMM yyyy", getSelectedDate()));
    }

    /**
     * Lists every subtype name and preselects the last one that matches selectedSubtype ignoring
     * case. equalsIgnoreCase(null) is false, so a missing extra leaves index 0.
     */
    private void fillSpinnerSubtype(ArrayList<SubtypeModel> subtypeModelArrayList) {
        ArrayList<String> temp = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < subtypeModelArrayList.size(); i++) {
            temp.add(subtypeModelArrayList.get(i).subtype);
            if (subtypeModelArrayList.get(i).subtype.equalsIgnoreCase(selectedSubtype)) {
                index = i;
            }
        }

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, temp);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(spinnerArrayAdapter);
        // Setting the selection leads to onItemSelected for the subtype spinner, which refills the
        // service spinner for that subtype.
        spinnerSubtype.setSelection(index);

    }

    /**
     * Collects the distinct service names of the selected subtype into a set, so a name used by
     * several inventories appears once. The order comes from the set's iteration, reversed.
     * Example: inventories named A, B, A give two names, so the service row is shown. With one
     * name or none, the row is made INVISIBLE, which still keeps its layout space.
     */
    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeModelArrayList) {
        HashSet serviceSet = new HashSet();
        for (SubtypeModel subtypeModel : subtypeModelArrayList) {
            if (spinnerSubtype.getSelectedItem().toString().equalsIgnoreCase(subtypeModel.subtype)) {
                for (ServiceListModel serviceListModel : subtypeModel.inventories) {
                    serviceSet.add(serviceListModel.name);
                }
            }
        }

        final List<String> list = new ArrayList<>(serviceSet);
        Collections.reverse(list);

        if (list.size() > 1) {
            findViewById(R.id.rl_service_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_service_name).setVisibility(View.INVISIBLE);
        }

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Installing the adapter leads to a service selection callback, which is what loads the
        // slots for the current date.
        spinnerService.setAdapter(spinnerArrayAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_date:
                callDatePicker();
                break;
            case R.id.tv_subtype_name:
            case R.id.img_subtype_dropdown:
                isServiceSpinnerClicked = true;
                spinnerSubtype.performClick();
                break;

            case R.id.tv_service_name:
            case R.id.img_service_dropdown:
                isServiceSpinnerClicked = true;
                spinnerService.performClick();
                break;

            case R.id.img_right_arrow:
                callNextDate();
                break;

            case R.id.img_left_arrow:
                callPreviousDate();
                break;

            case R.id.image_back_button:
                finish();
                break;

            case R.id.txt_select_all:
                selectAllData();
                break;

            case R.id.tv_btn_add_more:
                refreshSlotData();
                break;

            case R.id.tv_btn_proceed:
                doProceedAction();
                break;
        }
    }

    /**
     * Steps back one day only when the guard gives at least 1, so on today itself the left arrow
     * does nothing. The reload then clears any selection.
     */
    private void callPreviousDate() {
        // Dates before today are not allowed
        if (DateFormatter.getDateDifferenceValue(DateFormatter.getCurrentDate(), getSelectedDate()) >= 1) {
            setSelectedDate(DateFormatter.getNextDateFromDate(getSelectedDate(), -1));
            getSelectedServiceSlots(getServiceIdFromSelectedService());
            updateSelectionFooter();
        }

    }

    /**
     * No upper bound: the right arrow moves forward one day and reloads, which drops the current
     * selection.
     */
    private void callNextDate() {
        setSelectedDate(DateFormatter.getNextDateFromDate(getSelectedDate(), 1));
        getSelectedServiceSlots(getServiceIdFromSelectedService());
        updateSelectionFooter();
    }

    /**
     * Replaces the selection with every slot of the current date, already flagged selected. On an
     * empty response the selection stays cleared and the footer hides.
     */
    private void selectAllData() {
        checkedSlotsList.clear();
        if (serviceDatePriceModels.isEmpty()) {
            return;
        }
        for (int i = 0; i < serviceDatePriceModels.get(0).price_data.size(); i++) {
            SlotWithPriceDateModel slotWithPriceDateModel = new SlotWithPriceDateModel(
                    serviceDatePriceModels.get(0).date,
                    serviceDatePriceModels.get(0).price_data.get(i), true);
            checkedSlotsList.add(slotWithPriceDateModel);
        }
        fillSlots();
        updateSelectionFooter();
    }

    /**
     * The button label is the mode. "Proceed(n)" opens the price panel; "Confirm" submits.
     * Lowercasing makes the check case-insensitive, and any other label does nothing.
     */
    private void doProceedAction() {
        if (tvBtnProceed.getText().toString().toLowerCase().contains("proceed")) {
            confirmSelectionFooter();
        } else if (tvBtnProceed.getText().toString().toLowerCase().contains("confirm")) {
            // Only an empty field is rejected; any other text is sent exactly as typed.
            if (getEnterPrice().isEmpty()) {
                hlp.showToast("Enter price for change!");
            } else {
                changePricing();
            }
        }
    }

    /**
     * A success alert answered OK closes this screen, and a cancelled one reloads the same date.
     * Request codes 1, 2 and 3 with OK also reload. Code 3 cancelled reloads only when the shared
     * AppConstants.SELECTED_SUBTYPE no longer equals this spinner's subtype.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_CANCELED) {
            refreshSlotData();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 3 && resultCode == RESULT_CANCELED) {
            if (!AppConstants.SELECTED_SUBTYPE.equalsIgnoreCase(getSelectedSubType())) {
                refreshSlotData();
            }
        }
    }

    /**
     * Clears the selection, hides every footer panel and reloads the current date.
     * updateSelectionFooter runs before the response arrives, so it sees an empty list.
     */
    private void refreshSlotData() {
        checkedSlotsList.clear();
        viewShadow.setVisibility(View.GONE);
        llViewSelection.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
        getSelectedServiceSlots(getServiceIdFromSelectedService());
        updateSelectionFooter();
    }

    /**
     * Asynchronous load of one date's pricing for a service id string, which is comma-joined for
     * "All". The selection and saved scroll state are cleared before the request, so a footer
     * update that follows the call sees no selection. A loader shows until the response or
     * failure.
     */
    private void getSelectedServiceSlots(String serviceIds) {

        recyclerViewStateSlots = null;
        checkedSlotsList.clear();

        Log.e(TAG, "Calling date price list API for " + serviceIds + "/" + getSelectedDate());
        try {
            hlp.showLoader("Please wait ...", true);
            apiService.getServiceDatePricing(serviceIds, getSelectedDate()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String dataResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + dataResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(dataResponse);
                        // The server reports success as the text "1"; any other value shows the
                        // server's message and keeps the previous list on screen.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            // Replaces the list reference outright; later reads by fillSlots and
                            // selectAllData see only this date's data.
                            serviceDatePriceModels = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                                    new TypeToken<List<ServiceDatePriceModel>>() {
                                    }.getType());
                            renderSlotsDataAfterDateChange();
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
     * A subtype change stores the name in the shared AppConstants.SELECTED_SUBTYPE, which
     * onActivityResult compares later, and refills the services; the resulting service selection
     * then loads slots. A service change updates its label and loads directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinner_subtype:

                AppConstants.SELECTED_SUBTYPE = spinnerSubtype.getSelectedItem().toString().trim();
                tvSubtypeName.setText(spinnerSubtype.getSelectedItem().toString());
                fillSpinnerService(fixedProviderLoginModel.subtypeArrayList);

                break;

            case R.id.spinner_service:
                tvServiceName.setText(spinnerService.getSelectedItem().toString());
                getSelectedServiceSlots(getServiceIdFromSelectedService());

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // For "All" the ids of every service in the subtype are joined with commas
    private String getServiceIdFromSelectedService() {
        // Returns null when no subtype matches, or when no service name matches; the null is then
        // sent to the API as is. Example: "All" over services with ids 4, 7 and 9 gives "4,7,9".
        // For a named service, the last inventory with that name wins.
        String serviceIds = null;
        for (SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList) {
            if (subtypeModel.subtype.equalsIgnoreCase(getSelectedSubType())) {
                for (ServiceListModel serviceListModel : subtypeModel.inventories) {
                    if (getSelectedService().equalsIgnoreCase("All")) {
                        if (serviceIds == null) {
                            serviceIds = String.valueOf(serviceListModel.service_id);
                        } else {
                            serviceIds = String.format("%s,%s", serviceIds, String.valueOf(serviceListModel.service_id));
                        }
                    } else {
                        if (serviceListModel.name.equalsIgnoreCase(getSelectedService())) {
                            serviceIds = String.valueOf(serviceListModel.service_id);
                        }
                    }
                }
            }
        }
        return serviceIds;
    }

    private String getSelectedService() {
        return spinnerService.getSelectedItem().toString();
    }

    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }

    /**
     * The calendar starts at the current moment, so the picker opens on today rather than on
     * selectedDate. The listener later writes the chosen day into this same calendar.
     */
    private void callDatePicker() {
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Keeps the picked day in yyyy-MM-dd form, then reloads it, which clears any
                // earlier selection.
                calender.set(year, month, dayOfMonth);
                setSelectedDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                getSelectedServiceSlots(getServiceIdFromSelectedService());
                updateSelectionFooter();
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        // The minimum is read before any pick, so days before today cannot be chosen.
        dialog.getDatePicker().setMinDate(calender.getTimeInMillis());
        dialog.show();
    }

    /**
     * Called by the adapter when a row is tapped. The scroll state is saved first, so the rebuild
     * in updateCheckedSlotList can restore it.
     */
    @Override
    public void OnSlotClicked(SlotWithPriceDateModel slotWithPriceDateModel) {
        isBackPressedOnce = false;
        recyclerViewStateSlots = recyclerViewSlots.getLayoutManager().onSaveInstanceState();
        updateCheckedSlotList(slotWithPriceDateModel);
    }

    /**
     * Called by the adapter to unselect a row. The slot is removed, then the list is rebuilt at
     * the same scroll position and the footer count is updated.
     */
    @Override
    public void OnSelectedSlotRemoved(SlotWithPriceDateModel slotWithPriceDateModel) {
        removeFromCheckedSlotList(slotWithPriceDateModel);
        recyclerViewStateSlots = recyclerViewSlots.getLayoutManager().onSaveInstanceState();
        fillSlots();
        updateSelectionFooter();
    }

    private void updateCheckedSlotList(SlotWithPriceDateModel slotWithPriceDateModel) {
        checkedSlotsList.add(slotWithPriceDateModel);
        fillSlots();
        updateSelectionFooter();
    }

    /**
     * Removes the first slot matching on date and slot name, ignoring case.
     */
    private void removeFromCheckedSlotList(SlotWithPriceDateModel slotWithPriceDateModel) {
        for (SlotWithPriceDateModel checkedSlot : checkedSlotsList) {
            if (slotWithPriceDateModel.date.equalsIgnoreCase(checkedSlot.date) &&
                    slotWithPriceDateModel.priceModel.slot_name.equalsIgnoreCase(checkedSlot.priceModel.slot_name)) {
                checkedSlotsList.remove(checkedSlot);
                // Stopping right after remove is required; continuing the for-each over the
                // changed ArrayList would throw ConcurrentModificationException.
                break;
            }
        }
    }

    private String getEnterPrice() {
        return et_price.getText().toString();
    }

    /**
     * With a selection, shows the header and bottom shadow, hides the price panel and overlay, and
     * sets the label to, for example, "Proceed(3)" for three slots. With none, everything hides
     * and the label stays as it was.
     */
    private void updateSelectionFooter() {
        if (checkedSlotsList.size() > 0) {
            viewShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);
            tvBtnProceed.setText(String.format("Proceed(%s)", String.valueOf(checkedSlotsList.size())));
        } else {
            viewShadow.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            llSelectedSlotsHead.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the price panel over an overlay. The heading counts slots, for example "Change
     * Pricing: 1 Slot" or "Change Pricing: 2 Slots". The label becomes "Confirm", so the next
     * press submits. The editor action hides the keyboard, and returning false lets the default
     * action still run.
     */
    private void confirmSelectionFooter() {
        if (checkedSlotsList.size() > 0) {
            viewShadow.setVisibility(View.VISIBLE);
            llViewSelection.setVisibility(View.VISIBLE);
            viewBottomShadow.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);
            if (checkedSlotsList.size() == 1) {
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slot",
                        String.valueOf(checkedSlotsList.size())));
            } else {
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slots",
                        String.valueOf(checkedSlotsList.size())));
            }
            tvBtnProceed.setText(String.format("%s", "Confirm"));
            et_price.requestFocus();
            et_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    hideKeybord();
                    return false;
                }
            });
        } else {
            viewShadow.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            llSelectedSlotsHead.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    public void hideKeybord() {
        ((InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Posts the new price for the selected slots. On success, the price field is cleared and the
     * panel hidden, but checkedSlotsList is kept; the alert's result then decides between
     * finishing and refreshing.
     */
    private void changePricing() {

        Log.e(TAG, "Change pricing Api hit ");

        try {

            hlp.showLoader("Please wait ...", true);

            JsonObject jsonObject = getRequestParamJson();
            apiService.updateDatePricing(jsonObject).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String dataResponse = response.body().toString();
                    Log.e(TAG, "Api Response : " + dataResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(dataResponse);
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                            et_price.setText("");
                            llViewSelection.setVisibility(View.GONE);

                            goToSuccessAlert();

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

    private void goToSuccessAlert() {
        Intent intent = new Intent(context, AlertDialogPricingActivity.class);

        startActivityForResult(intent, AppConstants.RequestCode.SUCCESS_ALERT);
    }

    /**
     * Request body: service_id as the id string, phone_data, and slots grouped by date. Example:
     * two selected slots on one date with price "250" give one entry whose price_data holds two
     * objects, each with price "250" and its slot_name. The price goes as a string, and the order
     * of dates follows the set's iteration.
     */
    private JsonObject getRequestParamJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("service_id", getServiceIdFromSelectedService());

        jsonObject.add("phone_data", getPhoneInfo());

        HashSet hashSet = new HashSet();
        for(SlotWithPriceDateModel slotWithPriceDateModel: checkedSlotsList) {
            hashSet.add(slotWithPriceDateModel.date);
        }

        // One entry per date, each listing its selected slots with the entered price
        JsonArray slots = new JsonArray();
        for(Object date: hashSet) {

            JsonObject slotJsonObject = new JsonObject();
            slotJsonObject.addProperty("date", (String) date);

            JsonArray price_data = new JsonArray();

            for(SlotWithPriceDateModel slotWithPriceDateModel: checkedSlotsList) {

                // Dates are compared ignoring case, just as when slots are matched for selection
                // and removal.
                if(slotWithPriceDateModel.date.equalsIgnoreCase((String) date)) {
                    JsonObject object = new JsonObject();
                    object.addProperty("price", getEnterPrice());
                    object.addProperty("slot_name", slotWithPriceDateModel.priceModel.slot_name);
                    price_data.add(object);
                }
            }
            slotJsonObject.add("price_data", price_data);

            slots.add(slotJsonObject);
        }

        jsonObject.add("slots", slots);
        return jsonObject;
    }

    /**
     * Device details for phone_data, taken from android.os.Build: build id, OS release, model,
     * manufacturer and brand.
     */
    private JsonObject getPhoneInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("build_number", Build.ID);
        jsonObject.addProperty("systemVersion", Build.VERSION.RELEASE);
        jsonObject.addProperty("model", Build.MODEL);
        jsonObject.addProperty("manufacture", Build.MANUFACTURER);
        jsonObject.addProperty("brand", Build.BRAND);
        return jsonObject;
    }
}
