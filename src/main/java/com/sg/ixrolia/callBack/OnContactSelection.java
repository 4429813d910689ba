/*
 * Receives a chosen contact's name and number as two separate strings.
 */
package com.sg.ixrolia.callBack;

public interface OnContactSelection {
    void onContactSelect(String name, String number);
}
