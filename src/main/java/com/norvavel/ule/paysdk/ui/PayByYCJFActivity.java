/*
 * Collects an identity certificate number, looks up the mobile numbers on file for it, lets the
 * user pick one, then asks the server for the points accounts tied to that number and hands off to
 * a chooser or an empty-result screen. onCreate reads the pre-pay order and user ID from the
 * launching Intent and pre-fills the certificate number last cached for that user. A valid entry
 * fires getMobilesByCertificateNo, whose successful reply is stored in
 * plGetMobilesByCertificateNoModel; the mobile picker and the OK button need that model before
 * they do anything. Each network call first passes through reconnetSdkSec, which runs the hello
 * handshake when needed and then replays the same call.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetTordaRelPointsService;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetMobilesByCertificateNoService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointsModel;
import com.norvavel.ule.common.paysdk.domain.PlGetMobilesByCertificateNoModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetTordaRelPointsModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetMobilesByCertificateNoModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.adapter.YCJFMoblieAdapter;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.util.IdcardValidator;

/**
 * 
 * 邮政积分支付
 * 
 */
public class PayByYCJFActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "PayByYCJFActivity";
	private ImageView mCloseBtn;
	private LinearLayout mMobileChooseBtn;
	private EditText mCertificateNoET;
	private TextView mMobileTV;
	private ImageView mMobileChooseImg;
	private Button mOkBtn;

	/**
	 * Order parameters from the launching Intent; its reqNo goes into the points request and the
	 * whole object is forwarded to the next screen.
	 */
	private PlAppPrePayModel plAppPrePayModel = null;
	private String userID = "";
	/**
	 * Last value accepted by checkCertificateNo, sent as the certificate number of the mobile
	 * lookup.
	 */
	private String certificateNo = "";
	/**
	 * Set only by a "0000" lookup reply and cleared by an unrecognised return code; the picker and
	 * the OK button both check it for null.
	 */
	private PlGetMobilesByCertificateNoModel plGetMobilesByCertificateNoModel = null;
	private IdcardValidator idcardValidator = new IdcardValidator();

	/**
	 * Kept in a field so the list's item click can dismiss the popup it belongs to.
	 */
	private PopupWindow mMobilePopWindow = null;

	private UlePayApp mApp;
	/**
	 * Used as a prefix; the stored key is this string plus the user ID, so each user keeps a
	 * separate cached number.
	 */
	private final String PreferencesKey = "UlePaySDKPayByYCJFActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_paysdk_pay_by_ycjf);
		plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
		userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
		mApp = new UlePayApp(PayByYCJFActivity.this);
		initView();
		// Must run after initView because the watcher is attached there; setText then fires
		// afterTextChanged, so a valid cached number starts the mobile lookup right away.
		String cacheCertificateNo = getCacheCertificateNo(userID);
		if (!TextUtils.isEmpty(cacheCertificateNo)) {
			mCertificateNoET.setText(cacheCertificateNo);
			// Places the cursor after the restored text.
			mCertificateNoET.setSelection(cacheCertificateNo.length());
		}
	}

	private void initView() {
		mMobileChooseBtn = (LinearLayout) findViewById(R.id.ule_paysdk_ycjf_mobile_choose_ll);
		mCertificateNoET = (EditText) findViewById(R.id.ule_paysdk_ycjf_certificateno_et);
		mMobileTV = (TextView) findViewById(R.id.ule_paysdk_ycjf_mobile_tv);
		mCloseBtn = (ImageView) findViewById(R.id.ule_paysdk_ycjf_close_img);
		mMobileChooseImg = (ImageView) findViewById(R.id.ule_paysdk_ycjf_mobile_choose_img);
		mOkBtn = (Button) findViewById(R.id.ule_paysdk_ycjf_ok_btn);

		mCertificateNoET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each change that leaves a valid-length number starts a
				// new lookup.
				if (checkCertificateNo(mCertificateNoET.getText().toString())) {
					getMobilesByCertificateNo();
				}
			}
		});

		mCertificateNoET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the Done action only when a lookup was started;
				// otherwise false leaves the default IME handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE && checkCertificateNo(mCertificateNoET.getText().toString())) {
					getMobilesByCertificateNo();
					return true;
				}

				return false;
			}
		});

		mCloseBtn.setOnClickListener(this);
		mMobileChooseBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			finish();
		} else if (v == mMobileChooseBtn) {
			// Without a lookup result there is no mobile list to show, so the user is asked to
			// enter the ID number first.
			if (plGetMobilesByCertificateNoModel != null) {
				initMobilePopView();
			} else {
				mApp.openToast(PayByYCJFActivity.this, "请先输入身份证号码");
			}

		} else if (v == mOkBtn) {
			if (plGetMobilesByCertificateNoModel != null) {
				// Sends whatever mobile is currently displayed: the first one from the lookup or
				// the one picked from the popup.
				if (!TextUtils.isEmpty(mMobileTV.getText().toString())) {
					getTordaRelPoints(mMobileTV.getText().toString());
				}
			}
		}
	}

	/**
	 * Trims only for the checks but stores the untrimmed input; 15 characters must pass
	 * isValidate15Idcard, while 18 characters are accepted on length alone. Null, empty or any
	 * other length (for example 16 after trimming) returns false and leaves the certificateNo
	 * field unchanged.
	 */
	private boolean checkCertificateNo(String certificateNo) {
		boolean flag = false;
		if (!TextUtils.isEmpty(certificateNo)) {
			if (certificateNo.trim().length() == 15 && idcardValidator.isValidate15Idcard(certificateNo.trim())) {
				this.certificateNo = certificateNo;
				flag = true;
			} else if (certificateNo.trim().length() == 18) {
				this.certificateNo = certificateNo;
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	private void initMobilePopView() {
		// A fresh list view, adapter and popup are built on every open.
		View view = LayoutInflater.from(PayByYCJFActivity.this).inflate(R.layout.com_norvavel_ule_paysdk_ycjf_moblie_list, null);
		ListView listView = (ListView) view.findViewById(R.id.ule_paysdk_ycjf_mobile_lv);
		YCJFMoblieAdapter adapter = new YCJFMoblieAdapter(PayByYCJFActivity.this, R.layout.com_norvavel_ule_paysdk_ycjf_moblie_item,
				plGetMobilesByCertificateNoModel.reservedMobiles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same reservedMobiles list that was handed to the
				// adapter.
				mMobileTV.setText(plGetMobilesByCertificateNoModel.reservedMobiles.get(position).mobileNo);
				if (mMobilePopWindow != null) {
					mMobilePopWindow.dismiss();
				}
			}
		});

		// Popup width matches mMobileTV so the drop-down lines up under it.
		mMobilePopWindow = new PopupWindow(view, mMobileTV.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		mMobilePopWindow.setFocusable(true);
		mMobilePopWindow.setOutsideTouchable(true);
		// A background drawable is what lets a PopupWindow close on outside touches on older
		// Android releases.
		mMobilePopWindow.setBackgroundDrawable(new BitmapDrawable());

		mMobilePopWindow.showAsDropDown(mMobileTV, 0, 0);
		// The arrow flips back down whenever the popup closes, however it was dismissed.
		mMobilePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mMobileChooseImg.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_arrow_down);
			}
		});
		// Shows the up arrow while the list is open.
		mMobileChooseImg.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_arrow_up);
	}

	private String getCacheCertificateNo(String userID) {
		// Reads from a private preferences file named after the app package; the empty-string
		// default means nothing is cached.
		SharedPreferences sp = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		return sp.getString(PreferencesKey + userID, "");
	}

	public void saveCacheCertificateNo(String userID, String certificateNo) {
		SharedPreferences sp = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PreferencesKey + userID, certificateNo);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**************************** 网络请求操作 ****************************/
	private enum PayByYCJFActivityTYPE {
		PLGETMOBILESBYCERTIFICATENOSERVICE, PLGETCHINAPOSTPOINTSSERVICE
	}

	/***************** 根据身份证号获取预留手机号 ******************/
	private void getMobilesByCertificateNo() {
		// Returns early when a handshake was started; the handshake callback calls this method
		// again.
		if (reconnetSdkSec(false, PayByYCJFActivityTYPE.PLGETMOBILESBYCERTIFICATENOSERVICE)) {
			return;
		}
		final RPlGetMobilesByCertificateNoModel rPlGetMobilesByCertificateNoModel = new RPlGetMobilesByCertificateNoModel(userID, certificateNo, "1");
		AsyncPlGetMobilesByCertificateNoService plGetMobilesByCertificateNoService = new AsyncPlGetMobilesByCertificateNoService(
				UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
				UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlGetMobilesByCertificateNoModel);
		plGetMobilesByCertificateNoService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			@Override
			public void setHeadParams(Configitem config) {
				// The header value is UleJni.doHMACSha1 keyed with the security model's MS over
				// labels and values joined without separators; userID "u1" and certificate "X"
				// give "userIDu1certificateNoX".
				config.headMap.put("X-Emp-Signature-Pay",
						UleJni.doHMACSha1(PayByYCJFActivity.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByYCJFActivity.this), "userID"
								+ rPlGetMobilesByCertificateNoModel.userID + "certificateNo" + rPlGetMobilesByCertificateNoModel.certificateNo));
			}
		});
		plGetMobilesByCertificateNoService.setOnPlGetMobilesByCertificateNoServiceLinstener(new AsyncPlGetMobilesByCertificateNoService.PlGetMobilesByCertificateNoServiceLinstener() {
			@Override
			public void Success(httptaskresult result, PlGetMobilesByCertificateNoModel item) {
				mApp.endLoading();
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						// Copies the certificate number that was actually sent onto the reply, so
						// the later points request and the cache use that value rather than the
						// current text.
						item.certificateNo = rPlGetMobilesByCertificateNoModel.certificateNo;
						plGetMobilesByCertificateNoModel = item;
						// The number is cached only after a "0000" reply.
						saveCacheCertificateNo(userID, item.certificateNo);
						// The first mobile is preselected; with no mobiles the field is blanked
						// and the arrow and button get disabled-looking drawables, though the
						// model stays set.
						if (item.reservedMobiles != null && item.reservedMobiles.size() > 0) {
							mMobileTV.setText(item.reservedMobiles.get(0).mobileNo);
							mMobileChooseImg.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_arrow_down);
							mOkBtn.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_selector_btn);
							hideSoftInuputKeyboards();
						} else {
							mMobileTV.setText("");
							mMobileChooseImg.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_arrow_down_unenable);
							mOkBtn.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_btn_unenable);
						}

						
					} else if (item.returnCode.equals("0537")) {
						// Forces a fresh handshake, after which the same lookup is sent again.
						reconnetSdkSec(true, PayByYCJFActivityTYPE.PLGETMOBILESBYCERTIFICATENOSERVICE);
					} else if (item.returnCode.equals("0023")) {
						// The server message goes to the login-fail listener if one is registered;
						// otherwise nothing happens.
						if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
							UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					} else {
						// Clearing the model makes the picker show the prompt again and the OK
						// button do nothing.
						mApp.openToast(PayByYCJFActivity.this, "未有符合邮政积分账户");
						plGetMobilesByCertificateNoModel = null;
						mMobileTV.setText("");
						mMobileChooseImg.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_arrow_down_unenable);
						mOkBtn.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_btn_unenable);
					}
				}

			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				// Network failure ends the loading indicator and shows the no-network string.
				mApp.openToast(PayByYCJFActivity.this, getString(R.string.ule_paysdk_no_net));
			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(PayByYCJFActivity.this);
			}
		});
		// Exceptions from getData are only printed; the screen stays as it is.
		try {
			plGetMobilesByCertificateNoService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************** 获取邮政积分账户积分信息 ******************/

	private void getTordaRelPoints(String accountMobile) {
		if (reconnetSdkSec(false, PayByYCJFActivityTYPE.PLGETCHINAPOSTPOINTSSERVICE)) {
			return;
		}
		// Combines the order's reqNo, the user ID, the chosen mobile and the certificate number
		// stored from the lookup reply, not the current text field.
		final RPlGetTordaRelPointsModel rPlGetTordaRelPointsModel = new RPlGetTordaRelPointsModel(plAppPrePayModel.reqNo, userID, accountMobile,
				plGetMobilesByCertificateNoModel.certificateNo);
		AsyncPlGetTordaRelPointsService plGetTordaRelPointsService = new AsyncPlGetTordaRelPointsService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
				UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),
				UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this), rPlGetTordaRelPointsModel);
		plGetTordaRelPointsService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			@Override
			public void setHeadParams(Configitem config) {
				// Signed string order is userID, reqNo, certificateNo, accountMobile, each value
				// preceded by its label.
				config.headMap.put(
						"X-Emp-Signature-Pay",
						UleJni.doHMACSha1(
								PayByYCJFActivity.this,
								UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayByYCJFActivity.this),
								"userID" + rPlGetTordaRelPointsModel.userID + "reqNo" + rPlGetTordaRelPointsModel.reqNo + "certificateNo"
										+ rPlGetTordaRelPointsModel.certificateNo + "accountMobile" + rPlGetTordaRelPointsModel.accountMobile));
			}
		});
		plGetTordaRelPointsService.setOnPlGetTordaRelPointsServiceLinstener(new AsyncPlGetTordaRelPointsService.PlGetTordaRelPointsServiceLinstener() {

			@Override
			public void Success(httptaskresult result, PlGetTordaRelPointsModel item) {
				mApp.endLoading();
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						// A null or empty points list leads to the empty-result screen; otherwise
						// the whole reply goes to the chooser.
						if (item.points == null || item.points.size() <= 0) {
							gotoEmptyYCJFActivity();
						} else {
							gotoChooseYCJFActivity(item);
						}
					} else if (item.returnCode.equals("0537")) {
						reconnetSdkSec(true, PayByYCJFActivityTYPE.PLGETCHINAPOSTPOINTSSERVICE);
					} else if (item.returnCode.equals("0023")) {
						if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
							UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					} else {
						// Other codes show the server's own message.
						mApp.openToast(PayByYCJFActivity.this, item.returnMessage);
					}
				}

			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openToast(PayByYCJFActivity.this, getString(R.string.ule_paysdk_no_net));

			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(PayByYCJFActivity.this);
			}
		});

		try {
			plGetTordaRelPointsService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void gotoChooseYCJFActivity(PlGetTordaRelPointsModel item) {
		// Passes the order, user ID and points reply to the chooser.
		Intent intent = new Intent(PayByYCJFActivity.this, ChooseYCJFActivity.class);
		intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
		intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
		intent.putExtra("intent_key_ycjf_list", item);
		// FORWARD_RESULT makes the next screen's result go to whoever started this one, and finish
		// removes this screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	private void gotoEmptyYCJFActivity() {
		// The empty-result screen receives only the order.
		Intent intent = new Intent(PayByYCJFActivity.this, EmptyYCJFActivity.class);
		intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns true when it has started the hello handshake, either because no security model
	 * exists yet or because reconFlag forces it; the caller must then stop, since the handshake's
	 * success callback replays the request named by type. A points replay reads mMobileTV at that
	 * moment. Returns false when a model exists and no reconnect is forced, letting the caller
	 * continue.
	 */
	private boolean reconnetSdkSec(boolean reconFlag, final PayByYCJFActivityTYPE type) {
		if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
			UlePaySDKContext.mUlePayApi.getHelloService(PayByYCJFActivity.this, mApp, new HelloSuccessListener() {
				@Override
				public void onHelloSuccess() {
					// The log text names another screen but is only debug output.
					UleLog.debug(TAG, "BindPostBankCard onHelloSuccess");
					if (type == PayByYCJFActivityTYPE.PLGETMOBILESBYCERTIFICATENOSERVICE) {
						getMobilesByCertificateNo();
					}
					if (type == PayByYCJFActivityTYPE.PLGETCHINAPOSTPOINTSSERVICE) {
						getTordaRelPoints(mMobileTV.getText().toString());
					}
				}
			}, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
			return true;
		}
		return false;
	}

}
