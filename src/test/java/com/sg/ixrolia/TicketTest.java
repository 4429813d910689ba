/*
 * Tests the ticket screen and the selection panel's unblock button against the stub server.
 * ticketOf logs in, opens today's 18:00 slot on the calendar and builds the ticket activity from
 * the intent the calendar starts for a result. The tests then check the details, the dial intent
 * and cancelling, and they verify the server's court status with CalendarScreen.courtOnServer.
 * Changes posted directly to the server stand for another desk acting first, and
 * answerEveryCallWith(500) makes every later call fail.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.activity.TicketsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Jobs 8 and 9: a booked court's ticket (details, dial, cancel) and unblocking a blocked court from the panel. */
public class TicketTest extends ServerTest {
    /**
     * The ISO date string, in the form the server lookups and direct posts take.
     */
    private static final String TODAY = LocalDate.now().toString();

    private MainActivity main;
    private CalendarScreen cal;
    /**
     * Kept so that the ticket's result can be handed back to main under the same request.
     */
    private ShadowActivity.IntentForResult opened;

    /** Opens the ticket of a booked court of today's 18:00 slot from the selection panel. */
    private TicketsActivity ticketOf(String court) {
        main = loginToMain();
        cal = new CalendarScreen(main);
        cal.tapCell(12, 1);
        cal.tapCourt(court);
        opened = shadowOf(main).getNextStartedActivityForResult();
        // The calendar opens tickets for a result with request code 2.
        assertEquals(2, opened.requestCode);
        return Robolectric.buildActivity(TicketsActivity.class, opened.intent).setup().get();
    }

    private static String dialled(Activity a) {
        // Tapping the call icon starts a dial intent; its data is returned as the tel: string.
        a.findViewById(R.id.call_img).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    @Test
    public void offlineBookingTicketDialsAndCancels() throws Exception {
        TicketsActivity ticket = ticketOf("Court 2");
        assertEquals("Anita Rao", text(ticket, R.id.text_customer_name));
        assertEquals("Riverside Sports Club", text(ticket, R.id.text_service_provider));
        assertEquals("Badminton Indoor", text(ticket, R.id.text_service_name));
        assertEquals("Court 2", text(ticket, R.id.text_court));
        assertEquals("18:00-19:00", text(ticket, R.id.text_duration));
        assertEquals("BK1002", text(ticket, R.id.text_booking_id));
        assertEquals("Offline", text(ticket, R.id.text_payment_mode));
        assertEquals("₹200", text(ticket, R.id.text_amount));
        assertEquals("tel:9822222222", dialled(ticket));

        ticket.findViewById(R.id.text_cancel).performClick();
        settle();
        assertEquals("Request Submitted Successfully.", ShadowToast.getTextOfLatestToast());
        // A successful cancel closes the ticket.
        assertTrue(ticket.isFinishing());
        // The court's status on the server becomes 1, the same value it has after an unblock
        // below.
        assertEquals(1, CalendarScreen.courtOnServer(server, TODAY, "18:00-19:00", "1102").get("status").getAsInt());

        // Robolectric does not pass results between separately built activities, so the ticket's
        // result intent is delivered to main by hand; the calendar then reloads.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(ticket).getResultIntent());
        settle();
        assertEquals("2 Available", cal.cellText(12, 1));
        cal.tapCell(12, 1);
        assertEquals("Select", cal.courtStatus("Court 2"));
    }

    @Test
    public void appBookingDialsThroughTheHelplineAndACancelledElsewhereIsRefused() throws Exception {
        TicketsActivity app = ticketOf("Court 1");
        assertEquals("Rahul Verma", text(app, R.id.text_customer_name));
        assertEquals("App", text(app, R.id.text_payment_mode));
        // App bookings show no cancel button, only the helpline to dial.
        assertFalse(CalendarScreen.shown(app.findViewById(R.id.text_cancel)));
        assertEquals("tel:011-55500000,1001", dialled(app));

        // Court 2's booking is cancelled at another desk while its ticket is open.
        cal.tapCourt("Court 2");
        ShadowActivity.IntentForResult second = shadowOf(main).getNextStartedActivityForResult();
        TicketsActivity offline = Robolectric.buildActivity(TicketsActivity.class, second.intent).setup().get();
        // The booking is cancelled directly on the server while the ticket stays open with stale
        // data.
        post(server, "v3/saas/cancel/temp", "service_id=11&date=" + TODAY + "&slot_name=18:00-19:00&customer_name=Anita Rao");
        offline.findViewById(R.id.text_cancel).performClick();
        settle();
        assertEquals("No booking found to cancel", ShadowToast.getTextOfLatestToast());
        // A refused cancel leaves the ticket open.
        assertFalse(offline.isFinishing());

        // The service answers with an error status and no body: the ticket stays and says so.
        answerEveryCallWith(500);
        offline.findViewById(R.id.text_cancel).performClick();
        settle();
        assertServerErrorSaid();
        assertFalse(offline.isFinishing());
    }

    @Test
    public void blockedCourtUnblocksAfterYes() throws Exception {
        main = loginToMain();
        cal = new CalendarScreen(main);
        cal.tapCell(0, 1);
        assertEquals("Blocked", cal.courtStatus("Court 3"));
        assertTrue(CalendarScreen.shown(cal.court("Court 3").findViewById(R.id.rl_unblock_slot)));
        // The panel row of blocked Court 3, bound again to free Court 1, drops the unblock button.
        RecyclerView panel = (RecyclerView) cal.find(R.id.recyclerView_selected_slots);
        RecyclerView.ViewHolder blocked = panel.getChildViewHolder(cal.court("Court 3"));
        // Binds the blocked row's holder to Court 1's position, as recycling would, to check that
        // the unblock button is hidden again.
        panel.getAdapter().onBindViewHolder(blocked, panel.getChildAdapterPosition(cal.court("Court 1")));
        assertFalse(CalendarScreen.shown(blocked.itemView.findViewById(R.id.rl_unblock_slot)));
        // Binding it back to its own position restores the row, so the later clicks reach Court
        // 3's button.
        panel.getAdapter().onBindViewHolder(blocked, blocked.getAdapterPosition());

        cal.court("Court 3").findViewById(R.id.rl_unblock_slot).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to unblock?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative answer sends nothing, so the court is still at status 3 on the server.
        assertEquals(3, CalendarScreen.courtOnServer(server, TODAY, "06:00-07:00", "1103").get("status").getAsInt());

        cal.court("Court 3").findViewById(R.id.rl_unblock_slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After a confirmed unblock, the server's status for the court moves from 3 to 1.
        assertEquals(1, CalendarScreen.courtOnServer(server, TODAY, "06:00-07:00", "1103").get("status").getAsInt());
        assertEquals("Select", cal.courtStatus("Court 3"));
        assertEquals("selected", cal.cellText(0, 1));
        assertEquals("3 Available", ((TextView) cal.cell(0, 1).findViewById(R.id.txt_slot_available)).getText().toString());
        cal.tapCourt("Court 3");
        assertEquals("Selected", cal.courtStatus("Court 3"));

        // Day 2's 10:00 is blocked on all courts; court 1 is freed elsewhere before this desk asks.
        cal.tapCell(4, 3);
        // Court 1, inventory 1101, is unblocked directly on the server before this desk sends its
        // own request.
        post(server, "v4/saas/unblock", "{\"slots\":[{\"start_date\":\"" + LocalDate.now().plusDays(2)
                + "\",\"service_id\":\"11\",\"inventory_id\":\"1101\",\"slot_name\":\"10:00-11:00\"}]}");
        cal.court("Court 1").findViewById(R.id.rl_unblock_slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No blocked slots found to unblock, Please contact"));
        // After the refusal the panel is not refreshed, so the court still shows Blocked.
        assertEquals("Blocked", cal.courtStatus("Court 1"));

        // The service answers with an error status and no body: the court stays blocked and the panel says so.
        answerEveryCallWith(500);
        cal.court("Court 2").findViewById(R.id.rl_unblock_slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertServerErrorSaid();
        assertEquals("Blocked", cal.courtStatus("Court 2"));
    }
}
