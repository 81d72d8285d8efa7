package com.peldelia.emp.client.core.nativeAbility;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Contacts and calendar bridges against the device's contacts and calendar providers (tables in memory here). */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreBridgesTest {

    /** The device's contacts and calendar providers: one table per first path segment, the contacts are the raw contacts. */
    public static class DeviceStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        private String table(Uri uri, ContentValues values) {
            String table = "contacts".equals(uri.getPathSegments().get(0)) ? "raw_contacts" : uri.getPathSegments().get(0);
            db.execSQL("create table if not exists " + table + " (_id integer primary key)");
            for (String column : values.keySet()) {
                try {
                    db.execSQL("alter table " + table + " add column " + column);
                } catch (SQLiteException known) {
                    // the column is there already
                }
            }
            return table;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey("raw_contact_id")) {
                values.put("contact_id", values.getAsLong("raw_contact_id"));
            }
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri, values), null, values)));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri, new ContentValues()), projection, selection, args, null, null, null);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri, new ContentValues()), "_id = ?", new String[] {uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private DeviceStore store;

    @Before
    public void deviceStores() {
        store = Robolectric.setupContentProvider(DeviceStore.class, "com.android.contacts");
        ShadowContentResolver.registerProviderInternal("com.android.calendar", store);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void savedContactIsFoundAgain() throws Exception {
        openPage("Emp.callbacks.savedSuccess = function() { Emp.fireBridgeMethod('contactsBridge', 'findAll', {funcId : 'found'}); };\n"
                + "Emp.callbacks.found = function(list) { Emp.setContextValue('contacts', list.length + ' ' + list[0].firstName + ' ' + list[0].phone.phone0); };\n"
                + "Emp.fireBridgeMethod('contactsBridge', 'saveContact', {funcId : 'saved', contact : {firstName : 'Wei', lastName : 'Li',"
                + " phone : {phone0 : '13800000000'}, companyName : 'Post'}});");
        assertEquals("1 Wei 13800000000", contextValue("contacts"));
    }

    @Test
    public void calendarEventIsWrittenWithItsReminderAndRemovedAgain() throws Exception {
        String event = "{title : 'Pick up', description : 'parcel', eventLoaction : 'Depot', startTime : '2027-01-05 09:30', endTime : '2027-01-05 10:00', minutes : '15'}";
        openPage("Emp.callbacks.writtenSuccess = function() { Emp.setContextValue('calendar', 'written');"
                + " Emp.fireBridgeMethod('timeZoneBridge', 'removeContactEvent', {funcId : 'removed', timezoneEvent : " + event + "}); };\n"
                + "Emp.callbacks.removedSuccess = function() { Emp.setContextValue('calendar', 'removed'); };\n"
                + "Emp.callbacks.removedFail = function() { Emp.setContextValue('calendar', 'not found'); };\n"
                + "Emp.fireBridgeMethod('timeZoneBridge', 'saveContactEvent', {funcId : 'written', timezoneEvent : " + event + "});");
        assertEquals("removed", contextValue("calendar"));
        try (Cursor reminders = store.query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null);
             Cursor events = store.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null)) {
            reminders.moveToFirst();
            assertEquals(15, reminders.getInt(reminders.getColumnIndex("minutes")));
            assertEquals(0, events.getCount());
        }
    }
}
