/*
 * Drives each public call of UleAddressSDKContext the way a host app would, under Robolectric.
 * Before each test, setUp starts StandInServer, registers a fresh user with the shared SDK
 * instance and builds a bare host Activity. The SDK opens its screens for result through
 * DummyActivityForResultActy. Relayed builds that relay and the screen it starts, and returnResult
 * passes the screen's result code and Intent back so the SDK can call the host's listener. Server
 * replies are handled on the main looper, so every wait goes through await, which idles the looper
 * and polls a condition for up to ten seconds. addAddress and addressList are shared steps that
 * most tests build on.
 */
package com.norvavel.ule.address;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvavel.ule.address.ui.AddressListActivity;
import com.norvavel.ule.address.ui.AddressNewOrModifyActivity;
import com.norvavel.ule.address.ui.AddressSelectActivity;
import com.norvavel.ule.address.ui.ChooseAddressPopupDialog;
import com.norvavel.ule.address.ui.DummyActivityForResultActy;
import com.norvavel.ule.address.ui.RealNameAuthenticationActivity;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingAddAddressService;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.FindMultiItemFreightModel;
import com.norvavel.ule.common.address.domain.GetFreightModel;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.domain.IdentityInfo;
import com.norvavel.ule.common.address.domain.RealNameAuthenticationModel;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.ule.imagepickerlib.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each public call of UleAddressSDKContext, from a host activity through the SDK's screens and
 * services to the stand-in server and back to the host's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class UleAddressSDKContextTest {

    /**
     * Static so it keeps counting across tests. Each test gets a new user ID, so assertions such
     * as a list size of 1 do not see addresses saved by an earlier test.
     */
    private static int users;
    /**
     * A single shared SDK object; setUp reconfigures it for every test, and the login test resets
     * its listener because later tests use the same object.
     */
    private final UleAddressSDKContext sdk = UleAddressSDKContext.mUleAddressApi;
    private Activity host;

    @Before
    public void setUp() {
        // The server must be running before registerApp and before any screen sends a request.
        StandInServer.start();
        UserInfo user = new UserInfo();
        // Pre-increment, so the first test's user is "address-user-1", the next "address-user-2",
        // and so on.
        user.userID = "address-user-" + (++users);
        // The server address comes from the SDK's own string resource, so requests go wherever
        // that resource points.
        sdk.registerApp(RuntimeEnvironment.getApplication().getString(R.string.ule_addressdk_server),
                new AppInfo("1", "1.0", "session", "uuid", "appkey", "appsecret", "market", ""), user, new DeviceInfo(), "market", "base");
        // setup() takes the host through create, start and resume, so the SDK can start activities
        // from it and the shadow records them.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void addAddressPicksTheAreaLevelByLevelAndHandsTheNewAddressToTheListener() {
        // Runs the whole add flow, including the rejected first try and the four-level area
        // picker, and returns what the listener received.
        GetNewAddressListModel.AddressInfoBean added = addAddress("张三");
        assertEquals("张三", added.usrName);
        // Non-empty province and town names show that the picker went all the way down its levels.
        assertFalse(added.provienceNameNew.isEmpty());
        assertFalse(added.townCodeNew.isEmpty());
        // Fetched separately from the server, so this checks what was stored and not only what the
        // listener was given.
        List<GetNewAddressListModel.AddressInfoBean> saved = addressList();
        assertEquals(1, saved.size());
        assertEquals(added.townCodeNew, saved.get(0).townCodeNew);
    }

    @Test
    public void selectAddressReturnsTheTappedAddress() {
        addAddress("张三");
        addAddress("李四");
        AtomicReference<GetNewAddressListModel.AddressInfoBean> chosen = new AtomicReference<>();
        // A null current-address ID means no address is preselected; chosen::set records whatever
        // the listener is given.
        sdk.sendToSelectAddressActivity(host, null, chosen::set);
        Relayed<AddressSelectActivity> select = new Relayed<>(host, AddressSelectActivity.class);
        ListView list = select.screen.findViewById(R.id.com_norvavel_ule_address_ala_list);
        // The list loads asynchronously, so the tap has to wait until both saved rows are in the
        // adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Taps position 1, the second row; the view argument is null because only the position and
        // ID matter to the item click.
        list.performItemClick(null, 1, 1);
        // The screen's result goes back through the relay; only then does the SDK call the
        // listener.
        select.returnResult();
        // Compared by addressId against the adapter's own item at position 1, because the order of
        // the rows comes from the server.
        assertEquals(((GetNewAddressListModel.AddressInfoBean) list.getAdapter().getItem(1)).addressId, chosen.get().addressId);
    }

    @Test
    public void selectAddressDoesNotReturnTheCurrentAddressOnceItWasDeletedInTheManagement() {
        addAddress("张三");
        addAddress("李四");
        AtomicReference<GetNewAddressListModel.AddressInfoBean> chosen = new AtomicReference<>();
        // Passes 张三's ID as the current address; this is the address that gets deleted below.
        sdk.sendToSelectAddressActivity(host, named(addressList(), "张三").addressId, chosen::set);
        Relayed<AddressSelectActivity> select = new Relayed<>(host, AddressSelectActivity.class);
        ListView list = select.screen.findViewById(R.id.com_norvavel_ule_address_ala_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        select.screen.findViewById(R.id.com_norvavel_ule_address_right_icon).performClick(); // 地址管理
        // The Intent is kept so the management screen's result can later be routed back as the
        // reply to this exact start.
        Intent toManagement = shadowOf(select.screen).getNextStartedActivity();
        AddressListActivity management = Robolectric.buildActivity(AddressListActivity.class, toManagement).setup().get();
        ListView rows = management.findViewById(R.id.com_norvavel_ule_address_ala_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3); // two rows and the footer
        // The server's row order is not fixed, so the row holding 张三 is found: row 0 if it is
        // named 张三, otherwise row 1.
        int row = "张三".equals(((GetNewAddressListModel.AddressInfoBean) rows.getAdapter().getItem(0)).usrName) ? 0 : 1;
        // getView builds a fresh row view for that position, so its edit area can be clicked
        // without laying out the ListView.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.com_norvavel_ule_address_edit_ll).performClick();
        Intent toEditor = shadowOf(management).getNextStartedActivity();
        AddressNewOrModifyActivity editor = Robolectric.buildActivity(AddressNewOrModifyActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.com_norvavel_ule_address_right_icon).performClick(); // delete
        // The editor finishes only after the server confirms the deletion.
        await(editor::isFinishing);
        // Returning the editor's result makes the management screen reload, which the next wait
        // observes.
        returnResult(management, toEditor, editor);
        await(() -> rows.getAdapter().getCount() == 2); // one row and the footer
        management.onBackPressed();
        // Leaving management returns to the select screen, which reloads its list; one remaining
        // address shows as one row.
        returnResult(select.screen, toManagement, management);
        await(() -> list.getAdapter().getCount() == 1);

        select.screen.onBackPressed();
        // Backing out without a tap still sends the result through the relay, so the listener may
        // be called.
        select.returnResult();
        // If the listener was never called, this asserts null on null. If it was called, the
        // address it got must have no name, so the deleted 张三 cannot have been returned.
        assertNull(chosen.get() == null ? null : chosen.get().usrName); // no address, not the deleted one
    }

    @Test
    public void addressListSetsTheDefaultAddressAndOpensTheEditor() {
        addAddress("张三"); // the first address becomes the default one
        addAddress("李四");
        // Of the two names checked, only "wgt.AddressList" is treated as an address action.
        assertTrue(sdk.isWgtAddressAction("wgt.AddressList"));
        assertFalse(sdk.isWgtAddressAction("wgt.AddressArea"));
        // getAddressClass gives the class name as a String, which setClassName needs together with
        // a package context.
        Intent open = new Intent().setClassName(host, sdk.getAddressClass("wgt.AddressList"));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.com_norvavel_ule_address_ala_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3); // two rows and the footer
        // Finds 李四's row the same way: row 0 if it is named 李四, otherwise row 1.
        int row = "李四".equals(((GetNewAddressListModel.AddressInfoBean) rows.getAdapter().getItem(0)).usrName) ? 0 : 1;
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.com_norvavel_ule_address_setprimary_ll).performClick();
        // Set-primary is asynchronous; the check polls the server's list until 李四 carries "1" as
        // its primary flag.
        await(() -> "1".equals(named(addressList(), "李四").isMyPrimaryAddress));
        // A fresh row view is built again, because the previous one came from before the reload.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.com_norvavel_ule_address_edit_ll).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressNewOrModifyActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is opened in modify mode, not as a new address.
        assertTrue(edit.getBooleanExtra("intent_key_addressnewormodifyactivity_modify_params", false));
    }

    @Test
    public void editorModifiesAndDeletesASavedAddress() {
        addAddress("张三");
        // The editor receives a saved address bean together with the modify flag, the same pair of
        // extras the list screen sends.
        Intent edit = new Intent(host, AddressNewOrModifyActivity.class)
                .putExtra("intent_key_addressnewormodifyactivity_params", addressList().get(0))
                .putExtra("intent_key_addressnewormodifyactivity_modify_params", true);
        AddressNewOrModifyActivity editor = Robolectric.buildActivity(AddressNewOrModifyActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.com_norvavel_ule_address_aanma_phonenumber_et)).setText("13900139000");
        editor.findViewById(R.id.com_norvavel_ule_address_aanma_address_save_btn).performClick();
        // Saving ends with finish() once the server replies, so this wait also waits for the
        // update.
        await(editor::isFinishing);
        assertEquals("13900139000", addressList().get(0).phoneNumber);

        // A second editor built from the same Intent still holds the address from before the phone
        // change; deletion goes by that address's record.
        AddressNewOrModifyActivity deleter = Robolectric.buildActivity(AddressNewOrModifyActivity.class, edit).setup().get();
        deleter.findViewById(R.id.com_norvavel_ule_address_right_icon).performClick(); // the title bar's delete icon
        await(deleter::isFinishing);
        // RESULT_OK is what a caller such as the management screen reacts to by reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(deleter).getResultCode());
        assertTrue(addressList().isEmpty());
    }

    @Test
    public void realNameChecksTheIdNumberUploadsBothPhotosAndReportsTheIdentity() throws Exception {
        addAddress("张三");
        IdentityInfo identity = new IdentityInfo();
        identity.addressId = addressList().get(0).addressId;
        identity.strShowUserName = "张三+李&四"; // + and & mean something in a form body
        AtomicReference<RealNameAuthenticationModel> result = new AtomicReference<>();
        sdk.sendToRealNameAuthenticationActivity(host, identity, result::set);
        Relayed<RealNameAuthenticationActivity> relayed = new Relayed<>(host, RealNameAuthenticationActivity.class);
        RealNameAuthenticationActivity realName = relayed.screen;
        TextView idNumber = realName.findViewById(R.id.realname_authentication_certificate_no_et);
        TextView tips = realName.findViewById(R.id.tips_tv);

        idNumber.setText("110101199003071234"); // wrong check digit
        realName.findViewById(R.id.realname_authentication_confirm).performClick();
        // The number is checked on confirm before any photo is needed, so the tip appears at once.
        assertEquals("请填写正确的证件号", tips.getText().toString());

        // An ID number whose check digit the screen accepts.
        idNumber.setText("11010519491231002X");
        pickPhoto(realName, R.id.layout_add_identity_card_front);
        // The modify layout becomes visible only after the picked photo has been handled, so this
        // waits for the front photo before starting the back one.
        await(() -> realName.findViewById(R.id.layout_modify_identity_card_front).getVisibility() == View.VISIBLE);
        pickPhoto(realName, R.id.layout_add_identity_card_after);
        await(() -> realName.findViewById(R.id.layout_modify_identity_card_after).getVisibility() == View.VISIBLE);
        realName.findViewById(R.id.realname_authentication_confirm).performClick();
        // Confirm sends the identity to the server; the screen finishes after the reply.
        await(realName::isFinishing);
        // The result has to go back through the relay before the listener sees the identity model.
        relayed.returnResult();
        assertTrue(result.get().authenticationSuccess);
        assertEquals("11010519491231002X", result.get().identityInfo.usrNum);
        // A non-empty picture URL and identity ID show that the server accepted the uploads and
        // the identity.
        assertFalse(result.get().identityInfo.frontPicurl.isEmpty());
        assertFalse(result.get().identityInfo.identityId.isEmpty());
        // The identity is read back from the address list, so this checks what the server stored,
        // not just what the screen returned.
        IdentityInfo listed = addressList().get(0).identityInfo; // the list row shows it
        assertEquals("11010519491231002X", listed.usrNum);
        // Equality shows that the + and & in the name were sent intact, not read as a space or as
        // a field separator.
        assertEquals("张三+李&四", listed.usrName);
    }

    @Test
    public void takeCameraHandsThePhotosPathToTheCallersOnActivityResult() {
        // Unlike the other screens, this starts the picker straight from the host for result, with
        // no relay.
        sdk.sendToTakeCamera(host);
        ShadowActivity.IntentForResult toPicker = shadowOf(host).getNextStartedActivityForResult();
        // The request code is the one the host's onActivityResult will receive.
        assertEquals(4097, toPicker.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        // The picker opens the camera at once, so the test answers that capture request directly.
        Intent toCamera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // The camera's answer carries a 32×20 bitmap in the "data" extra, the form in which a
        // capture Intent without an output URI returns a thumbnail.
        shadowOf(picker).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888)));
        // The picker has written the bitmap to a file and reports the file paths in its result
        // Intent.
        List<String> paths = (List<String>) shadowOf(picker).getResultIntent().getSerializableExtra("key_intent_image_picker_paths");
        // A non-zero length shows the photo was actually written to disk.
        assertTrue(new File(paths.get(0)).length() > 0);
    }

    @Test
    public void choosePopupListsUpToDateAddressesFirstAndHandsOnTheTappedOne() throws Exception {
        addAddress("张三");
        Address older = new Address(); // saved in the older three-level form (life SDK), to be updated
        older.userName = "李四";
        older.provinceId = "11";
        older.cityId = "1101";
        older.areaId = "110101";
        older.userAddress = "人民路1号";
        UleAddressApiInfo api = sdk.getUleAddressApiInfo();
        AtomicReference<ResultViewModle> saved = new AtomicReference<>();
        // Saved directly through the service with a three-level address (no street), so the popup
        // has an address in the older form to show.
        AsyncShoppingAddAddressService add = new AsyncShoppingAddAddressService(api.Server, api.app, api.user, api.device,
                "tag", "market", "base", older);
        add.setAddAddressLinstener(new AsyncShoppingAddAddressService.AddAddressLinstener() {
            public void Start(httptaskresult result) {
            }

            public void Failure(httptaskresult result) {
                // A failed save ends the test here instead of leaving await to time out.
                fail("older address not saved");
            }

            public void Success(httptaskresult result, ResultViewModle item) {
                saved.set(item);
            }
        });
        // getData starts the request; Success runs on the main looper, which await drives.
        add.getData();
        await(() -> saved.get() != null);
        AtomicReference<GetNewAddressListModel.AddressInfoBean> chosen = new AtomicReference<>();
        // The list now holds both the new-form and the older-form address; the selected-address ID
        // is empty.
        sdk.showChooseAddressPopup(host, addressList(), "", false, new ChooseAddressPopupDialog.OnAddressSelectedListener() {
            @Override
            public void onUserAddressSelected(GetNewAddressListModel.AddressInfoBean addressInfoBean) {
                chosen.set(addressInfoBean);
            }

            @Override
            public void onNewAddressSelected(AddressInfo province, AddressInfo city, AddressInfo county, AddressInfo street) {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.com_norvavel_ule_address_user_address_list);
        // Runs pending main-looper work so the dialog's list has its adapter and data before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two steps.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // The update tip is shown because an address in the older form is present.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.com_norvavel_ule_address_update_tip).getVisibility());
        rows.getChildAt(0).performClick();
        assertEquals("张三", chosen.get().usrName); // listed after the older one, shown first
        // Choosing an address closes the popup.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void freightCallsReachTheirListeners() {
        AtomicReference<FindMultiItemFreightModel> multi = new AtomicReference<>();
        // Multi-item freight for a three-level area; the listener's failure method fails the test.
        sdk.getVIFreight(host, "11", "1101", "110101", "", "13560", "1", "", "0", "13560/1/0/2/23/2", false,
                new com.norvavel.ule.address.interfaces.GetVIFreightListener() {
                    @Override
                    public void onGetFreightSuccess(FindMultiItemFreightModel item) {
                        multi.set(item);
                    }

                    @Override
                    public void onGetFreightFail() {
                        fail("freight failed");
                    }
                });
        AtomicReference<GetFreightModel> single = new AtomicReference<>();
        // Single-item freight with province, city and county given as ID, code and name.
        sdk.getFreight(host, "13560/1/0/2/23/2", "11", "110000", "北京", "1101", "110100", "北京市", "110101", "110101",
                "东城区", "", "", "", "address-user", "1", single::set);
        // Both requests are in flight at once; the wait ends only when both listeners have been
        // called.
        await(() -> multi.get() != null && single.get() != null);
        // Both paths must report the same amount from the server.
        assertEquals("8.00", multi.get().freightAmount);
        assertEquals("8.00", single.get().freightInfo.get(0).freightAmount);
    }

    @Test
    public void loginFailureGoesToTheHostsListener() throws Exception {
        AtomicReference<String> memo = new AtomicReference<>();
        // Records the message the SDK passes when a request is refused for lack of login.
        sdk.setLoginFailListener(memo::set);
        UleAddressApiInfo api = sdk.getUleAddressApiInfo();
        // Re-registers the shared SDK with an empty UserInfo, so requests are sent with no user.
        sdk.registerApp(api.Server, api.app, new UserInfo(), api.device, "market", "base", true); // nobody logged in
        // The listener fails the test if it is called, because no identity can be produced without
        // a user.
        sdk.sendToRealNameAuthenticationActivity(host, new IdentityInfo(), model -> fail("no identity without a user"));
        // Picking a photo triggers a request that needs a login; the refusal is what reaches memo.
        pickPhoto(new Relayed<>(host, RealNameAuthenticationActivity.class).screen, R.id.layout_add_identity_card_front);
        await(() -> memo.get() != null);
        assertEquals("请先登录", memo.get());
        // The SDK object is shared, so the listener is cleared to keep it from firing in later
        // tests.
        sdk.setLoginFailListener(null);
    }

    // --- the host's steps, shared by the tests ---

    /** Runs sendToAddAddressActivity to its listener; the first try has a space in the name. */
    private GetNewAddressListModel.AddressInfoBean addAddress(String name) {
        // The listener may only be called after the relay has received the form's result, so the
        // value is read at the end.
        AtomicReference<GetNewAddressListModel.AddressInfoBean> added = new AtomicReference<>();
        sdk.sendToAddAddressActivity(host, added::set, false);
        Relayed<AddressNewOrModifyActivity> relayed = new Relayed<>(host, AddressNewOrModifyActivity.class);
        AddressNewOrModifyActivity form = relayed.screen;
        ((TextView) form.findViewById(R.id.com_norvavel_ule_address_aanma_usrname_et)).setText(name.charAt(0) + " " + name.substring(1));
        ((TextView) form.findViewById(R.id.com_norvavel_ule_address_aanma_phonenumber_et)).setText("13800138000");
        ((TextView) form.findViewById(R.id.com_norvavel_ule_address_aanma_address_detail_et)).setText("人民路100号3单元");
        // Opens the area picker dialog, which loads each level from the server after the previous
        // one is tapped.
        form.findViewById(R.id.com_norvavel_ule_address_aanma_address_area_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = picker.findViewById(R.id.com_norvavel_ule_address_selector_list);
        ListAdapter shown = null;
        // Each pass taps the first entry of one level; the dialog closes by itself after the last
        // level.
        while (picker.isShowing()) { // province, city, county, street: the first of each
            // The adapter of the last tapped level is copied into a final local so the lambda can
            // compare against it.
            final ListAdapter before = shown;
            // && binds tighter than ||, so the wait ends when the dialog has closed, or when a new
            // adapter with at least one row has replaced the previous one.
            await(() -> !picker.isShowing() || levels.getAdapter() != before && levels.getAdapter().getCount() > 0);
            if (picker.isShowing()) {
                shown = levels.getAdapter();
                levels.performItemClick(null, 0, 0);
            }
        }
        // The first submit uses the name with a space after its first character, for example "张
        // 三", which the form must reject with the toast below.
        form.findViewById(R.id.com_norvavel_ule_address_aanma_address_new_btn).performClick();
        assertEquals("姓名中不能包含特殊字符或空格", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.com_norvavel_ule_address_aanma_usrname_et)).setText(name);
        // The second submit uses the name without the space and goes on to the server.
        form.findViewById(R.id.com_norvavel_ule_address_aanma_address_new_btn).performClick();
        // The form finishes only after the server has saved the address.
        await(form::isFinishing);
        relayed.returnResult();
        assertNotNull(added.get());
        return added.get();
    }

    private List<GetNewAddressListModel.AddressInfoBean> addressList() {
        AtomicReference<GetNewAddressListModel> model = new AtomicReference<>();
        // The listener gets the whole model; only its addressInfo list is returned.
        sdk.getAddressList(host, model::set, false);
        await(() -> model.get() != null);
        return model.get().addressInfo;
    }

    /** Taps an add-photo area and picks a photo in the gallery the image picker opens. */
    private void pickPhoto(RealNameAuthenticationActivity realName, int addId) throws Exception {
        realName.findViewById(addId).performClick();
        // The add area starts the image picker; its Intent is kept so the picker's result can be
        // routed back to this screen.
        Intent toPicker = shadowOf(realName).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        // The picker at once opens the gallery, whose reply is simulated below.
        Intent toGallery = shadowOf(picker).getNextStartedActivity();
        File photo = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×40 PNG is written so that whatever the picker does with the file has
            // content to read.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answers with a file URI, as a real gallery returns the chosen item's URI.
        shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Passes the picker's result to the real-name screen, which then handles the photo.
        returnResult(realName, toPicker, picker);
    }

    private static GetNewAddressListModel.AddressInfoBean named(List<GetNewAddressListModel.AddressInfoBean> list, String name) {
        for (GetNewAddressListModel.AddressInfoBean bean : list) {
            // Returns the first address whose usrName equals the name; any match counts.
            if (bean.usrName.equals(name)) {
                return bean;
            }
        }
        // Thrown as an AssertionError so a missing address fails the test like any other
        // assertion.
        throw new AssertionError("no address of " + name);
    }

    /** The SDK's relay activity that the host started, and the screen it opened for result. */
    private static final class Relayed<T extends Activity> {
        final DummyActivityForResultActy relay;
        final Intent toScreen;
        final T screen;

        Relayed(Activity host, Class<T> type) {
            // The host's next started activity is the relay, which is built from the exact Intent
            // the SDK sent.
            relay = Robolectric.buildActivity(DummyActivityForResultActy.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // The relay starts the real screen as soon as it is set up, so its next started Intent
            // leads to that screen.
            toScreen = shadowOf(relay).getNextStartedActivity();
            screen = Robolectric.buildActivity(type, toScreen).setup().get();
        }

        /**
         * Delivers the screen's result to the relay; the listener sees the value only after this
         * call.
         */
        void returnResult() {
            UleAddressSDKContextTest.returnResult(relay, toScreen, screen);
        }
    }

    private static void returnResult(Activity parent, Intent started, Activity child) {
        // receiveResult matches the started Intent to its startActivityForResult request, so the
        // parent's onActivityResult gets the child's code and data.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Runs the main looper until the stand-in server's replies have made done true. */
    public static void await(BooleanSupplier done) {
        // A ten-second deadline; every test's waits rely on it instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs everything posted to the main looper, including the handling of server replies,
            // before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // A short pause gives the server's threads time to answer between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when the condition stayed false until the deadline.
        fail("no answer in time");
    }
}
