/*
 * Tests the reports tab and its spreadsheet export against the stub server. Each test logs in with
 * openReports, which leaves the tab's root view in screen for the helpers that tap, read and wait.
 * Most expected counts come from SEED_DAYS through seedCount and perDay, so the tests hold on any
 * day of the week or month. Some tests first add ten walk-in bookings, and the export tests check
 * the written sheet, the sharing intent and the permission request. Every tap goes through settle,
 * so assertions run only after the server's answers are shown.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.activity.TicketsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Jobs 12 and 13: the reports tab of the main screen and its Excel export. A phone-sized screen: on
 * Robolectric's default 470dp-high one the customer list under the chart is left about 1px high.
 */
@Config(qualifiers = "w360dp-h760dp")
public class ReportTest extends ServerTest {
    /** Days (from today) of the seed's Badminton bookings, the first subtype the tab reports on. */
    private static final int[] SEED_DAYS = {0, 0, 1, -2, -1, -8, 0, 2};
    /**
     * Shared by the custom-range label, the chart's first axis label and the export file name, so
     * all three are expected in the same "dd MMM" English form.
     */
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH);

    private final LocalDate today = LocalDate.now();
    private MainActivity main;
    private View screen;

    @Test
    public void todayReportPagesAndOpensTicket() throws Exception {
        // Must run before openReports, because the tab loads its first report when it opens; the
        // walk-ins raise today's count from 3 to 13.
        bookWalkIns();
        openReports("13");
        // Today: the seed's 3 (1250 shown, 550 unpaid) and the 10 walk-ins at 300 unpaid, against
        // yesterday's single paid 500 booking.
        assertFigure(R.id.tv_bookings, "13", R.id.tv_booking_growth, "1200.0%", R.id.img_booking_growth, true);
        // Growth is measured against yesterday: 13 bookings against 1 is (13 - 1) / 1 = 1200%, and
        // 4250 against 500 is (4250 - 500) / 500 = 750%.
        assertFigure(R.id.tv_total_amount, "₹4250", R.id.tv_amount_growth, "750.0%", R.id.img_amount_growth, true);
        assertFigure(R.id.tv_to_be_collect, "₹3550", R.id.tv_collection_growth, "100.0%", R.id.img_collect, true);
        // A single point is expected, because the Today range covers one day.
        assertChart(today, new int[]{13});

        RecyclerView list = screen.findViewById(R.id.rv_customers);
        // Only the first page of ten customers is loaded, although the report counts 13.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Rahul Verma", name(row(list, 0)));
        // The next page: the list is told of its loading row, then of each customer at its own place.
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Scrolling to the last row of the first page is what starts the next page's request.
        list.scrollToPosition(9);
        // The wait is for 13 items, not 14, so the loading row is no longer counted once the three
        // further customers are in.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(Arrays.asList(10, 10, 11, 12), inserted);
        list.scrollToPosition(12);
        // Scrolling alone does not lay the row out at once, so the wait lasts until its holder
        // exists.
        idleUntil(() -> row(list, 12) != null);
        assertEquals("Sana Khan", name(row(list, 12)));

        row(list, 12).findViewById(R.id.rl_details).performClick();
        // nextStarted consumes the started intent, which is then used to build the ticket screen
        // as the app would open it.
        Intent ticket = nextStarted(main);
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class, ticket).setup().get();
        assertEquals("Sana Khan", ((TextView) tickets.findViewById(R.id.text_customer_name)).getText().toString());
        assertEquals("BK1007", ((TextView) tickets.findViewById(R.id.text_booking_id)).getText().toString());
        assertEquals("₹250", ((TextView) tickets.findViewById(R.id.text_amount)).getText().toString());
    }

    @Test
    public void periodsCustomRangeAndBookingReport() {
        openReports("3");

        // with(MONDAY) moves within the ISO week, so on a Sunday it goes back six days.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        tap(R.id.tv_this_week);
        // seedCount keeps only the seed days that fall inside this week, so the expected count
        // depends on today's weekday.
        assertEquals(String.valueOf(seedCount(monday, monday.plusDays(6))), text(R.id.tv_bookings));
        assertChart(monday, perDay(monday, 7));

        LocalDate first = today.withDayOfMonth(1);
        tap(R.id.tv_this_month);
        // Seed days such as -8 may fall in the previous month, and seedCount leaves them out.
        assertEquals(String.valueOf(seedCount(first, today.withDayOfMonth(today.lengthOfMonth()))), text(R.id.tv_bookings));
        assertChart(first, perDay(first, today.lengthOfMonth()));

        // Custom: tomorrow and the day after, against yesterday and today (4 bookings, 1750, 550).
        pickCustomRange(today.plusDays(1), today.plusDays(2));
        assertEquals(LABEL.format(today.plusDays(1)) + "-" + LABEL.format(today.plusDays(2)), text(R.id.tv_custom));
        // The growth strings are consistent with rounding to a whole percent before one decimal is
        // shown: 650 against 1750 is -62.86% and shows as -63.0%, and 150 against 550 is -72.7%
        // and shows as -73.0%.
        assertFigure(R.id.tv_bookings, "2", R.id.tv_booking_growth, "-50.0%", R.id.img_booking_growth, false);
        assertFigure(R.id.tv_total_amount, "₹650", R.id.tv_amount_growth, "-63.0%", R.id.img_amount_growth, false);
        assertFigure(R.id.tv_to_be_collect, "₹150", R.id.tv_collection_growth, "-73.0%", R.id.img_collect, false);

        // Booking: by the time booked, over the custom range kept; of the seed only Dev Patel's
        // booking was made today.
        selectSubtype(1);
        // After switching the type, the kept custom range in the future holds no booking for it.
        assertEquals("0", text(R.id.tv_bookings));
        assertEquals("Booking", text(R.id.tv_subtype_name));
        tap(R.id.tv_today);
        assertEquals("1", text(R.id.tv_bookings));
        assertEquals("₹250", text(R.id.tv_total_amount));
        assertEquals("₹150", text(R.id.tv_to_be_collect));
        RecyclerView list = screen.findViewById(R.id.rv_customers);
        idleUntil(() -> row(list, 0) != null);
        assertEquals("Dev Patel", name(row(list, 0)));

        // Switching the type keeps Today, with that type's range: as if Today were tapped afresh.
        List<String> booking = figures();
        selectSubtype(0);
        List<String> playing = figures();
        tap(R.id.tv_today);
        assertEquals(playing, figures());
        // Switching back to the first type under Today shows the three seed bookings of day 0
        // again.
        assertEquals(String.valueOf(seedCount(today, today)), text(R.id.tv_bookings));
        selectSubtype(1);
        assertEquals(booking, figures());
    }

    /**
     * setSelection triggers the report request for the new type, and settle waits for its answer
     * to be shown.
     */
    private void selectSubtype(int position) {
        ((Spinner) screen.findViewById(R.id.spinner_subtype)).setSelection(position);
        settle();
    }

    /**
     * The order of the six texts is fixed, so two snapshots compare equal only when every figure
     * and growth text matches.
     */
    private List<String> figures() {
        return Arrays.asList(text(R.id.tv_bookings), text(R.id.tv_booking_growth), text(R.id.tv_total_amount),
                text(R.id.tv_amount_growth), text(R.id.tv_to_be_collect), text(R.id.tv_collection_growth));
    }

    @Test
    public void exportWritesSortedSheetAndShares() throws Exception {
        bookWalkIns();
        // The permission is granted before the tab opens, so the export writes straight away and
        // no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openReports("13");

        tap(R.id.tv_view_all);
        // The export's completion dialog is what marks the file as written.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        File file = exportFile(today, today);
        assertTrue(file.exists());

        // All 13 customers of the range (the list shows a page of 10), earliest slot first.
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet("userList");
        // The sheet has one header row and one row for each of the 13 customers, although the list
        // shows only ten.
        assertEquals(14, sheet.getRows());
        String[] header = {"Source", "Customer Name", "Inventory Id", "Slot Name", "Booking Date", "Booking Id",
                "Cost Shown", "Subtype", "Service Name", "Transaction Id", "Transaction Date"};
        for (int c = 0; c < header.length; c++) {
            assertEquals(header[c], sheet.getCell(c, 0).getContents());
        }
        // The first data row is the earliest slot, 06:00, so rows are sorted by slot and not in
        // the list's order.
        assertRow(sheet, 1, "Offline", "Sana Khan", "1201", "06:00-07:00", "BK1007", "250", "Badminton Outdoor");
        assertRow(sheet, 2, "Offline", "Walk In", "1103", "07:00-08:00", "BK1011", "300", "Badminton Indoor");
        assertRow(sheet, 11, "Offline", "Walk In", "1103", "16:00-17:00", "BK1020", "300", "Badminton Indoor");
        // The two 18:00 rows are checked only by slot, because their order relative to each other
        // is not asserted.
        assertEquals("18:00-19:00", sheet.getCell(3, 12).getContents());
        assertEquals("18:00-19:00", sheet.getCell(3, 13).getContents());
        // Column 4 holds the booking date in LocalDate's ISO form.
        assertEquals(today.toString(), sheet.getCell(4, 13).getContents());
        book.close();

        // Sharing, with the check Android makes for apps that target 24 or later: the other app gets
        // the file through the app's provider, with the right to read it.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        Intent chooser;
        try {
            done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            chooser = nextStarted(main);
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.ms-excel", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.sg.ixrolia.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared Uri through the content resolver proves that it resolves to the
        // written file, by name and by size.
        try (Cursor shared = main.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void exportAsksPermissionFirstAndSaysWhenEmpty() throws Exception {
        openReports("3");

        // Without the permission it is asked for and nothing is written; once granted, the
        // customers on the screen are exported.
        tap(R.id.tv_view_all);
        // The default range is today to today, so this is the path the export would use.
        File file = exportFile(today, today);
        assertFalse(file.exists());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request but does not answer it, so the grant is given
        // and its result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Workbook book = Workbook.getWorkbook(file);
        // One header row and the three seed customers of today.
        assertEquals(4, book.getSheet(0).getRows());
        book.close();

        // A range without bookings: the export says so and writes no file.
        pickCustomRange(today.plusDays(30), today.plusDays(31));
        assertEquals("0", text(R.id.tv_bookings));
        tap(R.id.tv_view_all);
        // The export reports the empty range with a toast rather than a dialog, so the wait is on
        // the toast's text.
        idleUntil(() -> "Customer list not available for selected data!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exportFile(today.plusDays(30), today.plusDays(31)).exists());
        // The folder still holds only the earlier export, so the empty range created no file.
        assertEquals(1, file.getParentFile().list().length);
    }

    // ---------------------------------------------------------------- helpers

    /** Ten unpaid offline bookings today at 300 on Court 3 of Badminton Indoor, 07:00 to 17:00. */
    private void bookWalkIns() {
        // Builds ten slot objects for the hours 7 to 16. %02d pads the hours, giving slot names
        // from "07:00-08:00" to "16:00-17:00", which the sheet rows 2 and 11 later expect.
        StringBuilder slots = new StringBuilder();
        for (int h = 7; h < 17; h++) {
            slots.append(slots.length() > 0 ? "," : "").append(String.format(Locale.ENGLISH,
                    "{\"date\":\"%s\",\"service_id\":\"11\",\"inventory_id\":\"1103\",\"slot_name\":\"%02d:00-%02d:00\",\"cost_shown\":\"300\"}",
                    today, h, h + 1));
        }
        // The booking is posted straight to the server, as another desk would, and the server's
        // message must confirm all ten slots.
        assertTrue(post(server, "v4/saas/book", "{\"name\":\"Walk In\",\"mobile\":\"9000000000\",\"cost_paid\":\"0\",\"slots\":[" + slots + "]}")
                .get("message").getAsString().contains("Booked 10 slot(s)"));
    }

    /** Logs in, opens the reports tab and waits for its first report (today, Playing, Badminton). */
    private void openReports(String bookings) {
        // The bookings parameter is the expected count of the first report; it differs by test
        // because some tests add walk-ins first.
        main = loginToMain();
        main.findViewById(R.id.tab_reports).performClick();
        // The view is looked up through the tab's fragment tag, and every later lookup by id goes
        // through it.
        screen = main.getSupportFragmentManager().findFragmentByTag("tab_reports").getView();
        settle();
        assertEquals(bookings, text(R.id.tv_bookings));
        assertEquals("Playing", text(R.id.tv_subtype_name));
        assertEquals("Badminton", text(R.id.tv_service_name));
    }

    /**
     * Every tap is followed by settle, so callers can read the figures straight away.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** "Custom": picks the two dates in the range dialog, confirms, and waits for the report. */
    private void pickCustomRange(LocalDate from, LocalDate to) {
        tap(R.id.tv_custom);
        // The range dialog is found by its fragment tag, and its picker and OK button are found by
        // view tags.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_SLYCALENDAR");
        DatePicker picker = dialog.getView().findViewWithTag("sly_picker");
        for (LocalDate date : new LocalDate[]{from, to}) {
            // DatePicker months start at 0, hence the minus one; the start date is set first and
            // then the end date, which the dialog takes as the two ends of the range.
            picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        }
        dialog.getView().findViewWithTag("sly_ok").performClick();
        settle();
    }

    /**
     * A rise is expected in green with the arrow turned 180 degrees, and a fall in red with the
     * arrow unturned; the rotation is compared exactly.
     */
    private void assertFigure(int value, String shown, int growth, String percent, int arrow, boolean up) {
        assertEquals(shown, text(value));
        assertEquals(percent, text(growth));
        int colour = ContextCompat.getColor(main, up ? R.color.up_green : R.color.down_red);
        assertEquals(colour, ((TextView) screen.findViewById(growth)).getCurrentTextColor());
        assertEquals(up ? 180f : 0f, ((ImageView) screen.findViewById(arrow)).getRotation(), 0f);
    }

    /** The values the chart writes at its points, oldest day first, and the first point's axis label. */
    private void assertChart(LocalDate from, int[] counts) {
        LineChart chart = screen.findViewById(R.id.chart);
        final List<String> values = new ArrayList<>();
        // The chart is drawn onto a canvas that records what is drawn. A value label is taken only
        // when it comes straight after a circle, that is a point, so axis labels and other text
        // are skipped. The bitmap needs the chart's laid-out size, which the screen qualifier
        // provides.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            private boolean atPoint;

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                atPoint = true;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (atPoint) values.add(text);
                atPoint = false;
            }
        });
        List<String> expected = new ArrayList<>();
        for (int count : counts) expected.add(String.valueOf(count));
        assertEquals(expected, values);
        XAxis x = chart.getXAxis();
        // The axis label of position 0 is the range's first day, with the space replaced by a line
        // break, for example "05 Mar" becomes "05\nMar".
        assertEquals(LABEL.format(from).replace(" ", "\n"), x.getValueFormatter().getAxisLabel(0f, x));
    }

    /**
     * Counts the seed offsets whose day falls within from..to, both ends included; for
     * today..today the three 0 offsets give 3.
     */
    private int seedCount(LocalDate from, LocalDate to) {
        int count = 0;
        for (int d : SEED_DAYS) {
            LocalDate day = today.plusDays(d);
            if (!day.isBefore(from) && !day.isAfter(to)) count++;
        }
        return count;
    }

    /**
     * One seedCount per day, from the first day on, in the order the chart draws its points.
     */
    private int[] perDay(LocalDate from, int days) {
        int[] counts = new int[days];
        for (int i = 0; i < days; i++) counts[i] = seedCount(from.plusDays(i), from.plusDays(i));
        return counts;
    }

    /** The list's row at that position, or null while it is not laid out. */
    private static View row(RecyclerView list, int position) {
        // Returns null until the holder for that position has been laid out, so callers poll it
        // inside idleUntil.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString();
    }

    private static void assertRow(Sheet sheet, int r, String source, String name, String court, String slot,
                                  String bookingId, String cost, String service) {
        // Column 4, the booking date, is left null and skipped; column 7, the subtype, is always
        // "Badminton". The transaction columns after the service are not checked.
        String[] expected = {source, name, court, slot, null, bookingId, cost, "Badminton", service};
        for (int c = 0; c < expected.length; c++) {
            if (expected[c] != null) assertEquals("row " + r + " col " + c, expected[c], sheet.getCell(c, r).getContents());
        }
    }

    /**
     * The file lives under the external storage directory, and its name encodes the range in the
     * LABEL format, so each range has its own file.
     */
    private static File exportFile(LocalDate from, LocalDate to) {
        return new File(Environment.getExternalStorageDirectory(),
                "IxroLia/Sportido(" + LABEL.format(from) + "-" + LABEL.format(to) + ").xls");
    }
}
