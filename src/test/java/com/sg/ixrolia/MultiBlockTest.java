/*
 * Tests the multi-block form opened from the calendar's floating button. Each started screen is
 * driven by hand: the test takes the intent the shadow recorded, builds that activity itself, and
 * hands its result back to its caller with receiveResult. This follows the chain of court picker
 * or result or alert, then form, then main screen. Effects are checked in the calendar grid and
 * also on the server directly, by posting to its slot list endpoint. All date and weekday offsets
 * are counted from the field today, so picks and expectations share one base day.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sg.ixrolia.activity.AlertDialogPricingActivity;
import com.sg.ixrolia.activity.LoginActivity;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.activity.MultiBlockFormActivity;
import com.sg.ixrolia.activity.MultiBlockResultActivity;
import com.sg.ixrolia.activity.ServiceSelectionActivity;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

/** Jobs 10 and 11: the multi-block form with its court picker, its block result and undo, and the unblock alert. */
public class MultiBlockTest extends ServerTest {
    /**
     * Toggles in DayOfWeek ordinal order, with MONDAY at 0, so
     * DAY_VIEWS[date.getDayOfWeek().ordinal()] is that date's toggle.
     */
    private static final int[] DAY_VIEWS = {R.id.checked_text_mon, R.id.checked_text_tue, R.id.checked_text_wed,
            R.id.checked_text_thu, R.id.checked_text_fri, R.id.checked_text_sat, R.id.checked_text_sun};
    /**
     * The date pattern of the result screen's From and Till lines.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Set once per test instance, so picks and expected values stay on the same day even if
     * midnight passes during a test.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void blocksCourtsFromTheFormAndUnblocksThem() throws Exception {
        MainActivity main = loginToMain();
        CalendarScreen calendar = new CalendarScreen(main);
        // Badminton Indoor's grid: rows 06:00, 07:00, 08:00; columns today .. today+3. Court 1 is booked d+1 07:00.
        assertEquals("3 Available", calendar.cellText(0, 2));
        assertEquals("2 Available", calendar.cellText(1, 2));

        Intent formIntent = openForm(main);
        MultiBlockFormActivity form = buildForm(formIntent);
        // Ticking position 1 adds Court 2 to the form's default Court 1.
        pickCourts(form, 1);
        assertEquals("Court 1, Court 2", text(form, R.id.text_inventory_name));
        // The dates today+1 to today+3, hours 06:00 to 08:00, and only the weekdays of today+1 and
        // today+2. today+3 is therefore inside the date range but falls on no chosen weekday.
        fillRange(form, 1, 3, 6, 8, 1, 2);
        form.findViewById(R.id.tv_btn_submit).performClick();
        Intent request = nextStarted(form);
        MultiBlockResultActivity result = result(request);
        assertEquals("Slot Blocked Successfully", text(result, R.id.textView_heading));
        assertEquals("Badminton", text(result, R.id.text_subtype_name));
        assertEquals("Court 1, Court 2", text(result, R.id.text_service_name));
        assertEquals("From " + DAY.format(today.plusDays(1)) + "\nTill " + DAY.format(today.plusDays(3)), text(result, R.id.text_date));
        assertEquals("From 06:00 AM\nTill 08:00 AM", text(result, R.id.text_time));
        assertEquals(weekday(1) + ", " + weekday(2), text(result, R.id.text_days));
        assertEquals("Maintenance", text(result, R.id.text_purpose));
        // The note names the one slot left unblocked because it was already booked: 07:00 on
        // today+1.
        assertEquals("Note: Already Booked (" + today.plusDays(1) + " : 07:00-08:00)\n", text(result, R.id.text_already_booked_note));
        result.findViewById(R.id.rl_back_to_calender).performClick();
        // Hands the result to the form, and the form's OK to the main screen, which then reloads
        // the grid.
        handBack(main, formIntent, form, request, result);

        // Courts 1 and 2 are blocked 06:00-08:00 on the weekdays of d+1 and d+2 only; d+3 and 08:00 stay free.
        idleUntil(() -> "1 Available".equals(calendar.cellText(0, 2)));
        // 07:00 drops from 2 to 1, because Court 2 is now blocked too and only Court 3 stays free.
        assertEquals("1 Available", calendar.cellText(1, 2));
        assertEquals("1 Available", calendar.cellText(0, 3));
        assertEquals("3 Available", calendar.cellText(0, 4));
        assertEquals("3 Available", calendar.cellText(2, 2));
        // Reads that court's record at 07:00 on today+2 straight from the server and expects the
        // status it carries after this block.
        assertEquals(3, CalendarScreen.courtOnServer(server, today.plusDays(2).toString(), "07:00-08:00", "1102").get("status").getAsInt());

        formIntent = openForm(main);
        form = buildForm(formIntent);
        form.findViewById(R.id.text_form_unblock).performClick();
        assertEquals("Unblock", text(form, R.id.tv_btn_submit));
        // The same courts and range as the block, so the unblock covers exactly the same slots.
        pickCourts(form, 1);
        fillRange(form, 1, 3, 6, 8, 1, 2);
        form.findViewById(R.id.tv_btn_submit).performClick();
        // An unblock shows the success alert instead of the result screen.
        backToCalendar(main, formIntent, form, "Slots Unblocked Successfully");

        // After the reload, 06:00 on today+1 is back to 3 and 07:00 back to 2, because the
        // existing booking is untouched.
        idleUntil(() -> "3 Available".equals(calendar.cellText(0, 2)));
        assertEquals("2 Available", calendar.cellText(1, 2));
        assertEquals("3 Available", calendar.cellText(0, 3));
        // The same server record now carries status 1.
        assertEquals(1, CalendarScreen.courtOnServer(server, today.plusDays(2).toString(), "07:00-08:00", "1102").get("status").getAsInt());
    }

    @Test
    public void undoOnTheResultFreesExactlyTheBlockedSlots() throws Exception {
        MainActivity main = loginToMain();
        CalendarScreen calendar = new CalendarScreen(main);
        Intent formIntent = openForm(main);
        MultiBlockFormActivity form = buildForm(formIntent);
        pickCourts(form, 1);
        // today+2 and today+3, 06:00 to 07:00, with the weekdays of both days chosen, so both days
        // are blocked.
        fillRange(form, 2, 3, 6, 7, 2, 3);
        form.findViewById(R.id.tv_btn_submit).performClick();
        Intent request = nextStarted(form);
        MultiBlockResultActivity result = result(request);
        // Two of the three courts are blocked at 06:00 on today+2, which leaves 1 free.
        assertEquals(1, available(today.plusDays(2), "06:00-07:00"));

        // Undo finishes the result screen. Its result goes to the form, which must stay open.
        undo(result);
        shadowOf(form).receiveResult(request, shadowOf(result).getResultCode(), null);
        assertFalse(form.isFinishing());
        // The form's back button closes it, and its result code goes to the main screen before
        // settle.
        form.findViewById(R.id.image_back_button).performClick();
        shadowOf(main).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        settle();
        // Courts 1 and 2 are free again at 06:00 on d+2 and d+3; the seed's block 502 (d+2 10:00-11:00) stays.
        assertEquals("3 Available", calendar.cellText(0, 3));
        assertEquals("3 Available", calendar.cellText(0, 4));
        assertEquals(0, available(today.plusDays(2), "10:00-11:00"));
    }

    @Test
    public void refusedFormsSendNothingAndAUserBookingBooks() throws Exception {
        MainActivity main = loginToMain();
        MultiBlockFormActivity form = buildForm(openForm(main));

        // The court picker refuses an empty choice.
        form.findViewById(R.id.rl_inventory_name).performClick();
        // The request is parceled so that the picker works on copies of the extras.
        ServiceSelectionActivity courts = Robolectric.buildActivity(ServiceSelectionActivity.class, parceled(nextStarted(form))).setup().get();
        // Row 0 holds the preselected default court, and tapping it unticks it, leaving nothing
        // chosen.
        row(courts, 0).performClick();
        courts.findViewById(R.id.tv_proceed).performClick();
        assertEquals("Please select at least one inventory name to proceed", ShadowToast.getTextOfLatestToast());
        assertFalse(courts.isFinishing());

        // Each refused submit reports the first missing field in form order: from date, till date,
        // till time, weekdays, then booking details.
        assertRefused(form, "Select From Date");
        // A till date picked before any from date is refused as soon as it is picked.
        pickDate(form, R.id.text_till_date, 1);
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        pickDate(form, R.id.text_from_date, 2);
        // A till date earlier than the from date is also refused when picked, and it is not kept,
        // as the next check shows.
        pickDate(form, R.id.text_till_date, 1);
        assertEquals("Till date should be grater than from date", ShadowToast.getTextOfLatestToast());
        assertRefused(form, "Select Till Date");
        pickDate(form, R.id.text_from_date, 1);
        pickDate(form, R.id.text_till_date, 1);
        // The time picker opens at the current hour. Reading the hour both before and after the
        // click allows for an hour boundary passing in between.
        int hour = LocalTime.now().getHour();
        form.findViewById(R.id.text_from_time).performClick();
        int shown = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay();
        assertTrue(shown == hour || shown == LocalTime.now().getHour());
        pickTime(form, R.id.text_from_time, 7);
        // An earlier till time is refused when picked and not kept.
        pickTime(form, R.id.text_till_time, 6);
        assertEquals("Till time should be grater than from time", ShadowToast.getTextOfLatestToast());
        assertRefused(form, "Select Till Time");
        pickTime(form, R.id.text_from_time, 6);
        pickTime(form, R.id.text_till_time, 7);
        assertRefused(form, "Select at least one days");
        // Ticks the weekday of today+1, the only date in range.
        form.findViewById(DAY_VIEWS[today.plusDays(1).getDayOfWeek().ordinal()]).performClick();

        // User booking reveals the name and mobile fields, which submit then checks.
        form.findViewById(R.id.radio_button_user_booking).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_booking).getVisibility());
        assertRefused(form, "Please enter name");
        type(form, R.id.et_name, "Asha Menon");
        type(form, R.id.et_mobile_number, "989898989");
        // Nine digits are refused.
        assertRefused(form, "Please enter 10 digit mobile number");
        // None of the refused submits changed anything on the server.
        assertEquals(3, available(today.plusDays(1), "06:00-07:00"));

        type(form, R.id.et_mobile_number, "9898989898");
        form.findViewById(R.id.tv_btn_submit).performClick();
        MultiBlockResultActivity result = result(nextStarted(form));
        assertEquals("Slot Booked Successfully", text(result, R.id.textView_heading));
        // Only Court 1 (the form's default) from 06:00 to 07:00 on d+1 is booked for the customer.
        JsonObject court1 = CalendarScreen.courtOnServer(server, today.plusDays(1).toString(), "06:00-07:00", "1101");
        assertEquals(2, court1.get("status").getAsInt());
        assertEquals("Asha Menon", court1.get("customer_name").getAsString());
        assertEquals("9898989898", court1.get("mobile").getAsString());
        assertEquals(2, available(today.plusDays(1), "06:00-07:00"));
        // Undo cancels the customer booking, so 3 courts are free again.
        undo(result);
        assertEquals(3, available(today.plusDays(1), "06:00-07:00"));
    }

    @Test
    public void errorStatusesFromTheServerSaySoAndKeepTheScreens() throws Exception {
        MainActivity main = loginToMain();
        MultiBlockFormActivity form = buildForm(openForm(main));
        // today+1 only, 06:00 to 07:00, on that day's own weekday.
        fillRange(form, 1, 1, 6, 7, 1);
        form.findViewById(R.id.tv_btn_submit).performClick();
        MultiBlockResultActivity result = result(nextStarted(form));

        // From here every call is answered with an error status and no body: undo, block and unblock say so.
        answerEveryCallWith(500);
        result.findViewById(R.id.rl_undo_blocking).performClick();
        assertServerError(result);
        form.findViewById(R.id.tv_btn_submit).performClick();
        assertServerError(form);
        // A failed block starts no result screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.text_form_unblock).performClick();
        form.findViewById(R.id.tv_btn_submit).performClick();
        assertServerError(form);
        assertNull(shadowOf(form).getNextStartedActivity());

        // A form whose slot list failed says so, and its submit says why it sends nothing.
        MultiBlockFormActivity failed = buildForm(openForm(main));
        assertServerError(failed);
        fillRange(failed, 1, 1, 6, 7, 1);
        // The form can still be filled in, but submit refuses it because the slot list never
        // loaded.
        assertRefused(failed, "Slot list not loaded, Try Again later!");
    }

    @Test
    public void logoutFromTheFormEndsInLogin() {
        MainActivity main = loginToMain();
        Intent formIntent = openForm(main);
        MultiBlockFormActivity form = buildForm(formIntent);
        form.findViewById(R.id.image_logout_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer cancels the logout, and the form stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> true);
        assertFalse(form.isFinishing());
        form.findViewById(R.id.image_logout_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(form::isFinishing);
        // Confirming the logout clears the stored password.
        assertEquals("", new PrefStorage(form).getValueString(AppConstants.PrefKey.PASSWORD));

        // The form's result intent makes the main screen start login and finish.
        shadowOf(main).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- the app's screens

    /** The calendar's floating button; returns the intent it started for request code 3. */
    private static Intent openForm(MainActivity main) {
        main.findViewById(R.id.float_btn_multi_block).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MultiBlockFormActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the form and waits for its slot list (the loader closes when it has arrived). */
    private static MultiBlockFormActivity buildForm(Intent intent) {
        // During setup the form shows a ProgressDialog while its slot list loads.
        MultiBlockFormActivity form = Robolectric.buildActivity(MultiBlockFormActivity.class, intent).setup().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof ProgressDialog);
        // Once the loader closes, the list has either arrived or failed, which assertServerError
        // relies on.
        idleUntil(() -> !loader.isShowing());
        return form;
    }

    /** Ticks the court rows at the given positions in ServiceSelectionActivity and hands its result to the form. */
    private static void pickCourts(MultiBlockFormActivity form, int... positions) {
        form.findViewById(R.id.rl_inventory_name).performClick();
        Intent request = nextStarted(form);
        ServiceSelectionActivity courts = Robolectric.buildActivity(ServiceSelectionActivity.class, parceled(request)).setup().get();
        for (int position : positions) row(courts, position).performClick();
        courts.findViewById(R.id.tv_proceed).performClick();
        assertTrue(courts.isFinishing());
        // Delivers the picker's result to the form by hand, because the two activities were built
        // separately.
        shadowOf(form).receiveResult(request, shadowOf(courts).getResultCode(), shadowOf(courts).getResultIntent());
    }

    /** The intent as another activity gets it on a phone: its extras are copies, not the sender's objects. */
    private static Intent parceled(Intent intent) {
        // A parcel round trip: write the intent, rewind to 0, then read a new Intent from it. The
        // finally block recycles the parcel even if reading fails.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static View row(ServiceSelectionActivity courts, int position) {
        ListView list = courts.findViewById(R.id.services_listView);
        return CalendarScreen.laidOut(list).getChildAt(position);
    }

    /** Dates today+fromDay .. today+tillDay, hours fromHour:00 .. tillHour:00, and the weekdays of the given day offsets. */
    private void fillRange(MultiBlockFormActivity form, int fromDay, int tillDay, int fromHour, int tillHour, int... weekdaysOf) {
        // The from date is picked before the till date, because a till date picked first is
        // refused.
        pickDate(form, R.id.text_from_date, fromDay);
        pickDate(form, R.id.text_till_date, tillDay);
        pickTime(form, R.id.text_from_time, fromHour);
        pickTime(form, R.id.text_till_time, tillHour);
        // Each offset ticks its day's weekday toggle. Two offsets that fall on the same weekday
        // would untick it again.
        for (int day : weekdaysOf) form.findViewById(DAY_VIEWS[today.plusDays(day).getDayOfWeek().ordinal()]).performClick();
    }

    private void pickDate(Activity form, int viewId, int plusDays) {
        form.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = today.plusDays(plusDays);
        // DatePicker months count from zero.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
    }

    private static void pickTime(Activity form, int viewId, int hour) {
        form.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so every time is a whole hour.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
    }

    /** Submitting shows the form's message and starts nothing. */
    private static void assertRefused(MultiBlockFormActivity form, String message) {
        form.findViewById(R.id.tv_btn_submit).performClick();
        idleUntil(() -> true);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // No loading dialog may be left showing after a refusal.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server answered with an error status: the screen says so, closes its loader and stays open. */
    private static void assertServerError(Activity screen) {
        settle();
        assertServerErrorSaid();
        // A failed call must also close the loader.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    /** The success alert the form starts, its "Back to Calendar", and the form's OK handed to the main screen. */
    private static void backToCalendar(MainActivity main, Intent formIntent, MultiBlockFormActivity form, String message) {
        Intent request = nextStarted(form);
        AlertDialogPricingActivity alert = Robolectric.buildActivity(AlertDialogPricingActivity.class, request).setup().get();
        assertEquals(message, text(alert, R.id.tv_price_updated));
        assertEquals("Back to Calendar", text(alert, R.id.text_back_to_home));
        alert.findViewById(R.id.rl_back_to_home).performClick();
        handBack(main, formIntent, form, request, alert);
    }

    /** The screen's result handed to the form, which closes with OK, and the form's OK handed to the main screen. */
    private static void handBack(MainActivity main, Intent formIntent, MultiBlockFormActivity form, Intent request, Activity screen) {
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(form.isFinishing());
        // The form must finish with RESULT_OK, and the main screen receives that OK along with the
        // form's result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(main).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    /** The block result screen that the form started with that intent. */
    private static MultiBlockResultActivity result(Intent request) {
        assertEquals(MultiBlockResultActivity.class.getName(), request.getComponent().getClassName());
        // Built from a parceled copy, so the result screen reads only what survives a parcel.
        return Robolectric.buildActivity(MultiBlockResultActivity.class, parceled(request)).setup().get();
    }

    private static void undo(MultiBlockResultActivity result) {
        result.findViewById(R.id.rl_undo_blocking).performClick();
        // Waits until the result screen finishes after undo, then expects the confirmation toast.
        idleUntil(result::isFinishing);
        assertEquals("Request Submitted Successfully.", ShadowToast.getTextOfLatestToast());
    }

    private String weekday(int plusDays) {
        // The full English weekday in lower case, matching the result's days line.
        return today.plusDays(plusDays).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
    }

    // ---------------------------------------------------------------- the server's state, over HTTP

    /** Free courts of Badminton Indoor (11) in that slot on that day. */
    private int available(LocalDate day, String slot) {
        // Asks the server for service 11's slots on that one day. The first slot_data entry and
        // its first data entry hold that day's slots.
        JsonObject list = post(server, "v4/saas/slot/list", "service_ids=11&start_date=" + day + "&end_date=" + day);
        for (JsonElement s : list.getAsJsonArray("slot_data").get(0).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("slots")) {
            if (slot.equals(s.getAsJsonObject().get("slot_name").getAsString())) return s.getAsJsonObject().get("available").getAsInt();
        }
        // Fails the test when that slot name is missing for the day.
        throw new AssertionError("no slot " + slot);
    }
}
