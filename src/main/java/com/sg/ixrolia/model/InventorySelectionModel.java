/*
 * Pairs an inventory id and name with a selected flag, and implements Serializable so it can be
 * put into an Intent or Bundle as a single value. The constructor sets all three values through
 * the setters.
 */
package com.sg.ixrolia.model;

import java.io.Serializable;

public class InventorySelectionModel implements Serializable {

        private String inventoryId;
        private String inventoryName;

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    /**
     * This is a boxed Boolean that starts as false. The constructor overwrites it, so getSelected
     * returns whatever was last passed in, which can be null.
     */
    private Boolean isSelected = false;

        public InventorySelectionModel(String id,String name, Boolean selected) {
            setInventoryName(name);
            setSelected(selected);
            setInventoryId(id);
        }

        public String getInventoryName() {
            return inventoryName;
        }

        public void setInventoryName(String inventoryName) {
            this.inventoryName = inventoryName;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
}
