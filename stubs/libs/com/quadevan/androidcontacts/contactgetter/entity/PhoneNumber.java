// Stand-in for PhoneNumber of the android-contacts getter library.
// Not the real library: one phone number of a contact, as stored in the phone's contacts.
package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * Returns the stored number exactly as given.
 */
public class PhoneNumber {
    private final String mainData;

    public PhoneNumber(String mainData) {
        this.mainData = mainData;
    }

    public String getMainData() {
        return mainData;
    }
}
