/*
 * Bridges the device contacts database to a caller that receives results by callback id: it reads
 * every contact, or the contacts whose primary sort key starts with a given name, and it inserts
 * one new contact. Each public entry stores its arguments in the shared callArguments field and
 * sets a request code on mCallback. It then runs its worker at once when the permission is already
 * held or the platform is older than Android 6.0, and otherwise asks for permission and lets
 * mCallback pick the worker by request code. Because arguments and request code are shared, a
 * second call made before a permission answer replaces the first call's values. Readers return,
 * through EventManager.callBack keyed by funcId, the string "[" + list.toString() + "]" of
 * JSON-serialized Contact objects, and the async variants do the querying on a new thread and post
 * back through a Handler.
 */
package com.peldelia.emp.client.core.nativeAbility;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.nativemodel.other.NativeContacts;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人操作类
 */

public class ContactsBridge extends BaseBridge {
    /**
     * Per-field lookup helper built in the constructor over the activity's resolver; only the name
     * searches use it, one call per field for each matched contact.
     */
    NativeContacts contactsTools;
    /**
     * Activity content resolver shared by the name searches, the save batch and contactsTools;
     * doFindAll and doAsyncFindAll fetch their own from context instead.
     */
    ContentResolver resolver;
    /**存放调用参数*/
    private JSONObject callArguments;
    /**
     * Single permission callback reused by every entry point, so it reads the request code and
     * arguments last stored by whichever entry ran most recently.
     */
    AbstractPermissionHandler mCallback=new AbstractPermissionHandler(){
        @Override
        public void onPermissionCallback(int requestCode,
                                      String[] permissions, int[] grantResults) {
            // Only the first result is checked, so for saveContact the answer for WRITE_CONTACTS,
            // listed first in the request, decides. On denial nothing runs and no callback reaches
            // the caller.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
            } else {
                // Permission Granted
                switch (requestCode) {
                    // Each case number matches the request code set by one public method, so a
                    // code changed there must be changed here too.
                    case 710:
                        doAsyncFindAll(callArguments);
                        break;
                    case 711:
                        doAsyncFindAll(callArguments);
                        break;
                    case 712:
                        doFindByName(callArguments);
                        break;
                    case 713:
                        doAsyncFindByName(callArguments);
                        break;
                    case 714:
                        doSaveContact(callArguments);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * 构造方法
     * @param activity 参数
     */
    public ContactsBridge(BaseActivity activity) {
        super(activity);
        // Marks this callback as belonging to the contacts permission group so the activity can
        // route group permission answers to it.
        mCallback.setGroupCode(PermissionUtils.REQUEST_PERMISSION_GROUP_CONTACTS);
        // Resolver and helper are created once here, so every later query in this bridge goes to
        // this activity's resolver.
        resolver = activity.getContentResolver();
        contactsTools = new NativeContacts(resolver);
    }

    /**
     * 同步获取手机上全部联系人列表
     *
     * @param callArguments 参数(funcId)
     */
    public void findAll(JSONObject callArguments) {
        // Stored before any permission request so the callback can find these arguments once the
        // user answers.
        this.callArguments = callArguments;
        mCallback.setRequestCode(710);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Only READ_CONTACTS is needed for reading; if it is held the query runs synchronously
            // on the calling thread.
            if( context.checkSelfPermission("android.permission.READ_CONTACTS")== PackageManager.PERMISSION_GRANTED){
                // 已经申请过该权限
                doFindAll(callArguments);
            }else{
                // When permission is missing, the work resumes later through mCallback, not on
                // this call.
                context.requestGroupPermissions(new String[]{"android.permission.READ_CONTACTS"},mCallback);
            }
        }else {
            doFindAll(callArguments);
        }
    }
    /**
     * Builds one Contact per row of the Contacts table and returns them all through a single
     * callback; for N contacts it issues N + 1 queries, one for ids and one per contact for its
     * data rows.
     */
    private void doFindAll(JSONObject callArguments) {
        ArrayList<String> contactsJson = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Only the _ID column is projected because every other field is read from the Data table
        // below.
        Cursor cursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI
                , new String[]{ContactsContract.Contacts._ID}
                , null, null, null);
        int idFieldIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        while (cursor.moveToNext()) {
            // Here are your contact and the ID of that contact
            String id = cursor.getString(idFieldIndex);
            Contact contactJavaBean = new Contact();
            // The id comes from the provider's own cursor and is joined into the selection as
            // text, so this query returns every Data row of that one contact, of any MIME type.
            Cursor contactCursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI, null,
                    "contact_id" + "=" + id, null, null);
            // Keys are numbered by the map's current size, so a contact with two phone rows and
            // one email row yields phone0 and phone1 plus email0, the same layout doSaveContact
            // reads back.
            HashMap<String, String> phoneMap = new HashMap<>(1);
            HashMap<String, String> emailMap = new HashMap<>(1);
            while (contactCursor.moveToNext()) {
                String type = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                String content = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA1));
                // The substring checks match the phone and email item MIME types and run before
                // the exact-type branches, so those rows never reach the name or organization
                // branches.
                if (type.contains("/email"))
                    emailMap.put("email" + emailMap.size(), content);
                else if (type.contains("/phone"))
                    phoneMap.put("phone" + phoneMap.size(), content);
                else if (type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    // For a structured-name row DATA2 holds the given name and DATA3 the family
                    // name, stored here as first and last name.
                    contactJavaBean.setFirstName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA2)));
                    contactJavaBean.setLastName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA3)));
                } else if (type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                    // Organization rows carry company, job description and department in separate
                    // columns, all copied from the same row.
                    String companyName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String jobTitle = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION));
                    String departmentName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
                    contactJavaBean.setCompanyName(companyName);
                    contactJavaBean.setJobTitle(jobTitle);
                    contactJavaBean.setDepartmentName(departmentName);
                } else if (type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                    contactJavaBean.setNote(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
                } else if (type.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                    contactJavaBean.setNickName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME)));
                }
                // This check is not inside any MIME type branch, so it tests the MIME type itself.
                // Event.TYPE is the generic data2 column.
                if (type.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        && contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE))
                        == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    contactJavaBean.setBirthday(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA)));
                }
            }
            // Each per-contact cursor is closed before the next contact is read, so at most two
            // cursors are open at once.
            contactCursor.close();
            contactJavaBean.setPhone(phoneMap);
            contactJavaBean.setEmail(emailMap);
            // The maps are attached after the loop so every phone and email row has been
            // collected; each contact becomes one JSON string in the list.
            contactsJson.add(JSONObject.toJSONString(contactJavaBean));
        }
        cursor.close();
        // ArrayList.toString joins elements as "[a, b]", so with the added brackets two contacts
        // give "[[{...}, {...}]]" and none gives "[[]]".
        String contactList = contactsJson.toString();
        EventManager.callBack(context,callArguments.getString("funcId"),
                "[" + contactList + "]");
    }

    /**
     * 异步获取手机上全部联系人列表
     *
     * @param callArguments 参数(funcId)
     */
    public void asyncFindAll(JSONObject callArguments) {
        // Same permission flow as findAll but with request code 711, ending in the threaded
        // reader.
        this.callArguments = callArguments;
        mCallback.setRequestCode(711);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if( context.checkSelfPermission("android.permission.READ_CONTACTS")== PackageManager.PERMISSION_GRANTED){
                // 已经申请过该权限
                doAsyncFindAll(callArguments);
            }else{
                context.requestGroupPermissions(new String[]{"android.permission.READ_CONTACTS"},mCallback);
            }
        }else {
            // 小于android6.0，直接运行
            doAsyncFindAll(callArguments);
        }
    }

    /**
     * Same per-contact reading as doFindAll, done on a new thread; the list is filled there and
     * only read by the Handler after the worker posts its message.
     */
    private  void doAsyncFindAll( final JSONObject callArguments) {
        final ArrayList<String> phoneMessages = new ArrayList<String>(1);
        // The no-argument Handler binds to the calling thread's Looper, so the result callback
        // runs on that thread. The caller must be on a thread with a Looper. what 1 means success
        // and what 2 means failure, which triggers a callback with an empty list.
        Handler myHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both outcomes send the same callback shape, so the caller cannot tell a failure
                // from an address book with no contacts.
                if (msg.what == 1 || msg.what == 2) {
                    String phoneMessage = phoneMessages.toString();
                    EventManager.callBack(context, callArguments.getString("funcId"),
                            "[" + phoneMessage + "]");
                }
            }
        };
        // A plain thread is started per call, with no pooling or cancellation; the query work
        // leaves the caller's thread.
        new Thread() {
            public void run() {
                try {
                    ContentResolver cr = context.getContentResolver();
                    //获取通讯录ContentResolver类
                    Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{Contacts._ID}, null, null, null);
                    while (cursor.moveToNext()) {//循环遍历
                        String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                        Contact contactJavaBean = new Contact();
                        // Phone.CONTACT_ID names the same contact_id column used in doFindAll, so
                        // this selects all Data rows of the contact regardless of type.
                        Cursor contactCursor = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null,
                                android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                        HashMap<String, String> phoneMap = new HashMap<>(1);
                        HashMap<String, String> emailMap = new HashMap<>(1);
                        while (contactCursor.moveToNext()) {
                            String type = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                            String content = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA1));
                            if (type.contains("/email"))
                                emailMap.put("email" + emailMap.size(), content);
                            else if (type.contains("/phone"))
                                phoneMap.put("phone" + phoneMap.size(), content);
                            else if (type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                                contactJavaBean.setFirstName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA2)));
                                contactJavaBean.setLastName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.DATA3)));
                            } else if (type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                                String companyName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                                String jobTitle = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION));
                                String departmentName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
                                contactJavaBean.setCompanyName(companyName);
                                contactJavaBean.setJobTitle(jobTitle);
                                contactJavaBean.setDepartmentName(departmentName);
                            } else if (type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                                contactJavaBean.setNote(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
                            } else if (type.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                                contactJavaBean.setNickName(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME)));
                            }
                            if (type.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                    && contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE))
                                    == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                                contactJavaBean.setBirthday(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA)));
                            }
                        }
                        contactCursor.close();
                        contactJavaBean.setPhone(phoneMap);
                        contactJavaBean.setEmail(emailMap);
                        phoneMessages.add(JSONObject.toJSONString(contactJavaBean));
                    }
                    cursor.close();
                    // Sent only after both cursors are closed and every contact has been added, so
                    // the Handler sees the complete list.
                    myHandler.sendEmptyMessage(1);
                } catch (Throwable e2) {
                    // Clearing before sending message 2 ensures any contacts gathered before the
                    // exception are dropped from the callback.
                    phoneMessages.clear();
                    myHandler.sendEmptyMessage(2);
                    // The failure is logged here. Message 2 produces a callback with an empty list.
                    Log.e("excuteSql", e2.toString());
                }
            }
        }.start();
    }

    /**
     * 同步根据联系人姓名查找联系人方法
     *
     * @param callArguments 参数(name)  姓名
     */
    public void findByName( JSONObject callArguments) {
        // Stores arguments and uses request code 712, whose callback case runs the synchronous
        // name search.
        this.callArguments = callArguments;
        mCallback.setRequestCode(712);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if( context.checkSelfPermission("android.permission.READ_CONTACTS")== PackageManager.PERMISSION_GRANTED){
                // 已经申请过该权限
                doFindByName(callArguments);
            }else{
                context.requestGroupPermissions(new String[]{"android.permission.READ_CONTACTS"},mCallback);
            }
        }else {
            // 小于android6.0，直接运行
            doFindByName(callArguments);
        }
    }
    /**
     * Finds contacts whose primary sort key starts with the given name and builds each one through
     * contactsTools, one lookup per field. For example, a name of "Li" becomes the pattern "Li%"
     * and matches sort keys beginning with those letters.
     */
    private void doFindByName( JSONObject callArguments) {
        String name = callArguments.getString("name");
        ArrayList<String> contactJsons = new ArrayList<>(1);//封装json集合数据
        // The name is passed as a bound argument, not joined into the SQL, so quotes in it do not
        // change the query.
        String whereStr = Contacts.SORT_KEY_PRIMARY + " like ?";

        // Results come ordered by display name using the device's localized collation, and that
        // order is kept in the returned list.
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, whereStr, new String[]{name + "%"}, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        // With no matches moveToFirst leaves the cursor after the last row, so the loop body never
        // runs and the callback gets "[[]]".
        cursor.moveToFirst();
        cursor.getCount();
        while (!cursor.isAfterLast()) {
            Contact contact = new Contact();
            int contactId = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
            // Phones are fetched only when HAS_PHONE_NUMBER is positive; otherwise the Contact
            // keeps whatever phone value it starts with.
            if (cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) > 0) {
                contact.setPhone(contactsTools.getPhoneOfContact(contactId));
            }
            contact.setEmail(contactsTools.getEmailOfContact(contactId));
            // Index 0 is stored as first name and index 1 as last name, so the helper must keep
            // that order.
            String[] names = contactsTools.getFirstnameAndLastName(contactId);
            contact.setFirstName(names[0]);
            contact.setLastName(names[1]);
            contact.setBirthday(contactsTools.getBirthdayOfContact(contactId));
            // Array positions map to company, department and job title in that order.
            String[] organization = contactsTools.getOrganizationOfContact(contactId);
            contact.setCompanyName(organization[0]);
            contact.setDepartmentName(organization[1]);
            contact.setJobTitle(organization[2]);
            contact.setNote(contactsTools.getNoteOfContact(contactId));
            contact.setNickName(contactsTools.getNicknameOfContact(contactId));
            contactJsons.add(JSONObject.toJSONString(contact));
            cursor.moveToNext();
        }
        cursor.close();
        // Same "[" + list + "]" wrapping as the other readers, so callers parse all read results
        // alike.
        String contactList = contactJsons.toString();
        EventManager.callBack(context,callArguments.getString("funcId"),
                "[" + contactList + "]");
    }

    /**
     * 异步根据联系人姓名查找联系人方法
     *
     * @param callArguments 参数(name)  姓名
     */
    public void asyncFindByName( JSONObject callArguments) {
        // Request code 713 routes a late permission grant to the threaded name search.
        this.callArguments = callArguments;
        mCallback.setRequestCode(713);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if( context.checkSelfPermission("android.permission.READ_CONTACTS")== PackageManager.PERMISSION_GRANTED){
                // 已经申请过该权限
                doAsyncFindByName(callArguments);
            }else{
                context.requestGroupPermissions(new String[]{"android.permission.READ_CONTACTS"},mCallback);
            }
        }else {
            // 小于android6.0，直接运行
            doAsyncFindByName(callArguments);
        }
    }
    /**
     * Threaded form of doFindByName that posts its result through a Handler bound to the calling
     * thread's Looper, using what 1 for success and 2 for failure.
     */
    private void doAsyncFindByName(final JSONObject callArguments) {
        final String name = callArguments.getString("name");
        final ArrayList<String> contactJsons = new ArrayList<>(1);//封装json集合数据
        Handler myHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 || msg.what == 2) {
                    String contactList = contactJsons.toString();
                    EventManager.callBack(context,callArguments.getString("funcId"),
                            "[" + contactList + "]");
                }
            }
        };
        new Thread() {
            public void run() {
                try {
                    String whereStr = Contacts.SORT_KEY_PRIMARY + " like ?";

                    // Uses the shared resolver field from the worker thread, with the same prefix
                    // pattern and ordering as the synchronous search.
                    Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, whereStr, new String[]{name + "%"}, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                    cursor.moveToFirst();
                    cursor.getCount();
                    while (!cursor.isAfterLast()) {
                        Contact contact = new Contact();
                        int contactId = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
                        if (cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) > 0) {
                            contact.setPhone(contactsTools.getPhoneOfContact(contactId));
                        }
                        contact.setEmail(contactsTools.getEmailOfContact(contactId));
                        String[] names = contactsTools.getFirstnameAndLastName(contactId);
                        contact.setFirstName(names[0]);
                        contact.setLastName(names[1]);
                        contact.setBirthday(contactsTools.getBirthdayOfContact(contactId));
                        String[] organization = contactsTools.getOrganizationOfContact(contactId);
                        contact.setCompanyName(organization[0]);
                        contact.setDepartmentName(organization[1]);
                        contact.setJobTitle(organization[2]);
                        contact.setNote(contactsTools.getNoteOfContact(contactId));
                        contact.setNickName(contactsTools.getNicknameOfContact(contactId));
                        contactJsons.add(JSONObject.toJSONString(contact));
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // Sent after the cursor is closed and all contacts are added, so the Handler's
                    // callback sees the full list.
                    myHandler.sendEmptyMessage(1);
                } catch (Throwable e2) {
                    // The list is emptied before message 2, so a failure reaches the caller as an
                    // empty list.
                    contactJsons.clear();
                    myHandler.sendEmptyMessage(2);
                    Log.e("excuteSql", e2.toString());
                }
                // This extra message is sent on every path with what left at 0, so handleMessage,
                // which acts only on 1 or 2, sends no second callback for it.
                Message msg = new Message();
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 保存联系人
     *
     * @param callArguments 参数(contact)  联系人对象
     */
    public void saveContact( JSONObject callArguments) {
        // Saving needs write access, so this entry checks WRITE_CONTACTS and uses request code
        // 714.
        this.callArguments = callArguments;
        mCallback.setRequestCode(714);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if( context.checkSelfPermission("android.permission.WRITE_CONTACTS")== PackageManager.PERMISSION_GRANTED){
                // 已经申请过该权限
                doSaveContact(callArguments);
            }else{
                // Both contact permissions are requested together; the callback decides by the
                // first entry, WRITE_CONTACTS.
                context.requestGroupPermissions(new String[]{"android.permission.WRITE_CONTACTS","android.permission.READ_CONTACTS"},
                        mCallback);
            }
        }else {
            // 小于android6.0，直接运行
            doSaveContact(callArguments);
        }
    }

    /**
     * Turns one contact JSON object into a single provider batch: a raw contact row, then data
     * rows that all point back to it. Success or failure is reported by suffixing funcId, so an id
     * of "f1" gets "f1Success" or "f1Fail" with empty data.
     */
    private void doSaveContact(JSONObject callArguments) {
        JSONObject contact = callArguments.getJSONObject("contact");
        String callbackID= callArguments.getString("funcId");

        // Phone and email are nested objects keyed phone0, phone1 and so on, the layout the
        // readers produce; when either is absent its loop is skipped.
        JSONObject phone = contact.getJSONObject("phone");
        JSONObject email = contact.getJSONObject("email");
        String nickName = contact.getString("nickName");
        String firstName = contact.getString("firstName");
        String lastName = contact.getString("lastName");
        String note = contact.getString("note");
        String companyName = contact.getString("companyName");
        String departmentName = contact.getString("departmentName");
        String jobTitle = contact.getString("jobTitle");
        String birthday = contact.getString("birthday");

        // Raw contact and data URIs are spelled as literal strings under the same
        // com.android.contacts authority used for applyBatch.
        Uri rawContactUrl = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri urlData = Uri.parse("content://com.android.contacts/data");
        // An array of ContentProviderOperation objects. Each object contains an operation.
        ArrayList<ContentProviderOperation> personList;
        personList = new ArrayList<>();
        // This insert must stay at index 0 because every later row takes its raw_contact_id by
        // back reference to operation 0. Account name and type are both null, so the raw contact
        // has no account.
        personList.add(ContentProviderOperation
                .newInsert(rawContactUrl)
                .withValue("account_name", null)
                .withValue("account_type", null)
                .build());
        // The name row writes the given name to data2 and the family name to data3, the same
        // columns the readers map to firstName and lastName.
        personList.add(ContentProviderOperation
                .newInsert(urlData)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype","vnd.android.cursor.item/name")
                .withValue("data3", lastName)
                .withValue("data2", firstName)
                .build());
        // This constant fills data2, the type column, for phone rows.
        Integer dataType=ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        if (phone != null)
        {
            // Loops by the object's size and reads keys phone0 up to phone(size - 1); every number
            // is stored with the mobile type.
            for(int i=0;i<phone.size();i++)
                personList.add(ContentProviderOperation
                        .newInsert(urlData)
                        .withValueBackReference("raw_contact_id", 0)
                        .withValue("mimetype","vnd.android.cursor.item/phone_v2")
                        .withValue("data1",phone.getString("phone"+i))
                        .withValue("data2", dataType)
                        .build());
        }
        if (email != null) {
            // Same numbered-key rule as phones, with email0 upward, each stored with the email
            // mobile type.
            for (int i = 0; i < email.size(); i++)
                personList.add(ContentProviderOperation
                        .newInsert(urlData)
                        .withValueBackReference("raw_contact_id", 0)
                        .withValue("mimetype", "vnd.android.cursor.item/email_v2")
                        .withValue("data1", email.getString("email" + i))
                        .withValue("data2", ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)
                        .build());
        }
        //添加生日
        personList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Event.DATA, birthday)
                .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                .build());
        //添加公司
        personList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, companyName)//单位名称
                .withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobTitle)//职位
                .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, departmentName)//部门
                .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                .build());
        //添加昵称
        personList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickName)
                .build());
        //添加备注
        personList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
                .build());

        // The birthday, organization, nickname and note rows above are added even when their
        // values are null. Together with the raw contact, the name row and any phone and email
        // rows, the whole list is applied in this one applyBatch call.
        try {
            // Apply the operations to the content provider
            resolver.applyBatch("com.android.contacts", personList);
            // Success is reported only after applyBatch returns without throwing, with an empty
            // payload.
            EventManager.callBack(context, callbackID+"Success","");
        }
        catch (RemoteException e) {
            // Both handled exception types send the same Fail callback and print the stack trace;
            // no other exception type is caught here.
            EventManager.callBack(context, callbackID+"Fail","");
            e.printStackTrace();}
        catch (OperationApplicationException e) {
            EventManager.callBack(context, callbackID+"Fail","");
            e.printStackTrace(); }
    }
}
