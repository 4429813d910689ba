/*
 * Extends the contact library's ContactData without adding anything, which gives the app its own
 * contact type.
 */
package com.sg.ixrolia.model;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

public class MyContact extends ContactData  {

    public MyContact() {
    }
}
