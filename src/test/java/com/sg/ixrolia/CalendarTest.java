/*
 * Drives the main screen's slot calendar in Robolectric against the server that ServerTest starts,
 * reading and tapping the grid through CalendarScreen by row and column. Column 0 holds the month
 * label and the time labels, and columns 1 to 4 hold the four days shown, so day indexes start at
 * 1. Any action that reloads the grid, such as a spinner selection, the date picker or a tab
 * switch, is followed by settle before cells are read. The expected counts come from the server's
 * seed data. answerEveryCallWith switches every later answer to an error status for the rest of
 * that test.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.adapter.SlotDataAdapter;
import com.sg.ixrolia.model.SlotWithDateModel;
import com.sg.ixrolia.viewHolder.SlotDataViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 3-5: the main screen's tabs, the slot calendar with its pickers and date stepping, selecting slots. */
public class CalendarTest extends ServerTest {

    /**
     * Gives the two-digit day of month for today plus offset, the number a date header shows after
     * its word. For example, on the 30th of a 31-day month day(2) gives "01", so month rollover is
     * checked as well.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd"));
    }

    @Test
    public void calendarShowsFourDaysOfTheChosenServiceAndSteps() {
        MainActivity main = loginToMain();
        CalendarScreen cal = new CalendarScreen(main);
        // Right after login the first subtype and its first service are the ones chosen.
        assertEquals("Badminton", cal.text(R.id.tv_subtype_name));
        assertEquals("Badminton Indoor", cal.text(R.id.tv_service_name));
        Spinner services = (Spinner) cal.find(R.id.spinner_service);
        // Three entries: the two badminton services, with "All" last at position 2.
        assertEquals(3, services.getCount());
        assertEquals("All", services.getItemAtPosition(2));

        // Today, then three days; 06:00 today has court 3 blocked, 18:00 two courts booked, day 2's 10:00 all blocked.
        assertEquals("Today " + day(0), cal.dateText(1));
        assertEquals("Tomorrow " + day(1), cal.dateText(2));
        // Rows are hourly slots starting at 06:00, and column 0 is the row's time label.
        assertEquals("06:00 AM", cal.cellText(0, 0));
        assertEquals("2 Available", cal.cellText(0, 1));
        // Row 12 is 18:00, because 6 + 12 = 18, and two of its courts are booked.
        assertEquals("1 Available", cal.cellText(12, 1));
        assertEquals("2 Available", cal.cellText(1, 2));
        // Column 3 is today+2, and row 4 is its 10:00 slot.
        assertEquals("Full", cal.cellText(4, 3));

        // "All" sums the two badminton services (Court A is booked at 06:00 today).
        services.setSelection(2);
        // Selecting a spinner item reloads the grid, so the cells are read only after settle.
        settle();
        // Each cell now holds the free courts of both services added together for that slot.
        assertEquals("3 Available", cal.cellText(0, 1));
        assertEquals("3 Available", cal.cellText(12, 1));
        assertEquals("2 Available", cal.cellText(4, 3));

        // The other subtype has one service: its label is hidden and its grid starts at 16:00.
        ((Spinner) cal.find(R.id.spinner_subtype)).setSelection(1);
        // Choosing the second subtype also switches to its only service, and the grid's first row
        // follows that service's earliest slot.
        settle();
        assertEquals("Turf 5-a-side", cal.text(R.id.tv_service_name));
        // INVISIBLE rather than GONE, so the header keeps its space in the layout.
        assertEquals(View.INVISIBLE, cal.find(R.id.rl_service_name).getVisibility());
        assertEquals("04:00 PM", cal.cellText(0, 0));
        assertEquals("1 Available", cal.cellText(0, 2));
        assertEquals("1 Available", cal.cellText(4, 1));

        // The last day steps four days on, the first day four days back, the month opens the date picker.
        cal.tapDate(4);
        // Tapping the last day column moves the window forward by four days: column 1 becomes
        // today+4 and column 4 becomes today+7.
        assertEquals(day(4), cal.dateText(1).split(" ")[1]);
        assertEquals(day(7), cal.dateText(4).split(" ")[1]);
        assertEquals("2 Available", cal.cellText(0, 1));
        // Tapping the first day column moves the window back by four days, which here returns it
        // to today.
        cal.tapDate(1);
        assertEquals("Today " + day(0), cal.dateText(1));
        // Column 0 of the date header is the month label, and tapping it opens a DatePickerDialog.
        cal.tapDate(0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate chosen = LocalDate.now().plusDays(20);
        // DatePicker months count from zero, hence getMonthValue() - 1.
        picker.updateDate(chosen.getYear(), chosen.getMonthValue() - 1, chosen.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The picked date becomes column 1, and the window covers it plus three days: today+20 to
        // today+23.
        assertEquals(day(20), cal.dateText(1).split(" ")[1]);
        assertEquals(day(23), cal.dateText(4).split(" ")[1]);

        // The tabs keep the calendar: another tab hides it, and coming back shows the same one.
        main.findViewById(R.id.tab_settings).performClick();
        // Switching tabs only hides the calendar fragment, so the same instance keeps its chosen
        // window.
        assertTrue(cal.fragment().isHidden());
        main.findViewById(R.id.tab_calendar).performClick();
        assertFalse(cal.fragment().isHidden());
        assertEquals(day(20), cal.dateText(1).split(" ")[1]);

        // The service answers with an error status and no body: stepping and tapping a cell say so, the grid stays.
        answerEveryCallWith(500);
        // With the server failing, the step forward must leave the window on today+20.
        cal.tapDate(4);
        assertServerErrorSaid();
        assertEquals(day(20), cal.dateText(1).split(" ")[1]);
        // Clears the earlier toast so that the next assertServerErrorSaid cannot pass on the old
        // message.
        ShadowToast.reset();
        cal.tapCell(0, 1);
        assertServerErrorSaid();
        // A failed slot lookup must not open the selection panel.
        assertFalse(CalendarScreen.shown(cal.find(R.id.rl_selected_slots)));
    }

    @Test
    public void tappingCellsFillsThePanelAndCourtsToggle() {
        MainActivity main = loginToMain();
        CalendarScreen cal = new CalendarScreen(main);
        // A cell that showed a slot, bound again to an empty (N/A) cell of a shorter day, reports nothing when tapped.
        View cell = cal.cell(0, 1);
        // A slot model with a null slot, listed twice so that adapter position 1 exists.
        SlotWithDateModel none = new SlotWithDateModel(LocalDate.now().toString(), null, false);
        // A separate adapter rebinds the grid's own view holder for column 1. The grid keeps its
        // real adapter, so only that one view changes.
        new SlotDataAdapter(main, new ArrayList<>(Arrays.asList(none, none)), main)
                .onBindViewHolder((SlotDataViewHolder) ((RecyclerView) cell.getParent()).getChildViewHolder(cell), 1);
        assertEquals("N/A", cal.cellText(0, 1));
        cal.tapCell(0, 1);
        assertFalse(CalendarScreen.shown(cal.find(R.id.rl_selected_slots)));

        // Row 12, today's 18:00, has two booked courts and one free one, and tapping it opens the
        // panel of court states.
        cal.tapCell(12, 1);
        assertEquals("selected", cal.cellText(12, 1));
        assertTrue(CalendarScreen.shown(cal.find(R.id.rl_selected_slots)));
        // Booked courts show how they were booked, and only the free Court 3 offers Select.
        assertEquals("App Booking", cal.courtStatus("Court 1"));
        assertEquals("Offline Booking", cal.courtStatus("Court 2"));
        assertEquals("Select", cal.courtStatus("Court 3"));
        // Proceed shows only while a court of the entry is selected, as the toggling below
        // confirms.
        assertFalse(CalendarScreen.shown(cal.find(R.id.tv_btn_proceed)));

        cal.tapCourt("Court 3");
        assertEquals("Selected", cal.courtStatus("Court 3"));
        assertTrue(CalendarScreen.shown(cal.find(R.id.tv_btn_proceed)));
        cal.tapCourt("Court 3");
        assertEquals("Select", cal.courtStatus("Court 3"));
        assertFalse(CalendarScreen.shown(cal.find(R.id.tv_btn_proceed)));
        // Leaves Court 3 selected so that this entry counts 1 toward the total.
        cal.tapCourt("Court 3");

        // Add more folds the panel into the bar with the count; the next cell's entry takes the court taps.
        cal.find(R.id.tv_btn_add_more).performClick();
        assertFalse(CalendarScreen.shown(cal.find(R.id.rl_selected_slots)));
        assertTrue(CalendarScreen.shown(cal.find(R.id.rl_view_selection)));
        assertEquals("1", cal.text(R.id.text_count_selection));
        // Row 2, today's 08:00, becomes the second entry, and the court taps that follow apply to
        // it.
        cal.tapCell(2, 1);
        assertEquals(2, cal.entries());
        cal.tapCourt("Court 1");
        cal.tapCourt("Court 2");
        // The count adds the selected courts of every entry: 1 from the first entry plus Courts 1
        // and 2 makes 3.
        assertEquals("3", cal.text(R.id.text_count_selection));

        // The remove icon drops the first entry and unmarks its cell.
        cal.removeEntry(0);
        // Removing entry 0 leaves one entry.
        assertEquals(1, cal.entries());
        // The removed entry's 18:00 cell goes back to its availability text, while the 08:00 cell
        // stays marked.
        assertEquals("1 Available", cal.cellText(12, 1));
        assertEquals("selected", cal.cellText(2, 1));

        // Back folds the panel first, then asks for a second press.
        main.onBackPressed();
        // The first back press only warns. The panel stays folded and the activity keeps running.
        assertEquals("Please press again back to exit.", ShadowToast.getTextOfLatestToast());
        assertTrue(CalendarScreen.shown(cal.find(R.id.rl_view_selection)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void anEleventhEntryIsRefused() {
        CalendarScreen cal = new CalendarScreen(loginToMain());
        // Rows 0 to 9 of tomorrow's column, one entry each, reach the limit of ten.
        for (int row = 0; row < 10; row++) {
            cal.tapCell(row, 2);
        }
        assertEquals(10, cal.entries());
        // The eleventh tap is refused with a toast, adds no entry and leaves its cell unmarked.
        cal.tapCell(10, 2);
        assertEquals("You can add upto 10 slots only", ShadowToast.getTextOfLatestToast());
        assertEquals(10, cal.entries());
        assertEquals("3 Available", cal.cellText(10, 2));
        // Reset so that the next check reads the toast raised by Add more, not the one from the
        // refused tap.
        ShadowToast.reset();
        cal.tapCourt("Court 1");
        // Add more applies the same limit while ten entries exist.
        cal.find(R.id.tv_btn_add_more).performClick();
        assertEquals("You can add upto 10 slots only", ShadowToast.getTextOfLatestToast());
    }
}
