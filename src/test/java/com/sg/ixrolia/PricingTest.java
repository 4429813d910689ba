/*
 * Drives the day-wise, date-wise and refer-and-earn pricing screens under Robolectric against the
 * test server that ServerTest provides. Each test opens its screen through openFromSettings, calls
 * chooseService before reading any grid, then picks slots, enters a price and proceeds. After the
 * second proceed click it must call changeOtherPrice, which finishes the success alert and feeds
 * its result back so the screen reloads. Some tests also read the server's stored prices through
 * post, and the package-level static helpers at the end can be reused by other screen tests.
 */
package com.sg.ixrolia;

import static com.sg.ixrolia.CalendarScreen.laidOut;
import static com.sg.ixrolia.CalendarScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.activity.AlertDialogPricingActivity;
import com.sg.ixrolia.activity.ChangeDatePriceActivity;
import com.sg.ixrolia.activity.ChangeDayPriceActivity;
import com.sg.ixrolia.activity.ChangePriceDemoActivity;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.adapter.SlotPriceDataAdapter;
import com.sg.ixrolia.viewHolder.SlotPriceDataViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Locale;

/** Jobs 16-18: day-wise, date-wise and "refer and earn" pricing, opened from the settings tab. */
public class PricingTest extends ServerTest {
    /**
     * Rows count hourly slots from 06:00, so 18:00-19:00 is row 18 - 6 = 12. The last slot, 21:00,
     * is row 15, which gives 16 rows in all.
     */
    static final int EVENING = 12; // row of 18:00-19:00 (slots run 06:00 ... 21:00)

    /**
     * Grid columns start at 1 for Monday, because column 0 holds the time label.
     */
    @Test
    public void dayPricingSetsSaturdayEveningPrice() {
        ChangeDayPriceActivity day = openFromSettings(loginToMain(), R.id.ll_change_pricing, ChangeDayPriceActivity.class);
        chooseService(day, "Badminton Indoor");
        assertEquals("Badminton", text(day, R.id.tv_subtype_name));
        RecyclerView days = day.findViewById(R.id.recyclerView_dates);
        RecyclerView slots = day.findViewById(R.id.recyclerView_slots);
        assertEquals("Mon", dayLabel(days, 1));
        assertEquals("₹500", price(slots, EVENING, 1)); // Monday 400 + 100 from 18:00

        row(days, 4).performClick(); // the right arrow: Friday, Saturday, Sunday, Holiday
        assertEquals("Sat", dayLabel(days, 2));
        assertEquals("Holiday", dayLabel(days, 4));
        assertEquals("₹600", price(slots, EVENING, 2));
        // The clicks toggle the selection: Saturday makes 1, Sunday makes 2, and Sunday again goes
        // back to 1, hence "Proceed(1)".
        cellOf(slots, EVENING, 2).performClick();
        cellOf(slots, EVENING, 3).performClick();
        cellOf(slots, EVENING, 3).performClick(); // Sunday again: deselected
        TextView proceed = day.findViewById(R.id.tv_btn_proceed);
        assertEquals("Proceed(1)", proceed.getText().toString());
        // The first proceed opens the price form. A second proceed with the field empty only
        // toasts, and starts no alert.
        proceed.performClick();
        assertEquals("Change Pricing: 1 Slot", text(day, R.id.txt_view_change_pricing_head));
        proceed.performClick(); // no price yet
        assertEquals("Enter price for change!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(day).getNextStartedActivity());

        type(day, R.id.et_price, "650");
        proceed.performClick();
        // Only after the alert returns does the screen reload. That is why the Saturday, Monday
        // and Sunday checks come after this call.
        changeOtherPrice(day);
        assertEquals("₹650", price(slots, EVENING, 2));
        assertEquals("₹500", price(slots, EVENING, 1));
        assertEquals("₹600", price(slots, EVENING, 3));
        row(days, 1).performClick(); // the left arrow: back to Monday..Thursday
        assertEquals("Mon", dayLabel(days, 1));
        assertEquals("₹500", price(slots, EVENING, 1));

        // The calendar's slot data for a later Saturday (not d+3 with its date price, nor the d+5 holiday)
        String saturday = LocalDate.now().plusDays(6).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))
                .format(DateTimeFormatter.ISO_LOCAL_DATE);
        // Asks the server directly, so the check covers the stored price and not just what the
        // screen shows.
        JsonObject data = post(server, "v4/saas/slot", "service_id=11&day=Saturday&date=" + saturday + "&slot_name=18:00-19:00");
        assertEquals("650", data.getAsJsonArray("data").get(0).getAsJsonObject().get("cost_shown").getAsString());
    }

    /** The day list as the server sends it: a week without the holiday and a shorter Sunday, three days, then none. */
    @Test
    public void dayPricingShowsTheDaysTheServerSends() {
        ChangeDayPriceActivity day = openFromSettings(loginToMain(), R.id.ll_change_pricing, ChangeDayPriceActivity.class);
        chooseService(day, "Badminton Indoor");
        RecyclerView days = day.findViewById(R.id.recyclerView_dates);
        RecyclerView slots = day.findViewById(R.id.recyclerView_slots);
        // Takes the real day pricing for service 12 and edits it. Later edits to week are made
        // without calling answerEveryCallWith again, so they reach the screen only through this
        // same pricing object.
        JsonObject pricing = post(server, "v4/saas/get/service/day/pricing", "service_id=12");
        JsonArray week = pricing.getAsJsonArray("data");
        // Index 7 is the eighth entry, the holiday, which follows Monday to Sunday at indices 0 to
        // 6.
        week.remove(7);
        week.get(6).getAsJsonObject().getAsJsonArray("price_data").remove(15); // no 21:00 slot on Sunday
        answerEveryCallWith(200, pricing);
        // Switching to the other service is what makes the screen fetch again and pick up the
        // edited answer.
        chooseService(day, "Badminton Outdoor");
        row(days, 4).performClick(); // the right arrow: Friday, Saturday, Sunday
        assertEquals("Sun", dayLabel(days, 3));
        assertEquals("₹350", price(slots, 15, 2));
        // Sunday's price_data now has 15 entries, so row 15 has no cell data and shows "N/A".
        assertEquals("N/A", price(slots, 15, 3));
        RecyclerView cells = row(slots, 15).findViewById(R.id.rv_slots_data);
        // Rebinding Saturday's holder to position 3 mimics a recycled view. Clicking it must
        // select nothing, so the selected-slots header stays GONE.
        SlotPriceDataViewHolder saturday = (SlotPriceDataViewHolder) cells.findViewHolderForAdapterPosition(2);
        ((SlotPriceDataAdapter) cells.getAdapter()).onBindViewHolder(saturday, 3); // recycled for Sunday's empty cell
        saturday.rlSlotView.performClick();
        assertEquals(View.GONE, day.findViewById(R.id.ll_selected_slots_head).getVisibility());

        while (week.size() > 3) week.remove(3);
        chooseService(day, "Badminton Indoor");
        // Three days give four items, because position 0 of the day list is not a day (Monday sits
        // at 1).
        assertEquals(4, days.getAdapter().getItemCount());
        assertEquals("Wed", dayLabel(days, 3));
        assertEquals("₹250", price(slots, 0, 3));

        for (JsonElement each : week) each.getAsJsonObject().add("price_data", new JsonArray());
        chooseService(day, "Badminton Outdoor"); // days without slots, then no days: none of the other service's slots stay
        // Days with empty price_data must clear the grid. Otherwise the rows of the service shown
        // before would stay laid out.
        assertEquals(0, laidOut(slots).getChildCount());
        while (week.size() > 0) week.remove(0);
        chooseService(day, "Badminton Indoor");
        // An empty data array lays out no day names at all.
        assertEquals(0, laidOut(days).getChildCount());
    }

    @Test
    public void datePricingChangesOneDateOnly() {
        // The calendar icon passes the current subtype, "Badminton", and the provider on to the
        // date screen.
        ChangeDayPriceActivity day = openFromSettings(loginToMain(), R.id.ll_change_pricing, ChangeDayPriceActivity.class);
        day.findViewById(R.id.image_calender).performClick();
        Intent intent = assertOpens(day, ChangeDatePriceActivity.class);
        assertEquals("Badminton", intent.getStringExtra("SelectedSubtype"));
        // Building the activity from the asserted intent gives it the same extras it would get
        // when started for real.
        ChangeDatePriceActivity date = Robolectric.buildActivity(ChangeDatePriceActivity.class, intent).setup().get();
        chooseService(date, "Badminton Indoor");
        RecyclerView slots = date.findViewById(R.id.recyclerView_slots);
        // shown(0) formats today as a full weekday, a two-digit day, a short month and the year,
        // in English.
        assertEquals(shown(0), text(date, R.id.txt_date));

        date.findViewById(R.id.img_left_arrow).performClick(); // not before today
        settle();
        assertEquals(shown(0), text(date, R.id.txt_date));
        // Four steps right and one step left land on d+3 (0 → 4 → 3).
        for (int i = 0; i < 4; i++) {
            date.findViewById(R.id.img_right_arrow).performClick();
            settle();
        }
        date.findViewById(R.id.img_left_arrow).performClick();
        settle();
        assertEquals(shown(3), text(date, R.id.txt_date));
        assertEquals("₹900", price(slots, EVENING)); // the seed's date price for d+3

        // Select all takes every slot from 06:00 to 21:00, which is 16. That count also switches
        // the heading to the plural "Slots".
        date.findViewById(R.id.txt_select_all).performClick();
        TextView proceed = date.findViewById(R.id.tv_btn_proceed);
        assertEquals("Proceed(16)", proceed.getText().toString());
        proceed.performClick();
        assertEquals("Change Pricing: 16 Slots", text(date, R.id.txt_view_change_pricing_head));
        type(date, R.id.et_price, "333");
        proceed.performClick();
        changeOtherPrice(date);
        assertEquals("₹333", price(slots, 0));
        assertEquals("₹333", price(slots, EVENING));

        date.findViewById(R.id.img_right_arrow).performClick();
        settle();
        assertEquals(shown(4), text(date, R.id.txt_date));
        // A date with no date price shows its weekday price. getValue() is 6 for Saturday and 7
        // for Sunday, which give ₹600; every other day gives ₹500.
        String expected = LocalDate.now().plusDays(4).getDayOfWeek().getValue() >= 6 ? "₹600" : "₹500";
        assertEquals(expected, price(slots, EVENING));

        // The seed closes Badminton Outdoor on d+6: that date lists no slot, not those of d+5 to tick.
        chooseService(date, "Badminton Outdoor");
        // The date stays at d+4 across the service change, so one step reaches d+5 and a second
        // step reaches d+6.
        date.findViewById(R.id.img_right_arrow).performClick();
        settle();
        assertNotNull(row(slots, 0));
        date.findViewById(R.id.img_right_arrow).performClick();
        settle();
        assertEquals(shown(6), text(date, R.id.txt_date));
        assertNull(row(slots, 0));

        // The service answers with an error status and no body: the screen stays and says so.
        date.findViewById(R.id.img_left_arrow).performClick();
        // Steps back to d+5, which has slots, so a slot can be picked for the error path. The
        // right arrow then serves as the reload.
        settle();
        row(slots, 0).performClick();
        assertErrorStatusSaid(date, proceed, "260", date.findViewById(R.id.img_right_arrow));
    }

    /** On a 1080x1920 phone, as the screen lays itself out: every row has all nine cells, and the table scrolls to Sat, Sun and Holiday under their names. */
    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void referAndEarnRowPricesEveryDay() {
        // The screen lays itself out at the configured phone size, so the column and name
        // positions checked below are real ones.
        ChangePriceDemoActivity demo = openFromSettings(loginToMain(), R.id.ll_refer_earn, ChangePriceDemoActivity.class);
        chooseService(demo, "Badminton Indoor");
        RecyclerView days = demo.findViewById(R.id.recyclerView_dates);
        RecyclerView slots = demo.findViewById(R.id.recyclerView_slots);
        // Layout must run before counting children, since getChildCount counts only the views that
        // are laid out.
        drawFrames();
        // Nine items: position 0, then Monday to Sunday at 1 to 7, then Holiday at 8.
        assertEquals(9, days.getAdapter().getItemCount());
        for (int i = 0; i < slots.getChildCount(); i++) {
            assertEquals(9, ((RecyclerView) slots.getChildAt(i).findViewById(R.id.rv_slots_data)).getChildCount());
        }

        // Dragged to its end and back, then to its end again: the day names follow the table.
        HorizontalScrollView table = demo.findViewById(R.id.hzsv);
        // The slot list sits inside the horizontal scroll view, so its width minus the viewport
        // width is the furthest x the table can scroll.
        int end = slots.getWidth() - table.getWidth();
        scrollTable(table, end);
        assertNamesOver(demo, 6, 8);
        assertEquals(Arrays.asList("Sat", "Sun", "Holiday"), Arrays.asList(dayName(shownAt(days, 6)), dayName(shownAt(days, 7)), dayName(shownAt(days, 8))));
        scrollTable(table, 0);
        assertNamesOver(demo, 1, 4);
        scrollTable(table, end);
        assertNamesOver(demo, 6, 8);
        // Row 0 is the 06:00 slot. Column 7 is Sunday and column 8 is Holiday.
        assertEquals("₹500", price(shownCell(slots, 0, 7)));
        assertEquals("₹600", price(shownCell(slots, 0, 8)));

        shownCell(slots, 0, 7).performClick();
        // shownCell looks up holders from the current layout, so frames run before the second
        // lookup.
        drawFrames();
        shownCell(slots, 0, 8).performClick();
        TextView proceed = demo.findViewById(R.id.tv_btn_proceed);
        assertEquals("Proceed(2)", proceed.getText().toString());
        proceed.performClick();
        type(demo, R.id.et_price, "640");
        proceed.performClick();
        changeOtherPrice(demo);
        drawFrames();
        assertNamesOver(demo, 6, 8);
        assertEquals("₹640", price(shownCell(slots, 0, 7)));
        assertEquals("₹640", price(shownCell(slots, 0, 8)));
        // Saturday, column 6, was not selected and keeps ₹500.
        assertEquals("₹500", price(shownCell(slots, 0, 6)));
        JsonObject pricing = post(server, "v4/saas/get/service/day/pricing", "service_id=11");
        // Server days start with Monday at index 0, so 6 and 7 are Sunday and Holiday. price_data
        // index 0 is the 06:00 slot, compared exactly with a delta of 0.
        for (int day = 6; day <= 7; day++) { // Sunday, Holiday
            assertEquals(640, pricing.getAsJsonArray("data").get(day).getAsJsonObject().getAsJsonArray("price_data")
                    .get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        }

        // The service answers with an error status and no body: the screen stays and says so.
        shownCell(slots, 0, 8).performClick();
        assertErrorStatusSaid(demo, proceed, "650", demo.findViewById(R.id.tv_btn_add_more)); // "Clear" reloads
    }

    /** Lets the main looper run the frames that lay out and scroll the screen. */
    private static void drawFrames() {
        // idleFor moves the main looper's clock forward by one second, so delayed layout and
        // scroll callbacks run too. settle then waits for the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private static void scrollTable(HorizontalScrollView table, int x) {
        table.scrollTo(x, 0);
        drawFrames();
    }

    /** The day names over those table columns are on screen, each above its own column. */
    private static void assertNamesOver(ChangePriceDemoActivity demo, int first, int last) {
        // Each column is checked against row 0's cells. The day-name holder must be laid out,
        // share its cell's left screen x, and lie fully inside the window width.
        RecyclerView days = demo.findViewById(R.id.recyclerView_dates);
        RecyclerView cells = shownAt(demo.findViewById(R.id.recyclerView_slots), 0).findViewById(R.id.rv_slots_data);
        int screenWidth = demo.getWindow().getDecorView().getWidth();
        for (int column = first; column <= last; column++) {
            RecyclerView.ViewHolder name = days.findViewHolderForAdapterPosition(column);
            assertNotNull("no day name over column " + column, name);
            View cell = shownAt(cells, column);
            assertEquals(screenX(cell), screenX(name.itemView));
            assertTrue(screenX(cell) >= 0 && screenX(cell) + cell.getWidth() <= screenWidth);
        }
    }

    /** The view of a list item as the list itself laid it out. */
    private static View shownAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for one fails the test with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View shownCell(RecyclerView slots, int row, int column) {
        // Two lookups: first the row's holder, then the cell holder inside that row's nested list,
        // then the cell's clickable view.
        return shownAt(shownAt(slots, row).findViewById(R.id.rv_slots_data), column).findViewById(R.id.rl_slot_view);
    }

    private static String price(View cell) {
        // Serves both grid cells and date-list rows, since both show their price in
        // txt_slot_available.
        return ((TextView) cell.findViewById(R.id.txt_slot_available)).getText().toString();
    }

    private static int screenX(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills the array with x and y, and only x is compared.
        view.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void refusedPriceKeepsTheOldOne() {
        ChangeDayPriceActivity day = openFromSettings(loginToMain(), R.id.ll_change_pricing, ChangeDayPriceActivity.class);
        chooseService(day, "Badminton Outdoor");
        RecyclerView slots = day.findViewById(R.id.recyclerView_slots);
        assertEquals("₹250", price(slots, 0, 1));
        cellOf(slots, 0, 1).performClick();
        TextView proceed = day.findViewById(R.id.tv_btn_proceed);
        proceed.performClick();
        // A lone "." is refused with a toast, and no alert starts, so the old ₹250 must survive
        // the reload.
        type(day, R.id.et_price, ".");
        proceed.performClick();
        settle();
        assertEquals("Please enter a valid price", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(day).getNextStartedActivity());
        day.findViewById(R.id.tv_btn_add_more).performClick(); // "Clear": drops the selection and reloads
        settle();
        assertEquals("₹250", price(slots, 0, 1));
        assertEquals(View.GONE, day.findViewById(R.id.ll_selected_slots_head).getVisibility());

        // The service answers with an error status and no body: the screen stays and says so.
        cellOf(slots, 0, 1).performClick();
        assertErrorStatusSaid(day, proceed, "260", day.findViewById(R.id.tv_btn_add_more));
    }

    /** The picked slots priced, then an error status with no body for the update and for a reload: each says so. */
    private void assertErrorStatusSaid(Activity screen, View proceed, String price, View reload) {
        // The first click opens the price form while the server still answers normally. The server
        // switches to 500 only after the price is typed, so these earlier steps are not affected.
        proceed.performClick();
        type(screen, R.id.et_price, price);
        answerEveryCallWith(500);
        proceed.performClick();
        settle();
        assertServerErrorSaid();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Clearing toasts ensures the second check sees a toast raised by the reload, not the
        // update's.
        ShadowToast.reset();
        reload.performClick();
        settle();
        assertServerErrorSaid();
        // The screen must stay open after both failures.
        assertFalse(screen.isFinishing());
    }

    /** Settings tab -> the row -> the screen it starts, built from that intent. */
    static <T extends Activity> T openFromSettings(MainActivity main, int row, Class<T> screen) {
        // The settings tab has to be shown before its row can be clicked.
        main.findViewById(R.id.tab_settings).performClick();
        main.findViewById(row).performClick();
        // settle lets the new screen finish its first load before the test touches it.
        T activity = Robolectric.buildActivity(screen, assertOpens(main, screen)).setup().get();
        settle();
        return activity;
    }

    /** The next screen started, which must be that one with the provider. */
    static Intent assertOpens(Activity from, Class<? extends Activity> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Every pricing screen opened here must carry the param_provider extra.
        assertTrue(intent.hasExtra("param_provider"));
        return intent;
    }

    /** Picks the service in the screen's service spinner and waits for its prices. */
    static void chooseService(Activity activity, String name) {
        Spinner spinner = activity.findViewById(R.id.spinner_service);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        spinner.setSelection(adapter.getPosition(name));
        // The service name label changes only once the selection is handled. settle then waits for
        // the price calls it starts.
        idleUntil(() -> name.equals(text(activity, R.id.tv_service_name)));
        settle();
    }

    /** The success alert: "change other price" returns to the screen, which reloads its prices. */
    static void changeOtherPrice(Activity screen) {
        Intent intent = nextStarted(screen);
        assertEquals(AlertDialogPricingActivity.class.getName(), intent.getComponent().getClassName());
        // The alert is built from the intent the screen started, so it gets the same extras.
        AlertDialogPricingActivity alert = Robolectric.buildActivity(AlertDialogPricingActivity.class, intent).setup().get();
        alert.findViewById(R.id.rl_change_other_price).performClick();
        assertTrue(alert.isFinishing());
        // Hands the finished alert's result code back to the screen as the system would, with no
        // data. That triggers the screen's reload, which settle waits for.
        shadowOf(screen).receiveResult(intent, shadowOf(alert).getResultCode(), null);
        settle();
    }

    static String dayLabel(RecyclerView days, int position) {
        return dayName(row(days, position));
    }

    private static String dayName(View day) {
        return ((TextView) day.findViewById(R.id.txt_day)).getText().toString();
    }

    /** A cell of a day grid (column 0 is the time label). */
    static View cellOf(RecyclerView slots, int row, int column) {
        RecyclerView cells = row(slots, row).findViewById(R.id.rv_slots_data);
        // row is used at both levels: once for the time row in the slot list, and once for the day
        // column in that row's nested list.
        return row(cells, column).findViewById(R.id.rl_slot_view);
    }

    static String price(RecyclerView slots, int row, int column) {
        return price(cellOf(slots, row, column));
    }

    /** A row of the date-wise list. */
    static String price(RecyclerView slots, int row) {
        // Date-list rows carry the price view themselves, with no nested cell list.
        return price(row(slots, row));
    }

    static String shown(int daysFromToday) {
        // Matches the date label's format, so expected dates can be built relative to today.
        return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("EEEE, dd MMM yyyy", Locale.ENGLISH));
    }
}
