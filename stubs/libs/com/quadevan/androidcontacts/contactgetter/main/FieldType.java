// Stand-in for FieldType of the android-contacts getter library.
// Not the real library: the kinds of contact data a query asks for (only the one the app uses).
package com.quadevan.androidcontacts.contactgetter.main;

public enum FieldType {
    NAME_DATA
}
