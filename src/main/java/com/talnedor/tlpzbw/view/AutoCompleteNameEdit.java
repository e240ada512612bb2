package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ContactLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Name field that suggests names from the phone's contacts after the first typed character.
 * Picking a suggestion loads that contact (birthday, phones, photo) and hands it to the
 * ContactSelectListener.
 */
public class AutoCompleteNameEdit extends AutoCompleteTextView {
    private final HashMap<String, String> contactIds = new HashMap<String, String>();
    private ContactSelectListener listener;

    public AutoCompleteNameEdit(Context context) {
        super(context);
    }

    public AutoCompleteNameEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteNameEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the contact names (raw contact id by display name) and attaches them as suggestions.
     */
    public void init() {
        contactIds.clear();
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DISPLAY_NAME},
                    ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        } catch (SecurityException e) {
            // No contacts permission: the field works as a plain text field.
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (name != null && !contactIds.containsKey(name)) {
                        contactIds.put(name, cursor.getString(0));
                        names.add(name);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        setThreshold(1);
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                String contactId = contactIds.get(name);
                if (listener != null && contactId != null) {
                    listener.onContactSelected(ContactLoader.loadContact(getContext(), contactId));
                }
            }
        });
    }

    /**
     * Closes any open suggestion list and reloads the contact names.
     */
    public void reset() {
        dismissDropDown();
        init();
    }

    public void setOnContactSelectListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    public interface ContactSelectListener {
        void onContactSelected(Person contact);
    }
}
