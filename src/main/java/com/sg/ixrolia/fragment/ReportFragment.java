/*
 * Shows a provider's report for a chosen period: three summary figures with growth percentages, a
 * line chart, a paged customer list, and an export of customers to an .xls sheet that can then be
 * shared. newInstance stores the provider model in the arguments, onCreate reads it back, and
 * onCreateView builds the API service and helpers from the context that onAttach stored before it.
 * Selecting a subtype refills the service spinner, and the service spinner's selection runs
 * refreshData, which sends a request through getSelectedServiceSlots. A first page goes to
 * renderData, later pages are appended, and an export response goes to exportExcelSheet. The
 * period name and its start and end strings, the page number, the customer list and the last
 * ReportModel are fields shared by all these steps.
 */
package com.sg.ixrolia.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.CustomerAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.ReportInterface;
import com.sg.ixrolia.callBack.OnLoadMoreListener;
import com.sg.ixrolia.model.CustomerModel;
import com.sg.ixrolia.model.GraphDataModel;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.ReportModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.SubtypeModel;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * The fragment is its own click, spinner and calendar listener, so every tab, spinner and
 * date-picker event comes back into the methods below and each handler switches on the view id.
 */
public class ReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SlyCalendarDialog.Callback {
    /**
     * Stored by onAttach; every helper, colour lookup, adapter and dialog below takes its context
     * from here.
     */
    Context mContext;
    ProviderLoginModel providerLoginModel;
    View window;
    PrefStorage prefStorage;
    ReportInterface apiService;
    TLHelper hlp;
    String TAG = "ReportFragment";
    /**
     * Key under which newInstance puts the provider model and onCreate reads it back; the two must
     * use the same key.
     */
    private static final String ARG_PARAM_PROVIDER = "param1";
    Spinner spinnerService, spinnerSubtype;
    TextView tvSubtypeName, tvServiceName, tv_today, tv_this_week, tv_this_month, tv_view_all,
            tv_total_amount, tv_amount_growth, tv_to_be_collect, tv_collection_growth, tv_custom;
    TextView tv_bookings, tv_booking_growth;
    ImageView img_booking_growth, img_amount_growth, img_collect;
    LineChart chart;

    /**
     * durationSelection holds "today", "week", "month" or "custom", and the two dates are strings
     * ending in a time part; all three are sent as duration_type, start_duration and end_duration.
     */
    private String durationSelection, startDate, endDate;

    /**
     * Parsed "data" object of the last successful response, replaced by every page and export
     * response alike.
     */
    ReportModel reportModel;
    RecyclerView rv_customers;
    CustomerAdapter customerAdapter;
    /**
     * Backing list of the customer adapter; while a later page loads, its last element is a null
     * placeholder that onLoadMore adds and the response handler removes.
     */
    ArrayList<CustomerModel> newUserList = new ArrayList<>();

    /**
     * Page 1 means the response rebuilds the whole screen through renderData, while a higher page
     * only appends customers; refreshData sets 1 and onLoadMore adds 1.
     */
    int pageNo = 1;
    /**
     * Kept in a field, not in the bundle, so the scroll position is restored by renderData only
     * while this fragment instance lives.
     */
    private Parcelable recyclerViewState;
    /**
     * Subfolder of external storage shared by exportExcelSheet, which writes into it, and
     * openFolder, which checks that it exists.
     */
    private String FOLDER_NAME = "/IxroLia/";

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * Wraps the provider model in the arguments bundle, so the model is restored with the fragment
     * and read in onCreate.
     */
    public static ReportFragment newInstance(ProviderLoginModel providerLoginModel) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_PROVIDER, providerLoginModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments providerLoginModel stays null, and renderSlotsData then leaves the
        // subtype spinner without an adapter.
        if (getArguments() != null) {
            providerLoginModel = getArguments().getParcelable(ARG_PARAM_PROVIDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        window = inflater.inflate(R.layout.fragment_report, container, false);
        // Retrofit service whose three report endpoints are chosen in getSelectedServiceSlots.
        apiService = ApiClient.getClient().create(ReportInterface.class);
        prefStorage = new PrefStorage(mContext);
        hlp = new TLHelper(mContext);

        // Binding views also sets the default period; the first network request comes later, from
        // the spinner selection callbacks.
        initElements(window);
        return window;
    }

    private void initElements(View view) {
        tvSubtypeName = view.findViewById(R.id.tv_subtype_name);
        tvSubtypeName.setOnClickListener(this);

        tvServiceName = view.findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);

        spinnerService=view.findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);
        spinnerSubtype=view.findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(this);

        view.findViewById(R.id.img_subtype_dropdown).setOnClickListener(this);
        view.findViewById(R.id.img_service_dropdown).setOnClickListener(this);

        chart = view.findViewById(R.id.chart);
        tv_today = view.findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        tv_this_week = view.findViewById(R.id.tv_this_week);
        tv_this_week.setOnClickListener(this);
        tv_this_month = view.findViewById(R.id.tv_this_month);
        tv_this_month.setOnClickListener(this);
        tv_custom = view.findViewById(R.id.tv_custom);
        tv_custom.setOnClickListener(this);
        tv_view_all = view.findViewById(R.id.tv_view_all);
        // This link is the export button: onClick asks for storage permission and then requests
        // the customer endpoint.
        tv_view_all.setVisibility(View.VISIBLE);
        tv_view_all.setOnClickListener(this);
        tv_bookings = view.findViewById(R.id.tv_bookings);
        tv_booking_growth = view.findViewById(R.id.tv_booking_growth);
        img_booking_growth = view.findViewById(R.id.img_booking_growth);
        tv_total_amount = view.findViewById(R.id.tv_total_amount);
        tv_amount_growth = view.findViewById(R.id.tv_amount_growth);
        img_amount_growth = view.findViewById(R.id.img_amount_growth);
        tv_to_be_collect = view.findViewById(R.id.tv_to_be_collect);
        tv_collection_growth = view.findViewById(R.id.tv_collection_growth);
        img_collect = view.findViewById(R.id.img_collect);
        rv_customers = view.findViewById(R.id.rv_customers);
        rv_customers.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // so inserts and removals skip a full relayout.
        rv_customers.setHasFixedSize(true);

        renderSlotsData();
    }

    /**
     * Sets the default period to today; fillSpinnerSubtype has to run first because
     * updateStartEndDate reads the subtype spinner's current item.
     */
    private void renderSlotsData() {
        if (providerLoginModel!=null) {
            fillSpinnerSubtype();
        }
        setDurationSelection("today");
        updateStartEndDate();
    }

    /**
     * Finds each subtype whose name equals, ignoring case, the service spinner's text and joins
     * all service ids of its inventories with commas; ids 4 and 9 give "4,9". With no matching
     * subtype or no inventories the result stays null, and several matching subtypes add all their
     * ids.
     */
    private String getServiceIdFromSelectedService() {
        String selectedServiceIds = null;
        for (SubtypeModel subtypeModel: providerLoginModel.subtypeArrayList) {
            if (subtypeModel.subtype.equalsIgnoreCase(spinnerService.getSelectedItem().toString())) {
                for (ServiceListModel serviceListModel: subtypeModel.inventories) {
                    if (selectedServiceIds==null) {
                        selectedServiceIds = String.valueOf(serviceListModel.service_id);
                    } else {
                        selectedServiceIds = selectedServiceIds+","+serviceListModel.service_id;
                    }
                }
            }
        }
        return selectedServiceIds;
    }

    /**
     * The two fixed texts "Playing" and "Booking" are what updateStartEndDate and
     * getSelectedServiceSlots compare against and what getRequestParamJson lowercases into the
     * type field.
     */
    private void fillSpinnerSubtype() {
        List<String> subtypes = new ArrayList<String>();
        subtypes.add("Playing");
        subtypes.add("Booking");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subtypes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(spinnerArrayAdapter);
    }

    /**
     * One entry per SubtypeModel in list order, using the same subtype text that
     * getServiceIdFromSelectedService matches back to its inventories.
     */
    private void fillSpinnerService(ArrayList<SubtypeModel> subtypeModels) {
        List<String> subtypes = new ArrayList<>();
        for (SubtypeModel subtypeModel: subtypeModels) {
            subtypes.add(subtypeModel.subtype);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subtypes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerService.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public void onClick(View view) {
        // Text labels and their arrow icons both open the matching spinner; the four period tabs
        // pass their own string resource to resetSelection, which compares against the same
        // resources.
        switch (view.getId()) {
            case R.id.tv_subtype_name:
            case R.id.img_subtype_dropdown:
                spinnerSubtype.performClick();
                break;
            case R.id.tv_service_name:
            case R.id.img_service_dropdown:
                spinnerService.performClick();
                break;
            case R.id.tv_today:
                resetSelection(mContext.getString(R.string.today));
                break;
            case R.id.tv_this_week:
                resetSelection(mContext.getString(R.string.this_week));
                break;
            case R.id.tv_this_month:
                resetSelection(mContext.getString(R.string.this_month));
                break;
            case R.id.tv_custom:
                resetSelection(mContext.getString(R.string.custom));
                break;
            case R.id.tv_view_all:
                // When permission is still missing the request dialog is shown and nothing else
                // happens here; a grant is handled in onRequestPermissionsResult.
                if (haveStoragePermission()) {
                    hlp.showLoader("Please wait ...", true);
                    // "Export" sends the same parameters to the customer endpoint, and the
                    // response builds the sheet instead of updating the screen.
                    getSelectedServiceSlots("Export");
                }
                break;
        }
    }

    /**
     * Paints all four tabs as unselected and puts back the plain custom label, then highlights
     * only the chosen tab. The three fixed periods reload at once; custom only opens the date
     * picker, and the reload waits for onDataSelected.
     */
    private void resetSelection(String selection) {
        tv_today.setBackgroundColor(ContextCompat.getColor(mContext, R.color.report_head_bg));
        tv_today.setTextColor(ContextCompat.getColor(mContext, R.color.et_text_color));
        tv_this_week.setBackgroundColor(ContextCompat.getColor(mContext, R.color.report_head_bg));
        tv_this_week.setTextColor(ContextCompat.getColor(mContext, R.color.et_text_color));
        tv_this_month.setBackgroundColor(ContextCompat.getColor(mContext, R.color.report_head_bg));
        tv_this_month.setTextColor(ContextCompat.getColor(mContext, R.color.et_text_color));
        tv_custom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.report_head_bg));
        tv_custom.setTextColor(ContextCompat.getColor(mContext, R.color.et_text_color));
        tv_custom.setText(mContext.getString(R.string.custom));

        if (selection.equalsIgnoreCase(mContext.getString(R.string.today))) {
            tv_today.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_white_semi_oval));
            tv_today.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            setDurationSelection("today");
            updateStartEndDate();
            refreshData();
        } else if (selection.equalsIgnoreCase(mContext.getString(R.string.this_week))) {
            tv_this_week.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_white_semi_oval));
            tv_this_week.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            setDurationSelection("week");
            updateStartEndDate();
            refreshData();
        } else if (selection.equalsIgnoreCase(mContext.getString(R.string.this_month))) {
            tv_this_month.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_white_semi_oval));
            tv_this_month.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            setDurationSelection("month");
            updateStartEndDate();
            refreshData();
        } else if (selection.equalsIgnoreCase(mContext.getString(R.string.custom))) {
            tv_custom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_bg_white_semi_oval));
            tv_custom.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            setDurationSelection("custom");
            updateStartEndDate();
        }
    }

    /**
     * Booking ranges end at the current date-time, while Playing ranges end at 23:59:59 on the
     * last day of the period. On a Wednesday with "week", Booking runs from Monday 00:00:00 to
     * now, and Playing from Monday 00:00:00 to getWeekEndDate at 23:59:59. For custom, both types
     * only open the picker and leave the dates as they were.
     */
    private void updateStartEndDate() {
        if (getSelectedSubType().equalsIgnoreCase("Booking")) {
            if (getDurationSelection().equalsIgnoreCase("today")) {
                setStartDate(DateFormatter.getCurrentDate()+" 00:00:00");
                setEndDate(DateFormatter.getCurrentDateTime());
            } else if (getDurationSelection().equalsIgnoreCase("week")) {
                setStartDate(DateFormatter.getWeekMondayDate()+" 00:00:00");
                setEndDate(DateFormatter.getCurrentDateTime());
            } else if (getDurationSelection().equalsIgnoreCase("month")) {
                setStartDate(DateFormatter.getMonthStartDate()+" 00:00:00");
                setEndDate(DateFormatter.getCurrentDateTime());
            } else if (getDurationSelection().equalsIgnoreCase("custom")) {
                callCalenderPicker();
            }
        } else {
            if (getDurationSelection().equalsIgnoreCase("today")) {
                setStartDate(DateFormatter.getCurrentDate()+" 00:00:00");
                setEndDate(DateFormatter.getCurrentDate()+" 23:59:59");
            } else if (getDurationSelection().equalsIgnoreCase("week")) {
                setStartDate(DateFormatter.getWeekMondayDate()+" 00:00:00");
                setEndDate(DateFormatter.getWeekEndDate()+" 23:59:59");
            } else if (getDurationSelection().equalsIgnoreCase("month")) {
                setStartDate(DateFormatter.getMonthStartDate()+" 00:00:00");
                setEndDate(DateFormatter.getMonthEndDate()+" 23:59:59");
            } else if (getDurationSelection().equalsIgnoreCase("custom")) {
                callCalenderPicker();
            }
        }
    }

    /**
     * Range mode (setSingle false); the result arrives in onDataSelected and a dismissal in
     * onCancelled.
     */
    private void callCalenderPicker () {
        new SlyCalendarDialog()
                .setSingle(false)
                .setCallback(this)
                .setHeaderColor(ContextCompat.getColor(mContext, R.color.report_head_bg))
                .setHeaderTextColor(ContextCompat.getColor(mContext, R.color.head_text_color))
                .setSelectedTextColor(ContextCompat.getColor(mContext, R.color.white))
                .setSelectedColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .show(getActivity().getSupportFragmentManager(), "TAG_SLYCALENDAR");
    }
    /**
     * Choosing Playing or Booking makes the period's range for that type (a picked custom range
     * stays) and refills the service spinner. The data reload comes from that spinner's own
     * selection callback.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinner_subtype:
                tvSubtypeName.setText(spinnerSubtype.getSelectedItem().toString());
                // Calling updateStartEndDate while custom is active would open the picker again,
                // so a picked range is kept as it is.
                if (!getDurationSelection().equalsIgnoreCase("custom")) updateStartEndDate();
                // Every subtype of the provider is listed again whatever is chosen here; the
                // service list does not depend on this spinner's choice.
                fillSpinnerService(providerLoginModel.subtypeArrayList);
                break;
            case R.id.spinner_service:
                tvServiceName.setText(spinnerService.getSelectedItem().toString());
                refreshData();
                break;
        }
    }

    /**
     * Empties the list and notifies the adapter so old rows vanish before the request, then resets
     * the page so the response goes through renderData.
     */
    private void refreshData() {
        newUserList.clear();
        if (customerAdapter != null) customerAdapter.notifyDataSetChanged();
        hlp.showLoader("Please wait ...", true);
        // Has to be set before the request because getRequestParamJson reads pageNo when it builds
        // the body.
        pageNo=1;
        getSelectedServiceSlots("");
    }

    private String getSelectedService() {
        return  spinnerService.getSelectedItem().toString();
    }

    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * For Booking, today and page 1 with ids "4,9", the body is type "booking", page 1, service_id
     * "4,9", duration_type "today", start_duration as today plus " 00:00:00" and end_duration as
     * the current date-time.
     */
    private JsonObject getRequestParamJson() {
        JsonObject param = new JsonObject();
        param.addProperty("type",getSelectedSubType().toLowerCase());
        param.addProperty("page",pageNo);
        param.addProperty("service_id",getServiceIdFromSelectedService());
        param.addProperty("duration_type",getDurationSelection());
        param.addProperty("start_duration",getStartDate());
        param.addProperty("end_duration",getEndDate());

        return param;
    }

    /**
     * The call runs asynchronously: "Export" uses the customer endpoint, and otherwise the subtype
     * chooses the booking or the general report endpoint. The loader that callers show is hidden
     * on any response or failure.
     */
    private void getSelectedServiceSlots(final String callFor) {
        Call<JsonElement> call = null;
        try {
            if (callFor.equalsIgnoreCase("Export")) {
                call = apiService.getSaasReportCustomer(getRequestParamJson());
            } else if (getSelectedSubType().equalsIgnoreCase("Booking")){
                call = apiService.getSaasReportBooking(getRequestParamJson());
            } else {
                call = apiService.getSaasReport(getRequestParamJson());
            }

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hlp.hideLoader();
                    // Only status 200 is parsed; any other code shows the helper's server error.
                    if (response.code() == 200) {
                        String respStr = response.body().toString();
                        Log.e(TAG, "Api Response : "+respStr);

                        try {
                            JSONObject jsonObject = new JSONObject(respStr);
                            // The success flag is compared as text against "1"; any other value
                            // shows the server's message field as a toast.
                            if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                reportModel = new ReportModel(jsonObject.getJSONObject("data"));

                                if (callFor.equalsIgnoreCase("Export")) {
                                    // An export with no customers writes no file and shows a toast
                                    // instead.
                                    if (reportModel.customer_data.size()>0) {
                                        exportExcelSheet(reportModel.customer_data);
                                    } else {
                                        hlp.showToast("Customer list not available for selected data!");
                                    }
                                } else {
                                    // Drops the null placeholder before new rows are added.
                                    // notifyItemRemoved gets the new size, which is the old index
                                    // of that item: with 21 entries and null at 20, the list
                                    // shrinks to 20 and position 20 is reported.
                                    if (newUserList.size() > 0) {
                                        if (newUserList.get(newUserList.size() - 1) == null) {
                                            //remove loading item
                                            newUserList.remove(newUserList.size() - 1);
                                            customerAdapter.notifyItemRemoved(newUserList.size());
                                        }
                                    }
                                    // Copies the page's customers into a separate list, which the
                                    // append loop below reads.
                                    ArrayList<CustomerModel> pageCustomers = new ArrayList<>(reportModel.customer_data);
                                    // Page 1 redraws figures, chart and list; later pages only add
                                    // rows to the existing adapter.
                                    if (pageNo==1) {
                                        renderData();
                                    } else {
                                        // A later page with no customers adds no rows and leaves
                                        // setLoaded uncalled.
                                        if (pageCustomers.size() > 0 && customerAdapter != null) {
                                            for (int i = 0; i < pageCustomers.size(); i++) {
                                                newUserList.add(pageCustomers.get(i));
                                                // Each appended row is announced at its own
                                                // position, the last index after the add.
                                                customerAdapter.notifyItemInserted(newUserList.size() - 1);
                                            }
                                            customerAdapter.setLoaded();
                                        }
                                    }
                                }
                            } else {
                                hlp.showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        hlp.serverError();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A failed call hides the loader and shows the helper's no-connection message;
                    // pageNo and any placeholder are left as they were.
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The growth values are rounded with Math.round and shown as doubles, so "12.6" shows "13.0%"
     * and "-0.4" gives 0 and shows green "0.0%". A value of zero or more is green with the arrow
     * turned 180 degrees, and a negative one is red with no turn. The amounts are truncated to
     * int, so "1499.9" shows as 1499 after the rs string. Any text that Double.parseDouble cannot
     * read throws NumberFormatException here.
     */
    private void renderData() {
        if (reportModel!=null) {
            tv_bookings.setText(reportModel.count_bookings);
            double bookingGrowth = Math.round(Double.parseDouble(reportModel.booking_increase));
            tv_booking_growth.setText(String.format("%s%%", String.valueOf(bookingGrowth)));
            if (bookingGrowth>=0) {
                tv_booking_growth.setTextColor(ContextCompat.getColor(mContext, R.color.up_green));
                img_booking_growth.setColorFilter(ContextCompat.getColor(mContext, R.color.up_green));
                img_booking_growth.setRotation(180);
            } else {
                tv_booking_growth.setTextColor(ContextCompat.getColor(mContext, R.color.down_red));
                img_booking_growth.setColorFilter(ContextCompat.getColor(mContext, R.color.down_red));
                img_booking_growth.setRotation(0);
            }

            // A cast drops the fraction toward zero rather than rounding, unlike the growth
            // values.
            int totalAmount = (int)Double.parseDouble(reportModel.total_amount);
            tv_total_amount.setText(String.format("%s%s",mContext.getString(R.string.rs), String.valueOf(totalAmount)));
            double amountGrowth = Math.round(Double.parseDouble(reportModel.amount_increase));
            tv_amount_growth.setText(String.format("%s%%", String.valueOf(amountGrowth)));
            if (amountGrowth >= 0) {
                tv_amount_growth.setTextColor(ContextCompat.getColor(mContext, R.color.up_green));
                img_amount_growth.setColorFilter(ContextCompat.getColor(mContext, R.color.up_green));
                img_amount_growth.setRotation(180);
            } else {
                tv_amount_growth.setTextColor(ContextCompat.getColor(mContext, R.color.down_red));
                img_amount_growth.setColorFilter(ContextCompat.getColor(mContext, R.color.down_red));
                img_amount_growth.setRotation(0);
            }

            int collect = (int)Double.parseDouble(reportModel.collect);
            tv_to_be_collect.setText(String.format("%s%s", mContext.getString(R.string.rs), String.valueOf(collect)));
            double collectGrowth = Math.round(Double.parseDouble(reportModel.collect_increase));
            tv_collection_growth.setText(String.format("%s%%",String.valueOf(collectGrowth)));
            if (collectGrowth >= 0) {
                tv_collection_growth.setTextColor(ContextCompat.getColor(mContext, R.color.up_green));
                img_collect.setColorFilter(ContextCompat.getColor(mContext, R.color.up_green));
                img_collect.setRotation(180);
            } else {
                tv_collection_growth.setTextColor(ContextCompat.getColor(mContext, R.color.down_red));
                img_collect.setColorFilter(ContextCompat.getColor(mContext, R.color.down_red));
                img_collect.setRotation(0);
            }

            // drawGraph reverses reportModel.graph_data in place, so the model's list is in
            // reversed order from here on.
            drawGraph(reportModel.graph_data);
            // New User List adapter
            newUserList.addAll(reportModel.customer_data);
            // Each first page creates a new adapter, so the load-more listener below has to be
            // attached again every time.
            customerAdapter = new CustomerAdapter(mContext, rv_customers, newUserList);
            rv_customers.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();

            // Reapplies the scroll position captured in onSaveInstanceState after the new adapter
            // is set.
            if (recyclerViewState != null) {
                rv_customers.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
            if (customerAdapter!=null) {
                customerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Adds one null placeholder unless one is already last, then asks for the
                        // next page; with 20 customers, null goes to index 20 and pageNo moves
                        // from 1 to 2. An empty list sends no request.
                        if (newUserList.size() > 0) {
                            if (newUserList.get(newUserList.size() - 1) != null) {
                                newUserList.add(null);
                                customerAdapter.notifyItemInserted(newUserList.size() - 1);
                            }
                        }
                        if (newUserList.size() > 0) {
                            pageNo += 1;
                            getSelectedServiceSlots("");
                        }
                    }
                });
            }
        }
    }

    /**
     * Reverses the list it is given in place, then gives each point the x value that indexOf finds
     * for it in the reversed list and a y value parsed from count as a float.
     */
    private void drawGraph(ArrayList<GraphDataModel> graph_data) {
        if (chart!=null) chart.removeAllViews();
        List<Entry> entries = new ArrayList<>();
        Collections.reverse(graph_data);
        for (GraphDataModel xyGraph : graph_data) {
            entries.add(new Entry(graph_data.indexOf(xyGraph), Float.parseFloat(xyGraph.count)));
        }

        // define the axis xAxisFormatter
        final ValueFormatter xAxisFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                try {
                    // The axis value is cast back to an index into the reversed list, so 3.0
                    // labels point graph_data.get(3). A null label or any exception, such as an
                    // index out of range, falls back to the index number.
                    String dateStr = getXAxisDateFormat(graph_data.get((int) value));
                    return dateStr !=null ? dateStr : String.valueOf((int)value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return String.valueOf((int)value);
            }
        };

        // The empty label is never seen because the legend is disabled below.
        LineDataSet dataSet = new LineDataSet(entries, ""); // add entries to dataset
        dataSet.setColor(ContextCompat.getColor(mContext, R.color.graph_gradient_shadow_light));
        dataSet.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_color_light)); // styling, ...
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.graph_gradient_top_to_bottom));
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        chart.getLegend().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = chart.getXAxis();

        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x axis at the bottom
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        // The left axis, which the data set is bound to. Its minimum is fixed at 0.
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTextSize(8f);
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawZeroLine(true);

        chart.setDescription(null);    // Hide the description
        chart.setPinchZoom(false);

        // The right axis is hidden.
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        // One data set makes up the whole chart; setData replaces any earlier data and invalidate
        // makes it redraw.
        LineData lineData = new LineData(dataSet);   // create a data object with the data sets
        chart.setData(lineData);
        chart.invalidate(); // refresh


    }

    /**
     * Keeps the text before the first ":" of the point's date, formats it as "dd MMM" and swaps
     * the space for a line break, so the day and month stack under the axis. When formatting fails
     * the result stays null, replace throws, and the axis formatter catches this and shows the
     * index.
     */
    private String getXAxisDateFormat(GraphDataModel graphDataModel) {
        String outPutDate = null;
        try {
            String datePart = graphDataModel.date.split(":")[0];
            outPutDate = DateFormatter.getDesireFormatFromDate("dd MMM", datePart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPutDate.replace(" ", "\n");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rv_customers != null) {
            // Save recycler view state
            recyclerViewState = rv_customers.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public String getDurationSelection() {
        return durationSelection;
    }

    public void setDurationSelection(String durationSelection) {
        this.durationSelection = durationSelection;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Dismissing the picker changes nothing: the custom tab stays highlighted, and the dates and
     * data keep their previous values.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        if (firstDate != null) {
            if (secondDate == null) {
                firstDate.set(Calendar.HOUR_OF_DAY, hours);
                firstDate.set(Calendar.MINUTE, minutes);
                String selectedDate = new SimpleDateFormat(getString(R.string.dateFormat), Locale.getDefault()).format(firstDate.getTime());
                String displayDate = DateFormatter.getDesireFormatFromDate("dd MMM", selectedDate);
                tv_custom.setText(displayDate);
                setStartDate(selectedDate+" 00:00:00");
                setEndDate(selectedDate+" 23:59:59");
                refreshData();
            } else {
                String sDate = DateFormatter.getDesireFormatFromCalender("dd MMM", firstDate);
                String eDate = DateFormatter.getDesireFormatFromCalender("dd MMM", secondDate);

                tv_custom.setText(String.format("%s-%s", sDate, eDate));
                String selectedStartDate = new SimpleDateFormat(getString(R.string.dateFormat), Locale.getDefault()).format(firstDate.getTime());
                String selectedEndDate = new SimpleDateFormat(getString(R.string.dateFormat), Locale.getDefault()).format(secondDate.getTime());
                setStartDate(selectedStartDate+" 00:00:00");
                setEndDate(selectedEndDate+" 23:59:59");
                refreshData();
            }
        }
    }

    /**
     * Joins book_date with the part of slot_name before the first "-", so for a slot name like
     * "06:00-07:00" only "06:00" is used; DateFormatter turns the result into the sort key.
     */
    private Date getBookingDateTime(CustomerModel customerModel) {
        String bookingDate = customerModel.book_date+" "+customerModel.slot_name.split("-")[0];
        return DateFormatter.getDateFromBookingDateTime(bookingDate);
    }

    /**
     * Sorts the list in place by booking date-time, writes a sheet named "userList" with a bold
     * bordered header row and one row per customer, then hides the loader and offers to share the
     * file. A failed sort is only printed, and the export goes on in whatever order the list has;
     * a failure while writing shows a toast.
     */
    private void exportExcelSheet(ArrayList<CustomerModel> expList) {
        hlp.showLoader("Please wait ...", true);
        try {
            Collections.sort(expList, new Comparator<CustomerModel>() {
                public int compare(CustomerModel o1, CustomerModel o2) {
                    return getBookingDateTime(o1).compareTo(getBookingDateTime(o2));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        File sdCardDir= null;
        int i;
        sdCardDir = Environment.getExternalStorageDirectory();
        // The name pairs the range's start and end in "dd MMM" form, so repeated exports for the
        // same range use the same file name.
        String filename = "Sportido("+DateFormatter.getDesireFormatFromDate("dd MMM",getStartDate())+"-"+DateFormatter.getDesireFormatFromDate("dd MMM",getEndDate())+").xls";

        int noOfColumn = 0;
        int noOfRow = 0;
        /////////////////////////////////////// 1st create folder if not available //////////////

        File targetLocation = new File(sdCardDir.getAbsolutePath());
        File dir = new File(targetLocation, FOLDER_NAME);
        // The result of mkdirs is not checked; if the folder cannot be made, creating the workbook
        // fails and the catch below shows the failure toast.
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        ////////////////////////////////////// 2nd create workbook //////////////////////////////////

        try {
            // Creating the Excel Workbook and creating sheets in them
            File exportFile = new File(dir, filename);
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            // The workbook is created at exportFile with these settings; cells are added below,
            // and nothing is stored until write.
            WritableWorkbook workbook = Workbook.createWorkbook(exportFile, wbSettings);

            // Define Sheets
            WritableSheet customerSheet = workbook.createSheet("userList", 0);

            // Header cells only: Times 11 bold in dark red with thin borders on all sides; data
            // cells use the default format.
            WritableFont headerFont = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.DARK_RED);
            WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setWrap(false);

            // header name add start //
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Source",headerFormat));
            // The post-increment puts the eleven headers in columns 0 to 10 of row 0; the data
            // loop below must write the fields in this same order.
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Customer Name", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Inventory Id", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Slot Name", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Booking Date", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Booking Id", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Cost Shown", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Subtype", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Service Name", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Transaction Id", headerFormat));
            customerSheet.addCell(new Label(noOfColumn++, noOfRow, "Transaction Date", headerFormat));
            // header name add end //
            noOfColumn=0;
            // The column goes back to 0 and the row moves to 1, so customer i ends up on row i +
            // 1.
            noOfRow++;

            // Eleven cells per customer, one per header; the column is reset after each row.
            for(i=0;i<expList.size(); i++) {
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).source));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).customer_name));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).inventory_id));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).slot_name));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).book_date));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).booking_id));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).cost_shown));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).subype));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).service_name));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).transaction_id));
                customerSheet.addCell(new Label(noOfColumn++, noOfRow, expList.get(i).transaction_date));

                noOfColumn=0;
                noOfRow++;

            }

            // The file is complete only after write and close; the share dialog opens only once
            // both succeed.
            workbook.write();
            workbook.close();
            hlp.hideLoader();
            askForOpenFolder(exportFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            hlp.hideLoader();
            hlp.showToast("Export failed, Try Again later!");
        }
    }

    /**
     * Below API 23 the permission is granted at install, so the method returns true at once. From
     * API 23 on, a missing grant starts a request with code 103 and returns false immediately; the
     * user's answer arrives later.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error","You have permission");
                return true;
            } else {
                Log.e("Permission error","You have asked for permission");
                // Asking through the fragment sends the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                return false;
            }
        }
        else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 103 must match the one used in haveStoragePermission. After a grant this
        // exports the customers already loaded in the list, not a fresh result from the export
        // endpoint, and does nothing when that list is empty. A copy is sorted, without the
        // load-more placeholder, so the list on screen keeps its order.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && newUserList.size()>0) {
            ArrayList<CustomerModel> shown = new ArrayList<>(newUserList);
            shown.remove(null);
            exportExcelSheet(shown);
        }
    }

    /**
     * Yes closes the dialog and opens the share chooser for the file; No only closes it.
     */
    private void askForOpenFolder(final String path) {
        new AlertDialog.Builder(mContext)
                .setTitle("Data Exported")
                .setMessage("Your data exported successfully in phone storage, you can access through any file manager to follow below path:\n"+path)

                // Specifying a listener allows you to take an action before dismissing the dialog.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openFolder(path);
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the exported file through an ACTION_SEND chooser with an xls MIME type, and does so
     * only while the export folder exists.
     */
    public void openFolder(String path) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String toLookFor = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME;

        File folder = new File(toLookFor);
        if (folder.exists()) {
            sendIntent.setType("application/vnd.ms-excel");
            // Another app may read the file only through this app's FileProvider (a file:// address
            // throws a FileUriExposedException from Android 7 on).
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path)));
            // Lets the receiving app read the content URI for the duration of the share.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Booking Report");
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        }
    }
}
