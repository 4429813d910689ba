/*
 * Shows a provider's bookable slots as a grid of dates by time slots, lets the user pick slots and
 * courts, and hands the picks on to the booking, tickets, multi-block and unblock flows. The
 * provider model from the arguments fills the subtype spinner. Choosing a subtype fills the
 * service spinner. Choosing a service or moving the date window calls the slot list API, whose
 * reply replaces providerLoginModel and is merged and transposed into the grid. Tapping a grid
 * cell calls the slot data API and appends the reply to selectedSlotDataList, which feeds the
 * expandable selection panel below the grid. Court taps in that panel toggle a selection, open
 * tickets or unblock a court, and a successful result from a started screen triggers a full
 * refresh.
 */
package com.sg.ixrolia.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.R;
import com.sg.ixrolia.activity.BookingDetailsActivity;
import com.sg.ixrolia.activity.LoginActivity;
import com.sg.ixrolia.activity.MultiBlockFormActivity;
import com.sg.ixrolia.activity.TicketsActivity;
import com.sg.ixrolia.adapter.SelectedSlotDataAdapter;
import com.sg.ixrolia.adapter.SlotDateAdapter;
import com.sg.ixrolia.adapter.SlotInfoListAdapter;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.api.SlotsInterface;
import com.sg.ixrolia.callBack.CourtSelectionCallBack;
import com.sg.ixrolia.callBack.OnBackPressed;
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.SelectedSlotListModel;
import com.sg.ixrolia.model.ServiceListModel;
import com.sg.ixrolia.model.ServicesSlotDataModel;
import com.sg.ixrolia.model.SlotDataModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.model.SlotModel;
import com.sg.ixrolia.model.SlotWithDateModel;
import com.sg.ixrolia.model.SlotsListModel;
import com.sg.ixrolia.model.SubtypeModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.DateFormatter;
import com.sg.ixrolia.utils.ExpandableRecyclerAdapter;
import com.sg.ixrolia.utils.ParentListItem;
import com.sg.ixrolia.utils.PrefStorage;
import com.sg.ixrolia.utils.TLHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the slot, court and back-press callbacks, but the adapters built here receive
 * mContext cast to those callback types rather than this fragment.
 */
public class CalenderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SlotSelectionCallBack, CourtSelectionCallBack, OnBackPressed {


    /**
     * Key under which newInstance stores the provider model and onCreate reads it back.
     */
    private static final String ARG_PARAM_PROVIDER = "param_provider";

    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so the helpers built in
     * onCreateView and every adapter get the attached activity.
     */
    Context mContext;
    View window;
    SlotsInterface apiService;
    TextView tvSubtypeName, tvServiceName;
    Spinner spinnerService, spinnerSubtype;
    PrefStorage prefStorage;
    RecyclerView recyclerViewDates, recyclerViewSlots, recyclerViewSelectedSlots;

    FloatingActionButton floatBtnMultiBlock;

    // slot selection view
    View viewShadow, viewBottomShadow;
    RelativeLayout llSelectedSlots, llSelectedSlotsHead, rlViewSelection;
    TextView text_count_selection;
    LinearLayout llSelectedSlotAction;
    TextView tvBtnAddMore, tvBtnProceed;

    String TAG = "CalenderFragment";
    Boolean isServiceSpinnerClicked = false;
    /**
     * Arms the two-press exit in onBackPressed; a slot tap or opening the selection panel disarms
     * it again.
     */
    Boolean isBackPressedOnce = false;
    Boolean isSelectionClear = false;

    /**
     * Start of the date window sent to the slot list API, with the request end derived from it
     * using offset 3. It is set from DateFormatter.getCurrentDate at first render, from the date
     * picker as yyyy-MM-dd, or from the arrow cells of the date row.
     */
    private String fromDate;
    /**
     * Sum of total_slots over the services in the latest reply. getFinalSlotsList recomputes it
     * and fillSlots copies it onto each grid cell.
     */
    private int total_slots;
    /**
     * Slot details fetched for each tapped cell, kept in tap order. OnSlotClicked and the add-more
     * button cap it at 10 entries, and it is the source for the selection panel, proceed and
     * unblock.
     */
    ArrayList<SlotDataModel> selectedSlotDataList = new ArrayList<>();
    /**
     * Grid cells whose slot data has arrived. An entry is added after each slot data reply and
     * removed by date and slot name when its entry leaves the panel.
     */
    ArrayList<SlotWithDateModel> checkedSlotsList = new ArrayList<>();

    /**
     * providerLoginModel starts as the argument model and is replaced by each successful slot list
     * reply. fixedProviderLoginModel keeps the argument model, so the subtype and service lists
     * and the multi-block screen use the data from login.
     */
    ProviderLoginModel providerLoginModel, fixedProviderLoginModel;
    /**
     * Scroll positions saved before a slot tap or a court tap and restored after the grid or panel
     * adapter is rebuilt, so a redraw does not jump back to the top.
     */
    Parcelable recyclerViewStateSlots, recyclerViewStateCourts;
    TLHelper hlp;
    SelectedSlotDataAdapter selectedSlotDataAdapter;


    /**
     * Fragments are recreated through their public no-argument constructor, which is why the
     * provider model travels in the arguments bundle instead.
     */
    public CalenderFragment() {
        total_slots = 0;
    }

    /**
     * Stores the model as a Parcelable argument so it survives recreation and is read back in
     * onCreate.
     */
    public static CalenderFragment newInstance( ProviderLoginModel providerLoginModel ) {
        CalenderFragment fragment = new CalenderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_PROVIDER, providerLoginModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Without arguments providerLoginModel stays null, and renderSlotsData then draws nothing.
        if( getArguments() != null ) {
            providerLoginModel = getArguments().getParcelable(ARG_PARAM_PROVIDER);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        window = inflater.inflate(R.layout.fragment_calender, container, false);

        // The Retrofit service used for the slot list, slot data and unblock calls.
        apiService = ApiClient.getClient().create(SlotsInterface.class);
        prefStorage = new PrefStorage(mContext);

        hlp = new TLHelper(mContext);
        // Runs after hlp is built, because initElements renders at once, and the spinner selection
        // it sets leads to a slot fetch that shows hlp's loader.
        initElements(window);

        return window;
    }

    private void initElements( View window ) {

        // Label and arrow clicks are routed to onClick, which opens the matching spinner's
        // dropdown.
        tvSubtypeName = window.findViewById(R.id.tv_subtype_name);
        tvSubtypeName.setOnClickListener(this);
        tvServiceName = window.findViewById(R.id.tv_service_name);
        tvServiceName.setOnClickListener(this);
        spinnerService = window.findViewById(R.id.spinner_service);
        spinnerService.setOnItemSelectedListener(this);

        spinnerSubtype = window.findViewById(R.id.spinner_subtype);
        spinnerSubtype.setOnItemSelectedListener(this);

        window.findViewById(R.id.img_subtype_dropdown).setOnClickListener(this);
        window.findViewById(R.id.img_service_dropdown).setOnClickListener(this);

        recyclerViewDates = window.findViewById(R.id.recyclerView_dates);
        // Five columns match the date row that fillDates builds when the reply covers four dates:
        // the first date twice, then three more.
        recyclerViewDates.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerViewDates.setHasFixedSize(true);

        recyclerViewSlots = window.findViewById(R.id.recyclerView_slots);
        recyclerViewSlots.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewSlots.setHasFixedSize(true);

        // Needs the spinners and the recyclers found above. The bottom panel views found below are
        // first used only after a selection or an API reply arrives.
        renderSlotsData();

        viewBottomShadow = window.findViewById(R.id.view_bottom_shadow);
        viewShadow = window.findViewById(R.id.view_shadow);
        viewShadow.setOnClickListener(this);

        llSelectedSlotsHead = window.findViewById(R.id.rl_selected_slots_head);
        llSelectedSlots = window.findViewById(R.id.rl_selected_slots);
        text_count_selection = window.findViewById(R.id.text_count_selection);
        rlViewSelection = window.findViewById(R.id.rl_view_selection);
        rlViewSelection.setOnClickListener(this);
        recyclerViewSelectedSlots = window.findViewById(R.id.recyclerView_selected_slots);
        recyclerViewSelectedSlots.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewSelectedSlots.setHasFixedSize(true);

        llSelectedSlotAction = window.findViewById(R.id.ll_selected_slot_action);
        tvBtnAddMore = window.findViewById(R.id.tv_btn_add_more);
        tvBtnAddMore.setOnClickListener(this);
        tvBtnProceed = window.findViewById(R.id.tv_btn_proceed);
        tvBtnProceed.setOnClickListener(this);

        floatBtnMultiBlock = window.findViewById(R.id.float_btn_multi_block);
        floatBtnMultiBlock.setOnClickListener(this);

    }

    /**
     * Keeps the argument model as the fixed copy, starts the window at today's date from
     * DateFormatter and fills the subtype spinner; the first slot fetch follows from the spinner
     * selections.
     */
    private void renderSlotsData() {
        if( providerLoginModel != null ) {

            fixedProviderLoginModel = providerLoginModel;

            setFromDate(DateFormatter.getCurrentDate());

            fillSpinnerSubtype(fixedProviderLoginModel.subtypeArrayList);
        }
    }

    /**
     * Redraws the date row and the grid from the reply just stored in providerLoginModel. The date
     * row comes from the first service only, so slotsArrayList must hold at least one service.
     */
    private void renderSlotsDataAfterDateChange() {
        if( providerLoginModel != null ) {

            // fill dates
            fillDates(providerLoginModel.slotsArrayList.get(0).data);

            // fill slots
            fillSlots(getFinalSlotsList(this.providerLoginModel.slotsArrayList));
        }
    }

    /**
     * Turns the per-service slot lists of one reply into a single list of dates with slots,
     * resetting total_slots first. With one service, that service's list is returned as it is.
     * With several, the service with the longest single-day list sets the layout, and the
     * available counts of every service are added slot by slot into a zeroed copy of it. Slots are
     * matched on date and slot name, ignoring case. Example: service A offers 6AM on a date with 2
     * free and service B offers 6AM with 3 free, so the merged 6AM cell shows 5.
     */
    private ArrayList<SlotsListModel> getFinalSlotsList( ArrayList<ServicesSlotDataModel> servicesSlotsList ) {

        total_slots = 0;

        if( servicesSlotsList.size() == 1 ) {

            total_slots = servicesSlotsList.get(0).total_slots;

            return servicesSlotsList.get(0).data;

        } else {

            //find max slot length and find its index
            int maxLength = 0;
            // Index into servicesSlotsList of the service that holds the longest single-day slot
            // list; it stays 0 when every list is empty.
            int maxLengthIndex = 0;

            for( ServicesSlotDataModel servicesSlotDataModel : servicesSlotsList ) {

                for( SlotsListModel slotsListModel : servicesSlotDataModel.data ) {

                    if( slotsListModel.slots.size() > maxLength ) {
                        maxLength = slotsListModel.slots.size();
                        maxLengthIndex = servicesSlotsList.indexOf(servicesSlotDataModel);
                    }
                }

                // Totals add up across all services, so each merged cell carries the combined
                // count.
                total_slots += servicesSlotDataModel.total_slots;
            }


            // sum the available counts of all services into a zeroed copy of the longest list
            ArrayList<SlotsListModel> maxSlots = servicesSlotsList.get(maxLengthIndex).data;
            // The copy starts at zero because the longest service is itself visited in the loop
            // below, and summing into its own list would count it twice.
            ArrayList<SlotsListModel> finalList = getWithZeroAvailable(servicesSlotsList.get(maxLengthIndex).data);

            // One index i serves both maxSlots and finalList because getWithZeroAvailable keeps
            // date order and slot order. The index from indexOfSlotName is valid in both lists for
            // the same reason.
            for( int i = 0; i < maxSlots.size(); i++ ) {
                // Dates missing from the longest service's list are never visited. Slots whose
                // name is absent there get a null index and are dropped.
                for( ServicesSlotDataModel servicesSlotDataModel : servicesSlotsList ) {
                    for( SlotsListModel slotsListModel : servicesSlotDataModel.data ) {
                        if( slotsListModel.date.equalsIgnoreCase(maxSlots.get(i).date) ) {
                            for( SlotModel serviceSlotModel : slotsListModel.slots ) {
                                String index = indexOfSlotName(maxSlots.get(i).slots, serviceSlotModel.slot_name);
                                if( index != null ) {
                                    // The position comes back from indexOfSlotName as a String and
                                    // is parsed here before reading and writing the merged slot.
                                    SlotModel slotModel = finalList.get(i).slots.get(Integer.valueOf(index));
                                    slotModel.available += serviceSlotModel.available;

                                    finalList.get(i).slots.set(Integer.valueOf(index), slotModel);
                                }
                            }
                        }
                    }
                }
            }
            return finalList;
        }
    }

    /**
     * Copies each date's slot list with available reset to 0, keeping slot_name and is_pass. Date
     * order and slot order stay the same, so indexes line up with the source list.
     */
    private ArrayList<SlotsListModel> getWithZeroAvailable( ArrayList<SlotsListModel> data ) {
        ArrayList<SlotsListModel> list = new ArrayList<>();
        for( SlotsListModel slotsListModel : data ) {

            ArrayList<SlotModel> slotList = new ArrayList<>();
            for( SlotModel slotModel : slotsListModel.slots ) {
                SlotModel model = new SlotModel(0, slotModel.slot_name, slotModel.is_pass);
                slotList.add(model);
            }

            list.add(new SlotsListModel(slotsListModel.date, slotList));
        }

        return list;
    }

    /**
     * Finds the first slot whose name equals slot_name, ignoring case, and returns its position as
     * a String, or null when no slot matches.
     */
    private String indexOfSlotName( ArrayList<SlotModel> slots, String slot_name ) {
        for( SlotModel slotModel : slots ) {

            if( slot_name.equalsIgnoreCase(slotModel.slot_name) ) {
                return String.valueOf(slots.indexOf(slotModel));
            }
        }
        return null;
    }

    /**
     * fill slot by date
     */
    private void fillSlots( ArrayList<SlotsListModel> slotsListModels ) {
        // Transposes the per-date lists into grid rows: row i holds the i-th slot of every date,
        // so each column is one date. Example: a first date with 3 slots and a second with 2 give
        // 3 rows, and the third row holds a null slot for the second date. Each slot that is
        // present also gets total_slots, and cells that match a fetched selection are marked
        // selected.
        ArrayList<ArrayList<SlotWithDateModel>> slotWithDateModels = new ArrayList<>();

        // Ends as the largest slot count of any date, which sets the number of rows; the empty
        // branch just keeps the larger value already held.
        int maximum = 0;

        for( SlotsListModel slots : slotsListModels ) {
            if( maximum > slots.slots.size() ) {

            } else {
                maximum = slots.slots.size();
            }
        }

        for( int i = 0; i < maximum; i++ ) {

            ArrayList<SlotWithDateModel> row = new ArrayList<>();

            for( int j = 0; j < slotsListModels.size(); j++ ) {
                SlotModel slotModel = null;
                // A date with fewer slots throws here; the exception is caught, so the cell is
                // still added with a null slot model to keep the columns aligned.
                try {

                    slotModel = slotsListModels.get(j).slots.get(i);
                    // The combined count is written onto the reply's own slot objects, so each
                    // cell can show it.
                    slotModel.total_slot = total_slots;
                } catch( IndexOutOfBoundsException e ) {
                    e.printStackTrace();
                }


                // The cell keeps the raw date string from the reply; isSlotChecked and
                // getSelectedServiceSlotData reformat it when needed.
                SlotWithDateModel slotWithDate = new SlotWithDateModel(slotsListModels.get(j).date, slotModel, false);

                if( isSlotChecked(slotWithDate) ) {
                    slotWithDate.isSelected = true;
                    row.add(slotWithDate);
                } else {
                    row.add(slotWithDate);
                }
            }
            slotWithDateModels.add(row);
        }

        // With no dates or no slots nothing is set, and the previous grid adapter stays on screen.
        if( slotWithDateModels.size() > 0 ) {

            // mContext is cast to SlotSelectionCallBack, so the host activity must implement it or
            // this throws ClassCastException.
            SlotInfoListAdapter adapter = new SlotInfoListAdapter(mContext, slotWithDateModels, (SlotSelectionCallBack) mContext);
            recyclerViewSlots.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Brings back the scroll position saved in OnSlotClicked after the adapter is swapped.
            if( recyclerViewStateSlots != null ) {
                Objects.requireNonNull(recyclerViewSlots.getLayoutManager()).onRestoreInstanceState(recyclerViewStateSlots);
            }
        }
    }

    /**
     * True when some fetched entry has the cell's date, reformatted to yyyy-MM-dd to match
     * SlotDataModel dates, and a slot name that starts with the cell's slot name. Cells with a
     * null slot model, the padding of shorter dates, are never checked, and an empty selection
     * gives false.
     */
    private boolean isSlotChecked( SlotWithDateModel slotWithDate ) {
        for( SlotDataModel slotDataModel : selectedSlotDataList ) {
            if( slotWithDate.slotModel == null ) {
                return false;
            }
            if( DateFormatter.getDesireFormatFromDate("yyyy-MM-dd", slotWithDate.date).equalsIgnoreCase(slotDataModel.getDate()) ) {
                if( slotDataModel.getSlot_name().startsWith(slotWithDate.slotModel.slot_name) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Repeats the first date so position 0 can open the date picker and position 1 can serve as
     * the left arrow while still carrying a date. OnDateSelected reads positions 0, 1 and 4.
     * Example: four dates give five entries.
     */
    private void fillDates( ArrayList<SlotsListModel> slotsListModels ) {

        ArrayList<String> dates = new ArrayList<>();

        for( int i = 0; i < slotsListModels.size(); i++ ) {
            if( i == 0 ) {
                dates.add(slotsListModels.get(i).date);
                dates.add(slotsListModels.get(i).date);
            } else {
                dates.add(slotsListModels.get(i).date);
            }
        }

        // The same cast as in fillSlots: the host activity must implement SlotSelectionCallBack.
        SlotDateAdapter adapter = new SlotDateAdapter(mContext, dates, (SlotSelectionCallBack) mContext);
        recyclerViewDates.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists every subtype name and preselects the one equal to the shared
     * AppConstants.SELECTED_SUBTYPE, ignoring case, falling back to the first. That selection
     * leads to onItemSelected, which fills the service spinner.
     */
    private void fillSpinnerSubtype( ArrayList<SubtypeModel> subtypeModelArrayList ) {
        List<String> subTypes = new ArrayList<>();

        int selectedIndex = 0;
        for( int i = 0; i < subtypeModelArrayList.size(); i++ ) {
            subTypes.add(subtypeModelArrayList.get(i).subtype);
            if( subtypeModelArrayList.get(i).subtype.equalsIgnoreCase(AppConstants.SELECTED_SUBTYPE) ) {
                selectedIndex = i;
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_dropdown_item, subTypes);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubtype.setAdapter(dataAdapter);
        spinnerSubtype.setSelection(selectedIndex);
    }

    /**
     * Collects the distinct inventory names of the selected subtype. With more than one, an extra
     * All entry is appended and the service row is shown. With one or none, the row is made
     * invisible but still keeps its space. Example: Court, Court and Pool give Court, Pool, All.
     */
    private void fillSpinnerService( ArrayList<SubtypeModel> subtypeModelArrayList ) {
        List<String> services = new ArrayList<>();

        for( SubtypeModel subtypeModel : subtypeModelArrayList ) {

            if( spinnerSubtype.getSelectedItem().toString().equalsIgnoreCase(subtypeModel.subtype) ) {

                for( ServiceListModel serviceListModel : subtypeModel.inventories ) {
                    if( !services.contains(serviceListModel.name) ) {
                        services.add(serviceListModel.name);
                    }
                }
            }
        }

        List<String> finalServices = new ArrayList<>(services);

        if( finalServices.size() > 1 ) {
            window.findViewById(R.id.rl_service_name).setVisibility(View.VISIBLE);
            finalServices.add("All");
        } else {
            window.findViewById(R.id.rl_service_name).setVisibility(View.INVISIBLE);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_dropdown_item, finalServices);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerService.setAdapter(dataAdapter);
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
        // onCreateView and every adapter depend on this context being set first.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick( View v ) {
        // Label and arrow clicks open the matching spinner; the panel buttons switch between the
        // expanded selection panel and the collapsed summary bar.
        switch( v.getId() ) {

            case R.id.img_subtype_dropdown:
            case R.id.tv_subtype_name:
                isServiceSpinnerClicked = true;
                spinnerSubtype.performClick();
                break;

            case R.id.img_service_dropdown:
            case R.id.tv_service_name:
                isServiceSpinnerClicked = true;
                spinnerService.performClick();
                break;

            // Expands the selection panel from the summary bar and disarms the two-press exit.
            case R.id.rl_view_selection:

                isBackPressedOnce = false;

                rlViewSelection.setVisibility(View.GONE);
                viewShadow.setVisibility(View.VISIBLE);
                llSelectedSlots.setVisibility(View.VISIBLE);
                llSelectedSlotsHead.setVisibility(View.VISIBLE);

                break;

            case R.id.tv_btn_add_more:
                // Collapses the panel to the summary bar so more grid cells can be tapped, as long
                // as fewer than 10 slots are held.
                if( selectedSlotDataList.size() < 10 ) {
                    viewShadow.setVisibility(View.GONE);
                    llSelectedSlots.setVisibility(View.GONE);

                    rlViewSelection.setVisibility(View.VISIBLE);
                    llSelectedSlotsHead.setVisibility(View.VISIBLE);

                    updateViewSelectionText();
                } else {
                    hlp.showToast("You can add upto 10 slots only");
                }
                break;

            case R.id.tv_btn_proceed:

                // Booking needs at least one selected court. The request carries the fetched
                // slots, the subtype name and the service id string, and its result comes back
                // under request code 1.
                if( isAnyCourtSelected() ) {
                    Intent intent = new Intent(mContext, BookingDetailsActivity.class);
                    intent.putExtra(AppConstants.intentKey.SELECTED_SLOT_DATA_LIST, new SelectedSlotListModel(selectedSlotDataList, getSelectedSubType(), getServiceIdFromSelectedService()));
                    getActivity().startActivityForResult(intent, 1);
                } else {
                    hlp.showToast("Please select to proceed");
                }
                break;

            case R.id.float_btn_multi_block:
                // Without the argument model the multi-block screen is not opened; request code 3
                // is handled in onActivityResult.
                if( fixedProviderLoginModel == null ) {
                } else {
                    Intent intent = new Intent(mContext, MultiBlockFormActivity.class);
                    intent.putExtra(AppConstants.intentKey.PROVIDER_LOGIN_MODEL, fixedProviderLoginModel);
                    getActivity().startActivityForResult(intent, 3);
                }
                break;
        }
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
        // A subtype choice is stored in the shared AppConstants.SELECTED_SUBTYPE, so
        // fillSpinnerSubtype can preselect it again later. It then refills the service spinner,
        // whose own selection fetches slots. A service choice fetches slots directly.
        switch( parent.getId() ) {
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

    /**
     * Resolves the two spinner choices to the service_id string sent to the APIs. For All it joins
     * the ids of every inventory of the subtype with commas; otherwise it keeps the id of the last
     * inventory whose name matches. Returns null when nothing matches.
     */
    private String getServiceIdFromSelectedService() {
        String service_id = null;
        for( SubtypeModel subtypeModel : fixedProviderLoginModel.subtypeArrayList ) {
            if( subtypeModel.subtype.equalsIgnoreCase(getSelectedSubType()) ) {
                for( ServiceListModel serviceListModel : subtypeModel.inventories ) {
                    if( getSelectedService().equalsIgnoreCase("All") ) {
                        if( service_id == null ) {
                            service_id = String.valueOf(serviceListModel.service_id);
                        } else {
                            service_id = String.format("%s,%s", service_id, String.valueOf(serviceListModel.service_id));
                        }
                    } else {
                        if( serviceListModel.name.equalsIgnoreCase(getSelectedService()) ) {
                            service_id = String.valueOf(serviceListModel.service_id);
                        }
                    }
                }
            }
        }
        // Duplicates are removed through a HashSet. Its toString separates items with a comma and
        // a space and lists them in hash order, not input order. Example: 5,3,5 becomes a set of 3
        // and 5, then the text 3, 5.
        if( service_id != null ) {
            if( service_id.contains(",") ) {
                Set<String> unique = new HashSet<>(Arrays.asList(service_id.split(",")));
                service_id = unique.toString().replace("[", "").replace("]", "");
            }
        }
        return service_id;
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent ) {

    }

    private String getSelectedService() {
        return spinnerService.getSelectedItem().toString();
    }

    private String getSelectedSubType() {
        return spinnerSubtype.getSelectedItem().toString();
    }

    /**
     * Opens a date picker at today's date. The chosen date becomes fromDate in yyyy-MM-dd form,
     * and the slot list is fetched again for the current service.
     */
    private void callDatePicker() {

        Calendar calender = Calendar.getInstance();
        // Calendar months are zero-based, and the same zero-based value is passed to the picker
        // and read back in onDateSet.
        calender.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {
                calender.set(year, monthOfYear, dayOfMonth);

                setFromDate(DateFormatter.getDesireFormatFromCalender("yyyy-MM-dd", calender));

                getSelectedServiceSlots(getServiceIdFromSelectedService());
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void OnSlotClicked( SlotWithDateModel slotWithDate ) {
        // Saves the grid scroll position before fetching because the reply redraws the grid. No
        // fetch happens once 10 slots are held.
        isBackPressedOnce = false;

        Objects.requireNonNull(recyclerViewSlots.getLayoutManager());
        recyclerViewStateSlots = Objects.requireNonNull(recyclerViewSlots.getLayoutManager()).onSaveInstanceState();

        if( selectedSlotDataList.size() < 10 ) {
            getSelectedServiceSlotData(slotWithDate);
        } else {
            hlp.showToast("You can add upto 10 slots only");
        }
    }

    @Override
    public void OnSelectedSlotRemoved( int pos ) {
        // Drops the entry at pos from checkedSlotsList and from the panel, then redraws the grid
        // from the stored reply without a network call, so the cell loses its mark. Any exception,
        // such as pos out of range, is only logged.
        try {
            SlotDataModel slotDataModel = selectedSlotDataList.get(pos);
            removeFromCheckedSlotList(slotDataModel);
            selectedSlotDataList.remove(pos);

            fillSlots(getFinalSlotsList(providerLoginModel.slotsArrayList));

            updateSelectionSlotAdapter();

        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnDateSelected( int pos, String date ) {
        // Position 0 opens the picker. Positions 1 and 4, the first and last cells, carry the
        // window's first and last dates, and fromDate is moved back or forward from them before
        // the refetch. Other positions do nothing.
        if( pos == 0 ) {
            callDatePicker();
        } else if( pos == 1 ) {
            //left

            setFromDate(DateFormatter.getPreviousDateFromDate(date, 4));
            getSelectedServiceSlots(getServiceIdFromSelectedService());

        } else if( pos == 4 ) {
            //right
            setFromDate(DateFormatter.getNextDateFromDate(date, 1));
            getSelectedServiceSlots(getServiceIdFromSelectedService());
        }
    }

    @Override
    public void OnCourtSelected( int pos, SlotInventoryModel slotInventoryModel ) {

        // Acts on a court according to its status. Status 1 toggles the court's selection inside
        // the expanded entry, and updateSlotDataList and the expand listener keep one entry
        // flagged expanded at a time. Status 0 or 2 opens the tickets screen under request code 2.
        // Status 3 asks for confirmation, then unblocks. Other statuses do nothing.
        Objects.requireNonNull(recyclerViewSelectedSlots.getLayoutManager());
        recyclerViewStateCourts = Objects.requireNonNull(recyclerViewSelectedSlots.getLayoutManager()).onSaveInstanceState();

        SlotDataModel slotDataModel;

        if( slotInventoryModel.getStatus() == 1 ) {

            for( int i = 0; i < selectedSlotDataList.size(); i++ ) {

                SlotDataModel slotData = selectedSlotDataList.get(i);
                if( slotData.getExpanded() ) {

                    slotDataModel = slotData;

                    // Finds the court's position in the entry's list so the toggled object is
                    // written back in place.
                    int inventoryIndex = slotDataModel.getSlotInventoryArrayList().indexOf(slotInventoryModel);

                    // A null selection flag counts as unselected, so the first tap selects the
                    // court.
                    if( slotInventoryModel.getSelected() != null ) {
                        if( slotInventoryModel.getSelected() ) {
                            slotInventoryModel.setSelected(false);
                        } else {
                            slotInventoryModel.setSelected(true);
                        }
                    } else {
                        slotInventoryModel.setSelected(true);
                    }
                    // update slot model as well
                    slotDataModel.getSlotInventoryArrayList().set(inventoryIndex, slotInventoryModel);

                    // update list
                    updateSelectionSlotAdapter();
                }
            }
            // Refreshes the summary count after the toggle.
            updateViewSelectionText();

        } else if( slotInventoryModel.getStatus() == 0 || slotInventoryModel.getStatus() == 2 ) {

            // Each entry holding an equal court starts the tickets screen with that entry and that
            // court.
            for( SlotDataModel slotData : selectedSlotDataList ) {
                for( SlotInventoryModel model : slotData.getSlotInventoryArrayList() ) {
                    if( slotInventoryModel.equals(model) ) {
                        Intent intent = new Intent(mContext, TicketsActivity.class);
                        intent.putExtra(AppConstants.intentKey.CALL_TYPE, AppConstants.intentKey.CALL_FROM_SLOT_DATA);
                        intent.putExtra(AppConstants.intentKey.SLOT_DATA_MODEL, slotData);
                        intent.putExtra(AppConstants.intentKey.SLOT_INVENTORY_MODEL, slotInventoryModel);
                        getActivity().startActivityForResult(intent, 2);
                    }
                }
            }

        } else if( slotInventoryModel.getStatus() == 3 ) {

            for( SlotDataModel slotData : selectedSlotDataList ) {
                for( SlotInventoryModel model : slotData.getSlotInventoryArrayList() ) {
                    if( slotInventoryModel.equals(model) ) {

                        // The confirm button starts the unblock call; one dialog is built for each
                        // entry that holds an equal court.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Unblock")
                                .setMessage("Are you sure you want to unblock?")

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int which ) {
                                        dialog.dismiss();
                                        unblockThisSlots(slotData, slotInventoryModel);
                                    }
                                })

                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int which ) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(R.drawable.ic_info)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Sets the first equal court to status 1, the status OnCourtSelected treats as selectable. It
     * then rebuilds the panel and refetches the grid so the counts include the freed court.
     */
    private void updateAfterUnBlock( SlotDataModel slotDataModel, SlotInventoryModel slotInventoryModel ) {

        int index = selectedSlotDataList.indexOf(slotDataModel);

        for( SlotInventoryModel inventoryModel : slotDataModel.getSlotInventoryArrayList() ) {
            if( slotInventoryModel.equals(inventoryModel) ) {
                int inventoryIndex = slotDataModel.getSlotInventoryArrayList().indexOf(inventoryModel);
                inventoryModel.setStatus(1);

                slotDataModel.getSlotInventoryArrayList().set(inventoryIndex, inventoryModel);

                break;
            }
        }
        selectedSlotDataList.set(index, slotDataModel);
        updateSelectionSlotAdapter();

        getSelectedServiceSlots(getServiceIdFromSelectedService());
    }

    /**
     * Counts the selected courts across all fetched entries and shows the number on the summary
     * bar. Example: one entry with two selected courts and another with one shows 3.
     */
    private void updateViewSelectionText() {

        try {
            int selectedCount = 0;
            for( SlotDataModel slotDataModel : selectedSlotDataList ) {
                for( SlotInventoryModel model : slotDataModel.getSlotInventoryArrayList() ) {
                    if( model.getSelected() != null ) {
                        if( model.getSelected() ) {
                            selectedCount++;
                        }
                    }
                }
            }
            text_count_selection.setText(String.valueOf(selectedCount));
            text_count_selection.setVisibility(View.VISIBLE);
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches slots for service_id from fromDate to the date derived from it with offset 3. On
     * success the reply replaces providerLoginModel and the dates and grid are redrawn, while a
     * success flag other than 1 shows the server message. An empty body shows a server error, a
     * network failure shows the no-connection message, and unparsable JSON is only logged. Both
     * callbacks hide the loader first.
     */
    private void getSelectedServiceSlots( String service_id ) {

        Log.e(TAG, "Calling Slot list API for " + service_id);

        try {

            hlp.showLoader("Please wait ...", true);

            Call<JsonElement> slotListCall = apiService.getSlotList(
                    service_id, getFromDate(), DateFormatter.getNextDateFromDate(getFromDate(), 3));

            slotListCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse( Call<JsonElement> call, Response<JsonElement> response ) {

                    hlp.hideLoader();

                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String apiResp = response.body().toString();
                    Log.e(TAG, "Api Response : " + apiResp);

                    try {
                        JSONObject responseJson = new JSONObject(apiResp);
                        String success = responseJson.getString("success");
                        if( success.equalsIgnoreCase("1") ) {

                            // Only providerLoginModel is replaced, not the fixed copy, so the
                            // spinners keep the subtype and service lists from login.
                            providerLoginModel = new ProviderLoginModel(responseJson);
                            renderSlotsDataAfterDateChange();
                        } else {
                            hlp.showToast(responseJson.getString("message"));
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure( Call<JsonElement> call, Throwable t ) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });

        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one tapped cell's details for the selected service ids, sending the weekday name,
     * the date as yyyy-MM-dd and the slot name. On success the entry is appended and the grid is
     * redrawn with the cell marked.
     */
    private void getSelectedServiceSlotData( SlotWithDateModel slotWithDate ) {

        Log.e(TAG, "Calling Slot data API for " + slotWithDate.slotModel.slot_name);

        try {

            hlp.showLoader("Please wait ...", true);

            Call<JsonElement> slotDataCall = apiService.getSlotData(getServiceIdFromSelectedService(), DateFormatter.getDesireFormatFromDate("EEEE", slotWithDate.date),
                    DateFormatter.getDesireFormatFromDate("yyyy-MM-dd", slotWithDate.date), slotWithDate.slotModel.slot_name);

            slotDataCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse( Call<JsonElement> call, Response<JsonElement> response ) {

                    hlp.hideLoader();

                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String apiResp = response.body().toString();
                    Log.e(TAG, "Api Response : " + apiResp);

                    try {
                        JSONObject responseJson = new JSONObject(apiResp);
                        String success = responseJson.getString("success");
                        if( success.equalsIgnoreCase("1") ) {
                            SlotDataModel slotDataModel = new SlotDataModel(responseJson);
                            // Stores the date in the yyyy-MM-dd form that isSlotChecked and
                            // removeFromCheckedSlotList compare against.
                            slotDataModel.setDate(DateFormatter.getDesireFormatFromDate("yyyy-MM-dd", slotWithDate.date));
                            updateSlotDataList(slotDataModel);
                            updateCheckedSlotList(slotWithDate);
                        } else {
                            hlp.showToast(responseJson.getString("message"));
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure( Call<JsonElement> call, Throwable t ) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });

        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    private void updateCheckedSlotList( SlotWithDateModel slotWithDate ) {

        // Records the cell, then redraws the grid from the stored reply so isSlotChecked can mark
        // it.
        checkedSlotsList.add(slotWithDate);
        fillSlots(getFinalSlotsList(providerLoginModel.slotsArrayList));
    }

    private void removeFromCheckedSlotList( SlotDataModel slotDataModel ) {

        // Removes every checked cell with the entry's date and slot name, ignoring case; the
        // iterator allows removing entries while looping.
        Iterator<SlotWithDateModel> iterator = checkedSlotsList.iterator();
        while( iterator.hasNext() ) {
            SlotWithDateModel slotWithDateModel = iterator.next();
            if( slotDataModel.getDate().equalsIgnoreCase(slotWithDateModel.date) ) {
                if( slotDataModel.getSlot_name().equalsIgnoreCase(slotWithDateModel.slotModel.slot_name) ) {
                    iterator.remove();
                }
            }
        }
    }

    private void updateSlotDataList( SlotDataModel slotDataModel ) {

        // Appends the fetched entry and makes it the only expanded one. When the slot has a single
        // court with status 1, that court is preselected and the panel collapses to the summary
        // bar straight away, so a one-court slot needs no extra tap.
        boolean shouldUpdate = false;

        try {

            if( slotDataModel.getSlotInventoryArrayList().size() == 1 ) {
                SlotInventoryModel inventoryModel = slotDataModel.getSlotInventoryArrayList().get(0);
                if( inventoryModel.getStatus() == 1 ) {

                    inventoryModel.setSelected(true);
                    slotDataModel.getSlotInventoryArrayList().set(0, inventoryModel);

                    shouldUpdate = true;
                }
            }

        } catch( Exception e ) {
            e.printStackTrace();
        }

        selectedSlotDataList.add(slotDataModel);

        // Only the newest entry, at the last index, is flagged expanded; all earlier ones are
        // collapsed.
        for( int i = 0; i < selectedSlotDataList.size(); i++ ) {
            SlotDataModel model = selectedSlotDataList.get(i);

            if( i == (selectedSlotDataList.size() - 1) ) {
                model.setExpanded(true);
            } else {
                model.setExpanded(false);
            }

            selectedSlotDataList.set(i, model);
        }

        updateSelectionSlotAdapter();

        // Runs after updateSelectionSlotAdapter has just expanded the panel, so this collapse is
        // the state left on screen.
        if( shouldUpdate ) {
            viewShadow.setVisibility(View.GONE);
            llSelectedSlots.setVisibility(View.GONE);

            rlViewSelection.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);

            updateViewSelectionText();
        }
    }

    private void updateSelectionSlotAdapter() {
        // Rebuilds the panel adapter from selectedSlotDataList and then restores its scroll
        // position. mContext is cast to both callback types, so the host activity must implement
        // both.
        selectedSlotDataAdapter = new SelectedSlotDataAdapter(mContext, selectedSlotDataList, (SlotSelectionCallBack) mContext, (CourtSelectionCallBack) mContext);
        recyclerViewSelectedSlots.setAdapter(selectedSlotDataAdapter);
        selectedSlotDataAdapter.notifyDataSetChanged();

        if( recyclerViewStateCourts != null ) {
            Objects.requireNonNull(recyclerViewSelectedSlots.getLayoutManager()).onRestoreInstanceState(recyclerViewStateCourts);
        }

        // Keeps the expanded flags in step with the adapter. Expanding one entry clears every
        // flag, collapses the other parents and flags the chosen one; collapsing an entry clears
        // its flag.
        selectedSlotDataAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded( int position ) {

                collapseAll();

                for( ParentListItem parentItem : selectedSlotDataAdapter.getParentItemList() ) {
                    if( !parentItem.equals(selectedSlotDataList.get(position)) ) {
                        selectedSlotDataAdapter.collapseParent(parentItem);
                    }
                }

                SlotDataModel slotData = selectedSlotDataList.get(position);
                slotData.setExpanded(true);
                selectedSlotDataList.set(position, slotData);
            }

            @Override
            public void onListItemCollapsed( int position ) {
                SlotDataModel slotData = selectedSlotDataList.get(position);
                slotData.setExpanded(false);
                selectedSlotDataList.set(position, slotData);
            }
        });

        // An empty selection hides the whole panel and brings back the multi-block button.
        // Otherwise the panel opens, and the add-more and proceed buttons appear only once a court
        // is selected.
        if( selectedSlotDataList.size() < 1 ) {
            viewShadow.setVisibility(View.GONE);
            viewBottomShadow.setVisibility(View.GONE);
            llSelectedSlots.setVisibility(View.GONE);
            llSelectedSlotsHead.setVisibility(View.GONE);
            llSelectedSlotAction.setVisibility(View.GONE);
            floatBtnMultiBlock.show();

        } else {
            rlViewSelection.setVisibility(View.GONE);

            viewShadow.setVisibility(View.VISIBLE);
            llSelectedSlots.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);

            llSelectedSlotAction.setVisibility(View.VISIBLE);
            floatBtnMultiBlock.hide();

            if( isAnyCourtSelected() ) {
                viewBottomShadow.setVisibility(View.VISIBLE);
                tvBtnAddMore.setVisibility(View.VISIBLE);
                tvBtnProceed.setVisibility(View.VISIBLE);
            } else {
                viewBottomShadow.setVisibility(View.GONE);
                tvBtnAddMore.setVisibility(View.GONE);
                tvBtnProceed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true at the first selected court, false when none is selected.
     */
    private Boolean isAnyCourtSelected() {
        // A null selection flag counts as not selected.
        for( SlotDataModel slotDataModel : selectedSlotDataList ) {
            for( SlotInventoryModel model : slotDataModel.getSlotInventoryArrayList() ) {
                if( model.getSelected() != null ) {
                    if( model.getSelected() ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void collapseAll() {

        // Clears the expanded flag on every entry; the expand listener calls it before flagging
        // the newly expanded one.
        for( int i = 0; i < selectedSlotDataList.size(); i++ ) {

            SlotDataModel slotData = selectedSlotDataList.get(i);
            slotData.setExpanded(false);
            selectedSlotDataList.set(i, slotData);
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the screens started here: 1 booking, 2 tickets, 3 multi-block. A
        // successful result from any of them refreshes the grid and clears the selection.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK ) {
            refreshSlotData();
        } else if( requestCode == 2 && resultCode == Activity.RESULT_OK ) {
            refreshSlotData();
        } else if( requestCode == 3 && resultCode == Activity.RESULT_OK ) {
            refreshSlotData();
        } else if( requestCode == 3 && resultCode == Activity.RESULT_CANCELED ) {
            // A cancelled multi-block screen refreshes only when the shared
            // AppConstants.SELECTED_SUBTYPE no longer equals the spinner's subtype.
            if( !AppConstants.SELECTED_SUBTYPE.equalsIgnoreCase(getSelectedSubType()) ) {
                refreshSlotData();
            }
        } else if( requestCode == 3 && resultCode == Activity.RESULT_FIRST_USER ) {
            // RESULT_FIRST_USER from the multi-block screen opens the login screen and closes this
            // activity.
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        }
    }

    private void refreshSlotData() {
        // Drops every selection, hides the panel, brings back the multi-block button and fetches
        // the grid again for the current service and fromDate.
        isServiceSpinnerClicked = true;

        selectedSlotDataList.clear();

        viewShadow.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlots.setVisibility(View.GONE);
        llSelectedSlotAction.setVisibility(View.GONE);
        rlViewSelection.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
        floatBtnMultiBlock.show();

        checkedSlotsList.clear();
        //update now
        getSelectedServiceSlots(getServiceIdFromSelectedService());
    }

    private void clearAllSlotData() {
        // The same clearing as refreshSlotData, without the fetch.
        selectedSlotDataList.clear();
        checkedSlotsList.clear();

        viewShadow.setVisibility(View.GONE);
        viewBottomShadow.setVisibility(View.GONE);
        llSelectedSlots.setVisibility(View.GONE);
        llSelectedSlotAction.setVisibility(View.GONE);
        rlViewSelection.setVisibility(View.GONE);
        llSelectedSlotsHead.setVisibility(View.GONE);
        floatBtnMultiBlock.show();
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate( String fromDate ) {
        this.fromDate = fromDate;
    }

    private void unblockThisSlots( SlotDataModel slotDataModel, SlotInventoryModel slotInventoryModel ) {

        // Sends the unblock request for one court of one fetched slot. On success
        // updateAfterUnBlock marks the court selectable and refetches the grid; a success flag
        // other than 1 shows the server message.
        Log.e(TAG, "Blocking Api hit ");

        try {

            hlp.showLoader("Please wait ...", true);

            JsonObject requestJson = getRequestParamJson(slotDataModel, slotInventoryModel);

            Call<JsonElement> unblockCall = apiService.doSlotsUnblock(requestJson);

            unblockCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse( Call<JsonElement> call, Response<JsonElement> response ) {

                    hlp.hideLoader();

                    if (response.body() == null) {
                        hlp.serverError();
                        return;
                    }
                    String apiResp = response.body().toString();
                    Log.e(TAG, "Api Response : " + apiResp);

                    try {
                        JSONObject responseJson = new JSONObject(apiResp);
                        String success = responseJson.getString("success");
                        if( success.equalsIgnoreCase("1") ) {
                            updateAfterUnBlock(slotDataModel, slotInventoryModel);
                        } else {
                            hlp.showToast(responseJson.getString("message") + ", Please contact 'Sportido'");
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure( Call<JsonElement> call, Throwable t ) {
                    hlp.hideLoader();
                    hlp.noConnection();
                }
            });

        } catch( Exception e ) {
            e.printStackTrace();
        }

    }

    private JsonObject getRequestParamJson( SlotDataModel slotDataModel, SlotInventoryModel slotInventoryModel ) {

        // Builds the unblock body. An outer object carries purpose UnBlock and zero costs, and a
        // slots array holds one item for this court on the entry's date, with the same start and
        // end date and a count of 1.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "");
        jsonObject.addProperty("mobile", "");
        jsonObject.addProperty("purpose", "UnBlock");
        jsonObject.addProperty("total_cost_shown", "0");
        jsonObject.addProperty("cost_paid", "0");

        JsonArray jsonArray = new JsonArray();

        JsonObject object = new JsonObject();
        object.addProperty("start_date", slotDataModel.getDate());
        object.addProperty("end_date", slotDataModel.getDate());
        object.addProperty("slot_name", slotDataModel.getSlot_name());
        object.addProperty("count", "1");
        object.addProperty("service_id", String.valueOf(slotInventoryModel.getService_id()));
        object.addProperty("inventory_name", String.valueOf(slotInventoryModel.getInventory_name()));
        object.addProperty("inventory_id", String.valueOf(slotInventoryModel.getInventory_id()));
        object.addProperty("cost_shown", "0");
        // The weekday name in lower case, for example monday in an English locale.
        object.addProperty("days", DateFormatter.getDesireFormatFromDate("EEEE", slotDataModel.getDate()).toLowerCase());

        jsonArray.add(object);
        jsonObject.add("slots", jsonArray);

        return jsonObject;
    }

    private String getServiceId( String old ) {
        // Strips the square brackets when both are present; otherwise returns the input unchanged.
        if( old.contains("[") && old.contains("]") ) {
            return old.replace("[", "").replace("]", "");
        } else {
            return old;
        }
    }

    @Override
    public void onBackPressed() {
        // With fetched slots, a press collapses the panel to the summary bar and arms the exit,
        // and a press while armed with the summary bar showing closes the activity. With nothing
        // fetched, the first press arms the exit and the second closes.
        if( selectedSlotDataList.size() > 0 ) {
            if( isBackPressedOnce ) {
                if( rlViewSelection.isShown() ) {
                    Objects.requireNonNull(getActivity()).finish();
                }
            }

            viewShadow.setVisibility(View.GONE);
            llSelectedSlots.setVisibility(View.GONE);

            rlViewSelection.setVisibility(View.VISIBLE);
            llSelectedSlotsHead.setVisibility(View.VISIBLE);

            updateViewSelectionText();

            isBackPressedOnce = true;
            hlp.showToast("Please press again back to exit.");
        } else {
            if( isBackPressedOnce ) {
                Objects.requireNonNull(getActivity()).finish();
            } else {
                isBackPressedOnce = true;
                hlp.showToast("Please press again back to exit.");
            }
        }
    }
}
