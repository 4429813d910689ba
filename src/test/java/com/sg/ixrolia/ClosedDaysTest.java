/*
 * Tests the holidays and closed-days screens, both opened from the settings tab through
 * PricingTest's openFromSettings and pointed at a service with chooseService. Each screen lists
 * the stored dates and offers a date picker behind its DD box. Its add button builds a pending
 * list of dates, and submit sends the screen's state to the server. Rows are read through
 * CalendarScreen.row and compared with dates formatted by label. Weekday closures are
 * CheckedTextView toggles found by their text. One test logs in again afterwards to see closed
 * days as Full cells in the calendar, and one switches the server to error answers.
 */
package com.sg.ixrolia;

import static com.sg.ixrolia.PricingTest.assertOpens;
import static com.sg.ixrolia.PricingTest.chooseService;
import static com.sg.ixrolia.CalendarScreen.row;
import static com.sg.ixrolia.PricingTest.openFromSettings;
import static com.sg.ixrolia.PricingTest.price;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.activity.ClosedDaysActivity;
import com.sg.ixrolia.activity.HolidaysActivity;
import com.sg.ixrolia.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 19-20: holidays and closed days, opened from the settings tab. */
public class ClosedDaysTest extends ServerTest {
    /**
     * The spinner text of a service: the subtype, a newline, then the service in parentheses.
     */
    static final String INDOOR = "Badminton\n(Badminton Indoor)";

    @Test
    public void holidaysAreReplacedByTheSubmittedList() {
        HolidaysActivity holidays = openFromSettings(loginToMain(), R.id.ll_holiday_list, HolidaysActivity.class);
        chooseService(holidays, INDOOR);
        RecyclerView stored = holidays.findViewById(R.id.rv_holiday_dates);
        RecyclerView added = holidays.findViewById(R.id.rv_dates);
        assertEquals(Arrays.asList(label(5)), dates(stored)); // the seed's holiday d+5

        // Removing the stored holiday empties that list at once, before any submit.
        row(stored, 0).findViewById(R.id.img_remove).performClick();
        assertEquals(0, stored.getAdapter().getItemCount());
        for (int days : new int[]{7, 9, 9, 11}) { // the second d+9 is not added again
            // Each pick sets the DD box, and add more appends that date to the pending list. The
            // repeated date is not appended, so four picks give three entries.
            pick(holidays, days);
            holidays.findViewById(R.id.text_add_more_dates).performClick();
        }
        List<String> fresh = dates(added);
        assertEquals(3, fresh.size());
        // Drops the first pending date from both the expected list and the screen, so the
        // expectation matches what submit will send.
        String dropped = fresh.remove(0);
        row(added, 0).findViewById(R.id.img_remove).performClick();
        assertEquals(fresh, dates(added));

        // After submit the stored list holds exactly the pending dates and the pending list is
        // empty, so the removed seed holiday does not come back.
        holidays.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        List<String> shown = dates(stored);
        // Both lists are sorted because only the set of dates matters, not the order they are
        // shown in.
        Collections.sort(shown);
        Collections.sort(fresh);
        assertEquals(fresh, shown);
        assertFalse(shown.contains(dropped));
        assertEquals(0, added.getAdapter().getItemCount());

        // The note links across to the closed-days screen.
        holidays.findViewById(R.id.text_closed_days_note).performClick();
        assertOpens(holidays, ClosedDaysActivity.class);
    }

    @Test
    public void closedWeekdayAndDateLeaveNoFreeCourts() {
        ClosedDaysActivity closed = openFromSettings(loginToMain(), R.id.ll_closed_days, ClosedDaysActivity.class);
        // Before any service is chosen, the screen shows All.
        assertEquals("All", text(closed, R.id.tv_service_name));
        chooseService(closed, INDOOR);
        RecyclerView dates = closed.findViewById(R.id.rv_dates);
        // Badminton Indoor starts with no closed dates.
        assertEquals(0, dates.getAdapter().getItemCount());
        // DayOfWeek names are upper case, so for example TUESDAY gives TUE, which day() matches
        // case-insensitively against the toggle text.
        String weekday = LocalDate.now().plusDays(1).getDayOfWeek().name().substring(0, 3); // tomorrow's
        assertFalse(day(closed, weekday).isChecked());
        day(closed, weekday).performClick();
        // Tomorrow's weekday together with the date today+2 should close calendar columns 2 and 3.
        pick(closed, 2);
        closed.findViewById(R.id.text_add_more_dates).performClick();
        closed.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertTrue(day(closed, weekday).isChecked());
        assertEquals(Arrays.asList(label(2)), dates(dates));

        // The calendar's four days: today and d+3 keep free courts, d+1 and d+2 have none
        MainActivity main = loginToMain();
        assertEquals("Badminton Indoor", text(main, R.id.tv_service_name));
        RecyclerView grid = main.findViewById(R.id.recyclerView_slots);
        // Cells are read only after the grid has an adapter.
        idleUntil(() -> grid.getAdapter() != null);
        // Today's column keeps its usual free courts.
        assertEquals("2 Available", price(grid, 0, 1));
        for (int row = 0; row < 16; row++) {
            assertEquals("Full", price(grid, row, 2));
            assertEquals("Full", price(grid, row, 3));
            assertNotEquals("Full", price(grid, row, 4));
        }

        // This screen's note links back to the holidays screen.
        closed.findViewById(R.id.text_closed_days_note).performClick();
        assertOpens(closed, HolidaysActivity.class);
    }

    @Test
    public void closingForAllServicesAndReopening() {
        ClosedDaysActivity closed = openFromSettings(loginToMain(), R.id.ll_closed_days, ClosedDaysActivity.class);
        chooseService(closed, "Badminton\n(Badminton Outdoor)");
        RecyclerView dates = closed.findViewById(R.id.rv_dates);
        assertEquals(Arrays.asList(label(6)), dates(dates)); // the seed's closed date
        // Removing the seed's closed date and submitting leaves the outdoor service with none.
        row(dates, 0).findViewById(R.id.img_remove).performClick();
        closed.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertEquals(0, dates.getAdapter().getItemCount());

        chooseService(closed, "All"); // a blank form, sent to every service
        // Wednesday, submitted under All, closes Wednesdays for every service, as the checks on
        // two separate services below show.
        day(closed, "Wed").performClick();
        closed.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        chooseService(closed, "Football\n(Turf 5-a-side)");
        // The Turf service took on the Wednesday closure from the All submit.
        assertTrue(day(closed, "Wed").isChecked());
        day(closed, "Wed").performClick(); // reopen on Wednesdays
        closed.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        // Reopening Wednesday for Turf changes only Turf, and Badminton Indoor still shows
        // Wednesday closed.
        assertFalse(day(closed, "Wed").isChecked());
        chooseService(closed, INDOOR);
        assertTrue(day(closed, "Wed").isChecked());
    }

    @Test
    public void anErrorStatusFromTheServerIsSaidOnBothScreens() {
        ClosedDaysActivity closed = openFromSettings(loginToMain(), R.id.ll_closed_days, ClosedDaysActivity.class);
        // From here every call gets an error status, including the load that chooseService
        // triggers.
        answerEveryCallWith(500);
        // Clears old toasts so that each assertServerErrorSaid sees only what the calls below
        // raise.
        ShadowToast.reset();
        chooseService(closed, INDOOR);
        assertServerErrorSaid();
        closed.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertServerErrorSaid();
        assertFalse(closed.isFinishing());

        closed.findViewById(R.id.text_closed_days_note).performClick();
        // assertOpens returns the intent that was started, which builds the holidays screen. Its
        // first load then fails and must say so.
        HolidaysActivity holidays = Robolectric.buildActivity(HolidaysActivity.class, assertOpens(closed, HolidaysActivity.class)).setup().get();
        settle();
        assertServerErrorSaid();
        holidays.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertServerErrorSaid();
        assertFalse(holidays.isFinishing());
    }

    /** Opens the screen's date picker from its DD box and sets today + days. */
    private static void pick(Activity activity, int days) {
        LocalDate date = LocalDate.now().plusDays(days);
        activity.findViewById(R.id.checked_text_dd).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close. The DD box must then show the day zero-padded, for
        // example 5 becomes "05".
        idleUntil(() -> !picker.isShowing());
        assertEquals(String.format(Locale.ENGLISH, "%02d", date.getDayOfMonth()), text(activity, R.id.checked_text_dd));
    }

    /**
     * Returns the weekday toggle whose text equals name, ignoring case, checking Monday first. The
     * test fails if none matches.
     */
    private static CheckedTextView day(Activity activity, String name) {
        int[] ids = {R.id.checked_text_mon, R.id.checked_text_tue, R.id.checked_text_wed, R.id.checked_text_thu,
                R.id.checked_text_fri, R.id.checked_text_sat, R.id.checked_text_sun};
        for (int id : ids) {
            CheckedTextView view = activity.findViewById(id);
            if (view.getText().toString().equalsIgnoreCase(name)) return view;
        }
        throw new AssertionError("no toggle " + name);
    }

    /**
     * Collects each row's date text in adapter order, for comparison with label values.
     */
    private static List<String> dates(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.txt_date)).getText().toString());
        }
        return texts;
    }

    /**
     * Formats a date in the day, short month, year pattern that the rows use. English month names
     * keep the comparison independent of the default locale.
     */
    private static String label(int daysFromToday) {
        return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }
}
