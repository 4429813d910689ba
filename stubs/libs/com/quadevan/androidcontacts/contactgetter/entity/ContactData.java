// Stand-in for ContactData of the android-contacts getter library.
// Not the real library: one phone contact's composite (display) name and its phone numbers.
package com.quadevan.androidcontacts.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a name and phone list; null setter arguments store empty values instead.
 */
public class ContactData {
    private String compositeName = "";
    private List<PhoneNumber> phoneList = new ArrayList<>();

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName == null ? "" : compositeName;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneNumber> phoneList) {
        this.phoneList = phoneList == null ? new ArrayList<PhoneNumber>() : phoneList;
    }
}
