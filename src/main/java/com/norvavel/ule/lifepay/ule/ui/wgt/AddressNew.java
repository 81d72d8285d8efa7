/*
 * Collects a new shipping address (name, phone, postal code, area and street detail) and submits
 * it to the server. Tapping the area row switches the container to AddressArea. The chosen area
 * comes back as event 1542, which onUleEvent stores in mAddressInfo and shows on screen. Save runs
 * checkInputData, builds an Address from the fields and the stored area, and posts it with
 * AsyncShoppingAddAddressService. On success the page either raises event 1537 and steps back, or,
 * when setData supplied an order, requests the address list.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingAddAddressService;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;

import java.util.List;
import java.util.Map;

public class AddressNew extends BaseWgt implements View.OnClickListener {

    private EditText mAddressName;
    
    private EditText mAddressPhone;
    
    private EditText mAddressCode;
    
    private EditText mAddressDetail;
    
    private TextView mAddressArea;
    
    private Button mAddressSave;

    /**
     * Stays null until an area event arrives; checkInputData refuses to save while it is null, so
     * getAddressInfo can read its ids without a null check.
     */
    private AddressInfo mAddressInfo = null;
    
    /**
     * One instance is reused, so each save overwrites the fields of the previous attempt.
     */
    private Address address = new Address();
    
    /**
     * Set only through setData; only whether it is null is read, and that picks what happens after
     * a successful save.
     */
    private OrderConfirmInfo orderInfo = null;
    
    private LinearLayout goAddressArea;
    
    /**
     * Sent as the string "0" in ismyprimaryaddress, unlike "1", which getAddresses treats as the
     * default address.
     */
    private int DEFAULT = 0;
    
    /** ULE应用程序上下文 */
    private PostLifeApplication uleappcontext;
    
    public AddressNew(Context context) {
        super(context);
    }

    public AddressNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Held for the toasts and the loading indicator used by every validation and network path
        // below.
        uleappcontext = PostLifeApplication.getApp(context);
        
        // Attaches the layout to this view, so the findViewById lookups that follow can resolve.
        AddressNew.this.inflate(context, R.layout.ulife_addressnew_layout, AddressNew.this);
        
        goAddressArea = (LinearLayout) findViewById(R.id.goAddressArea);
        mAddressName = (EditText) findViewById(R.id.an_address_name);
        mAddressPhone = (EditText) findViewById(R.id.an_address_phone);
        mAddressCode = (EditText) findViewById(R.id.an_address_code);
        mAddressDetail = (EditText) findViewById(R.id.an_address_detail);
        mAddressArea = (TextView) findViewById(R.id.an_address);
        mAddressSave = (Button) findViewById(R.id.an_address_save);
        
        // Runs after the lookups, because the listeners are set on the views just found.
        setHandler();
    }

    private void setHandler() {
        
        goAddressArea.setOnClickListener(this);
        mAddressSave.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goAddressArea) {
            // switchView's result is cast and null-checked; the current selection, possibly still
            // null, is handed to the area page.
            AddressArea addressArea = (AddressArea) container.switchView(AddressArea.class);
            if (addressArea != null) {
                addressArea.setData(mAddressInfo);
            }
        } else if (v.getId() == R.id.an_address_save) {
            saveAddressInfo();
        }
    }

    public void setData(OrderConfirmInfo item) {
        orderInfo = item;
    }
    
    /**
     * 检测输入的信息后保存地址
     */
    private void saveAddressInfo() {
        // A network request is made only when every validation check passes.
        if (checkInputData()) {
            addAddressData();
        }
    }

    /**
     * 检测输入的信息
     */
    private boolean checkInputData() {
        // Checks run in a fixed order: name, phone, postal code, area, detail. Only the first
        // failure shows a toast. Length is measured on trimmed text and characters are not checked
        // to be digits, e.g. phone " 1234567890 " trims to 10 characters and gives the phone
        // toast, with the postal code left unchecked.
        boolean result = false;
        
        if (mAddressName.getText().toString().trim().equals("")) {
            uleappcontext.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_notice_address_username));
        } else if (!mAddressPhone.getText().toString().trim().equals("") && mAddressPhone.getText().toString().trim().length() == 11) {
            if (!mAddressCode.getText().toString().trim().equals("") && mAddressCode.getText().toString().trim().length() == 6) {
                if (mAddressInfo == null) {
                    uleappcontext.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_notice_address_area));
                } else if (mAddressDetail.getText().toString().trim().equals("")) {
                    uleappcontext.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_notice_address_detail));
                } else {
                    result = true;
                }
            } else {
                uleappcontext.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_notice_address_code));
            }
        } else {
            uleappcontext.openToast(getContext(), getContext().getString(R.string.ulife_postsdk_notice_address_phone));
        }
                
        
        return result;
    }
    
    private Address getAddressInfo() {
        // Values are copied untrimmed, so spaces that the trimmed checks ignored still reach the
        // server.
        address.userName = mAddressName.getText().toString();
        address.phoneNumber = mAddressPhone.getText().toString();
        // The area ids come from the stored selection rather than from the displayed area text.
        address.provinceId = mAddressInfo.provinceId;
        address.cityId = mAddressInfo.cityId;
        address.areaId = mAddressInfo.areaId;
        address.postalCode = mAddressCode.getText().toString();
        address.userAddress = mAddressDetail.getText().toString();
        address.ismyprimaryaddress = DEFAULT + "";
        return address;
    }
    
    /**
     * 添加地址信息
     */
    private void addAddressData() {
        
        // Request context is read from application-wide static state at call time, not cached in
        // this widget.
        String serverUrl = PostLifeApplication.config.SERVER_ULE;
        AppInfo domainAppinfo = PostLifeApplication.domainAppinfo;
        UserInfo domainUser = PostLifeApplication.domainUser;
        ulifeandroiddevice deviceInfo = PostLifeApplication.dev.deviceInfo;
        // The tag is "newaddress" followed by the application's MSGID, keeping it apart from the
        // "address" tag used for the list request.
        String msgTag = "newaddress" + PostLifeApplication.MSGID;
        String marketId = PostLifeApplication.config.marketId;
        String deviceInfoJson = PostLifeApplication.dev.deviceInfo.deviceinfojson();
        Address addressData = getAddressInfo();

        AsyncShoppingAddAddressService service = new AsyncShoppingAddAddressService(serverUrl,domainAppinfo,domainUser,deviceInfo,msgTag,
                marketId,deviceInfoJson,addressData);
        // Start shows the loading indicator and both Success and Failure end it, so the indicator
        // is paired with each request.
        service.setAddAddressLinstener(new AsyncShoppingAddAddressService.AddAddressLinstener() {
            
            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                uleappcontext.endLoading();
                // A returnCode of "0000" counts as success. A null item ends loading with no
                // message, and a non-null failure shows the server's returnMessage.
                if(item != null && item.returnCode.equals("0000")) {
                    if (orderInfo == null) {
                        // Without an order, other pages are notified through the container event
                        // and this page leaves the stack.
                        container.alertUleEvent(new UleEvent(1537));
                        container.stepBack();
                    } else {
                        // With an order, the list is fetched instead of stepping back; its loading
                        // indicator starts afresh because this one has just ended.
                        getAddresses();
                    }
                } else {
                    if (item != null) {
                        uleappcontext.openToast(getContext(), item.returnMessage);
                    }
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                uleappcontext.startLoading(getContext());

            }
            
            @Override
            public void Failure(httptaskresult result) {
                uleappcontext.endLoading();
                uleappcontext.openToast(getContext(),getResources().getString(R.string.ulife_postsdk_net_error));
            }
        });
        try 
        {
            // Exceptions thrown while starting the request are only printed, and no toast is shown
            // for them.
            service.getData();
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the same context as the add request, plus the current user's id. The request is
     * marked HTTPS before its listener is set and the call is made.
     */
    public void getAddresses () {
        
        String serverUrl = PostLifeApplication.config.SERVER_ULE;
        AppInfo domainAppinfo = PostLifeApplication.domainAppinfo;
        UserInfo domainUser = PostLifeApplication.domainUser;
        ulifeandroiddevice deviceInfo = PostLifeApplication.dev.deviceInfo;
        
        String msgTag = "address" + PostLifeApplication.MSGID;
        String marketId = PostLifeApplication.config.marketId;
        String deviceInfoJson = PostLifeApplication.dev.deviceInfo.deviceinfojson();
        String userID = PostLifeApplication.domainUser.userID;

        AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(serverUrl,domainAppinfo,domainUser,deviceInfo,msgTag,
                marketId,deviceInfoJson,userID);
        service.setHttps(true);
        service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {
            
            @Override
            public void Success(httptaskresult result, AddressListViewModle item) {
                uleappcontext.endLoading();
         
                if(item != null && item.returnCode.equals("0000")) {
                    // Takes the first entry whose ismyprimaryaddress is "1" and otherwise the
                    // first entry, e.g. [A "0", B "1"] gives B and [A "0", B "0"] gives A; an
                    // empty list leaves nothing chosen.
                    if (item != null && item.addressInfo != null && item.addressInfo.size() > 0) {
                        List<Address> addressInfo = item.addressInfo;
                        // 优先取默认地址，没有则取第一个
                        Address tempaddress = null;
                        for (Address address : addressInfo) {
                            if ("1".equals(address.ismyprimaryaddress)) {
                                tempaddress = address;
                                break;
                            }
                        }
                        if (tempaddress == null) {
                            tempaddress = addressInfo.get(0);
                        }
                    }
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                uleappcontext.startLoading(getContext());

            }
            
            @Override
            public void Failure(httptaskresult result) {
                // Shows the network-error toast before ending loading; the order does not change
                // what the user sees.
                uleappcontext.openToast(getContext(),getResources().getString(R.string.ulife_postsdk_net_error));
                uleappcontext.endLoading();
            }
        });
        try 
        {
            service.getData();
        } 
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }
    @Override
    public void onBringToFront() {
    }

    @Override
    public void onSentToBack() {
        // Called whenever another page covers this one, such as after switching to AddressArea.
        hideSoftKeyword();
    }

    @Override
    public void onAddToStack() {}

    @Override
    public void onDestory() {}

    @Override
    public void onDispose() {}
    
    @Override
    public boolean onUleEvent(UleEvent senter, BaseWgt from, WGTContainer container) {
        boolean consumed = false;
        // Event 1542 is cast to UleEventArea, so any event with that number must be of that type.
        if (senter.Event == 1542) {
            UleEventArea addressAreaEvent = (UleEventArea) senter;
            
            mAddressInfo = addressAreaEvent.mAddressArea;
            // Names are joined with no separator, e.g. "A", "B", "C" gives "ABC".
            mAddressArea.setText(mAddressInfo.provinceName + mAddressInfo.cityName + mAddressInfo.areaName);
            // Replaces whatever postal code was typed with the area's own, so picking an area
            // after typing a code overwrites it.
            mAddressCode.setText(mAddressInfo.areaPostCode);
            
            consumed = true;
        } else {
            // Every other event goes to the base class, which decides whether it is consumed.
            consumed = super.onUleEvent(senter, from, container);
        }
        
        return consumed;
    }

    @Override
    public int leftBackVisibility() {
        return VISIBLE;
    }

    @Override
    public View setRightView() {
        return null;
    }

    @Override
    public int getLifeCycle() {
        return 3;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public String getPageName() {
        // Fixed identifier returned for this page.
        return "ADDRESSINPUT";
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.ulife_postsdk_addressnew_title);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    /**
     * Params are ignored; the page gets its data only through setData and area events.
     */
    @Override
    protected void startFromAction(Map<String, Object> params) {}

}
