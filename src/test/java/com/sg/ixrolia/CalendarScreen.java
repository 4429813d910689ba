/*
 * Test-side page object for the calendar tab. It finds the tab's fragment by tag and forces
 * RecyclerView layout so that holders exist. It then reads or taps cells, dates and panel rows by
 * position or court name. Every tap is followed by ServerTest.settle, so the calls it triggers
 * finish before the next read. The grid is nested: each outer row holds an inner list whose
 * positions are the columns. courtOnServer reads the same slot data directly from the stub server.
 */
package com.sg.ixrolia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.fragment.CalenderFragment;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/**
 * The calendar tab of a MainActivity as a user sees it: grid cells by row (slot) and column (1-4 = the four
 * days, 0 = the time), the date strip, and the courts of the selection panel.
 */
class CalendarScreen {
    final MainActivity main;

    CalendarScreen(MainActivity main) {
        this.main = main;
        // Settles before any read, in the same way as after each tap.
        ServerTest.settle();
    }

    CalenderFragment fragment() {
        // Found by tag, so this only works while the calendar tab's fragment is added.
        return (CalenderFragment) main.getSupportFragmentManager().findFragmentByTag("tab_calendar");
    }

    View find(int id) {
        return fragment().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Lays the list out large enough for all its rows (Robolectric draws no frames by itself). */
    static <T extends View> T laidOut(T list) {
        // An exact 2000 by 20000 pixel size is large enough that no row scrolls out, so every
        // position gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 20000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(position);
        // A position with no holder, such as one past the end, yields null.
        return holder == null ? null : holder.itemView;
    }

    View cell(int row, int column) {
        // The outer row is the slot; its inner rv_slots_data list holds the day columns.
        RecyclerView inner = row((RecyclerView) find(R.id.recyclerView_slots), row).findViewById(R.id.rv_slots_data);
        return row(inner, column);
    }

    /** "06:00 AM", "2 Available", "Full", "N/A", or "selected" for a cell taken into the panel. */
    String cellText(int row, int column) {
        View cell = cell(row, column);
        // Column 0 is the time cell, which has no selection mark, so it is never reported as
        // selected.
        if (column > 0 && cell.findViewById(R.id.img_selected).getVisibility() == View.VISIBLE) return "selected";
        int id = column == 0 ? R.id.txt_time : R.id.txt_slot_available;
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    void tapCell(int row, int column) {
        cell(row, column).findViewById(R.id.rl_slot_view).performClick();
        ServerTest.settle();
    }

    /** Taps a date cell: 0 the month (date picker), 1 the first day (back), 4 the last day (forward). */
    void tapDate(int position) {
        View date = row((RecyclerView) find(R.id.recyclerView_dates), position);
        // Position 0 is the month view, which has a different clickable child from the day cells.
        date.findViewById(position == 0 ? R.id.ll_year_view : R.id.ll_date_view).performClick();
        ServerTest.settle();
    }

    String dateText(int position) {
        View date = row((RecyclerView) find(R.id.recyclerView_dates), position);
        return ((TextView) date.findViewById(R.id.txt_day)).getText() + " " + ((TextView) date.findViewById(R.id.txt_date)).getText();
    }

    /** The panel row of a court (by its name) in the expanded entry, or null. */
    View court(String name) {
        RecyclerView list = laidOut((RecyclerView) find(R.id.recyclerView_selected_slots));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView info = row.findViewById(R.id.txt_selected_slot_info);
            // Only court rows have the status view, so entry rows are skipped even when their text
            // matches.
            if (row.findViewById(R.id.rl_selected_slot_status) != null && name.contentEquals(info.getText())) return row;
        }
        return null;
    }

    /** What the panel shows for a court: Select, Selected, App Booking, Offline Booking, Blocked, Pass Booking. */
    String courtStatus(String name) {
        return ((TextView) court(name).findViewById(R.id.txt_selected_slot_status)).getText().toString();
    }

    void tapCourt(String name) {
        court(name).findViewById(R.id.rl_selected_slot_status).performClick();
        ServerTest.settle();
    }

    /** The panel's entries (parent rows): "06:00 AM - 07:00 AM on Mon, 01 Jan 2024" and so on. */
    int entries() {
        RecyclerView list = laidOut((RecyclerView) find(R.id.recyclerView_selected_slots));
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Entry rows are the ones that carry a remove icon.
            if (row(list, i).findViewById(R.id.img_remove) != null) n++;
        }
        return n;
    }

    void removeEntry(int position) {
        RecyclerView list = laidOut((RecyclerView) find(R.id.recyclerView_selected_slots));
        // n counts entries seen so far; it starts at -1, so the first entry found has index 0.
        int n = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View remove = row(list, i).findViewById(R.id.img_remove);
            if (remove != null && ++n == position) {
                remove.performClick();
                return;
            }
        }
        // Asking for an entry past the last one fails the test.
        throw new AssertionError("no entry " + position);
    }

    static boolean shown(View v) {
        // A view counts as shown only if it and every ancestor view are VISIBLE; the walk stops at
        // the first parent that is not a View.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** The server's entry for one court of service 11 in a slot (its "data" item), read by slot data. */
    static JsonObject courtOnServer(StubServer server, String date, String slot, String courtId) {
        // Posts form fields for service 11 and one slot, then scans the returned data array for
        // the court's inventory_id.
        for (com.google.gson.JsonElement e : ServerTest.post(server, "v4/saas/slot", "service_id=11&date=" + date + "&slot_name=" + slot).getAsJsonArray("data")) {
            if (courtId.equals(e.getAsJsonObject().get("inventory_id").getAsString())) return e.getAsJsonObject();
        }
        // A missing court fails the test instead of returning null.
        throw new AssertionError("no court " + courtId);
    }
}
