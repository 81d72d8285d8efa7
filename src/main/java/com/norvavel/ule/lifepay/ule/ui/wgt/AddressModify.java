/*
 * Edit page for one shipping address. setAddress copies an Address into the form and into an
 * AddressInfo that holds the province, city and area choice. The area row opens AddressArea with
 * that AddressInfo, and event 1542 brings a new area back into the form. Save, delete and
 * set-default each send their own asynchronous request built from the application's shared config,
 * user and device data. On a 0000 reply each one raises its own event (1540, 1539 or 1541), which
 * AddressList reloads on, and steps back; other replies toast the server message.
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
import com.norvavel.ule.api.base.service.AsyncShoppingDelAddService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyAddService;
import com.norvavel.ule.api.base.service.AsyncShoppingSetDefAddService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;

import java.util.Map;

public class AddressModify extends BaseWgt implements View.OnClickListener {
	private PostLifeApplication uleappcontext;

	private LinearLayout goAddressArea;
	private EditText mAddressName;
	private EditText mAddressPhone;
	private EditText mAddressCode;
	private EditText mAddressDetail;
	private TextView mAddressArea;
	private Button mAddressModify;
	private Button mAddressDel;
	private Button mAddressDef;

	/**
	 * Area choice shown in the form. showAddress builds it from mAddress, event 1542 replaces it
	 * whole, and getAddressInfo reads its ids back.
	 */
	private AddressInfo mAddressInfo = null;
	/**
	 * Address being edited. getAddressInfo writes the form values into this same object rather
	 * than into a new one.
	 */
	private Address mAddress;
	private boolean isNeedDel = true;

	public AddressModify(Context context) {
		super(context);
	}

	public AddressModify(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressModify(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addressmodify_layout, this);

		goAddressArea = (LinearLayout) findViewById(R.id.goAddressArea);

		mAddressName = (EditText) findViewById(R.id.am_address_name);
		mAddressPhone = (EditText) findViewById(R.id.am_address_phone);
		mAddressCode = (EditText) findViewById(R.id.am_address_code);
		mAddressDetail = (EditText) findViewById(R.id.am_address_detail);
		mAddressArea = (TextView) findViewById(R.id.am_address);

		mAddressModify = (Button) findViewById(R.id.am_address_save);
		mAddressDel = (Button) findViewById(R.id.am_address_del);
		mAddressDef = (Button) findViewById(R.id.am_address_def);

		setHandler();
	}

	private void setHandler() {

		goAddressArea.setOnClickListener(this);

		mAddressModify.setOnClickListener(this);
		mAddressDel.setOnClickListener(this);
		mAddressDef.setOnClickListener(this);
	}

	/**
	 * Call this after initView, because showAddress writes into the inflated fields. Save, delete
	 * and set-default all read mAddress, so it must be set before any button is used.
	 */
	public void setAddress(Address address) {
		mAddress = address;
		showAddress();
	}

	public void setNeedDel(boolean isNeedDel) {
		this.isNeedDel = isNeedDel;

		// True gives the management look: delete is visible and set-default takes one background
		// with red text. False hides delete and gives set-default the other background with white
		// text.
		if (isNeedDel) {
			mAddressDel.setVisibility(VISIBLE);
			mAddressDef.setBackgroundResource(R.drawable.ulife_selector_btn_confirmreceipt);
			mAddressDef.setTextColor(0xfff30000);
		} else {
			mAddressDel.setVisibility(GONE);
			mAddressDef.setBackgroundResource(R.drawable.ulife_selector_btn_getcoupon);
			mAddressDef.setTextColor(0xffffffff);
		}
	}

	private void showAddress() {
		mAddressName.setText(mAddress.userName);
		mAddressPhone.setText(mAddress.phoneNumber);
		mAddressDetail.setText(mAddress.userAddress);

		// A new AddressInfo is made on each call, so an area picked for an earlier address is
		// dropped.
		mAddressInfo = new AddressInfo();

		mAddressInfo.provinceId = mAddress.provinceId;
		mAddressInfo.provinceName = mAddress.provinceName;
		mAddressInfo.cityId = mAddress.cityId;
		mAddressInfo.cityName = mAddress.cityName;
		mAddressInfo.areaId = mAddress.areaId;
		mAddressInfo.areaName = mAddress.areaName;
		// The postal code travels with the area so that picking a new area can also replace the
		// code field in onUleEvent.
		mAddressInfo.areaPostCode = mAddress.postalCode;

		mAddressCode.setText(mAddressInfo.areaPostCode);

		// The label joins the three names with no separator; province "A", city "B" and area "C"
		// give "ABC".
		mAddressArea.setText(mAddressInfo.provinceName + mAddressInfo.cityName + mAddressInfo.areaName);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goAddressArea) {
			// switchView may return null, and then nothing is passed on.
			AddressArea addressArea = (AddressArea) container.switchView(AddressArea.class);
			if (addressArea != null) {
				addressArea.setData(mAddressInfo);
			}
		} else if (v.getId() == R.id.am_address_save) {
			modifyAddressData();
		} else if (v.getId() == R.id.am_address_del) {
			delAdd(mAddress);
		} else if (v.getId() == R.id.am_address_def) {
			setDefaults(mAddress);
		}
	}

	/**
	 * Only the province, city and area ids are copied back; the name fields in mAddress keep their
	 * old values even after a new area is picked. The postal code comes from the text field, so a
	 * typed code wins over the area's code.
	 */
	private Address getAddressInfo() {
		mAddress.userName = mAddressName.getText().toString();
		mAddress.phoneNumber = mAddressPhone.getText().toString();

		mAddress.provinceId = mAddressInfo.provinceId;

		mAddress.cityId = mAddressInfo.cityId;

		mAddress.areaId = mAddressInfo.areaId;

		mAddress.postalCode = mAddressCode.getText().toString();

		mAddress.userAddress = mAddressDetail.getText().toString();

		return mAddress;
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt object, WGTContainer container) {
		boolean handled = false;
		// Event 1542 is treated as a UleEventArea. Its area replaces mAddressInfo and refreshes
		// the label and the postal code, overwriting a code the user typed. Other events go to the
		// base handler.
		if (event.Event == 1542) {
			UleEventArea areaEvent = (UleEventArea) event;
			mAddressInfo = areaEvent.mAddressArea;
			mAddressArea.setText(mAddressInfo.provinceName + mAddressInfo.cityName + mAddressInfo.areaName);
			mAddressCode.setText(mAddressInfo.areaPostCode);
			handled = true;
		} else {
			handled = super.onUleEvent(event, object, container);
		}
		return handled;
	}

	private void modifyAddressData() {
		String saveraddress = PostLifeApplication.config.SERVER_ULE;

		AppInfo mAppinfo = PostLifeApplication.domainAppinfo;

		UserInfo mUserInfo = PostLifeApplication.domainUser;
		ulifeandroiddevice mDevice = PostLifeApplication.dev.deviceInfo;
		// msgid here is "newaddress" followed by MSGID; delete and set-default send an empty
		// msgid.
		String msgid = "newaddress" + uleappcontext.MSGID;
		String marketid = uleappcontext.config.marketId;
		String deviceinfo = uleappcontext.dev.deviceInfo.deviceinfojson();
		// This local hides the field but refers to the same object, now filled with the form
		// values.
		Address mAddress = getAddressInfo();
		AsyncShoppingModifyAddService mModifyAddService = new AsyncShoppingModifyAddService(saveraddress, mAppinfo, mUserInfo,
				mDevice, msgid, marketid, deviceinfo, mAddress);
		// Start shows loading, and Success or Failure ends it. A network failure shows the generic
		// error toast and keeps the page open.
		mModifyAddService.setModifyAddServiceLinstener(new AsyncShoppingModifyAddService.ModifyAddServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();
				// Success needs a non-null item with code 0000. Event 1540 makes AddressList
				// reload and find this address again by id, and then the page steps back. A null
				// item only ends loading.
				if (item != null && item.returnCode.equals("0000")) {
					if (container != null) {
						container.alertUleEvent(new UleEvent(1540));
						container.stepBack();
					}
				} else if (item != null) {
					uleappcontext.openToast(getContext(), item.returnMessage);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());

			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources().getString(R.string.ulife_postsdk_net_error));
				uleappcontext.endLoading();

			}
		});
		try {
			mModifyAddService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delAdd(Address itemAddress) {

		String saveraddress = PostLifeApplication.config.SERVER_ULE;

		AppInfo mAppinfo = PostLifeApplication.domainAppinfo;

		UserInfo mUserInfo = PostLifeApplication.domainUser;
		ulifeandroiddevice mDevice = PostLifeApplication.dev.deviceInfo;
		String msgid = "";
		String marketid = uleappcontext.config.marketId;
		String deviceinfo = uleappcontext.dev.deviceInfo.deviceinfojson();
		String userid = uleappcontext.domainUser.userID;
		// Only the address id identifies what is deleted; edits in the form are not sent.
		String addressId = itemAddress.addressId;
		AsyncShoppingDelAddService mDelAddService = new AsyncShoppingDelAddService(saveraddress, mAppinfo, mUserInfo, mDevice,
				msgid, marketid, deviceinfo, userid, addressId);
		mDelAddService.setHttps(true);
		mDelAddService.setDelAddServiceLinstener(new AsyncShoppingDelAddService.DelAddServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();
				// On success a generic success toast appears, then event 1539 makes AddressList
				// reload without choosing an address, and the page steps back.
				if (item != null && item.returnCode.equals("0000")) {
					uleappcontext.openToast(getContext(), getResources().getString(R.string.ulife_postsdk_network_success));
					if (container != null) {
						container.alertUleEvent(new UleEvent(1539));
						container.stepBack();
					}
				} else if (item != null) {
					uleappcontext.openToast(getContext(), item.returnMessage);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());

			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources().getString(R.string.ulife_postsdk_net_error));
			}
		});
		try {
			mDelAddService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDefaults(Address itemAddress) {

		String saveraddress = PostLifeApplication.config.SERVER_ULE;

		AppInfo mAppinfo = PostLifeApplication.domainAppinfo;

		UserInfo mUserInfo = PostLifeApplication.domainUser;
		ulifeandroiddevice mDevice = PostLifeApplication.dev.deviceInfo;
		String msgid = "";
		String marketid = uleappcontext.config.marketId;
		String deviceinfo = uleappcontext.dev.deviceInfo.deviceinfojson();
		String userid = uleappcontext.domainUser.userID;
		// As with delete, only the id is sent, so unsaved form edits are not applied.
		String addressId = itemAddress.addressId;

		AsyncShoppingSetDefAddService mSetDefAddService = new AsyncShoppingSetDefAddService(saveraddress, mAppinfo, mUserInfo,
				mDevice, msgid, marketid, deviceinfo, userid, addressId);
		mSetDefAddService.setHttps(true);
		mSetDefAddService.SetDefAddServiceLinstener(new AsyncShoppingSetDefAddService.SetDefAddServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				uleappcontext.endLoading();

				// Event 1541 makes AddressList reload and select the primary address, and in
				// picking mode it also broadcasts that address.
				if (item != null && item.returnCode.equals("0000")) {
					uleappcontext.openToast(getContext(), getResources().getString(R.string.ulife_postsdk_network_success));
					if (container != null) {
						container.alertUleEvent(new UleEvent(1541));
						container.stepBack();
					}
				} else if (item != null) {

					uleappcontext.openToast(getContext(), item.returnMessage);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());

			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources().getString(R.string.ulife_postsdk_net_error));

			}
		});
		try {
			mSetDefAddService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {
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
	public boolean needLogin() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.ulife_postsdk_addressmodify_title);
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

	}

	@Override
	public String getPageName() {
		return "ADDRESSINPUT";
	}

}
