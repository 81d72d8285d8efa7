/*
 * Runs a points-plus-SMS-code payment screen. onCreate reads a points account, a pre-pay order and
 * a user ID from the launching intent, and initView shows how many points will be spent. The
 * get-code button asks the server to text a code, and the pay button submits the typed code; both
 * requests carry an HMAC-SHA1 header keyed by the SDK security model's MS value. Before either
 * request runs, and again whenever a response returns 0537, reconnetSdkSec runs a handshake and
 * then replays the same request. A pay response of 0000 ends the activity with a part_pay or
 * pay_success result.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlGetCodeForTordaRelPointPayService;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayByTordaRelPointService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointsModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByTordaRelPointModel;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForTordaRelPointPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByTordaRelPointModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.control.GetPrePayDetailControl;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.PartPayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.util.String2Double;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.GetCodeButton;
import com.norvavel.ule.paysdk.view.TitleBar;

import java.util.List;

public class PayYCJFActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Shows the loading indicator and toasts for both requests.
	 */
	private UlePayApp mApp;
	//手机号
	private TextView mTipTV;
	//短信验证码
	private EditText mCodeET;
	//获取验证码按钮
	private GetCodeButton mGetCodeBtn;
	/** 确认支付 */
	private Button mPayBtn;
	/**
	 * Pre-pay order from the intent. Its amounts drive the tip text, and its reqNo, payReqNo and
	 * merchantId go into the pay request. It must be present, since initView reads it without a
	 * null check.
	 */
	private PlAppPrePayModel plAppPrePayModel = null;
	/**
	 * Goes into both request bodies, both signatures and the handshake call.
	 */
	private String userID = "";
	/**
	 * Points account from the intent. It supplies the mobile, integral, accountId, limitMerId, the
	 * maximum amount and points, and the ratio used to turn an amount into points.
	 */
	private PlGetTordaRelPointsModel.PointsBean pointsBean = null;
	/**
	 * Set only by initView, to the points figure shown in the tip text.
	 */
	private String pointConsume = "";
	/**
	 * Leave-confirmation dialog. It is built on the first back press, reused after that, and
	 * dropped in onDestroy.
	 */
	private Dialog mCloseTipDialog = null;
	/**
	 * Non-null while an SMS-code request is in flight. getCodeForTordaRelPointPay returns early
	 * while it is set, so a second tap sends nothing. Every callback and the exception path reset
	 * it to null.
	 */
	private AsyncPlGetCodeForTordaRelPointPayService plGetCodeForTordaRelPointPayService = null;
	/**
	 * Tells reconnetSdkSec which request to replay once the handshake succeeds.
	 */
	private enum PayYCJFActivityTYPE
	{
		PLGETCODEFORCHINAPOSTPOINTPAYSERVICE,PLPAYBYCHINAPOSTPOINTSERVICE
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_paysdk_pay_ycjf);
		// Extra keys must match those the launching screen used; a missing points or order extra
		// makes initView fail.
		pointsBean = (PlGetTordaRelPointsModel.PointsBean)getIntent().getSerializableExtra("intent_key_ycjf_pay");
		plAppPrePayModel = (PlAppPrePayModel)getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
		userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
		mApp = new UlePayApp(this);
		initTitleBar();
		initView();
	}
	private void initTitleBar() {
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ule_paysdk_ycjf_code_title);
		titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
			@Override
			public void onBackClick(View v) {
				hideSoftInuputKeyboards();
				initTipDialog();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//显示手机号控件
		mTipTV = (TextView)findViewById(R.id.ule_paysdk_pycjf_mobile_tv);
		//验证码控件
		mCodeET = (EditText)findViewById(R.id.ule_paysdk_pycjf_code_et);
		//获取验证码按钮
		mGetCodeBtn = (GetCodeButton)findViewById(R.id.ule_paysdk_pycjf_getcode_btn);
		//确认支付按钮
		mPayBtn = (Button)findViewById(R.id.ule_paysdk_pycjf_pay_btn);

		//显示积分抵扣及手机号提示
		String lastYcjfAbleAmount = String.valueOf(String2Double.sub(plAppPrePayModel.usableCppPayAmount,plAppPrePayModel.ycjfPayAmount));
		// The amount still payable is usableCppPayAmount minus ycjfPayAmount. For example, 50
		// minus 20 leaves 30. With usableMaxAmount at 100 the account covers all 30, so this
		// branch runs. When the cap is equal to or below the remainder, the else branch runs
		// instead.
		if(String2Double.sub(pointsBean.usableMaxAmount,lastYcjfAbleAmount)>0.00d){
			// Points are the remaining amount divided by pointRatio, passing scale 2. For example,
			// 30 divided by 0.01 gives 3000.
			pointConsume = String.valueOf(String2Double.div(lastYcjfAbleAmount,pointsBean.pointRatio,2));
			mTipTV.setText("本次消费积分"+pointConsume+"积分，可抵扣"+lastYcjfAbleAmount+"元，本次消费需要短信确认，当前手机号为"+ UtilTools.phoneNum(pointsBean.accountMobile));
		}else{
			// The account cannot cover the remainder, so its full maximum points and maximum
			// amount are shown.
			pointConsume = pointsBean.usableMaxPoint;
			mTipTV.setText("本次消费积分"+pointsBean.usableMaxPoint+"积分，可抵扣"+pointsBean.usableMaxAmount+"元，本次消费需要短信确认，当前手机号为"+ UtilTools.phoneNum(pointsBean.accountMobile));

		}

		//验证码输入监听器
		mCodeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This changes only the button's look. The actual guard against an empty code is
				// in onClick.
				if (s.toString().trim().length() > 0) {
					mPayBtn.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_selector_btn);
				} else {
					mPayBtn.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_btn_unenable);
				}
			}
		});
		//设置监听器
		mGetCodeBtn.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		//获取验证码
		if (v == mGetCodeBtn) {
			// Clears any earlier code, because a new SMS makes it stale.
			mCodeET.setText("");
			getCodeForTordaRelPointPay();
			mGetCodeBtn.setDisable();
			//提交
		} else if (v == mPayBtn) {
			String midCode = mCodeET.getText().toString().trim();
			// A blank or whitespace-only code does nothing, matching the greyed-out button.
			if (midCode.length() <= 0) {
				return;
			}
			payByTordaRelPoint(midCode);
		}
	}
	@Override
	public void onBackClick(View v) {
		hideSoftInuputKeyboards();
		initTipDialog();
	}
	@Override
	public void onBackPressed() {
		// The back key never finishes the activity directly; only the dialog's OK button does.
		hideSoftInuputKeyboards();
		initTipDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so it does not outlive the activity's window.
		hideSoftInuputKeyboards();
		dissmissPointDetailDialog();
		mCloseTipDialog = null;
	}
	/**
	 * 提示是否确认离开
	 **/
	private void initTipDialog() {
		// The dialog is built only once; later calls just show it again.
		if(null == mCloseTipDialog){
			// 初始化离开提示Dialog
			View view = LayoutInflater.from(this).inflate(R.layout.com_norvavel_ule_paysdk_pay_ycjf_dialog, null);
			// 取消按钮
			Button cancelBtn = (Button)view.findViewById(R.id.ule_paysdk_pycjfd_cancel_btn);
			// 确定按钮
			Button okBtn = (Button)view.findViewById(R.id.ule_paysdk_pycjfd_ok_btn);
			// 取消按钮点击事件
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//销毁dialog
					dissmissPointDetailDialog();
				}
			});
			// 确定按钮点击事件
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mCloseTipDialog = new Dialog(this,R.style.ule_paysdk_cycjf_Dialog);
			// Touching outside the dialog closes it and keeps the payment screen open.
			mCloseTipDialog.setCanceledOnTouchOutside(true);
			mCloseTipDialog.setContentView(view);
		}
		mCloseTipDialog.show();
	}

	/**
	 * 消除弹窗
	 */
	private void dissmissPointDetailDialog() {
		// Guard needed because onDestroy can run before any back press has built the dialog.
		if (mCloseTipDialog != null) {
			mCloseTipDialog.dismiss();
		}
	}

	private void getCodeForTordaRelPointPay() {
		// With no security model yet, a handshake starts here. Its success callback calls this
		// method again, so this call stops.
		if(reconnetSdkSec(false,PayYCJFActivityTYPE.PLGETCODEFORCHINAPOSTPOINTPAYSERVICE))
			return;
		if(plGetCodeForTordaRelPointPayService!=null)
			return;
		// The body holds the user ID, the account mobile, the integral and a fixed code string.
		final RPlGetCodeForTordaRelPointPayModel rPlGetCodeForTordaRelPointPayModel = new RPlGetCodeForTordaRelPointPayModel(userID,pointsBean.accountMobile,pointsBean.integral,"410003");
		plGetCodeForTordaRelPointPayService = new AsyncPlGetCodeForTordaRelPointPayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
				UlePaySDKContext.mUlePayApi.getUleApiInfo(),UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
				rPlGetCodeForTordaRelPointPayModel);
		// The signature covers the labelled user ID and mobile joined in order. For example, user
		// 7 with mobile m signs the string "userID7accountMobilem".
		plGetCodeForTordaRelPointPayService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			@Override
			public void setHeadParams(Configitem config) {
				config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(PayYCJFActivity.this,
						UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayYCJFActivity.this),
						"userID" + rPlGetCodeForTordaRelPointPayModel.userID + "accountMobile" + rPlGetCodeForTordaRelPointPayModel.accountMobile));
			}
		});
		plGetCodeForTordaRelPointPayService.setOnPlGetCodeForTordaRelPointPayServiceLinstener(new AsyncPlGetCodeForTordaRelPointPayService.PlGetCodeForTordaRelPointPayServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(PayYCJFActivity.this);
			}

			@Override
			public void Success(httptaskresult result, ResultViewModel item) {
				mApp.endLoading();
				// A null result only resets the in-flight guard; no message is shown.
				if (item == null) {
					plGetCodeForTordaRelPointPayService = null;
					return;
				} else if (!item.returnCode.equals("0000")) {
					if (item.returnCode.equals("0537"))
					{
						// Cleared before the retry because the handshake re-enters
						// getCodeForTordaRelPointPay, which returns early while this field is
						// set.
						plGetCodeForTordaRelPointPayService = null;
						reconnetSdkSec(true,PayYCJFActivityTYPE.PLGETCODEFORCHINAPOSTPOINTPAYSERVICE);
					}
					else if (item.returnCode.equals("0023"))
					{
						// The login-fail callback is optional, so this return code is ignored
						// silently when none is registered.
						if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
							UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					}
					else
						mApp.openToast(PayYCJFActivity.this, item.returnMessage);
				}
				// Reached for every non-null result, so the next tap can request a code again.
				plGetCodeForTordaRelPointPayService = null;
			}

			@Override
			public void Failure(httptaskresult result) {
				plGetCodeForTordaRelPointPayService = null;
				mApp.endLoading();
				mApp.openToast(PayYCJFActivity.this, getString(R.string.ule_paysdk_no_net));
			}
		});
		try {
			plGetCodeForTordaRelPointPayService.getData();
		} catch (Exception e) {
			e.printStackTrace();
			// If sending throws, the same reset, loading end and network toast as Failure run, so
			// the screen stays usable.
			plGetCodeForTordaRelPointPayService = null;
			mApp.endLoading();
			mApp.openToast(PayYCJFActivity.this, getString(R.string.ule_paysdk_no_net));
		}
	}

	private void payByTordaRelPoint(String randomCode)
	{
		// Same handshake check as the code request. The replay re-reads the code field when the
		// handshake succeeds.
		if(reconnetSdkSec(false,PayYCJFActivityTYPE.PLPAYBYCHINAPOSTPOINTSERVICE))
			return;
		// The body carries the order's reqNo, payReqNo and merchantId, the typed code, and the
		// account's accountId and limitMerId.
		final RPlPayByTordaRelPointModel rPlPayByTordaRelPointModel = new RPlPayByTordaRelPointModel(userID,plAppPrePayModel.reqNo,plAppPrePayModel.payReqNo,plAppPrePayModel.merchantId,randomCode,pointsBean.accountId,pointsBean.limitMerId);
		AsyncPlPayByTordaRelPointService plPayByTordaRelPointService = new AsyncPlPayByTordaRelPointService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
				UlePaySDKContext.mUlePayApi.getUleApiInfo(),UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),
				rPlPayByTordaRelPointModel);
		plPayByTordaRelPointService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			@Override
			public void setHeadParams(Configitem config) {
				// Fields are joined as label-then-value pairs in a fixed order. The string covers
				// userID, payReqNo, merchantId, randomCode and accountId, but not reqNo or
				// limitMerId.
				config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(PayYCJFActivity.this,
						UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(PayYCJFActivity.this),
						"userID" + rPlPayByTordaRelPointModel.userID
								+ "payReqNo" + rPlPayByTordaRelPointModel.payReqNo
								+ "merchantId" + rPlPayByTordaRelPointModel.merchantId
								+ "randomCode" + rPlPayByTordaRelPointModel.randomCode
								+ "accountId" + rPlPayByTordaRelPointModel.accountId));
			}
		});
		plPayByTordaRelPointService.setOnPlPayByTordaRelPointServiceLinstener(new AsyncPlPayByTordaRelPointService.PlPayByTordaRelPointServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(PayYCJFActivity.this);
			}

			@Override
			public void Success(httptaskresult result, PlPayByTordaRelPointModel item) {
				mApp.endLoading();
				if (item == null) {
					return;
				} else if (item.returnCode.equals("0000")) {
					// PRE_PAY means more remains to pay. The updated card-pay details are fetched
					// before the result is returned.
					if("PRE_PAY".equalsIgnoreCase(item.operateType)){
						new GetPrePayDetailControl(PayYCJFActivity.this, new PartPayListener() {
							@Override
							public void onPartPayListener(List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList) {
								Intent intent = new Intent();
								intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "part_pay");
								// The fetched card details are stored on the order model, and that
								// model is returned to the caller with the part_pay result.
								plAppPrePayModel.uleCardPayDetailList = uleCardPayDetailList;
								intent.putExtra("com_norvavel_ule_paysdk_data_order_part_payparams_key", plAppPrePayModel);

								setResult(RESULT_OK, intent);
								finish();
							}
						}, userID, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo);
					}else if("PAY".equalsIgnoreCase(item.operateType)){
						Intent intent = new Intent();
						intent.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "pay_success");
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if (item.returnCode.equals("0537")) {
					// Starts a fresh handshake, which submits the code field's current contents
					// again.
					reconnetSdkSec(true,PayYCJFActivityTYPE.PLPAYBYCHINAPOSTPOINTSERVICE);
				} else if (item.returnCode.equals("0023")) {
					if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
						UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
					}
				} else {
					mApp.openToast(PayYCJFActivity.this, item.returnMessage);
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openToast(PayYCJFActivity.this, getString(R.string.ule_paysdk_no_net));
			}
		});
		try {
			plPayByTordaRelPointService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when a security model exists and no reconnect was asked for, so the
	 * caller goes ahead. Otherwise it starts the handshake and returns true, so the caller stops
	 * and the success callback replays the request named by type.
	 */
	private boolean reconnetSdkSec(boolean reconFlag,final PayYCJFActivityTYPE type)
	{
		if(UlePaySDKContext.mUlePayApi.getSdkSecModel()!=null&&!reconFlag)
			return false;
		UlePaySDKContext.mUlePayApi.getHelloService(this,mApp,new HelloSuccessListener() {
			@Override
			public void onHelloSuccess() {
				// A failed handshake never reaches this callback, so nothing is replayed.
				if(type==PayYCJFActivityTYPE.PLGETCODEFORCHINAPOSTPOINTPAYSERVICE)
					getCodeForTordaRelPointPay();
				else if(type==PayYCJFActivityTYPE.PLPAYBYCHINAPOSTPOINTSERVICE)
					payByTordaRelPoint(mCodeET.getText().toString().trim());
			}
		},userID,UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
		return true;
	}
}
