/*
 * Holds one inventory entry of a slot, read from a JSON object with fixed keys, plus a selection
 * flag that lives only on the client. The constructor throws JSONException when a required key is
 * absent, while optional keys fall back to null, to the text 0, or to 0 for is_pass. Amounts stay
 * strings, so callers parse them where they need numbers.
 */
package com.sg.ixrolia.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotInventoryModel implements Serializable {
    /**
     * Not read from JSON; starts false and changes only through setSelected.
     */
    private Boolean isSelected=false;
    private int status;
    private String name,customer_name,mobile,attribute_type,booking_id,inventory_name,inventory_id,source,service_id,transaction_id,amount,cost_shown,extra_row_number;
    private int is_pass = 0;

    public SlotInventoryModel(JSONObject data) throws JSONException {
        // Required key: getInt throws JSONException when status is absent, as getString does below
        // for customer_name, mobile, inventory_name, inventory_id and transaction_id.
        this.status       = data.getInt("status");
        // name and customer_name both come from the customer_name key, so they hold the same text
        // until one is set separately.
        this.name         = data.getString("customer_name");
        this.customer_name  = data.getString("customer_name");
        this.mobile       = data.getString("mobile");
        // isNull is true for both an absent key and a JSON null, so either case leaves the field
        // null.
        this.attribute_type = data.isNull("attribute_type") ? null : data.getString("attribute_type");
        this.booking_id = data.isNull("booking_id") ? null : data.getString("booking_id");
        this.inventory_name = data.getString("inventory_name");
        this.inventory_id = data.getString("inventory_id");
        this.source = data.isNull("source") ? null : data.getString("source");
        this.service_id = data.isNull("service_id") ? null : data.getString("service_id");
        this.transaction_id = data.getString("transaction_id");
        // An absent or null amount, like cost_shown below, becomes the string 0 rather than null,
        // so right after construction these getters return text that parses as a number.
        this.amount = data.isNull("amount") ? "0" : data.getString("amount");
        this.cost_shown =  !data.isNull("cost_shown") ? data.getString("cost_shown") : "0";
        // Unlike amount, an absent extra_row_number stays null.
        this.extra_row_number = !data.isNull("extra_row_number") ? data.getString("extra_row_number"):null;
        // An absent is_pass keeps 0; any other value, for example 1, is stored as given.
        this.is_pass = !data.isNull("is_pass") ? data.getInt("is_pass"):0;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAttribute_type() {
        return attribute_type;
    }

    public void setAttribute_type(String attribute_type) {
        this.attribute_type = attribute_type;
    }

    public String getInventory_name() {
        return inventory_name;
    }

    public void setInventory_name(String inventory_name) {
        this.inventory_name = inventory_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtra_row_number() {
        return extra_row_number;
    }

    public void setExtra_row_number(String extra_row_number) {
        this.extra_row_number = extra_row_number;
    }

    public String getCost_shown() {
        return cost_shown;
    }

    public void setCost_shown(String cost_shown) {
        this.cost_shown = cost_shown;
    }

    public String getInventory_id() {
        return inventory_id;
    }

    public void setInventory_id(String inventory_id) {
        this.inventory_id = inventory_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public int getIs_pass() {
        return is_pass;
    }

    public void setIs_pass(int is_pass) {
        this.is_pass = is_pass;
    }


}
