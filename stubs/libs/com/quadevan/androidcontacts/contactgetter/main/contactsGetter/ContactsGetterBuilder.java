// Stand-in for ContactsGetterBuilder of the android-contacts getter library.
// Not the real library: reads the phone's contacts and their numbers through ContactsContract,
// keeps those matching the chosen filters and returns them as instances of the caller's class.
package com.quadevan.androidcontacts.contactgetter.main.contactsGetter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.FieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads every contact's id and display name, then every phone row grouped by contact id. buildList
 * joins the two, creating one instance of the caller's class per contact through its no-argument
 * constructor and throwing IllegalArgumentException when that fails. The filters set by
 * onlyWithPhones and withNameLike are read only in buildList, so they must be set first. Blank
 * numbers are dropped, a missing name becomes empty, and the list comes back sorted by name
 * ignoring case.
 */
public class ContactsGetterBuilder {
    private final Context context;
    private boolean onlyWithPhones;
    private String nameLike;

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    /** Keeps only contacts that have at least one phone number. */
    public ContactsGetterBuilder onlyWithPhones() {
        onlyWithPhones = true;
        return this;
    }

    /** Asks for a kind of data; the composite name and the numbers are always read. */
    public ContactsGetterBuilder addField(FieldType field) {
        return this;
    }

    /** Keeps only contacts whose display name contains the text, ignoring case. */
    public ContactsGetterBuilder withNameLike(String text) {
        nameLike = text;
        return this;
    }

    public <T extends ContactData> List<T> buildList(Class<T> type) {
        ContentResolver resolver = context.getContentResolver();
        Map<Long, String> names = readNames(resolver);
        Map<Long, List<PhoneNumber>> phones = readPhones(resolver);
        String keyword = nameLike == null ? null : nameLike.toLowerCase(Locale.ROOT);

        List<T> result = new ArrayList<>();
        for (Map.Entry<Long, String> contact : names.entrySet()) {
            String name = contact.getValue();
            List<PhoneNumber> numbers = phones.get(contact.getKey());
            if (numbers == null) {
                numbers = new ArrayList<>();
            }
            if (onlyWithPhones && numbers.isEmpty()) {
                continue;
            }
            if (keyword != null && !name.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            T item;
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            item.setCompositeName(name);
            item.setPhoneList(numbers);
            result.add(item);
        }
        Collections.sort(result, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.getCompositeName(), b.getCompositeName()));
        return result;
    }

    private Map<Long, String> readNames(ContentResolver resolver) {
        Map<Long, String> names = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);
        if (cursor == null) {
            return names;
        }
        try {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            while (idColumn >= 0 && cursor.moveToNext()) {
                String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                names.put(cursor.getLong(idColumn), name == null ? "" : name);
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private Map<Long, List<PhoneNumber>> readPhones(ContentResolver resolver) {
        Map<Long, List<PhoneNumber>> phones = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return phones;
        }
        try {
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (idColumn >= 0 && numberColumn >= 0 && cursor.moveToNext()) {
                String number = cursor.getString(numberColumn);
                if (number == null || number.trim().isEmpty()) {
                    continue;
                }
                long id = cursor.getLong(idColumn);
                List<PhoneNumber> list = phones.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    phones.put(id, list);
                }
                list.add(new PhoneNumber(number));
            }
        } finally {
            cursor.close();
        }
        return phones;
    }
}
