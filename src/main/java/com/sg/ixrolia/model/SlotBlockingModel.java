/*
 * Carries one block or booking request, and later its reply, from screen to screen. It is
 * Serializable, so the whole object, lists included, can travel in an Intent extra. Every field is
 * a plain get and set with no checks.
 */
package com.sg.ixrolia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outcome of a block or booking request of MultiBlockFormActivity, shown by
 * MultiBlockResultActivity: the request's range, days, courts and purpose, and the server's
 * blocked/booked slots and blocking ids.
 */
public class SlotBlockingModel implements Serializable {

    /**
     * The three reply fields hold raw JSON text, not parsed lists, and stay null until a setter
     * fills them, so readers must parse and null-check them.
     */
    private String blocked_slots; // JSON text of the slots found already blocked
    private String booked_slots; // JSON text of the slots found already booked
    private String blocking_id; // JSON text of the blocking ids, e.g. "[12,13]"
    private String fromDate; // yyyy-MM-dd
    private String tillDate; // yyyy-MM-dd
    private String fromTime; // HH:mm
    /**
     * DateFormatter.isTimeGreater reads "24:00" as 1440 minutes, so it sorts after any other time
     * of the day.
     */
    private String tillTime; // HH:mm, "24:00" for midnight
    private String purpose;
    /**
     * Starts empty, not null. The setter keeps the list it is given, so later changes to that list
     * show here.
     */
    private ArrayList<String> selectedDays = new ArrayList<>(); // weekday names
    /**
     * ArrayList serializes its elements, so InventorySelectionModel must be Serializable too, or
     * writing this model throws NotSerializableException.
     */
    private ArrayList<InventorySelectionModel> selectedInventoryList = new ArrayList<>();
    private String selectedService;
    private String selectedSubType;

    /**
     * Fields are filled one by one through the setters after construction.
     */
    public SlotBlockingModel() {
    }

    public String getBlocked_slots() {
        return blocked_slots;
    }

    public void setBlocked_slots(String blocked_slots) {
        this.blocked_slots = blocked_slots;
    }

    public String getBooked_slots() {
        return booked_slots;
    }

    public void setBooked_slots(String booked_slots) {
        this.booked_slots = booked_slots;
    }

    public String getBlocking_id() {
        return blocking_id;
    }

    public void setBlocking_id(String blocking_id) {
        this.blocking_id = blocking_id;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getTillDate() {
        return tillDate;
    }

    public void setTillDate(String tillDate) {
        this.tillDate = tillDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getTillTime() {
        return tillTime;
    }

    public void setTillTime(String tillTime) {
        this.tillTime = tillTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public ArrayList<String> getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(ArrayList<String> selectedDays) {
        this.selectedDays = selectedDays;
    }

    public ArrayList<InventorySelectionModel> getSelectedInventoryList() {
        return selectedInventoryList;
    }

    public void setSelectedInventoryList(ArrayList<InventorySelectionModel> selectedInventoryList) {
        this.selectedInventoryList = selectedInventoryList;
    }

    public String getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(String selectedService) {
        this.selectedService = selectedService;
    }

    public String getSelectedSubType() {
        return selectedSubType;
    }

    public void setSelectedSubType(String selectedSubType) {
        this.selectedSubType = selectedSubType;
    }
}
