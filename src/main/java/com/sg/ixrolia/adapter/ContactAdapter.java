/*
 * Shows contacts in a RecyclerView, one row per MyContact, with the composite name, the first
 * phone entry and a round avatar holding the name's first letter in a random material color.
 * Tapping a row sends the name and the first phone's main data to the OnContactSelection callback
 * given at construction. The list is kept by reference, not copied.
 */
package com.sg.ixrolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.sg.ixrolia.R;
import com.sg.ixrolia.callBack.OnContactSelection;
import com.sg.ixrolia.model.MyContact;
import com.sg.ixrolia.viewHolder.ContactViewHolder;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private Context mContext;
    private List<MyContact> myContacts;
    private OnContactSelection mContactSelection;

    public ContactAdapter(Context mContext, List<MyContact> myContacts, OnContactSelection mContactSelection) {
        this.myContacts = myContacts;
        this.mContext = mContext;
        this.mContactSelection = mContactSelection;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_view, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        final MyContact contact = myContacts.get(position);
        holder.txt_user_name.setText(contact.getCompositeName());
        // Only the first phone entry is displayed, and only when the contact has one.
        if (contact.getPhoneList().size() > 0) {
            holder.txt_phone.setText(String.valueOf(contact.getPhoneList().get(0).getMainData()));
        }
        try {
            // Takes the first character of the trimmed name and upper-cases it, so " anna" gives
            // "A". An empty name throws here, and the catch below leaves the avatar unset.
            String letter = contact.getCompositeName().trim().substring(0, 1).toUpperCase();
            // The color is picked again on every bind, so the same contact can change color when
            // it scrolls back into view.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            holder.img_user.setImageDrawable(TextDrawable.builder().buildRound(letter, color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contacts with no phone entries ignore taps, so the callback always receives a
                // number.
                if(contact.getPhoneList().size() > 0) {
                    mContactSelection.onContactSelect(contact.getCompositeName(), contact.getPhoneList().get(0).getMainData());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(myContacts != null){
            return myContacts.size();
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is reported as its own view type. onCreateViewHolder ignores the type and
        // inflates the same layout for every row.
        return position;
    }
}
