/*
 * Runs the contacts and calendar bridges from page scripts against one in-memory DeviceStore,
 * which serves both provider authorities. Pages call Emp.fireBridgeMethod with a funcId. Results
 * come back to the callback named funcId, and plain outcomes come back to funcId plus 'Success' or
 * 'Fail'. The contact helper inserts rows directly, laid out the way the contacts provider keeps
 * them. Most assertions run straight after openPage without awaiting, so those bridge calls have
 * finished by the time openPage returns. Only asyncFindByName and the query in the work-number
 * test are awaited.
 */
package com.peldelia.emp.client.core.nativeAbility;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.peldelia.emp.client.testsupport.DeviceStore;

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

    /**
     * One store serves both authorities, so tests can insert into and query either table directly.
     */
    private DeviceStore store;

    @Before
    public void deviceStores() {
        // Created for the contacts authority; the same instance is then registered for calendar,
        // so both sets of URIs reach one store.
        store = Robolectric.setupContentProvider(DeviceStore.class, "com.android.contacts");
        ShadowContentResolver.registerProviderInternal("com.android.calendar", store);
        // Read and write permission is granted for both contacts and calendar before any bridge
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void savedContactIsFoundAgain() throws Exception {
        // The contact is saved, and only the saved callback triggers findAll, so the search sees
        // the new row. Phones come back as an object keyed phone0, phone1 and so on.
        openPage("Emp.callbacks.savedSuccess = function() { Emp.fireBridgeMethod('contactsBridge', 'findAll', {funcId : 'found'}); };\n"
                + "Emp.callbacks.found = function(list) { Emp.setContextValue('contacts', list.length + ' ' + list[0].firstName + ' ' + list[0].phone.phone0); };\n"
                + "Emp.fireBridgeMethod('contactsBridge', 'saveContact', {funcId : 'saved', contact : {firstName : 'Wei', lastName : 'Li',"
                + " phone : {phone0 : '13800000000'}, companyName : 'Post'}});");
        // No await: both bridge calls completed during openPage.
        assertEquals("1 Wei 13800000000", contextValue("contacts"));
    }

    @Test
    public void contactsAreFoundByTheStartOfTheirNameAtOnceAndInTheBackground() throws Exception {
        // Two contacts whose names start differently, so each name prefix matches exactly one of
        // them.
        contact("Li Wei", "Wei", "Li", "13800000000");
        contact("Zhang San", "San", "Zhang", "13900000000");
        openPage("Emp.callbacks.found = function(list) { Emp.setContextValue('byName', list.length + ' ' + list[0].firstName + ' ' + list[0].phone.phone0);"
                + " Emp.fireBridgeMethod('contactsBridge', 'asyncFindByName', {funcId : 'foundLater', name : 'Zh'}); };\n"
                + "Emp.callbacks.foundLater = function(list) { Emp.setContextValue('later', list.length + ' ' + list[0].lastName); };\n"
                + "Emp.fireBridgeMethod('contactsBridge', 'findByName', {funcId : 'found', name : 'Li'});");
        // findByName 'Li' is answered synchronously with the 'Li Wei' contact alone.
        assertEquals("1 Wei 13800000000", contextValue("byName"));
        // asyncFindByName answers later, so this value alone needs waiting for.
        await(() -> contextValue("later") != null);
        // 'Zh' matches only 'Zhang San', and its lastName is 'Zhang'.
        assertEquals("1 Zhang", contextValue("later"));
    }

    /** A contact as the contacts provider keeps it: the contact with its display name and sort key, and its name and phone rows. */
    private String contact(String displayName, String firstName, String lastName, String phone) {
        // display_name and sort_key get the same text, so a name search over either column sees
        // it; has_phone_number 1 flags that a phone row exists.
        ContentValues contact = new ContentValues();
        contact.put("display_name", displayName);
        contact.put("sort_key", displayName);
        contact.put("has_phone_number", 1);
        // The new row's id is read from the last segment of the returned URI and links the data
        // rows below to this contact.
        String id = store.insert(Uri.parse("content://com.android.contacts/contacts"), contact).getLastPathSegment();
        ContentValues name = new ContentValues();
        name.put("raw_contact_id", id);
        // Name row: data2 holds the given name and data3 the family name.
        name.put("mimetype", "vnd.android.cursor.item/name");
        name.put("data2", firstName);
        name.put("data3", lastName);
        store.insert(Uri.parse("content://com.android.contacts/data"), name);
        ContentValues number = new ContentValues();
        number.put("raw_contact_id", id);
        // Phone row with the number in data1 and no type, so it is the first phone, phone0.
        number.put("mimetype", "vnd.android.cursor.item/phone_v2");
        number.put("data1", phone);
        store.insert(Uri.parse("content://com.android.contacts/data"), number);
        return id;
    }

    @Test
    public void aWorkNumberIsNoBirthday() throws Exception {
        String id = contact("Li Wei", "Wei", "Li", "13800000000");
        ContentValues work = new ContentValues();
        work.put("raw_contact_id", id);
        work.put("mimetype", "vnd.android.cursor.item/phone_v2");
        work.put("data1", "01012345678");
        work.put("data2", 3); // Phone.TYPE_WORK
        // A second phone row for the same contact, with a type value in data2.
        store.insert(Uri.parse("content://com.android.contacts/data"), work);
        openPage("Emp.callbacks.found = function(list) { Emp.setContextValue('birthday', list[0].phone.phone1 + ' ' + (list[0].birthday || 'none')); };\n"
                + "Emp.fireBridgeMethod('contactsBridge', 'findAll', {funcId : 'found'});");
        await(() -> contextValue("birthday") != null);
        // The second number appears as phone1, and birthday stays unset, so the typed phone row is
        // not read as a birthday.
        assertEquals("01012345678 none", contextValue("birthday"));
    }

    @Test
    public void calendarEventIsWrittenWithItsReminderAndRemovedAgain() throws Exception {
        // Start and end are given as 'yyyy-MM-dd HH:mm' text, and the reminder lead time is given
        // in minutes as a string.
        String event = "{title : 'Pick up', description : 'parcel', eventLoaction : 'Depot', startTime : '2027-01-05 09:30', endTime : '2027-01-05 10:00', minutes : '15'}";
        // Removal is only asked for from the save-success callback, so it runs after the event
        // exists; removedFail would record 'not found'.
        openPage("Emp.callbacks.writtenSuccess = function() { Emp.setContextValue('calendar', 'written');"
                + " Emp.fireBridgeMethod('timeZoneBridge', 'removeContactEvent', {funcId : 'removed', timezoneEvent : " + event + "}); };\n"
                + "Emp.callbacks.removedSuccess = function() { Emp.setContextValue('calendar', 'removed'); };\n"
                + "Emp.callbacks.removedFail = function() { Emp.setContextValue('calendar', 'not found'); };\n"
                + "Emp.fireBridgeMethod('timeZoneBridge', 'saveContactEvent', {funcId : 'written', timezoneEvent : " + event + "});");
        assertEquals("removed", contextValue("calendar"));
        // The tables are read straight from the store after the bridge calls.
        try (Cursor reminders = store.query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null);
             Cursor events = store.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null)) {
            reminders.moveToFirst();
            // The saved reminder row holds 15 minutes; it is still there after the event was
            // removed.
            assertEquals(15, reminders.getInt(reminders.getColumnIndex("minutes")));
            // No event rows remain, so removal deleted the one written.
            assertEquals(0, events.getCount());
        }
    }

    @Test
    public void calendarEventIsRemovedThoughAnEarlierEventHasNoTitle() throws Exception {
        // An event with a null title is inserted before the bridge writes its own.
        ContentValues untitled = new ContentValues();
        untitled.putNull("title");
        untitled.put("eventLocation", "Home");
        // Times are epoch milliseconds, one hour apart (3600000 ms).
        untitled.put("dtstart", 1798000000000L);
        untitled.put("dtend", 1798003600000L);
        store.insert(Uri.parse("content://com.android.calendar/events"), untitled);
        String event = "{title : 'Pick up', description : 'parcel', eventLoaction : 'Depot', startTime : '2027-01-05 09:30', endTime : '2027-01-05 10:00', minutes : '15'}";
        openPage("Emp.callbacks.writtenSuccess = function() {"
                + " Emp.fireBridgeMethod('timeZoneBridge', 'removeContactEvent', {funcId : 'removed', timezoneEvent : " + event + "}); };\n"
                + "Emp.callbacks.removedSuccess = function() { Emp.setContextValue('untitledBefore', 'removed'); };\n"
                + "Emp.callbacks.removedFail = function() { Emp.setContextValue('untitledBefore', 'not found'); };\n"
                + "Emp.fireBridgeMethod('timeZoneBridge', 'saveContactEvent', {funcId : 'written', timezoneEvent : " + event + "});");
        // The search for the event to remove gets past the row with a null title and still finds
        // 'Pick up'.
        assertEquals("removed", contextValue("untitledBefore"));
    }
}
