/*
 * Lets a provider pick a subtype and a service, view that service's per-day slot prices in two
 * halves of up to four days each, select slots, enter one new price and send it to the server. A
 * subtype selection fills the service spinner, and a service selection fetches day pricing into
 * serviceDayPriceModels, from which fillDates and fillSlots rebuild both grids for the half named
 * by daysIndex. Slot taps and removals go through checkedSlotsList, which each grid rebuild reads
 * to mark selected cells and which the footer counts. The proceed button's label carries the step:
 * "Proceed(n)" opens price entry and "Confirm" sends the update. The success alert's result then
 * either closes the screen or reloads the pricing.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.SlotDayAdapter;
import com.sg.ixrolia.adapter.SlotPriceListAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.callBack.SlotPriceSelectionCallBack;
import com.sg.ixrolia.model.PriceModel;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.ServiceDayPriceModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.SlotWithPriceDayModel;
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
 * Listens for its own clicks, both spinners and the slot adapters' callbacks, so every UI event of
 * the screen comes back into this class.
 */
public class ChangeDayPriceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SlotPriceSelectionCallBack {
    /**
     * Extra key for the provider; the same key is used when forwarding the provider to the
     * calendar screen.
     */
    public static final String ARG_PARAM_PROVIDER = "param_provider";
    String TAG = ChangeDayPriceActivity.class.getName();
    TextView tvSubtypeName;
    TextView tvServiceName;
    EditText et_price;
    Spinner spinnerSubtype;
    Spinner spinnerService;
    Context mContext;
    Boolean isBackPressedOnce = false, isServiceSpinnerClicked = false;
    /**
     * Days from the last successful pricing fetch, in server order. Indexes 0 to 3 form the first
     * half and index 4 onward the second; the list is replaced whole on each successful fetch.
     */
    ArrayList<ServiceDayPriceModel> serviceDayPriceModels = new ArrayList<>();
    /**
     * Slots the user has picked, matched by day and slot name ignoring case. It survives grid
     * rebuilds and half switches, and is cleared on service change, reload or a successful update.
     */
    ArrayList<SlotWithPriceDayModel> checkedSlotsList = new ArrayList<>();
    RelativeLayout rl_enter_price;
    TextView txt_view_change_pricing_head;
    LinearLayout llSelectedSlotsHead, llSelectedSlotAction;
    private LinearLayout llViewSelection;
    private View viewBottomShadow, viewShadow;
    private TextView tvBtnAddMore, tvBtnProceed;
    SlotsInterface apiService;
    TLHelper hlp;
    PrefStorage prefStorage;
    /**
     * fixedProviderLoginModel is the same object as providerLoginModel; the spinner and service-id
     * lookups read it, so it must be set before either spinner reports a selection.
     */
    ProviderLoginModel providerLoginModel, fixedProviderLoginModel;
    RecyclerView recyclerViewDates, recyclerViewSlots;
    /**
     * Scroll state of the slot list, saved on each slot tap so that rebuilding the adapter keeps
     * the user's place.
     */
    Parcelable recyclerViewStateSlots;
    /**
     * Which half of the days is shown, "WeekStart" or "WeekEnd"; switched by OnDaySelected and
     * read by fillDates and fillSlots.
     */
    private String fromDate, daysIndex = "WeekStart";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_day_price);
        mContext = ChangeDayPriceActivity.this;
        Utilities.SetStatusBarColorRed(this);
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);

        // When no provider is passed, renderSlotsData does nothing and both spinners stay empty.
        if (getIntent() != null) {
            providerLoginModel = getIntent().getParcelableExtra(ARG_PARAM_PROVIDER);
        }
        initElements();

    }

    private void initElements() {
        tvSubtypeName = findViewById(R.id.tv_subtype_name);
        tvSubtypeName.setOnClickListener(this);
        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);

        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(ChangeDayPriceActivity.this);

        spinnerSubtype = findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(ChangeDayPriceActivity.this);

        findViewById(R.id.img_subtype_dropdown).setOnClickListener(this);
        findViewById(R.id.img_service_dropdown).setOnClickListener(this);
        findViewById(R.id.image_calender).setOnClickListener(this);
        findViewById(R.id.image_back_button).setOnClickListener(this);

        recyclerViewDates = findViewById(R.id.recyclerView_dates);
        // Five columns, matching the five labels fillDates builds for a half of four days.
        recyclerViewDates.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerViewDates.setHasFixedSize(true);

        recyclerViewSlots = findViewById(R.id.recyclerView_slots);
        recyclerViewSlots.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewSlots.setHasFixedSize(true);

        // Fills the subtype spinner. The spinner reports its selection later through
        // onItemSelected, which starts the service list and the first pricing fetch.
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
     * Runs only when a provider was passed; starts from today's date and the provider's subtypes.
     */
    private void renderSlotsData() {
        if (providerLoginModel != null) {
            fixedProviderLoginModel = providerLoginModel;
            setFromDate(DateFormatter.getCurrentDate());
            fillSpinnerSubtype(fixedProviderLoginModel.subtypeArrayList);
        }
    }






    /**
     * Redraws both grids for the current half from serviceDayPriceModels; called after each fetch
     * and each half switch.
     */
    private void renderSlotsDataAfterDateChange() {
        // With no day data, the previous service's grids are cleared.
        if (serviceDayPriceModels.size() > 0){
            fillDates(daysIndex);
            fillSlots(daysIndex);
        } else {
            recyclerViewDates.setAdapter(null);
            recyclerViewSlots.setAdapter(null);
        }
    }

    // Builds one row per slot index, with one entry per day of the selected half week.
    private void fillSlots(String daysIndex) {
        ArrayList<ArrayList<SlotWithPriceDayModel>> slotRows = new ArrayList<>();

        List<ServiceDayPriceModel> shownDays = new ArrayList<>();
        // The first half shows entries 0 to 3 and the second half entries 4 to 7, as far as the
        // list goes. Four days or fewer have only the first half.
        if (daysIndex.equalsIgnoreCase("WeekStart") || serviceDayPriceModels.size() <= 4) {
            shownDays = serviceDayPriceModels.subList(0, Math.min(4, serviceDayPriceModels.size()));
        }else {
            shownDays = serviceDayPriceModels.subList(4, Math.min(8, serviceDayPriceModels.size()));
        }

        // The row count is the longest price list among the shown days: days with 3, 5 and 4 slots
        // give 5 rows.
        int slots = 0;
        for (ServiceDayPriceModel model : shownDays) {
            int size = model.price_data.size();
            if (slots <= size) {
                slots = size;
            }
        }


        for (int i = 0; i < slots; i++) {
            ArrayList<SlotWithPriceDayModel> list = new ArrayList<>();

            for (int j = 0; j < shownDays.size(); j++) {

                // A day shorter than the row count gives a null priceModel. In the example above,
                // rows 3 and 4 of the first day are such cells; the index exception is only logged
                // and the cell is still added, so columns stay aligned by day.
                PriceModel priceModel=null;
                try {
                     priceModel = shownDays.get(j).price_data.get(i);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                SlotWithPriceDayModel model=new SlotWithPriceDayModel(shownDays.get(j).day,priceModel,false);

                // Cells are new objects on every rebuild, so selection is reapplied from
                // checkedSlotsList rather than kept on the old cells.
                if(isSlotChecked(model))
                {
                    model.isSelected=true;
                    list.add(model);
                }
                else
                {
                    list.add(model);
                }

            }

            slotRows.add(list);
        }

        if (slotRows.size() > 0) {
            SlotPriceListAdapter slotPriceListAdapter = new SlotPriceListAdapter(mContext, slotRows, this);
            recyclerViewSlots.setAdapter(slotPriceListAdapter);
            slotPriceListAdapter.notifyDataSetChanged();

            // Restores the scroll position saved by the last slot tap, so the fresh adapter does
            // not jump back to the top.
            if (recyclerViewStateSlots != null) {
                recyclerViewSlots.getLayoutManager().onRestoreInstanceState(recyclerViewStateSlots);
            }

        } else {
            recyclerViewSlots.setAdapter(null);
        }
    }

    /**
     * True when checkedSlotsList holds an entry with the same day and the same slot name, both
     * compared ignoring case. A cell with no price model is never checked: the loop stops at once
     * and false is returned.
     */
    private boolean isSlotChecked(SlotWithPriceDayModel model)
    {
        for(SlotWithPriceDayModel m:checkedSlotsList)
        {
            if(model.priceModel==null)
            {
                break;
            }
            else if(model.day.equalsIgnoreCase(m.day)&&m.priceModel.slot_name.equalsIgnoreCase(model.priceModel.slot_name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the day labels for the current half, with the first day listed twice, so four days
     * Mon, Tue, Wed, Thu give Mon, Mon, Tue, Wed, Thu. Four days or fewer always show the first
     * half, as in fillSlots; the second half runs from index 4 to the end of the list.
     */
    private void fillDates(String daysIndex) {
        ArrayList<String> datesList = new ArrayList<>();
        if (daysIndex.equalsIgnoreCase("WeekStart") || serviceDayPriceModels.size() <= 4) {
            for (int i = 0; i < Math.min(4, serviceDayPriceModels.size()); i++) {
                if (i == 0) {
                    datesList.add(serviceDayPriceModels.get(i).day);
                    datesList.add(serviceDayPriceModels.get(i).day);
                } else {
                    datesList.add(serviceDayPriceModels.get(i).day);
                }

            }
        }
        else
        {
            for (int i = 4; i <serviceDayPriceModels.size() ; i++) {
                if (i == 4) {
                    datesList.add(serviceDayPriceModels.get(i).day);
                    datesList.add(serviceDayPriceModels.get(i).day);
                } else {
                    datesList.add(serviceDayPriceModels.get(i).day);
                }

            }
        }
        SlotDayAdapter slotDayAdapter = new SlotDayAdapter(mContext, datesList, this);
        recyclerViewDates.setAdapter(slotDayAdapter);
        slotDayAdapter.notifyDataSetChanged();
    }

    /**
     * Labels follow the provider's subtype list in order.
     */
    private void fillSpinnerSubtype(ArrayList<SubtypeModel> subtypeArrayList) {
        List<String> subtypes = new ArrayList<String>();
        for (int i = 0; i < subtypeArrayList.size(); i++) {
            subtypes.add(subtypeArrayList.get(i).subtype);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subtypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(dataAdapter);
    }

    /**
     * Collects the distinct service names from the selected subtype's inventories. The HashSet
     * drops duplicates, so the order comes from hashing and is then reversed; it does not follow
     * the inventory list.
     */
    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeArrayList) {

        List<String> names = new ArrayList<String>();
        HashSet<String> serviceSet=new HashSet<String>();
        for (SubtypeModel model : subtypeArrayList) {
            if (spinnerSubtype.getSelectedItem().toString().equalsIgnoreCase(model.subtype)) {
                for (ServiceListModel inventory : model.inventories) {
                    serviceSet.add(inventory.name);
                }
            }
        }
        names.addAll(serviceSet);
        Collections.reverse(names);
        // The service row is shown only when there is more than one name; with a single name it is
        // hidden, but the spinner still holds that name for the id lookup.
        if (names.size() > 1) {
            findViewById(R.id.rl_service_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_service_name).setVisibility(View.INVISIBLE);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, names);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerService.setAdapter(dataAdapter);
    }


    @Override
    public void onClick(View view) {
        // The label and arrow views open the spinners themselves, so the spinners' own views are
        // not what the user taps.
        switch (view.getId()) {
            case R.id.img_service_dropdown:
            case R.id.tv_service_name:
                isServiceSpinnerClicked = true;
                spinnerService.performClick();
                break;
            case R.id.img_subtype_dropdown:
            case R.id.tv_subtype_name:
                isServiceSpinnerClicked = true;
                spinnerSubtype.performClick();
                break;
            // Opens the date pricing screen with the current subtype and provider. It is started
            // without a request code, so its result never reaches onActivityResult.
            case R.id.image_calender:
                Intent intent = new Intent(mContext, ChangeDatePriceActivity.class);
                intent.putExtra("SelectedSubtype", spinnerSubtype.getSelectedItem().toString());
                intent.putExtra(ARG_PARAM_PROVIDER, providerLoginModel);
                startActivity(intent);
                break;

            case R.id.image_back_button:
                finish();
                break;

            // Drops the current selection and reloads the same service's pricing.
            case R.id.tv_btn_add_more:
                refreshSlotData();
                break;
            case R.id.tv_btn_proceed:
                doProceedAction();
                break;

        }
    }

    private void doProceedAction() {

        // The label set by updateSelectionFooter or confirmSelectionFooter decides the step.
        // "Proceed(n)" shows the price entry, and "Confirm" sends the update.
        if (tvBtnProceed.getText().toString().toLowerCase().contains("proceed")) {
            confirmSelectionFooter();
        } else if (tvBtnProceed.getText().toString().toLowerCase().contains("confirm")) {
            // Only emptiness is checked here; the text goes to the server as entered.
            if (getEnterPrice().isEmpty()) {
                hlp.showToast("Enter price for change!");
            } else {
                changePricing();

            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the success alert, OK closes this screen and cancel reloads the pricing. Request
        // codes 1 to 3 with OK also reload.
        if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_OK) {
            finish();
        }
        else if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT && resultCode == RESULT_CANCELED) {
            refreshSlotData();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            refreshSlotData();
        } else if (requestCode == 3 && resultCode == RESULT_CANCELED && !AppConstants.SELECTED_SUBTYPE.equalsIgnoreCase(getSelectedSubType())) {
            refreshSlotData();
        }
    }

    /**
     * Clears the selection and hides the footer and overlay before refetching, so the new grid
     * starts with no selected cells.
     */
    private void refreshSlotData() {
        checkedSlotsList.clear();
        viewShadow.setVisibility(View.GONE);
        llViewSelection.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
        getSelectedServicePricing(getServiceIdFromSelectedService());
    }

    /**
     * The id may be a comma-separated list when "All" is selected; see
     * getServiceIdFromSelectedService.
     */
    private void getSelectedServicePricing(String serviceIdFromSelectedService) {
        Log.e(TAG, "Calling Slot list API for " + serviceIdFromSelectedService);
        try {

            hlp.showLoader("Please wait ...", true);
            apiService.getServiceDayPricing(serviceIdFromSelectedService).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    // A response with no body, such as a non-success HTTP status, is reported as a
                    // server error.
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String responseJson = response.body().toString();
                    Log.e(TAG, "Api Response : " + responseJson);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseJson);
                        // "success" is compared as the string "1". Otherwise the server's message
                        // is shown and the old grids and day list stay as they were.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            Gson gson = new Gson();
                            // The whole day list is replaced by the server data. The grids are
                            // rebuilt from it, or cleared when it is empty.
                            serviceDayPriceModels = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ServiceDayPriceModel>>() {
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_subtype:
                // Keeps the trimmed subtype in a shared static, which onActivityResult compares
                // for request 3.
                AppConstants.SELECTED_SUBTYPE = spinnerSubtype.getSelectedItem().toString().trim();
                tvSubtypeName.setText(spinnerSubtype.getSelectedItem().toString());
                // Only the service spinner is refilled here; the pricing fetch comes from the
                // service callback below.
                fillSpinnerService(fixedProviderLoginModel.subtypeArrayList);
                break;
            case R.id.spinner_service:
                tvServiceName.setText(spinnerService.getSelectedItem().toString());
                // A selection made for the previous service is dropped before the new service's
                // pricing is fetched.
                if (checkedSlotsList.size() > 0) {
                    checkedSlotsList.clear();
                    updateSelectionFooter();
                }
                getSelectedServicePricing(getServiceIdFromSelectedService());
                break;

        }

    }

    /**
     * Maps the selected subtype and service to an id string. With "All", every inventory id of the
     * subtype is joined with commas, so ids 12, 15 and 20 give "12,15,20". For a named service,
     * the last inventory with that name wins, and no match returns null.
     */
    private String getServiceIdFromSelectedService() {
        String serviceid = null;
        for (SubtypeModel m : fixedProviderLoginModel.subtypeArrayList) {

            if (m.subtype.equalsIgnoreCase(getSelectedSubType())) {
                for (ServiceListModel n : m.inventories) {
                    if (getSelectedService().equalsIgnoreCase("All")) {
                        if (serviceid == null) {
                            serviceid = String.valueOf(n.service_id);
                        } else {
                            serviceid = String.format("%s,%s", serviceid, String.valueOf(n.service_id));
                        }
                    } else {
                        if (n.name.equalsIgnoreCase(getSelectedService())) {
                            serviceid = String.valueOf(n.service_id);
                        }
                    }
                }
            }
        }
        return serviceid;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private String getSelectedService() {

        return spinnerService.getSelectedItem().toString();
    }


    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }

    private void callDatePicker() {
        final Calendar calender = Calendar.getInstance();
        calender.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        DatePickerDialog pickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calender.set(year, month, dayOfMonth);
                setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                getSelectedServicePricing(getServiceIdFromSelectedService());

            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    @Override
    public void OnSlotClicked(SlotWithPriceDayModel slotWithPriceDayModel) {
        isBackPressedOnce = false;
        recyclerViewStateSlots = recyclerViewSlots.getLayoutManager().onSaveInstanceState();
        updateCheckedSlotList(slotWithPriceDayModel);
    }

    @Override
    public void OnSelectedSlotRemoved(SlotWithPriceDayModel slotWithPriceDayModel) {
        removeFromCheckedSlotList(slotWithPriceDayModel);
        fillSlots(daysIndex);
        updateSelectionFooter();
    }

    @Override
    public void OnDaySelected(int position, String title) {
        if(position == 1){
            daysIndex = "WeekStart";
            renderSlotsDataAfterDateChange();
        }else if(position == 4){
            daysIndex = "WeekEnd";
            renderSlotsDataAfterDateChange();
        }
    }

    /**
     * Adds the slot without checking for an existing match, then rebuilds the grid to mark it and
     * updates the footer count.
     */
    private void updateCheckedSlotList(SlotWithPriceDayModel slotWithPriceDayModel) {
        checkedSlotsList.add(slotWithPriceDayModel);
        fillSlots(daysIndex);
        updateSelectionFooter();
    }

    private void removeFromCheckedSlotList(SlotWithPriceDayModel slotWithPriceDayModel) {
        // Removes only the first entry with the same day and slot name. Breaking right after the
        // remove also stops the for-each loop from using its iterator on the changed list, which
        // would throw ConcurrentModificationException.
        for (SlotWithPriceDayModel m : checkedSlotsList) {
            if (slotWithPriceDayModel.day.equalsIgnoreCase(m.day) && slotWithPriceDayModel.priceModel.slot_name.equalsIgnoreCase(m.priceModel.slot_name)) {
                checkedSlotsList.remove(m);
                break;
            }
        }
    }

    private String getEnterPrice() {
        return et_price.getText().toString();
    }

    /**
     * While anything is selected, shows the count footer and sets the label to "Proceed(n)", which
     * also takes the button back from "Confirm" to the proceed step. With nothing selected, the
     * footer and overlay are hidden.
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
     * Opens the price entry overlay for the selection. The header reads "Change Pricing: 1 Slot"
     * for one slot and uses "Slots" otherwise, and the button label becomes "Confirm" for
     * doProceedAction.
     */
    private void confirmSelectionFooter() {
        if (checkedSlotsList.size() > 0) {
            viewShadow.setVisibility(View.VISIBLE);
            llViewSelection.setVisibility(View.VISIBLE);
            viewBottomShadow.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);
            if (checkedSlotsList.size() == 1) {
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slot", String.valueOf(checkedSlotsList.size())));
            } else {
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slots", String.valueOf(checkedSlotsList.size())));
            }
            tvBtnProceed.setText(String.format("%s", "Confirm"));

            et_price.requestFocus();
            // Returning false after hiding the keyboard lets the editor action continue to its
            // default handling.
            et_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
     * Hides the soft keyboard using the window token of the view that has focus.
     */
    public void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Sends the selected slots with the entered price; on success the alert opens, and other
     * outcomes leave the selection in place.
     */
    private void changePricing() {
        Log.e(TAG, "Change pricing Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            JsonObject req = getRequestParamJson();
            apiService.updateDayPricing(req).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String responseJson = response.body().toString();
                    Log.e(TAG, "Api Response : " + responseJson);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseJson);
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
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

    /**
     * Opens the success alert for a result, then clears the entered price and the selection at
     * once; onActivityResult then closes the screen or reloads.
     */
    private void goToSuccessAlert() {

        Intent intent = new Intent(mContext, AlertDialogPricingActivity.class);
        startActivityForResult(intent, AppConstants.RequestCode.SUCCESS_ALERT);
        et_price.setText("");
        checkedSlotsList.clear();
        llViewSelection.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
    }

    /**
     * Groups the checked slots by day, giving every slot the same entered price. For example, Mon
     * S1, Mon S2 and Tue S1 at "250" give two day objects, Mon with S1 and S2 and Tue with S1. The
     * service_id may be a comma-separated list.
     */
    private JsonObject getRequestParamJson() {
        JsonObject requestParam = new JsonObject();
        requestParam.addProperty("service_id", getServiceIdFromSelectedService());
        requestParam.add("phone_data", getPhoneInfo());
        HashSet<String> daylist = new HashSet<>();
        for (SlotWithPriceDayModel m : checkedSlotsList) {

            daylist.add(m.day);
        }
        JsonArray slotArray = new JsonArray();
        // Days come out in HashSet order, not in the order they were selected or shown.
        for (String day : daylist) {

            JsonObject slotObj = new JsonObject();
            slotObj.addProperty("day", day);

            JsonArray jArray = new JsonArray();
            for (SlotWithPriceDayModel m : checkedSlotsList) {

                if (m.day.equalsIgnoreCase(day)) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("price", getEnterPrice());
                    slot.addProperty("slot_name", m.priceModel.slot_name);
                    jArray.add(slot);
                }
            }
            slotObj.add("price_data", jArray);
            slotArray.add(slotObj);
        }

        requestParam.add("slots", slotArray);
        return requestParam;
    }

    /**
     * Device details sent with the update request, read from android.os.Build.
     */
    private JsonObject getPhoneInfo() {
        JsonObject phoneInfo = new JsonObject();
        phoneInfo.addProperty("build_number", Build.ID);
        phoneInfo.addProperty("systemVersion", Build.VERSION.RELEASE);
        phoneInfo.addProperty("model", Build.MODEL);
        phoneInfo.addProperty("manufacture", Build.MANUFACTURER);
        phoneInfo.addProperty("brand", Build.BRAND);
        return phoneInfo;
    }
}
