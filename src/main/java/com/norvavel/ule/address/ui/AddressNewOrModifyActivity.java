/*
 * Screen for creating, editing or deleting one delivery address, with its mode chosen from Intent
 * extras in onCreate. In edit mode, initView fills the fields from the passed-in address bean. In
 * new mode it starts with an empty bean. addressInfoBean is the shared record: the area picker
 * writes region names and codes into it, checkAddressData copies the typed fields into it, and the
 * save, modify and delete requests read from it. So validation has to run before any create or
 * update request. Each request shows a loading indicator on Start. On return code "0000" it sets
 * RESULT_OK and finishes, "0023" goes to the SDK's login-fail listener, and any other code shows
 * the server message.
 */
package com.norvavel.ule.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.control.GetAddressListControl;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.IDCardUtil;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.address.view.TitleBar;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncDelAddressService;
import com.norvavel.ule.api.address.service.AsyncModifyNewAddressService;
import com.norvavel.ule.api.address.service.AsyncSaveNewAddressService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RDelAddressModel;
import com.norvavel.ule.common.address.rdomain.RModifyNewAddressModel;
import com.norvavel.ule.common.address.rdomain.RSaveNewAddressModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;

public class AddressNewOrModifyActivity extends BaseActivity implements View.OnClickListener {

	private Button mAddressNewBtn;
	private Button mAddressSaveBtn;
	private Button mSetPrimaryBtn;
	private EditText mUsrNameET;
	private EditText mPhoneNumberET;
	private EditText mPostalCodeET;
	private TextView mAddressAreaTV;
	private EditText mAddressDetailET;
	private LinearLayout goChooseAddressBtn;

	/**
	 * Holds the address being edited. It comes from the Intent in edit mode and is replaced by an
	 * empty bean in new mode, so after initView it is non-null.
	 */
	private GetNewAddressListModel.AddressInfoBean addressInfoBean;
	/**
	 * True only when the caller asked for edit mode. Edit layout, edit title and the delete icon
	 * also need a non-null bean, so a true flag with no bean behaves like new mode.
	 */
	private boolean isModifyAddress = false;
	/**
	 * When true, a successful create re-fetches the address list and returns its first entry
	 * instead of the locally built bean.
	 */
	private boolean isAddAddress = false;
	/**
	 * Created in onCreate and used by every request listener for the loading indicator and the
	 * no-network toast.
	 */
	private UleAddressApp mApp = null;

	private static final String TAG = "AddressNewOrModifyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_address_activity_address_new_modify_actity);
		// 接受Intent传过来的地址参数值
		addressInfoBean = (GetNewAddressListModel.AddressInfoBean) getIntent().getSerializableExtra("intent_key_addressnewormodifyactivity_params");
		// Both flags default to false when the extra is absent, which gives new mode and a direct
		// return of the local bean.
		isModifyAddress = getIntent().getBooleanExtra("intent_key_addressnewormodifyactivity_modify_params", false);
		isAddAddress = getIntent().getBooleanExtra("intent_key_addressnewormodifyactivity_back_address_data_params", false);

		// Must exist before any request starts, because the listeners call it on Start, Success
		// and Failure.
		mApp = new UleAddressApp(this);

		// initTitleBar runs before initView, so it sees the bean exactly as delivered by the
		// Intent. setListener must come after initView, which finds the views it attaches to.
		initTitleBar();
		initView();
		setListener();
	}

	private void initTitleBar() {
		TitleBar titlebar = requestTitleBar();
		// The modify title needs both the flag and a bean. For example, flag true with a null bean
		// still shows the new-address title.
		titlebar.setTitle(isModifyAddress ? (addressInfoBean == null ? R.string.ule_addressdk_addressnewormodifyactivity_new_title : R.string.ule_addressdk_addressnewormodifyactivity_modify_title) : R.string.ule_addressdk_addressnewormodifyactivity_new_title);
		if (isModifyAddress && addressInfoBean != null) {
			// The delete icon appears only in edit mode, and it sends the delete request for the
			// bean's addressId as soon as it is tapped.
			titlebar.setRightImage(R.drawable.com_norvavel_ule_address_del, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delAddress(addressInfoBean.addressId);
				}
			});
		}
	}

	private void initView() {
		mUsrNameET = (EditText) findViewById(R.id.com_norvavel_ule_address_aanma_usrname_et);
		mPhoneNumberET = (EditText) findViewById(R.id.com_norvavel_ule_address_aanma_phonenumber_et);
		mPostalCodeET = (EditText) findViewById(R.id.com_norvavel_ule_address_aanma_postalcode_et);
		mAddressAreaTV = (TextView) findViewById(R.id.com_norvavel_ule_address_aanma_address_area_tv);
		mAddressDetailET = (EditText) findViewById(R.id.com_norvavel_ule_address_aanma_address_detail_et);
		mAddressNewBtn = (Button) findViewById(R.id.com_norvavel_ule_address_aanma_address_new_btn);
		mAddressSaveBtn = (Button) findViewById(R.id.com_norvavel_ule_address_aanma_address_save_btn);
		mSetPrimaryBtn = (Button) findViewById(R.id.com_norvavel_ule_address_aanma_primary_btn);
		goChooseAddressBtn = (LinearLayout) findViewById(R.id.com_norvavel_ule_address_aanma_address_area_ll);

		if (isModifyAddress && addressInfoBean != null) {
			mUsrNameET.setText(addressInfoBean.usrName);
			mPhoneNumberET.setText(addressInfoBean.phoneNumber);
			mPostalCodeET.setText(addressInfoBean.postalCode);
			// The area line joins the four region names with single spaces, in the same format the
			// picker callback writes.
			mAddressAreaTV.setText(addressInfoBean.provienceNameNew + " " + addressInfoBean.cityNameNew + " " + addressInfoBean.areaNameNew + " " + addressInfoBean.townNameNew);
			mAddressDetailET.setText(addressInfoBean.usrAddress);

			// Edit mode offers save and set-primary in place of the create button.
			mAddressNewBtn.setVisibility(View.GONE);
			mAddressSaveBtn.setVisibility(View.VISIBLE);
			mSetPrimaryBtn.setVisibility(View.VISIBLE);
		} else {
			// 原有的控件隐藏，
			addressInfoBean = new GetNewAddressListModel.AddressInfoBean();
			mAddressNewBtn.setVisibility(View.VISIBLE);
			mAddressSaveBtn.setVisibility(View.GONE);
			mSetPrimaryBtn.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		goChooseAddressBtn.setOnClickListener(this);
		mAddressNewBtn.setOnClickListener(this);
		mAddressSaveBtn.setOnClickListener(this);
		mSetPrimaryBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == goChooseAddressBtn) {
			// 需要新建，或者选择一个地址信息
			ChooseAddressPopupDialog dialog = new ChooseAddressPopupDialog(addressInfoBean, this, true);
			dialog.setOnAddressSelectedListener(new ChooseAddressPopupDialog.OnAddressSelectedListener() {

				@Override
				public void onUserAddressSelected(GetNewAddressListModel.AddressInfoBean mAddressInfoBean) {

				}

				@Override
				public void onNewAddressSelected(AddressInfo province, AddressInfo city, AddressInfo county, AddressInfo street) {
					// 默认取最精确的POST地址得出的邮编
					if (!TextUtils.isEmpty(city.postCode)) {
						mPostalCodeET.setText(city.postCode);
					}
					if (!TextUtils.isEmpty(county.postCode)) {
						mPostalCodeET.setText(county.postCode);
					}
					if (!TextUtils.isEmpty(street.postCode)) {
						mPostalCodeET.setText(street.postCode);
					}

					mAddressAreaTV.setText(province.name + " " + city.name + " " + county.name + " " + street.name);
					addressInfoBean.provienceNameNew = province.name;
					addressInfoBean.cityNameNew = city.name;
					addressInfoBean.areaNameNew = county.name;
					addressInfoBean.townNameNew = street.name;
					addressInfoBean.provienceCodeNew = province.code;
					addressInfoBean.cityCodeNew = city.code;
					addressInfoBean.areaCodeNew = county.code;
					addressInfoBean.townCodeNew = street.code;
					// Street postcode is stored even if empty. checkAddressData later overwrites
					// postalCode with the field text, so the text field's value is what gets sent.
					addressInfoBean.postalCode = street.postCode;
				}
			});
			dialog.show();
		} else if (v == mAddressNewBtn) {
			// Each of the three actions validates first, because checkAddressData is what copies
			// the typed text into the bean that the request reads.
			if (checkAddressData()) {
				saveNewAddress();
			}
		} else if (v == mAddressSaveBtn) {
			if (checkAddressData()) {
				// false keeps the bean's current primary flag, and true sends "1" to make this the
				// primary address.
				modifyNewAddress(false);
			}
		} else if (v == mSetPrimaryBtn) {
			if (checkAddressData()) {
				modifyNewAddress(true);
			}
		}
	}

	/**
	 * Checks fields in order: name, then that it has no special characters or spaces, then phone,
	 * postcode, area and detail. Only the first failure is toasted, and false is returned.
	 * Whitespace-only text counts as empty. A trimmed detail shorter than 5 characters is
	 * rejected, so "abcd" fails and "abcde" passes.
	 */
	private boolean checkAddressData() {
		boolean isValid = false;
		// 姓名
		if (!TextUtils.isEmpty(mUsrNameET.getText().toString()) && mUsrNameET.getText().toString().trim().length() > 0) {
			// 特殊字符和空格
			if (IDCardUtil.hasConSpeCharacters1Space(mUsrNameET.getText().toString())) {
				ToastUtil.showToast(this, "姓名中不能包含特殊字符或空格");
			} else if (!TextUtils.isEmpty(mPhoneNumberET.getText().toString()) && mPhoneNumberET.getText().toString().trim().length() > 0) {
				// 手机
				if (!TextUtils.isEmpty(mPostalCodeET.getText().toString()) && mPostalCodeET.getText().toString().trim().length() > 0) {
					// 邮编
					if (!TextUtils.isEmpty(mAddressAreaTV.getText().toString()) && mAddressAreaTV.getText().toString().trim().length() > 0) {
						// 配送地址
						if (!TextUtils.isEmpty(mAddressDetailET.getText().toString()) && mAddressDetailET.getText().toString().trim().length() > 0) {
							// 详细配送地址
							if (mAddressDetailET.getText().toString().trim().length() < 5) {
								ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_address_detail_length));
							} else {
								// Reached only when every check passes. The untrimmed text goes
								// into the bean, so surrounding spaces are sent as typed.
								addressInfoBean.usrName = mUsrNameET.getText().toString();
								addressInfoBean.phoneNumber = mPhoneNumberET.getText().toString();
								addressInfoBean.postalCode = mPostalCodeET.getText().toString();
								addressInfoBean.usrAddress = mAddressDetailET.getText().toString();
								isValid = true;
							}
						} else {
							ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_address_detail));
						}
					} else {
						ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_address_area));
					}
				} else {
					ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_postalcode));
				}
			} else {
				ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_phonenumber));
			}
		} else {
			ToastUtil.showToast(this, getString(R.string.ule_addressdk_aanma_usrname));
		}
		return isValid;
	}

	/**
	 * 新建地址
	 */
	private void saveNewAddress() {
		// The user ID for a new address comes from the SDK's API info rather than the bean, which
		// is empty in new mode apart from what the picker and validation filled in.
		UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
		// Arguments are positional, so their order must match the RSaveNewAddressModel constructor
		// exactly.
		RSaveNewAddressModel rSaveNewAddressModel = new RSaveNewAddressModel(
				uleAddressApiInfo.user.userID,
				addressInfoBean.usrName,
				addressInfoBean.provienceCodeNew,
				addressInfoBean.cityCodeNew,
				addressInfoBean.areaCodeNew,
				addressInfoBean.townCodeNew,
				addressInfoBean.postalCode,
				addressInfoBean.usrAddress,
				addressInfoBean.phoneNumber,
				addressInfoBean.telAreaCode,
				addressInfoBean.telNumber,
				addressInfoBean.isMyPrimaryAddress,
				addressInfoBean.addressType,
				addressInfoBean.townNameNew,
				addressInfoBean.provienceNameNew,
				addressInfoBean.cityNameNew,
				addressInfoBean.areaNameNew,
				addressInfoBean.addreType,
				addressInfoBean.addreTypeName);
		AsyncSaveNewAddressService service = new AsyncSaveNewAddressService(
				uleAddressApiInfo.Server,
				uleAddressApiInfo.app,
				uleAddressApiInfo.user,
				uleAddressApiInfo.device,
				"AddressNewOrModifyActivity",
				uleAddressApiInfo.market_id,
				uleAddressApiInfo.base_info,
				rSaveNewAddressModel);
		service.setSaveNewAddressServiceLinstener(new AsyncSaveNewAddressService.SaveNewAddressServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {
				// mApp is created in onCreate, so the null check guards only a lifecycle where it
				// was never set.
				if (mApp != null) {
					mApp.startLoading(AddressNewOrModifyActivity.this);
				}
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				if (mApp != null) {
					mApp.endLoading();
				}
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						// In this branch the loading indicator has already ended, and the screen
						// stays open until the list request calls back.
						if (isAddAddress) {
							// 重新请求地址接口，获取第一个地址信息，然后传回上一个界面
							getAddressList();

						} else {
							Intent intent = new Intent();
							// Returns the bean as held locally, including the fields written by
							// the picker and checkAddressData.
							intent.putExtra("intent_key_address_new_modify_activity_result", addressInfoBean);
							setResult(Activity.RESULT_OK, intent);
							hideSoftInuputKeyboards();
							AddressNewOrModifyActivity.this.finish();
						}
					} else if (item.returnCode.equals("0023")) {
						if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null)
							UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
					} else {
						// Any other code shows the server's message, or nothing when that message
						// is empty.
						if (!TextUtils.isEmpty(item.returnMessage))
							ToastUtil.showToast(AddressNewOrModifyActivity.this, item.returnMessage);
					}
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				if (mApp != null) {
					mApp.endLoading();
				}
				// Failure always ends loading and shows the no-network string.
				mApp.openToast(AddressNewOrModifyActivity.this, getString(R.string.ule_addressdk_no_net));
			}

		});
		// An exception thrown by getData is only printed, so the user sees no message for it.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改地址
	 */
	private void modifyNewAddress(final boolean setMyPrimaryAddress) {
		UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
		// Unlike the create request, the user ID here is read from the bean, which came from the
		// caller's address list entry.
		RModifyNewAddressModel rModifyNewAddressModel = new RModifyNewAddressModel(
				addressInfoBean.userId,
				addressInfoBean.usrName,
				addressInfoBean.provienceCodeNew,
				addressInfoBean.cityCodeNew,
				addressInfoBean.areaCodeNew,
				addressInfoBean.townCodeNew,
				addressInfoBean.postalCode,
				addressInfoBean.usrAddress,
				addressInfoBean.phoneNumber,
				addressInfoBean.addressId,
				addressInfoBean.telAreaCode,
				addressInfoBean.telNumber,
				setMyPrimaryAddress ? "1" : addressInfoBean.isMyPrimaryAddress,
				addressInfoBean.addressType,
				addressInfoBean.townNameNew,
				addressInfoBean.provienceNameNew,
				addressInfoBean.cityNameNew,
				addressInfoBean.areaNameNew,
				addressInfoBean.addreType,
				addressInfoBean.addreTypeName);
		AsyncModifyNewAddressService service = new AsyncModifyNewAddressService(
				uleAddressApiInfo.Server,
				uleAddressApiInfo.app,
				uleAddressApiInfo.user,
				uleAddressApiInfo.device,
				"AddressNewOrModifyActivity",
				uleAddressApiInfo.market_id,
				uleAddressApiInfo.base_info,
				rModifyNewAddressModel);
		service.setModifyNewAddressServiceLinstener(new AsyncModifyNewAddressService.ModifyNewAddressServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {
				if (mApp != null) {
					mApp.startLoading(AddressNewOrModifyActivity.this);
				}
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				if (mApp != null) {
					mApp.endLoading();
				}
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						// The result Intent carries no extras, so the caller only learns that the
						// edit succeeded.
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						hideSoftInuputKeyboards();
						AddressNewOrModifyActivity.this.finish();
					} else if (item.returnCode.equals("0023")) {
						if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null)
							UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
					} else {
						if (!TextUtils.isEmpty(item.returnMessage))
							ToastUtil.showToast(AddressNewOrModifyActivity.this, item.returnMessage);
					}

				}
			}

			@Override
			public void Failure(httptaskresult result) {
				if (mApp != null) {
					mApp.endLoading();
				}
				mApp.openToast(AddressNewOrModifyActivity.this, getString(R.string.ule_addressdk_no_net));
			}

		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除地址
	 * @param addressid
	 */
	private void delAddress(String addressid) {
		UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
		// Deletion needs just the logged-in user ID and the address ID taken from the title-bar
		// icon.
		RDelAddressModel rDelAddressModel = new RDelAddressModel(uleAddressApiInfo.user.userID, addressid);
		AsyncDelAddressService service = new AsyncDelAddressService(
				uleAddressApiInfo.Server,
				uleAddressApiInfo.app,
				uleAddressApiInfo.user,
				uleAddressApiInfo.device,
				"AddressListActivity",
				uleAddressApiInfo.market_id,
				uleAddressApiInfo.base_info,
				rDelAddressModel);
		service.setDelAddressServiceLinstener(new AsyncDelAddressService.DelAddressServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {
				if (mApp != null) {
					mApp.startLoading(AddressNewOrModifyActivity.this);
				}
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				if (mApp != null) {
					mApp.endLoading();
				}
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						// Success, "0023" and other-code handling match the modify request.
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						hideSoftInuputKeyboards();
						AddressNewOrModifyActivity.this.finish();
					} else if (item.returnCode.equals("0023")) {
						if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null)
							UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
					} else {
						if (!TextUtils.isEmpty(item.returnMessage))
							ToastUtil.showToast(AddressNewOrModifyActivity.this, item.returnMessage);
					}

				}
			}

			@Override
			public void Failure(httptaskresult result) {
				if (mApp != null) {
					mApp.endLoading();
				}
				mApp.openToast(AddressNewOrModifyActivity.this, getString(R.string.ule_addressdk_no_net));
			}

		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList() {
		// The third argument is passed as true to GetAddressListControl, and the listener receives
		// the parsed list model.
		new GetAddressListControl(this, new GetAddressListControl.GetAddressListener() {
			@Override
			public void onGetAddressListener(GetNewAddressListModel item) {
				// 将第一个地址回传上一个界面；地址list为空时不回传
				if (item.addressInfo != null && !item.addressInfo.isEmpty()) {
					Intent intent = new Intent();
					// The first list entry is returned as the new address, under the same extra
					// key as the direct-return path.
					intent.putExtra("intent_key_address_new_modify_activity_result", item.addressInfo.get(0));
					setResult(Activity.RESULT_OK, intent);
					hideSoftInuputKeyboards();
					AddressNewOrModifyActivity.this.finish();
				}
			}
		}, true);
	}

}
