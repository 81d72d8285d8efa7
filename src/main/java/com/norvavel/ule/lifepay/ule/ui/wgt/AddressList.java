/*
 * Shows the signed-in user's shipping addresses as a list page. getAddresses fetches them from the
 * server, and addressListParse then either shows the empty message or builds a fresh
 * AddressListAdapter through binddata. Tapping a row opens AddressModify, and the New button opens
 * AddressNew. Events 1537 and 1539 only reload the list. Events 1540 and 1541 reload it and, when
 * IsFromMain is false, also choose an address in dispatchUserChangeInfo and broadcast it as a
 * UleEventAddressInfo. In that picking mode the adapter also gets a click callback that sends the
 * tapped address back and steps the container back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.AddressListAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.ScrollInListView;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;

import java.util.List;
import java.util.Map;

public class AddressList extends BaseWgt implements View.OnClickListener {
	private AddressListAdapter adapter;
	private Button goAddressNew;
	private PostLifeApplication uleappcontext;
	private ScrollInListView mListview;
	private TextView mMSGTV;
	/**
	 * True in plain management mode and false when the list is used to pick an address. It decides
	 * whether rows get the pick callback, whether AddressModify shows its delete button, and
	 * whether reloads broadcast a chosen address. startFromAction sets it back to true.
	 */
	private boolean IsFromMain = true;
	/**
	 * Id of the selected address. It is given to the adapter in picking mode and rewritten by
	 * dispatchUserChangeInfo.
	 */
	private String mAddressId = "";

	/**
	 * Flag values passed to getAddresses. DEFAULTCHANGED picks the address marked primary,
	 * MODIFYCHANGED finds the address whose id equals mAddressId, and DEFAULTINT is only passed
	 * with needNotify false, so it never reaches the search.
	 */
	private final int DEFAULTINT = 0;
	private final int DEFAULTCHANGED = 1;
	private final int MODIFYCHANGED = 2;
	private final String TAG = "AddressList";
	/**
	 * Address last broadcast by dispatchUserChangeInfo; each call first resets it to a new empty
	 * Address.
	 */
	private Address tempaddress = null;

	public AddressList(Context context) {
		super(context);
	}

	public AddressList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		UleLog.debug("AddressList", "initView");
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addresslist_layout, this);

		mListview = (ScrollInListView) findViewById(R.id.al_list);
		mMSGTV = (TextView) findViewById(R.id.al_msg);
		goAddressNew = (Button) findViewById(R.id.goAddressNew);
		setHandler();
		// The list is fetched only when logged in; otherwise it stays as inflated until an event
		// calls getAddresses.
		if (uleappcontext.islogin()) {
			getAddresses(false, DEFAULTINT);
		}

	}

	private void setHandler() {
		goAddressNew.setOnClickListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UleLog.debug("AddressList", "onItemClick");
				// adapter is the one built by the latest binddata, so rows can only be tapped
				// after a fetch that returned data.
				final Address address = adapter.getItem(position);

				if (container != null) {
					AddressModify addressModify = (AddressModify) container.switchView(AddressModify.class);
					if (addressModify != null) {
						// Passing IsFromMain lets AddressModify hide its delete button in picking
						// mode.
						addressModify.setNeedDel(IsFromMain);
						addressModify.setAddress(address);
					}
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goAddressNew) {
			container.switchView(AddressNew.class);
		}
	}

	public void setmAddressId(String mAddressId) {
		this.mAddressId = mAddressId;
	}

	public void setIsFromMain(boolean isFromMain) {
		this.IsFromMain = isFromMain;
	}

	private void addressListParse(AddressListViewModle item, boolean needNotify, int flag) {

		// Code 0411, and a 0000 reply with an empty or null list, both show the empty message. Any
		// other code goes to handleResult and is toasted and logged, and the list is left as it
		// was.
		if (item.returnCode.equals("0411")) {
			mMSGTV.setVisibility(VISIBLE);
			mListview.setVisibility(GONE);
			mMSGTV.setText("您还未有收货地址");
		} else if (item.returnCode.equals("0000")) {
			if (item.addressInfo != null && item.addressInfo.size() > 0) {
				binddata(item.addressInfo, needNotify, flag);
				mMSGTV.setVisibility(GONE);
			} else {
				mListview.setVisibility(GONE);
				mMSGTV.setVisibility(VISIBLE);
				mMSGTV.setText("您还未有收货地址");
			}
		} else {
			handleResult(item);
			uleappcontext.openToast(getContext(), item.returnMessage);
			UleLog.debug("TAG", "RETURN_CODE: " + item.returnCode + "  RETURN_MSG: " + item.returnMessage);
		}
	}

	private void binddata(List<Address> addressInfo, boolean needNotify, int flag) {
		// This runs before the new adapter is created, so dispatchUserChangeInfo reads the
		// selection id from the previous adapter.
		if (!IsFromMain && needNotify) {
			dispatchUserChangeInfo(addressInfo, flag);
		}

		// A new adapter is made on every fetch instead of updating the old one, so the selection
		// id and click listener are set again below.
		adapter = new AddressListAdapter(getContext(), 0, addressInfo, IsFromMain);
		if (!IsFromMain) {
			adapter.setSelectAddressId(mAddressId);

			adapter.setOnAddressClickListener(new com.norvavel.ule.lifepay.ule.ui.adapter.AddressListAdapter.OnAddressClickListener() {

				@Override
				public void onOnAddressClick(final Address address) {
					final Runnable NavigaationRun = new Runnable() {
						@Override
						public void run() {
							if (container != null) {
								goOrderConfirm(address);
							}
						}
					};

					// Navigation runs 300 ms later from this view's message queue, and container
					// is checked again at that moment.
					postDelayed(NavigaationRun, 300);
				}
			});
		}
		mListview.setAdapter(adapter);
		mListview.setVisibility(VISIBLE);
	}

	private void goOrderConfirm(Address address) {
		UleEventAddressInfo uleEvent = new UleEventAddressInfo();
		uleEvent.mAddress = address;
		// The address event is raised first, and then the container steps back from this page.
		container.alertUleEvent(uleEvent);

		container.stepBack();
	}

	private void dispatchUserChangeInfo(List<Address> addressInfo, int flag) {
		tempaddress = new Address();
		// The search starts from the previous adapter's selection; for MODIFYCHANGED this is the
		// id being looked for.
		mAddressId = adapter.getSelectAddressId();
		// stop at the first matching address
		search:
		for (Address address : addressInfo) {

			// Example with DEFAULTCHANGED: for addresses A (ismyprimaryaddress "0") then B ("1"),
			// A hits the inner break and the loop goes on, while B matches, mAddressId becomes B's
			// id and the labelled break ends the loop. If nothing matches, tempaddress stays an
			// empty new Address.
			switch (flag) {
				case DEFAULTCHANGED:
					if ("1".equals(address.ismyprimaryaddress)) {
						tempaddress = address;
						mAddressId = tempaddress.addressId;
						break search;
					}
					break;
				case MODIFYCHANGED:
					if (address.addressId.equals(mAddressId)) {
						tempaddress = address;
						mAddressId = tempaddress.addressId;
						break search;
					}
					break;
				default:
					break;
			}
		}

		// The event is sent even when no address matched, in which case it carries the empty
		// Address.
		UleEventAddressInfo uleEvent = new UleEventAddressInfo();
		uleEvent.mAddress = tempaddress;
		container.alertUleEvent(uleEvent);
	}

	public void getAddresses(final boolean needNotify, final int flag) {

		// Server, app, user and device data come from the application's shared state; msgid is
		// "address" followed by the current MSGID.
		String saveraddress = PostLifeApplication.config.SERVER_ULE;

		AppInfo mAppinfo = PostLifeApplication.domainAppinfo;

		UserInfo mUserInfo = PostLifeApplication.domainUser;
		ulifeandroiddevice mDevice = PostLifeApplication.dev.deviceInfo;
		String msgid = "address" + uleappcontext.MSGID;
		String marketid = uleappcontext.config.marketId;
		String deviceinfo = uleappcontext.dev.deviceInfo.deviceinfojson();
		String UserId = uleappcontext.domainUser.userID;
		AsyncShoppingListAddressService mAsyncShoppingListAddressService = new AsyncShoppingListAddressService(saveraddress,
				mAppinfo, mUserInfo, mDevice, msgid, marketid, deviceinfo, UserId);
		mAsyncShoppingListAddressService.setHttps(true);
		// Start shows the loading indicator, and Success or Failure ends it. A null item on
		// success only ends loading.
		mAsyncShoppingListAddressService
					.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {
						@Override
						public void Success(httptaskresult result, AddressListViewModle item) {
							uleappcontext.endLoading();
							if (item != null) {
								addressListParse(item, needNotify, flag);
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
							// On failure the message view is made visible, but its text is left as
							// it was.
							mMSGTV.setVisibility(VISIBLE);
						}
					});
		// Exceptions thrown by getData are printed and not rethrown.
		try {
			mAsyncShoppingListAddressService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt object, WGTContainer container) {
		// 1537 and 1539 reload only, 1540 reloads and re-selects by id, and 1541 reloads and
		// selects the primary address. AddressModify raises 1539 after a delete, 1540 after an
		// edit and 1541 after setting the default. The base handler still runs for every event.
		switch (event.Event) {
			case 1537:
				getAddresses(false, DEFAULTINT);
				break;
			case 1539:
				getAddresses(false, DEFAULTINT);
				break;
			case 1540:
				getAddresses(true, MODIFYCHANGED);
				break;
			case 1541:
				getAddresses(true, DEFAULTCHANGED);
				break;
			default:
				break;
		}
		return super.onUleEvent(event, object, container);
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onBringToFront() {
		UleLog.debug("AddressList", "onBringToFront");
		// getContext is cast to Activity, so this widget must live in an Activity context. Focus
		// is cleared and then moved to the list.
		View vi = ((Activity) getContext()).getCurrentFocus();
		if (vi != null)
			vi.clearFocus();
		mListview.requestFocus();
	}

	@Override
	public void onSentToBack() {
		UleLog.debug("AddressList", "onSentToBack");
		View vi = ((Activity) getContext()).getCurrentFocus();
		if (vi != null)
			vi.clearFocus();
	}

	@Override
	public void onAddToStack() {
		UleLog.debug("AddressList", "onAddToStack");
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
		return getResources().getString(R.string.ulife_postsdk_addresslist_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		UleLog.debug("AddressList", "startFromAction");
		// Starting from an action always puts the list in plain management mode.
		IsFromMain = true;
	}

	@Override
	public String getPageName() {
		return "ADDRESSLIST";
	}
}
