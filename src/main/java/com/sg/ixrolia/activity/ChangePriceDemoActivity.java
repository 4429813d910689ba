/*
 * Shows a service provider's prices as a table with one column per day and one row per slot, lets
 * the user tick cells, and sends one new price for every ticked cell. onCreate reads the provider
 * from the intent and initElements fills the subtype spinner. A subtype selection fills the
 * service spinner, and a service selection requests that service's day pricing. The response
 * replaces serviceDayPriceModels, which fillDates and fillSlots draw into the header and the rows.
 * Taps on cells change checkedSlotsList, which drives the cell marks and the footer. The footer's
 * Proceed step turns into Confirm, which posts the request from getRequestParamJson and opens a
 * success alert whose result either closes the screen or reloads the table.
 */
package com.sg.ixrolia.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.HorizontalScrollView;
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
import com.sg.ixrolia.adapter.SlotDayDemoAdapter;
import com.sg.ixrolia.adapter.SlotPriceDemoListAdapter;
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
 * Serves as the click listener, the spinner listener and the slot-adapter callback for its own
 * views, so every user action arrives through onClick, onItemSelected or the
 * SlotPriceSelectionCallBack methods and changes the shared fields below.
 */
public class ChangePriceDemoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SlotPriceSelectionCallBack {

    /**
     * Intent extra key for the ProviderLoginModel parcelable; it is read in onCreate and forwarded
     * unchanged to ChangeDatePriceActivity.
     */
    public static final String ARG_PARAM_PROVIDER = "param_provider";
    SlotsInterface apiService;
    ProviderLoginModel providerLoginModel;
    /**
     * Holds the per-day pricing from the last successful response; it is replaced whole rather
     * than merged, and while it is empty renderSlotsDataAfterDateChange draws nothing.
     */
    ArrayList<ServiceDayPriceModel> serviceDayPriceModels ;
    Context mContext;
    PrefStorage prefStorage;
    TLHelper hlp;
    EditText et_price;
    String TAG = ChangePriceDemoActivity.class.getName();
    /**
     * Scroll position of the slot list, saved on each slot click so that the rebuilt adapter in
     * fillSlots can restore it instead of jumping back to the top.
     */
    Parcelable recyclerViewStateSlots;
    RecyclerView recyclerViewDates,recyclerViewSlots;
    Spinner spinnerService,spinnerSubtype;
    /**
     * Set from providerLoginModel in renderSlotsData; the spinner filling and the service-id
     * lookup read it, so they depend on the intent having carried a provider.
     */
    ProviderLoginModel fixedProviderLoginModel;
    LinearLayout llSelectedSlotsHead,llViewSelection,llSelectedSlotAction;
    TextView txt_view_change_pricing_head;
    TextView tvBtnProceed,tvBtnAddMore,tvServiceName,tvSubtypeName;
    View viewBottomShadow,viewShadow;
    RelativeLayout rl_enter_price;
    Boolean isBackPressedOnce=false,isServiceSpinnerClicked=false;
    /**
     * Cells the user has ticked, matched by day and slot name ignoring case; refreshSlotData and
     * goToSuccessAlert clear it.
     */
    ArrayList<SlotWithPriceDayModel> checkedSlotsList;
    /**
     * Either "WeekStart" or "WeekEnd", set in OnDaySelected and handed to fillDates and fillSlots.
     */
    private String daysIndex="WeekStart";

    /**
     * The lists are created here so they are non-null before onCreate; fillSlots, isSlotChecked
     * and the footer methods iterate or size them without null checks.
     */
    public ChangePriceDemoActivity() {
        serviceDayPriceModels =new ArrayList<>();
        checkedSlotsList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws at this
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_price_demo);
        mContext = this;
        Utilities.SetStatusBarColorRed(this);
        // One Retrofit service instance serves both the pricing fetch and the price update.
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage=new PrefStorage(mContext);
        hlp=new TLHelper(mContext);
        // Without the extra, providerLoginModel stays null and renderSlotsData skips all setup, so
        // both spinners stay empty.
        if (getIntent() != null) {
            providerLoginModel = getIntent().getParcelableExtra(ARG_PARAM_PROVIDER);
        }
        initElements();
    }

    private void initElements() {
        tvSubtypeName=findViewById(R.id.tv_subtype_name);
        tvSubtypeName.setOnClickListener(this);
        tvServiceName=findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);
        spinnerService = findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);
        spinnerSubtype = findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(this);

        findViewById(R.id.img_subtype_dropdown).setOnClickListener(this);
        findViewById(R.id.img_service_dropdown).setOnClickListener(this);
        findViewById(R.id.image_calender).setOnClickListener(this);
        findViewById(R.id.image_back_button).setOnClickListener(this);

        recyclerViewDates = findViewById(R.id.recyclerView_dates);
        recyclerViewDates.setLayoutManager(new LinearLayoutManager(ChangePriceDemoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewDates.setHasFixedSize(true);
        recyclerViewSlots = findViewById(R.id.recyclerView_slots);
        recyclerViewSlots.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewSlots.setHasFixedSize(true);

        // Filling the subtype spinner here starts the chain: its selection callback fills the
        // service spinner, and the service selection triggers the first pricing request.
        renderSlotsData();

        viewBottomShadow=findViewById(R.id.view_bottom_shadow);
        viewShadow=findViewById(R.id.view_shadow);
        viewShadow.setOnClickListener(this);

        llSelectedSlotsHead=findViewById(R.id.ll_selected_slots_head);
        rl_enter_price=findViewById(R.id.rl_enter_price);
        txt_view_change_pricing_head=findViewById(R.id.txt_view_change_pricing_head);
        et_price=findViewById(R.id.et_price);

        llViewSelection=findViewById(R.id.ll_view_selection);
        llViewSelection.setOnClickListener(this);
        llSelectedSlotAction=findViewById(R.id.ll_selected_slot_action);
        tvBtnAddMore=findViewById(R.id.tv_btn_add_more);
        tvBtnAddMore.setOnClickListener(this);
        tvBtnProceed=findViewById(R.id.tv_btn_proceed);
        tvBtnProceed.setOnClickListener(this);

        HorizontalScrollView slotsScrollView=findViewById(R.id.hzsv);
        // The slot table sits inside this horizontal scroll view; each scroll delta is replayed on
        // the date header so the columns stay lined up, e.g. a scroll from 100 to 160 moves the
        // header 60 px.
        slotsScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                recyclerViewDates.smoothScrollBy(scrollX - oldScrollX, 0);
            }
        });
    }

    /**
     * Sets fromDate to today and fills the subtype list; nothing happens when no provider was
     * passed.
     */
    private void renderSlotsData() {
        if(providerLoginModel != null){
            fixedProviderLoginModel=providerLoginModel;
            setFromDate(DateFormatter.getCurrentDate());
            fillSpinnerSubtype(fixedProviderLoginModel.subtypeArrayList);
        }
    }
    /**
     * An empty response leaves the previous header and table adapters on screen rather than
     * clearing them.
     */
    private void renderSlotsDataAfterDateChange() {
        if(serviceDayPriceModels.size()>0){
            fillDates(daysIndex);
            fillSlots(daysIndex);
        }
    }

    /**
     * Turns the day-major data into rows, so row i holds the i-th slot of every day. For example,
     * if day A has 3 slots and day B has 2, there are 3 rows, and row index 2 holds A's third slot
     * next to a B cell with a null priceModel.
     */
    private void fillSlots(String daysIndexString) {
        ArrayList<ArrayList<SlotWithPriceDayModel>> slotRows = new ArrayList<>();
        List<ServiceDayPriceModel> days=serviceDayPriceModels;
        int rowCount=0;
        // This ends with rowCount set to the largest price_data size.
        for(ServiceDayPriceModel item :days){
            if(rowCount > item.price_data.size()){
                continue;
            }else{
                rowCount=item.price_data.size();
            }
        }
        for(int i=0; i<rowCount; i++){
            ArrayList<SlotWithPriceDayModel> row =  new ArrayList<>();
            for(int j=0; j<days.size(); j++){
                PriceModel priceModel=null;
                // A day with fewer slots throws IndexOutOfBoundsException here; it is caught and
                // the cell keeps a null priceModel, so every row has exactly one cell per day.
                try {
                    priceModel= days.get(j).price_data.get(i);
                } catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                SlotWithPriceDayModel slotWithPriceDayModel=new SlotWithPriceDayModel(days.get(j).day,priceModel,false);
                // Fresh models are built on every redraw, so the ticked state is restored by
                // matching each cell against checkedSlotsList.
                if(isSlotChecked(slotWithPriceDayModel)){
                    slotWithPriceDayModel.isSelected = true;
                    row.add(slotWithPriceDayModel);
                }else{
                    row.add(slotWithPriceDayModel);
                }
            }
            slotRows.add(row);
        }
        // With no rows the old adapter is kept, so the previous table stays visible.
        if(slotRows.size()>0){
            SlotPriceDemoListAdapter slotPriceListAdapter = new SlotPriceDemoListAdapter(mContext, slotRows, this);
            recyclerViewSlots.setAdapter(slotPriceListAdapter);
            slotPriceListAdapter.notifyDataSetChanged();
            if(recyclerViewStateSlots!=null){
                recyclerViewSlots.getLayoutManager().onRestoreInstanceState(recyclerViewStateSlots);
            }
        }
    }

    /**
     * A cell counts as checked when a checked entry has the same day and the same slot name,
     * ignoring case, as removal matches them. Null cells and an empty selection give false.
     */
    private boolean isSlotChecked(SlotWithPriceDayModel slotWithPriceDayModel) {
        for(SlotWithPriceDayModel checkedItem : checkedSlotsList){
            // A cell with no slot cannot match anything, so the scan stops at once.
            if(slotWithPriceDayModel.priceModel==null){
                break;
            }
            if(slotWithPriceDayModel.day.equalsIgnoreCase(checkedItem.day) && checkedItem.priceModel.slot_name.equalsIgnoreCase(slotWithPriceDayModel.priceModel.slot_name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the first day's name in twice, so the header is one entry longer than the day list:
     * days Mon, Tue and Wed give Mon, Mon, Tue, Wed.
     */
    private void fillDates(String daysIndexString) {
        ArrayList<String> datesList= new ArrayList<>();
        List<ServiceDayPriceModel> days=serviceDayPriceModels;
        for(int i=0; i<days.size(); i++){

            if(i==0){
                datesList.add(days.get(i).day);
                datesList.add(days.get(i).day);
            }else{
                datesList.add(days.get(i).day);
            }
        }
        SlotDayDemoAdapter slotDayListAdapter = new SlotDayDemoAdapter(mContext, datesList, this);
        // The header keeps its scroll across the new adapter, so it stays over the slot table.
        Parcelable recyclerViewStateDates = recyclerViewDates.getLayoutManager().onSaveInstanceState();
        recyclerViewDates.setAdapter(slotDayListAdapter);
        slotDayListAdapter.notifyDataSetChanged();
        recyclerViewDates.getLayoutManager().onRestoreInstanceState(recyclerViewStateDates);
    }

    /**
     * Lists subtype names in their list order; setting the adapter selects the first one, which
     * fires onItemSelected for the subtype spinner.
     */
    private void fillSpinnerSubtype(ArrayList<SubtypeModel> subtypeArrayList) {
        ArrayList<String> subtypeList = new ArrayList<>();
        for(int i = 0; i< subtypeArrayList.size(); i++) {
            subtypeList.add(subtypeArrayList.get(i).subtype);
        }
        ArrayAdapter<String> spinnerArrayAdapterType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subtypeList);
        spinnerArrayAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(spinnerArrayAdapterType);
    }

    /**
     * Collects the distinct inventory names of the subtypes whose name matches the selected
     * subtype, ignoring case. The order comes from HashSet iteration reversed, not from the
     * inventory order. It requires a subtype to be selected, and the service row is shown only
     * when there are at least two names.
     */
    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeArrayList) {
        HashSet<String> set = new HashSet<String>();
        for(SubtypeModel item :subtypeArrayList) {
            if(spinnerSubtype.getSelectedItem().toString().equalsIgnoreCase(item.subtype)){
                for(ServiceListModel inventory : item.inventories){
                    set.add(inventory.name);
                }
            }
        }
        List<String> serviceList = new ArrayList<String>(set);
        Collections.reverse(serviceList);
        if(serviceList.size()>1){
            findViewById(R.id.rl_service_name).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rl_service_name).setVisibility(View.INVISIBLE);
        }
        ArrayAdapter<String> spinnerArrayAdapterType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, serviceList);
        spinnerArrayAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerService.setAdapter(spinnerArrayAdapterType);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.img_subtype_dropdown:
            case R.id.tv_subtype_name:
                // The dropdown is opened programmatically because the visible label and arrow sit
                // over the spinner itself.
                isServiceSpinnerClicked=true;
                spinnerSubtype.performClick();
                break;
            case R.id.image_calender:
                Intent intent=new Intent(mContext,ChangeDatePriceActivity.class);
                // Passes the selected subtype text and the same provider to the date-pricing
                // screen.
                intent.putExtra("SelectedSubtype", spinnerSubtype.getSelectedItem().toString());
                intent.putExtra(ARG_PARAM_PROVIDER,providerLoginModel);
                startActivity(intent);
                break;
            case R.id.tv_service_name:
            case R.id.img_service_dropdown:
                isServiceSpinnerClicked=true;
                spinnerService.performClick();
                break;
            case R.id.tv_btn_add_more:
                // Clears the current selection and reloads the table for the selected service.
                refreshSlotData();
                break;
            case R.id.tv_btn_proceed:
                doProceedAction();
                break;
            case R.id.image_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The button label is the state: "Proceed(n)" from updateSelectionFooter opens the price
     * panel, and "Confirm" from confirmSelectionFooter submits. Only an empty price is rejected;
     * no other check is made on the text.
     */
    private void doProceedAction() {
        if(tvBtnProceed.getText().toString().toLowerCase().contains("proceed")){
            confirmSelectionFooter();
        }else if(tvBtnProceed.getText().toString().toLowerCase().contains("confirm")){
            if(getEnterPrice().isEmpty()){
                hlp.showToast("Enter price for change!");
            }else{
                changePricing();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success alert closes the screen on OK and reloads on cancel; request codes 1, 2 and 3
        // reload on OK.
        if (requestCode == AppConstants.RequestCode.SUCCESS_ALERT) {
            if (resultCode == RESULT_OK) {
                finish();
            }else if (resultCode == RESULT_CANCELED) {
                refreshSlotData();
            }
        } else if(requestCode ==1) {
            if (resultCode == RESULT_OK) {
                refreshSlotData();
            }
        } else if(requestCode ==2) {
            if (resultCode == RESULT_OK) {
                refreshSlotData();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                refreshSlotData();
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel from request 3, the reload happens only when the shared
                // AppConstants.SELECTED_SUBTYPE no longer matches the subtype shown in the
                // spinner.
                if(!AppConstants.SELECTED_SUBTYPE.equalsIgnoreCase(getSelectedSubType())){
                    refreshSlotData();
                }
            }
        }
    }

    /**
     * Drops the selection, hides the footer and the price panel, and then refetches pricing for
     * the current service.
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
     * Asynchronous fetch. The loader is shown before enqueue and hidden first in both callbacks,
     * so it never stays up after a reply or a network failure.
     */
    private void getSelectedServicePricing(String serviceId) {
        Log.e(TAG, "Calling Slot list API for "+ serviceId);
        try {
            hlp.showLoader("Please wait ...", true);
            Call<JsonElement> call=apiService.getServiceDayPricing(serviceId);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    // The Gson tree is turned back into text and parsed with org.json; getString
                    // turns a numeric success of 1 into "1", so both forms pass the check.
                    String responseStr =response.body().toString();
                    Log.e(TAG, "Api Response : "+ responseStr);
                    try {
                        JSONObject responseJson=new JSONObject(responseStr);
                        if (responseJson.getString("success").equalsIgnoreCase("1")) {
                            Gson gson=new Gson();
                            // The TypeToken carries the generic List type to Gson, which a plain
                            // class literal cannot express.
                            serviceDayPriceModels = gson.fromJson(responseJson.getJSONArray("data").toString(),new TypeToken<List<ServiceDayPriceModel>>(){}.getType());
                            renderSlotsDataAfterDateChange();
                        }else{
                            hlp.showToast(responseJson.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; the loader is already hidden and the
                        // table keeps its previous content.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spinner_subtype:
                // The trimmed subtype is written to the shared AppConstants field that
                // onActivityResult later compares against.
                AppConstants.SELECTED_SUBTYPE=spinnerSubtype.getSelectedItem().toString().trim();
                tvSubtypeName.setText(spinnerSubtype.getSelectedItem().toString());
                // Rebuilding the service adapter selects its first entry, which in turn fetches
                // pricing for it.
                fillSpinnerService(fixedProviderLoginModel.subtypeArrayList);
                break;
            case R.id.spinner_service:
                tvServiceName.setText(spinnerService.getSelectedItem().toString());
                // Every service change fetches again but keeps checkedSlotsList, so ticked cells
                // whose day and slot name also appear in the new service's data are still marked.
                getSelectedServicePricing(getServiceIdFromSelectedService());
                break;
            default:
                break;
        }
    }

    // "All" joins every service id of the selected subtype, comma-separated
    private String getServiceIdFromSelectedService() {
        // Stays null when no subtype or service name matches. For a named service the last
        // matching inventory wins; for "All" with ids 4, 7 and 9 the result is "4,7,9".
        String serviceId=null;
        for(SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList) {
            if(subtypeModel.subtype.equalsIgnoreCase(getSelectedSubType())){
                for(ServiceListModel serviceListModel : subtypeModel.inventories){
                    if(getSelectedService().equalsIgnoreCase("All")){
                        if(serviceId==null){
                            serviceId=String.valueOf(serviceListModel.service_id);
                        }else{
                            serviceId=String.format("%s,%s",serviceId,String.valueOf(serviceListModel.service_id));
                        }
                    }else{
                        if(serviceListModel.name.equalsIgnoreCase(getSelectedService())){
                            serviceId=String.valueOf(serviceListModel.service_id);
                        }
                    }
                }
            }
        }
        return serviceId;
    }

    private String getSelectedService() {
        return spinnerService.getSelectedItem().toString();
    }
    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void callDatePicker() {
        // Starts the picker at today's date; the same Calendar instance then receives the picked
        // date.
        final Calendar calender = Calendar.getInstance();
        calender.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calender.set(year, month, dayOfMonth);
                // Stores the picked date as yyyy-MM-dd and reloads pricing for the current
                // service.
                setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));
                getSelectedServicePricing(getServiceIdFromSelectedService());
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void OnSlotClicked(SlotWithPriceDayModel slotWithPriceDayModel) {
        isBackPressedOnce=false;
        // The scroll state is saved before updateCheckedSlotList rebuilds the adapter, which is
        // what fillSlots restores.
        recyclerViewStateSlots = recyclerViewSlots.getLayoutManager().onSaveInstanceState();
        updateCheckedSlotList(slotWithPriceDayModel);
    }

    @Override
    public void OnSelectedSlotRemoved(SlotWithPriceDayModel slotWithPriceDayModel) {
        // The adapter is rebuilt after removal so the cell's mark disappears, and the footer count
        // follows.
        removeFromCheckedSlotList(slotWithPriceDayModel);
        fillSlots(daysIndex);
        updateSelectionFooter();
    }

    @Override
    public void OnDaySelected(int position, String day) {
        // Only positions 1 and 4 switch the index and redraw; other header positions are ignored.
        switch (position){
            case 1:
                daysIndex="WeekStart";
                renderSlotsDataAfterDateChange();
                break;
            case 4:
                daysIndex="WeekEnd";
                renderSlotsDataAfterDateChange();
                break;
        }
    }

    private void updateCheckedSlotList(SlotWithPriceDayModel slotWithPriceDayModel) {
        // Appends without checking for an existing match, then redraws the table and updates the
        // footer count.
        checkedSlotsList.add(slotWithPriceDayModel);
        fillSlots(daysIndex);
        updateSelectionFooter();
    }

    private void removeFromCheckedSlotList(SlotWithPriceDayModel slotWithPriceDayModel) {
        // Removes the first entry with the same day and slot name, then breaks out at once, since
        // continuing a for-each after remove would throw ConcurrentModificationException.
        for(SlotWithPriceDayModel checkedItem : checkedSlotsList){
            if(slotWithPriceDayModel.day.equalsIgnoreCase(checkedItem.day) && slotWithPriceDayModel.priceModel.slot_name.equalsIgnoreCase(checkedItem.priceModel.slot_name)){
                checkedSlotsList.remove(checkedItem);
                break;
            }
        }
    }

    private String getEnterPrice() {
        return et_price.getText().toString();
    }

    /**
     * With a selection, it shows the bottom bar labelled "Proceed(n)", for example "Proceed(3)",
     * and hides the price panel; with none, it hides the whole footer.
     */
    private void updateSelectionFooter() {
        if(checkedSlotsList.size()>0){
            viewShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);
            tvBtnProceed.setText(String.format("Proceed(%s)",String.valueOf(checkedSlotsList.size())));
        }else{
            viewShadow.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            llSelectedSlotsHead.setVisibility(View.GONE);
        }
    }
    /**
     * Opens the price panel for the ticked cells, picks "Slot" or "Slots" from the count, switches
     * the button to "Confirm" and focuses the price field.
     */
    private void confirmSelectionFooter() {
        if(checkedSlotsList.size()>0){
            viewShadow.setVisibility(View.VISIBLE);
            llViewSelection.setVisibility(View.VISIBLE);
            viewBottomShadow.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);
            if(checkedSlotsList.size()==1){
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slot", String.valueOf(checkedSlotsList.size())));
            }else{
                txt_view_change_pricing_head.setText(String.format("Change Pricing: %s Slots", String.valueOf(checkedSlotsList.size())));
            }
            tvBtnProceed.setText(String.format("%s","Confirm"));
            et_price.requestFocus();
            et_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    hideKeybord();
                    // Returning false lets the editor's default action handling continue after the
                    // keyboard is hidden.
                    return false;
                }
            });
        }else{
            viewShadow.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.GONE);
            llViewSelection.setVisibility(View.GONE);
            llSelectedSlotsHead.setVisibility(View.GONE);
        }
    }
    public void hideKeybord() {
        // Uses the window token of the currently focused view to dismiss the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * fromDate is set to today on first render and to the picked date by callDatePicker.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
    private String fromDate;

    /**
     * Sends the new price for all ticked cells; on success the alert screen takes over, and on
     * failure a toast or a connection message is shown.
     */
    private void  changePricing(){
        Log.e(TAG, "Change pricing Api hit ");
        try {
            hlp.showLoader("Please wait ...", true);
            JsonObject jsonObjectParams = getRequestParamJson();
            Call<JsonElement> call=apiService.updateDayPricing(jsonObjectParams);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String responseStr =response.body().toString();
                    Log.e(TAG, "Api Response : "+ responseStr);
                    try {
                        JSONObject responseJson=new JSONObject(responseStr);
                        if(responseJson.getString("success").equalsIgnoreCase("1")){
                            goToSuccessAlert();
                        }else{
                            hlp.showToast(responseJson.getString("message"));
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void goToSuccessAlert() {
        Intent intent=new Intent(mContext,AlertDialogPricingActivity.class);
        // The alert is started for a result, and the price field and selection are reset at once,
        // so onActivityResult either finishes the screen or reloads from clean state.
        startActivityForResult(intent, AppConstants.RequestCode.SUCCESS_ALERT);
        et_price.setText("");
        checkedSlotsList.clear();
        llViewSelection.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
    }

    /**
     * Groups the ticked cells by day, each with the same entered price as a string. Mon/Morning,
     * Mon/Evening and Tue/Morning at "50" give
     * {"service_id":"4","slots":[{"day":"Mon","price_data":[{"price":"50","slot_name":"Morning"},{"price":"50","slot_name":"Evening"}]},{"day":"Tue",...}]}.
     */
    private JsonObject getRequestParamJson() {
        JsonObject main=new JsonObject();
        // For "All" this is the comma-joined id list, for example "4,7,9".
        main.addProperty("service_id",getServiceIdFromSelectedService());
        HashSet<String> set = new HashSet<>();
        for(SlotWithPriceDayModel slotModel : checkedSlotsList){
            set.add(slotModel.day);
        }

        JsonArray arrayOfSlots = new JsonArray();
        // Day groups come out in HashSet iteration order, not in the order the cells were ticked.
        for(String day: set) {
            JsonObject innerJson=new JsonObject();
            innerJson.addProperty("day",day);
            JsonArray arrayOfsomeSlots = new JsonArray();
            for(SlotWithPriceDayModel slotModel : checkedSlotsList){
                if(slotModel.day.equalsIgnoreCase(day)){
                    JsonObject innerInnerJson=new JsonObject();
                    innerInnerJson.addProperty("price",getEnterPrice());
                    innerInnerJson.addProperty("slot_name",slotModel.priceModel.slot_name);
                    arrayOfsomeSlots.add(innerInnerJson);
                }
            }
            innerJson.add("price_data",arrayOfsomeSlots);
            arrayOfSlots.add(innerJson);
        }
        main.add("slots",arrayOfSlots);
        return main;
    }
}
