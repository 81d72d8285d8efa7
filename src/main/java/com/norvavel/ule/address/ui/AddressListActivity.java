/*
 * Shows the signed-in user's delivery addresses in a ListView and lets the user add one, edit one,
 * set one as default or open real-name authentication for it. Each load goes through
 * GetAddressListControl. Its callback rebuilds the AddressListAdapter, toggles the update tip and,
 * on the first load only, offers an empty-list dialog. Adding and editing open
 * AddressNewOrModifyActivity for a result, and real-name authentication opens
 * RealNameAuthenticationActivity for a result. A RESULT_OK from either, or a successful
 * set-default request through AsyncSetAddressService, reloads the list and sets this activity's
 * own result to RESULT_OK. Per-row actions arrive from the adapter through AddressListListener.
 */
package com.norvavel.ule.address.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.adapter.AddressListAdapter;
import com.norvavel.ule.address.consts.Consts;
import com.norvavel.ule.address.control.GetAddressListControl;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.address.util.UtilTools;
import com.norvavel.ule.address.view.TitleBar;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncSetAddressService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.domain.IdentityInfo;
import com.norvavel.ule.common.address.rdomain.RSetAddressModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;

/**
 * 收货地址列表界面
 * 
 */
public class AddressListActivity extends BaseActivity implements
		AddressListAdapter.AddressListListener
{
	private final static String TAG = "AddressListActivity";
	private ListView mAddressList;
	private LinearLayout goAddressNewBtn;
	private AddressListAdapter adapter;
	/**
	 * Built by the first initEmptyDialog call and reused after that; dismissed in onDestroy.
	 */
	private Dialog mEmptyDialog = null;
	/**
	 * Shows and hides the loading dialog around the set-default request.
	 */
	private UleAddressApp mApp = null;
	private View footer;
	private TextView mAddressUpdateTipTV;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_address_activity_address_list_actity);
		mApp = new UleAddressApp(this);
		initTitleBar();
		initView();
		// isFirst=true allows the empty-list prompt, and hasForResult=false leaves the activity
		// result unset on the initial load.
		getAddressList(true, false);
	}

	private void initTitleBar()
	{
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ule_addressdk_addresslistactivity_title);
	}

	private void initView()
	{
		mAddressUpdateTipTV = (TextView) findViewById(R.id.com_norvavel_ule_address_ala_update_tip_tv);
		mAddressList = (ListView) findViewById(R.id.com_norvavel_ule_address_ala_list);
		goAddressNewBtn = (LinearLayout) findViewById(R.id.com_norvavel_ule_address_ala_goaddressnewormodifyactivity);

		// 添加FooterView
		initFooter();
		// The blank footer sized in initFooter is appended below the address rows.
		mAddressList.addFooterView(footer);
		mAddressList.setVerticalFadingEdgeEnabled(false);

		goAddressNewBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null item with isModify=false opens the editor in add mode.
				goAddressNewOrModifyActivity(null, false);
			}
		});
	}

	private void initFooter()
	{
		footer = new View(AddressListActivity.this);
		footer.setBackgroundColor(Color.parseColor("#F2F2F2"));
		// The height is given in dp and converted to pixels by UtilTools.dip2Px.
		int footerHeight = UtilTools.dip2Px(this, 146.0F);
		AbsListView.LayoutParams footLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
		footer.setLayoutParams(footLayoutParams);
	}

	private void initEmptyDialog()
	{
		// The view and button listeners are set up once; later calls only show the dialog again.
		if (mEmptyDialog == null) {
			View view = LayoutInflater.from(AddressListActivity.this).inflate(
					R.layout.com_norvavel_ule_address_dialog_address_list_empty,
					null);
			TextView cancelBtn = (TextView) view
					.findViewById(R.id.com_norvavel_ule_address_dale_cancel_btn);
			TextView okBtn = (TextView) view
					.findViewById(R.id.com_norvavel_ule_address_dale_ok_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dissmissEmptyDialog();
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Starts the add flow, then closes the prompt.
					goAddressNewOrModifyActivity(null, false);
					dissmissEmptyDialog();
				}
			});
			mEmptyDialog = new Dialog(AddressListActivity.this,
					R.style.ule_addressdk_cycjf_Dialog);
			mEmptyDialog.setCanceledOnTouchOutside(true);
			mEmptyDialog.setContentView(view);
		}
		// The dialog is not shown while the activity is finishing.
		if (!AddressListActivity.this.isFinishing()) {
			mEmptyDialog.show();
		}
	}

	private void dissmissEmptyDialog()
	{
		if (mEmptyDialog != null)
			mEmptyDialog.dismiss();
	}

	/**
	 * 设置默认收货地址
	 */
	private void setAddressPrimary(String addressid)
	{
		// The request carries the current user's id and the address id. Server, app, device,
		// market and base info come from the shared SDK API info.
		UleAddressApiInfo apiInfo = UleAddressSDKContext.mUleAddressApi
				.getUleAddressApiInfo();

		RSetAddressModel rSetAddressModel = new RSetAddressModel(
				apiInfo.user.userID, addressid);
		AsyncSetAddressService setAddressService = new AsyncSetAddressService(
				apiInfo.Server, apiInfo.app, apiInfo.user, apiInfo.device,
				TAG, apiInfo.market_id, apiInfo.base_info, rSetAddressModel);
		setAddressService
				.setSetDefAddServiceLinstener(new AsyncSetAddressService.SetAddressServiceLinstener()
				{
					@Override
					public void Start(httptaskresult result)
					{
						if (mApp != null) {
							mApp.startLoading(AddressListActivity.this);
						}

					}

					@Override
					public void Success(httptaskresult result,
							ResultViewModle item)
					{
						if (mApp != null) {
							mApp.endLoading();
						}
						// "0000" means success and reloads with hasForResult=true so the launching
						// screen learns the default changed. "0023" is passed to the host app's
						// LoginFailListener if one is set. Any other code shows the server message
						// when it is not empty. A null item only hides the loader.
						if (item != null) {
							if (item.returnCode
									.equals("0000")) { // 请求成功
								getAddressList(false, true);
							} else if (item.returnCode.equals("0023")) {
								// 登陆失败的处理
								if (UleAddressSDKContext.mUleAddressApi
										.getLoginFailListener() != null)
									UleAddressSDKContext.mUleAddressApi
											.getLoginFailListener()
											.onLoginFail(item.returnMessage);
							} else {
								if (!TextUtils.isEmpty(item.returnMessage)) {
									ToastUtil.showToast(
											AddressListActivity.this,
											item.returnMessage);
								}
							}
						}
					}
					@Override
					public void Failure(httptaskresult result)
					{
						// Any request failure ends loading and shows the no-network message.
						if (mApp != null) {
							mApp.endLoading();
						}
						mApp.openToast(AddressListActivity.this,
								getString(R.string.ule_addressdk_no_net));
					}
				});
		// An exception thrown while starting the request is printed and not reported to the user.
		try {
			setAddressService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isFirst enables the empty-list prompt. hasForResult sets RESULT_OK so the screen that
	 * launched this one can tell the addresses changed.
	 */
	private void getAddressList(final boolean isFirst,
			final boolean hasForResult)
	{
		new GetAddressListControl(AddressListActivity.this,
				new GetAddressListControl.GetAddressListener()
				{
					@Override
					public void onGetAddressListener(
							GetNewAddressListModel item)
					{
						if(hasForResult){
							setResult(RESULT_OK);
						}
						
						// Each load replaces the old adapter with a new one instead of updating it
						// in place.
						adapter = new AddressListAdapter(
								AddressListActivity.this,
								R.layout.com_norvavel_ule_address_address_list_item,
								item.addressInfo);

						adapter.setListener(AddressListActivity.this);
						mAddressList.setAdapter(adapter);

						// The tip is hidden by default and shown when at least one address has
						// falgNew equal to "0". The loop stops at the first match.
						mAddressUpdateTipTV.setVisibility(View.GONE);
						if(item.addressInfo != null){
							for(GetNewAddressListModel.AddressInfoBean addressInfoBean: item.addressInfo){
								if(!TextUtils.isEmpty(addressInfoBean.falgNew) && addressInfoBean.falgNew.equals("0")){
									mAddressUpdateTipTV.setVisibility(View.VISIBLE);
									break;
								}
							}
						}

						if (isFirst) {
							// Only the first load prompts the user to add an address when the list
							// is empty; reloads after edits never show the prompt.
							if (item.addressInfo.size() <= 0) {
								initEmptyDialog();
							}
						}
					}
				}, true);
	}

	private void goAddressNewOrModifyActivity(GetNewAddressListModel.AddressInfoBean item,
			boolean isModify)
	{
		Intent intent = new Intent(AddressListActivity.this,
				AddressNewOrModifyActivity.class);
		// The extras carry the address to edit (null for a new address) and whether this is an
		// edit.
		intent.putExtra(
				"intent_key_addressnewormodifyactivity_params",
				item);
		intent.putExtra(
				"intent_key_addressnewormodifyactivity_modify_params",
				isModify);
		// The request code is matched in onActivityResult to trigger a reload.
		AddressListActivity.this.startActivityForResult(intent,
				Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE);
	}

	private void goRealNameAuthenticationActivity(IdentityInfo identityInfo)
	{
		Intent intent = new Intent(AddressListActivity.this,
				RealNameAuthenticationActivity.class);
		intent.putExtra(
				"intent_key_address_realname_authentication_data_params",
				identityInfo);
		AddressListActivity.this.startActivityForResult(intent,
				Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both successful returns reload without the empty prompt and pass RESULT_OK on to this
		// screen's caller. A cancel or any other request code leaves the list as it is.
		if (requestCode == Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE
				&& resultCode == RESULT_OK) { // 新增或者修改收货人信息成功
			getAddressList(false, true);
		} else if (requestCode == Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE
				&& resultCode == RESULT_OK) { // 实名认证成功
			getAddressList(false, true);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the empty-list dialog so it is not left attached to the destroyed window.
		dissmissEmptyDialog();
	}

	@Override
	public void goAddressModify(GetNewAddressListModel.AddressInfoBean item)
	{
		// Null items coming from the adapter are ignored here and in the other row callbacks.
		if (item != null) {
			goAddressNewOrModifyActivity(item, true);
		}
	}

	@Override
	public void setPrimary(GetNewAddressListModel.AddressInfoBean item)
	{
		if (item != null) {
			// Only the address id is sent, and the list refreshes after the server confirms the
			// change.
			setAddressPrimary(item.addressId);
		}
	}

	@Override
	public void goRealNameAuthentication(IdentityInfo identityInfo)
	{
		if (identityInfo != null) {
			goRealNameAuthenticationActivity(identityInfo);
		}
	}
}
