/*
 * Shows the device contacts that have a phone number, filters them by name as the user types, and
 * returns the tapped contact's name and number to the caller with RESULT_OK. On Android 6.0 and
 * later the list loads only once READ_CONTACTS is granted. The permission callback calls
 * showContacts again, and this time it loads the list. Every load or search replaces myContacts
 * and binds a new ContactAdapter, and a tap in that adapter comes back through onContactSelect.
 */
package com.sg.ixrolia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.ixrolia.R;
import com.sg.ixrolia.adapter.ContactAdapter;
import com.sg.ixrolia.callBack.OnContactSelection;
import com.sg.ixrolia.model.MyContact;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.TLHelper;
import com.sg.ixrolia.utils.Utilities;
import com.quadevan.androidcontacts.contactgetter.main.FieldType;
import com.quadevan.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImportContactActivity extends AppCompatActivity implements View.OnClickListener, OnContactSelection {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's contacts
     * request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private ImageView imageBackButton;
    private ImageView imageSearchButton;

    private RecyclerView rvContacts;
    private EditText et_search;
    private TextView textView_heading;
    private Context mContext;

    String TAG = "ImportContactActivity";
    TLHelper hlp;

    /**
     * The contacts currently shown; each full load or name search replaces the list.
     */
    List<MyContact> myContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_import_contact);
        mContext = this;
        hlp = new TLHelper(this);
        Utilities.SetStatusBarColor(this);
        initElements();

    }

    private void initElements() {

        imageBackButton = findViewById(R.id.image_back_button);
        imageBackButton.setOnClickListener(this);
        imageSearchButton = findViewById(R.id.image_search_button);
        imageSearchButton.setOnClickListener(this);
        rvContacts = findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(mContext));
        rvContacts.setHasFixedSize(true);
        textView_heading = findViewById(R.id.textView_heading);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // A search starts at three characters, so one or two characters leave the current
                // list in place. Clearing the box reloads every contact.
                if (keyword.length() > 2) {
                    searchContacts(keyword);
                } else if (keyword.length() == 0) {
                    renderContacts();
                }

            }
        });
        showContacts();
    }

    private void showContacts() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            // Android version is lesser than 6.0 or the permission is already granted.
            renderContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // A grant loops back through showContacts, whose check now passes. A denial, or an
            // empty result when the dialog is dismissed, only shows a toast, and the list stays
            // empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void renderContacts() {

        // Loads only contacts with phone numbers, the same filter the search applies.
        myContacts = new ContactsGetterBuilder(mContext).onlyWithPhones().buildList(MyContact.class);
        fillContacts(myContacts);
    }

    private void searchContacts(String keyword) {
        // Adds name data and a name match on the keyword on top of the phone filter.
        myContacts = new ContactsGetterBuilder(mContext).onlyWithPhones().addField(FieldType.NAME_DATA).withNameLike(keyword).buildList(MyContact.class);
        fillContacts(myContacts);
    }

    private void fillContacts(List<MyContact> contacts) {
        // The activity itself is the selection callback, so a tap in the adapter reaches
        // onContactSelect.
        ContactAdapter contactAdapter = new ContactAdapter(mContext, contacts, (OnContactSelection) mContext);
        rvContacts.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_back_button:
                onBackPressed();
                break;

            case R.id.image_search_button:
                // Hiding clears the text, which fires the watcher and reloads the full list, and
                // it brings back the heading. Showing the field clears it as well and swaps the
                // icon to the clear icon.
                if (et_search.isShown()) {
                    et_search.setText("");
                    et_search.setVisibility(View.GONE);
                    imageSearchButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_search_black));
                    textView_heading.setVisibility(View.VISIBLE);
                } else {
                    et_search.setText("");
                    et_search.setVisibility(View.VISIBLE);
                    imageSearchButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_clear_black_24dp));
                    textView_heading.setVisibility(View.GONE);
                }
                break;


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onContactSelect(String name, String phone_number) {
        // The name and number go in under the AppConstants.intentKey keys. setResult must come
        // before onBackPressed, which closes the activity and delivers the result.
        Intent intent = new Intent();
        intent.putExtra(AppConstants.intentKey.NAME, name);
        intent.putExtra(AppConstants.intentKey.PHONE, phone_number);
        setResult(RESULT_OK, intent);
        onBackPressed();

    }
}
