/*
 * Hosts the provider's three tabs, each a fragment built from the ProviderLoginModel of the login
 * Intent and kept in main_container under a fixed tag. showTab is the only path that changes tabs:
 * it adds or shows the wanted fragment, hides the others, records currentTab and restyles the tab
 * bar. currentTab survives recreation through the saved state and decides which fragment gets back
 * presses. Adapter taps and plain-coded results are passed to fragments found through the fragment
 * manager, never through stored references.
 */
package com.sg.ixrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.CourtSelectionCallBack;
import com.sg.ixrolia.callBack.OnBackPressed;
import com.sg.ixrolia.callBack.SlotSelectionCallBack;
import com.sg.ixrolia.fragment.CalenderFragment;
import com.sg.ixrolia.fragment.ReportFragment;
import com.sg.ixrolia.fragment.SettingFragment;
import com.sg.ixrolia.model.ProviderLoginModel;
import com.sg.ixrolia.model.SlotInventoryModel;
import com.sg.ixrolia.model.SlotWithDateModel;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.Utilities;

/**
 * The three tabs: calendar, reports and settings. Each tab's fragment is added on its first
 * selection and then only shown or hidden, so it keeps its state. The calendar's adapters report
 * taps to this activity, which hands them to the CalenderFragment; results of the screens the
 * fragments start through this activity, and back presses, are handed on as well.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SlotSelectionCallBack, CourtSelectionCallBack {

    /**
     * Each tag names both a fragment in the manager and a value of currentTab, so a lookup by
     * currentTab finds the shown fragment.
     */
    private static final String TAG_CALENDAR = "tab_calendar";
    private static final String TAG_REPORTS = "tab_reports";
    private static final String TAG_SETTINGS = "tab_settings";
    private static final String STATE_TAB = "state_tab";

    Context mContext;
    ProviderLoginModel providerLoginModel;
    TextView tabCalendar, tabReports, tabSettings;
    String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        Utilities.SetStatusBarColor(this);
        // Null when the Intent carries no such extra; every tab fragment then gets null.
        providerLoginModel = getIntent().getParcelableExtra(AppConstants.intentKey.PROVIDER_LOGIN_MODEL);

        tabCalendar = findViewById(R.id.tab_calendar);
        tabCalendar.setOnClickListener(this);
        tabReports = findViewById(R.id.tab_reports);
        tabReports.setOnClickListener(this);
        tabSettings = findViewById(R.id.tab_settings);
        tabSettings.setOnClickListener(this);

        // After a recreation the fragment manager has put the added fragments back.
        String tab = savedInstanceState != null ? savedInstanceState.getString(STATE_TAB, TAG_CALENDAR) : TAG_CALENDAR;
        // After recreation, restored fragments are found by tag, so they are only shown or hidden
        // and never added a second time. The transaction runs later, so fragments added here are
        // not yet in the manager when onCreate returns.
        showTab(tab, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Never null here, since onCreate always sets it through showTab.
        outState.putString(STATE_TAB, currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_calendar:
                showTab(TAG_CALENDAR, true);
                break;
            case R.id.tab_reports:
                showTab(TAG_REPORTS, true);
                break;
            case R.id.tab_settings:
                showTab(TAG_SETTINGS, true);
                break;
        }
    }

    /**
     * Shows the tab's fragment, adding it the first time, and hides the others.
     */
    private void showTab(String tag, boolean now) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String other : new String[]{TAG_CALENDAR, TAG_REPORTS, TAG_SETTINGS}) {
            Fragment fragment = fragmentManager.findFragmentByTag(other);
            if (other.equals(tag)) {
                if (fragment == null) {
                    // The tag passed here is what findFragmentByTag matches later in showTab,
                    // getCalenderFragment and onBackPressed.
                    transaction.add(R.id.main_container, newTabFragment(tag), tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (now) {
            // A tap applies the change before the method returns, so the fragment is already in
            // place when currentTab names it.
            transaction.commitNow();
        } else {
            transaction.commit();
        }
        currentTab = tag;
        updateTabBar();
    }

    private Fragment newTabFragment(String tag) {
        switch (tag) {
            case TAG_REPORTS:
                return ReportFragment.newInstance(providerLoginModel);
            case TAG_SETTINGS:
                return SettingFragment.newInstance(providerLoginModel);
            default:
                // Any tag other than the reports and settings tags, TAG_CALENDAR included, gets a
                // calendar.
                return CalenderFragment.newInstance(providerLoginModel);
        }
    }

    private void updateTabBar() {
        styleTab(tabCalendar, TAG_CALENDAR.equals(currentTab));
        styleTab(tabReports, TAG_REPORTS.equals(currentTab));
        styleTab(tabSettings, TAG_SETTINGS.equals(currentTab));
    }

    private void styleTab(TextView tab, boolean selected) {
        tab.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.colorAccent : R.color.text_color_light));
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Null until the calendar tab has been shown once. The cast holds because only newTabFragment
     * adds under this tag, and it gives a CalenderFragment for it.
     */
    private CalenderFragment getCalenderFragment() {
        return (CalenderFragment) getSupportFragmentManager().findFragmentByTag(TAG_CALENDAR);
    }

    @Override
    public void OnDateSelected(int position, String date) {
        // Each forwarding method drops the tap when no calendar fragment exists.
        CalenderFragment calenderFragment = getCalenderFragment();
        if (calenderFragment != null)
            calenderFragment.OnDateSelected(position, date);
    }

    @Override
    public void OnSlotClicked(SlotWithDateModel obj) {
        CalenderFragment calenderFragment = getCalenderFragment();
        if (calenderFragment != null)
            calenderFragment.OnSlotClicked(obj);
    }

    @Override
    public void OnSelectedSlotRemoved(int position) {
        CalenderFragment calenderFragment = getCalenderFragment();
        if (calenderFragment != null)
            calenderFragment.OnSelectedSlotRemoved(position);
    }

    @Override
    public void OnCourtSelected(int position, SlotInventoryModel obj) {
        CalenderFragment calenderFragment = getCalenderFragment();
        if (calenderFragment != null)
            calenderFragment.OnCourtSelected(position, obj);
    }

    /**
     * The fragments start their screens through this activity, so the results arrive here with
     * the plain request code; each fragment picks its own codes. Codes of a fragment's own
     * startActivityForResult carry the fragment's index in the high bits and are routed by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes whose upper 16 bits are zero are forwarded. For example, 103 & 0xffff0000 is
        // 0, so 103 goes to the fragments, while 0x10067 has a non-zero upper half and is left to
        // super alone.
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isAdded()) {
                    // Every added fragment, hidden tabs included, receives each forwarded result,
                    // so a fragment must ignore request codes it did not start.
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The shown tab handles the press when it implements OnBackPressed (the calendar: collapse
     * the selection, then exit on the second press); otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        // Decided by currentTab, so a hidden tab never sees the press.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTab);
        if (fragment instanceof OnBackPressed) {
            ((OnBackPressed) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
