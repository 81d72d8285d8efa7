/*
 * Reads contact data rows through the ContentResolver given at construction, each filtered by
 * contact id and the MIME type of one data kind. numbered collects one column from every matching
 * row into a map, and first reads several columns from the first row; the birthday needs an extra
 * type filter, so it queries on its own. Each path closes its cursor after reading. A null cursor
 * or no rows gives an empty map, an array of nulls or null.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import java.util.HashMap;

/**
 * 按联系人 ID 读取通讯录的各项资料
 */
public class NativeContacts {

    private final ContentResolver resolver;

    public NativeContacts(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * A null projection returns all columns; the id and MIME type bind to the two ? placeholders.
     */
    private Cursor query(int contactId, String mimeType) {
        return resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(contactId), mimeType}, null);
    }

    /** 各行的一列，键为 prefix0、prefix1… */
    private HashMap<String, String> numbered(int contactId, String mimeType, String column, String prefix) {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = query(contactId, mimeType);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keys follow the map's current size, so three phone rows give phone0, phone1 and
                // phone2 in cursor order; getColumnIndexOrThrow throws IllegalArgumentException if
                // the column is missing.
                map.put(prefix + map.size(), cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            cursor.close();
        }
        return map;
    }

    /** 第一行的几列 */
    private String[] first(int contactId, String mimeType, String... columns) {
        // Has one slot per requested column, so callers can index fixed positions; slots stay null
        // when there is no row.
        String[] values = new String[columns.length];
        Cursor cursor = query(contactId, mimeType);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < columns.length; i++) {
                    values[i] = cursor.getString(cursor.getColumnIndexOrThrow(columns[i]));
                }
            }
            cursor.close();
        }
        return values;
    }

    public HashMap<String, String> getPhoneOfContact(int contactId) {
        return numbered(contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, "phone");
    }

    public HashMap<String, String> getEmailOfContact(int contactId) {
        return numbered(contactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, "email");
    }

    /**
     * @return {名, 姓}
     */
    public String[] getFirstnameAndLastName(int contactId) {
        return first(contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.GIVEN_NAME, CommonDataKinds.StructuredName.FAMILY_NAME);
    }

    public String getBirthdayOfContact(int contactId) {
        // The extra Event.TYPE filter keeps only birthday events.
        Cursor cursor = resolver.query(Data.CONTENT_URI, null,
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + CommonDataKinds.Event.TYPE + "=?",
                new String[]{String.valueOf(contactId), CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(CommonDataKinds.Event.TYPE_BIRTHDAY)}, null);
        String birthday = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // START_DATE is returned as stored text, without parsing.
                birthday = cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Event.START_DATE));
            }
            cursor.close();
        }
        return birthday;
    }

    public String getNoteOfContact(int contactId) {
        // Index 0 exists because one column is asked for; it holds null when there is no note row.
        return first(contactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE)[0];
    }

    public String getNicknameOfContact(int contactId) {
        return first(contactId, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Nickname.NAME)[0];
    }

    /**
     * @return {公司, 部门, 职位}
     */
    public String[] getOrganizationOfContact(int contactId) {
        return first(contactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY,
                CommonDataKinds.Organization.DEPARTMENT, CommonDataKinds.Organization.TITLE);
    }
}
