/*
 * Robolectric tests that go from the calendar tab to BookingDetailsActivity and submit bookings or
 * blocks against the stub server. They then read the server's slot data back and return to the
 * calendar to watch the grid change. proceedWith selects today's first slot and the chosen courts,
 * then opens the details screen from the captured intent. backToCalendar replays that screen's
 * result into MainActivity. The fields main, cal and proceed carry this state between the helpers
 * and the test body. A fake contacts provider feeds the import screen, so its search filter and
 * number cleanup can be checked.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sg.ixrolia.activity.BookingDetailsActivity;
import com.sg.ixrolia.activity.ImportContactActivity;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.api.ApiClient;
import com.sg.ixrolia.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Jobs 6 and 7: booking or blocking the selected courts in BookingDetailsActivity, importing a contact into it. */
public class BookingTest extends ServerTest {
    /**
     * The yyyy-MM-dd form of today's date, used as the slot date in the server requests.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Set by proceedWith and read by backToCalendar; JUnit builds a new instance per test, so they
     * never leak between tests.
     */
    private MainActivity main;
    private CalendarScreen cal;
    private ShadowActivity.IntentForResult proceed;

    /** Today's 07:00 slot (three courts free) with the given courts selected, then Proceed. */
    private BookingDetailsActivity proceedWith(String... courts) {
        main = loginToMain();
        cal = new CalendarScreen(main);
        // Column 1 is the first day shown; tapping the cell opens that slot's courts in the
        // selection panel.
        cal.tapCell(1, 1);
        for (String court : courts) cal.tapCourt(court);
        cal.find(R.id.tv_btn_proceed).performClick();
        // Proceed starts the details screen for a result with request code 1. The intent is kept
        // for backToCalendar and for rebuilding the screen later.
        proceed = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, proceed.requestCode);
        // The details screen is built from that same intent, so it sees the selection MainActivity
        // put into it.
        return Robolectric.buildActivity(BookingDetailsActivity.class, proceed.intent).setup().get();
    }

    /** "Back to calendar": the result goes to MainActivity, which hands it to the calendar. */
    private void backToCalendar(BookingDetailsActivity booking) {
        booking.findViewById(R.id.rl_back_to_calender).performClick();
        assertTrue(booking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        // Robolectric delivers no results by itself, so receiveResult replays the finished
        // screen's result into MainActivity.
        shadowOf(main).receiveResult(proceed.intent, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
        settle();
    }

    @Test
    public void bookingTwoCourtsShowsSuccessAndTheGridDrops() throws Exception {
        BookingDetailsActivity booking = proceedWith("Court 1", "Court 2");
        View slot = CalendarScreen.row(booking.findViewById(R.id.rv_selected_slots), 0);
        // Both chosen courts appear on one slot row, each followed by its service name in
        // brackets.
        assertEquals("Court 1(Badminton Indoor), Court 2(Badminton Indoor)",
                ((TextView) slot.findViewById(R.id.txt_selected_courts)).getText().toString());
        type(booking, R.id.et_name, "Neha Gupta");
        type(booking, R.id.et_mobile_number, "9898989898");
        type(booking, R.id.et_amount_paid, "300");
        booking.findViewById(R.id.radio_button_sms_no).performClick();
        booking.findViewById(R.id.tv_btn_submit).performClick();
        settle();

        assertEquals("Booked Successfully", text(booking, R.id.textView_heading));
        assertFalse(CalendarScreen.shown(booking.findViewById(R.id.ll_details_form)));
        assertFalse(CalendarScreen.shown(booking.findViewById(R.id.text_already_booked_note)));
        JsonObject court2 = CalendarScreen.courtOnServer(server, TODAY, "07:00-08:00", "1102");
        // A booking is stored with status 2; the blocking test below expects 3 for a block.
        assertEquals(2, court2.get("status").getAsInt());
        assertEquals("Neha Gupta", court2.get("customer_name").getAsString());
        assertEquals("9898989898", court2.get("mobile").getAsString());

        backToCalendar(booking);
        // Two of three courts booked leaves one available, and the selection panel is closed after
        // returning.
        assertEquals("1 Available", cal.cellText(1, 1));
        assertFalse(CalendarScreen.shown(cal.find(R.id.rl_selected_slots_head)));
        cal.tapCell(1, 1);
        assertEquals("Offline Booking", cal.courtStatus("Court 1"));
        assertEquals("Offline Booking", cal.courtStatus("Court 2"));
        // The untouched court stays selectable.
        assertEquals("Select", cal.courtStatus("Court 3"));
    }

    @Test
    public void blockingNotesTheCourtBookedMeanwhile() throws Exception {
        BookingDetailsActivity booking = proceedWith("Court 1", "Court 2");
        // Choosing blocking hides the amount field.
        booking.findViewById(R.id.radio_button_blocking).performClick();
        assertFalse(CalendarScreen.shown(booking.findViewById(R.id.ll_amount_paid)));
        // The academy reason is what the server later holds as the customer name.
        booking.findViewById(R.id.radio_button_academy).performClick();
        // Another desk books court 2 before this one submits.
        post(server, "v4/saas/book", "{\"name\":\"Walk In\",\"slots\":[{\"date\":\"" + TODAY
                + "\",\"service_id\":\"11\",\"inventory_id\":\"1102\",\"slot_name\":\"07:00-08:00\"}]}");
        // The submit still blocks court 1 and reports court 2 as already booked for that slot
        // instead of failing as a whole.
        booking.findViewById(R.id.tv_btn_submit).performClick();
        settle();

        assertEquals("Blocked Successfully", text(booking, R.id.textView_heading));
        assertTrue(CalendarScreen.shown(booking.findViewById(R.id.text_already_booked_note)));
        // trim() drops padding around the note; the date and slot in it come from the refused
        // court.
        assertEquals("Note: Already Booked (" + TODAY + " : 07:00-08:00)", text(booking, R.id.text_already_booked_note).trim());
        JsonObject court1 = CalendarScreen.courtOnServer(server, TODAY, "07:00-08:00", "1101");
        assertEquals(3, court1.get("status").getAsInt());
        assertEquals("Academy", court1.get("customer_name").getAsString());

        backToCalendar(booking);
        // Court 1 blocked and court 2 booked by the other desk leave one of three available.
        assertEquals("1 Available", cal.cellText(1, 1));
    }

    @Test
    public void bookingFallsBackToTheProviderAndSaysWhenTheServerIsGoneOrFails() throws Exception {
        // No name and a short mobile are given. The server later holds the provider's name and the
        // login mobile instead of the typed number.
        BookingDetailsActivity booking = proceedWith("Court 3");
        type(booking, R.id.et_mobile_number, "98765");
        booking.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertEquals("Booked Successfully", text(booking, R.id.textView_heading));
        JsonObject court3 = CalendarScreen.courtOnServer(server, TODAY, "07:00-08:00", "1103");
        assertEquals("Riverside Sports Club", court3.get("customer_name").getAsString());
        assertEquals(MOBILE, court3.get("mobile").getAsString());

        // The same selection again, with the server gone (a fresh client, so no kept-open connection): the form
        // stays and says so.
        server.stop();
        // The stopped port refuses connections, which the screen reports as no connection.
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/gone/";
        // A new screen is built from the kept proceed intent, which repeats the same selection.
        BookingDetailsActivity again = Robolectric.buildActivity(BookingDetailsActivity.class, proceed.intent).setup().get();
        type(again, R.id.et_name, "Neha Gupta");
        again.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        // A connection failure shows the no-connection toast and keeps the form visible.
        assertEquals("No internet connection. Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(CalendarScreen.shown(again.findViewById(R.id.ll_details_form)));
        assertFalse(again.isFinishing());

        // The service answers with an error status and no body: the form stays and says so.
        answerEveryCallWith(500);
        // The same form is submitted again, this time answered with the error status.
        again.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertServerErrorSaid();
        assertTrue(CalendarScreen.shown(again.findViewById(R.id.ll_details_form)));
    }

    /** The phone's contacts, as the contacts provider answers for its Contacts and Phone tables. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Four people, the third without a number. The phone table therefore lists three, which is
         * the count the import list shows.
         */
        static final String[][] PEOPLE = {
                {"1", "Rahul Sharma", "+91 98111 22233"}, {"2", "Raman Iyer", "098765 43210"},
                {"3", "Rakesh Kumar", null}, {"4", "Sunita Rao", "9812345678"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries use paths under /data/phones; any other path is served as the contacts
            // table with every person.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                // A person without a number is left out of phone results only.
                if (phones && person[2] == null) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Columns are matched by name. Display name and phone number get their values,
                    // and every other column, ids included, gets the person's id string.
                    row[i] = column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? person[1]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? person[2] : person[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importedContactFillsNameAndCleanedMobile() {
        // Registers the fake under the contacts authority, so queries from the import screen reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted up front, so the import can read contacts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BookingDetailsActivity booking = proceedWith("Court 1");
        booking.findViewById(R.id.img_import_contact).performClick();
        ShadowActivity.IntentForResult importing = shadowOf(booking).getNextStartedActivityForResult();
        // The import opens for a result with the shared request code, which lets the booking
        // screen match the answer.
        assertEquals(AppConstants.RequestCode.IMPORT_CONTACT, importing.requestCode);
        ImportContactActivity contacts = Robolectric.buildActivity(ImportContactActivity.class, importing.intent).setup().get();

        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        // Three rows: only the people who have a phone number.
        assertEquals(3, list.getAdapter().getItemCount());
        // The search button reveals the search field before typing.
        contacts.findViewById(R.id.image_search_button).performClick();
        // "Ra" matches all three listed names, so the filter keeps them all.
        type(contacts, R.id.et_search, "Ra");
        assertEquals(3, list.getAdapter().getItemCount());
        // "sha" matches one surname that starts with a capital, so the filter ignores case and
        // searches the whole name.
        type(contacts, R.id.et_search, "sha");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = CalendarScreen.row(list, 0);
        assertEquals("Rahul Sharma", ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString());
        // Tapping the row finishes the import with the chosen contact as its result.
        row.findViewById(R.id.rl_details).performClick();

        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The result is replayed into the booking screen, since Robolectric delivers none by
        // itself.
        shadowOf(booking).receiveResult(importing.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        assertEquals("Rahul Sharma", text(booking, R.id.et_name));
        // "+91 98111 22233" comes back as ten digits: the spaces and the country code are dropped.
        assertEquals("9811122233", text(booking, R.id.et_mobile_number));
    }
}
