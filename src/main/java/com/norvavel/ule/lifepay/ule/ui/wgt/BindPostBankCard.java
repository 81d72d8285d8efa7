/*
 * Presents a form that binds a bank card and pays an order in one step, using card number, holder
 * name, ID number, phone and an SMS code. The get-code button checks the first four fields and
 * asks for a code, keeping the serialNoReq and amount it returns. The pay button also needs the
 * code and both kept values, then sends a signed, encrypted bind-and-pay request. That request
 * uses OrderToPay.ms and OrderToPay.iv, static values shared with OrderToPay; when they are
 * missing, a hello handshake derives them and then resumes the payment. Both requests are skipped
 * until getData has supplied the order parameters.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingBindPayCodeNewService;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPostBindPayNewEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindPayCodeViewNewModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RPostBindPayNew;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

import java.util.HashMap;

public class BindPostBankCard extends BaseWgtAdapter implements
		View.OnClickListener {
	public static final String DES = BindPostBankCard.class.getSimpleName();
	private static final String TAG = BindPostBankCard.class.getSimpleName();
	private Context context = null;
	private PostLifeApplication mApp;
	private OrderToPay.OrderPayParams mPayParams;
	private EditText post_pay_bind_card_no;
	private EditText post_pay_bind_user_name;
	private EditText post_pay_bind_cert_no;
	private EditText post_pay_bind_phone_no;
	private EditText post_pay_bind_validate_no;
	private GetValidateCodeButton post_pay_bind_get_code;
	private Button post_pay_bind_and_pay;
	private String post_card_no;
	private String post_user_name;
	private String post_cert_no;
	private String post_phone_no;
	private String post_veridate_code;
	public static String[] payType = { "1", "2", "3", "4", "86", "88" };
	public static String[] signType = { "1", "2" };
	
	/**
	 * serialNoReq and amount come from a successful code request and are cleared once a payment
	 * succeeds, fails or is rejected, so each new attempt needs a fresh code.
	 */
	private String serialNoReq;
	private String amount;

	public BindPostBankCard(Context context) {
		super(context);
		this.context = context;
	}

	public BindPostBankCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Old children are removed before inflating, so calling this again does not stack a second
	 * layout; mApp is set here because the checks and requests that run later depend on it.
	 */
	protected void initView(Context context) {
		this.removeAllViews();
		inflate(context, R.layout.ulife_v20post_pays_bind, this);
		initBind();
		mApp = PostLifeApplication.getApp(context);
	}

	public void initBind() {
		post_pay_bind_card_no = (EditText) findViewById(R.id.post_pay_cardno);
		post_pay_bind_user_name = (EditText) findViewById(R.id.post_pay_name);
		post_pay_bind_cert_no = (EditText) findViewById(R.id.post_pay_code);
		post_pay_bind_phone_no = (EditText) findViewById(R.id.post_pay_phone);
		post_pay_bind_validate_no = (EditText) findViewById(R.id.post_check_code);
		post_pay_bind_get_code = (GetValidateCodeButton) findViewById(R.id.post_pay_getcheck);
		post_pay_bind_and_pay = (Button) findViewById(R.id.post_pay_button);
		post_pay_bind_get_code.setOnClickListener(this);
		post_pay_bind_and_pay.setOnClickListener(this);
	}

	/**
	 * Reads and trims the fields in order (card, name, ID, phone), stopping at the first empty one
	 * with a toast. Fields after it are not re-read, so their stored values may be left from an
	 * earlier call. Example: card filled, name blank gives the name toast, returns false, and ID
	 * and phone keep their old values.
	 */
	public boolean checkOfBindPostCard() {
		boolean flag = false;
		post_card_no = post_pay_bind_card_no.getText().toString().trim();
		if (post_card_no.equals("")) {
			mApp.openToast(context, "银行卡号不能为空");
		} else {
			post_user_name = post_pay_bind_user_name.getText().toString().trim();
			if (post_user_name.equals("")) {
				mApp.openToast(context, "开户人姓名不能为空");
			} else {
				post_cert_no = post_pay_bind_cert_no.getText().toString().trim();
				if (post_cert_no.equals("")) {
					mApp.openToast(context, "身份证号不能为空");
				} else {
					post_phone_no = post_pay_bind_phone_no.getText().toString().trim();
					if (post_phone_no.equals("")) {
						mApp.openToast(context, "手机号不能为空");
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Adds the SMS-code check on top of checkOfBindPostCard, and also requires serialNoReq and
	 * amount from a successful code request; without them the code is reported invalid even if
	 * typed.
	 */
	private boolean checkVaOfBindPostCard() {
		boolean flag = checkOfBindPostCard();
		if (flag) {
			post_veridate_code = post_pay_bind_validate_no.getText().toString().trim();
			if (post_veridate_code.equals("")) {
				mApp.openToast(context, "效验码不能为空");
				flag = false;
			} else if (TextUtils.isEmpty(serialNoReq) || TextUtils.isEmpty(amount)) {
				mApp.openToast(context, "效验码无效");
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Both request methods do nothing while these parameters are null.
	 */
	public void getData(OrderToPay.OrderPayParams obj) {
		mPayParams = obj;
	}

	/**
	 * The order parameters reach PaySuccess only if the container returns the widget.
	 */
	private void gotoPaySuccess() {
		PaySuccess wgt = (PaySuccess) container
				.switchView(PaySuccess.class);
		if (wgt != null) {
			wgt.setData(mPayParams);
		}
	}
	/**
	 * Uses the field values captured by checkOfBindPostCard, so that check must pass first. The ID
	 * number is upper-cased, e.g. a trailing x becomes X, matching what the payment request sends.
	 */
	private void setgetCodeForBindBankCardService() {
		
		
		if(mPayParams != null)
		{
			// 获取绑卡验证码
			AsyncShoppingBindPayCodeNewService smm = new AsyncShoppingBindPayCodeNewService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					TAG + PostLifeApplication.MSGID,
					mApp.config.marketId,
					mApp.dev.deviceInfo.deviceinfojson(),
					mApp.domainUser.userID,
					mPayParams.payCertificate, 
					post_user_name,
					post_card_no, 
					post_phone_no, 
					post_cert_no.toUpperCase(),
					mApp.config.CHANNEL,
					mPayParams.referceOrderId,
					mPayParams.friendPayAmount);
			smm.setHttps(true);
			smm.setBindPayCodeNewServiceLinstener(new AsyncShoppingBindPayCodeNewService.BindPayCodeNewServiceLinstener() {

				@Override
				public void Success(httptaskresult result, BindPayCodeViewNewModle item) {
					mApp.endLoading();
					// Return code "0000" is treated as success: the serial and amount are kept for
					// the later bind-and-pay request. Any other code shows a dialog, and a null
					// item only ends the loading indicator.
					if (item != null && item.returnCode.equals("0000")) {
						serialNoReq = item.serialNoReq;
						amount = item.amount;
						Toast.makeText(getContext(), String.valueOf(item.returnMessage), Toast.LENGTH_SHORT).show();
					}
					else if(item != null){
						setFailureDialog(item);
						
					}
				} 

				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(context);
				}

				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
				}
			});

			// Exceptions from sending are printed and not rethrown.
			try {
				smm.getData();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	
	}
	/**
	 * Cuts the message at the first '[' before showing it, e.g. "Card error[E12]" becomes "Card
	 * error"; a message without '[' is shown whole.
	 */
	private void setFailureDialog(ResultViewModle resultModel) {
		String returnMessage = resultModel.returnMessage;
		int q = returnMessage.indexOf("[");
		returnMessage = returnMessage.substring(0, q < 0 ? returnMessage.length() : returnMessage.indexOf("["));
		mApp.openOptionsDialog(getContext(), getContext().getString(R.string.ulife_postsdk_prompting), returnMessage, null);
	}
    protected String getTitleString(){
        return getContext().getString(R.string.ulife_postsdk_order_to_pay_post_bind);
    }
    @Override
    protected boolean needTitle(){
        return true;
    }

	public int getLifeCycle() {
		return 1;
	}

	/**
	 * Event 74597 expires this widget from the container, and 3585 and 3587 call releaseResource,
	 * which does nothing here; every event returns true.
	 */
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt preFrom,
			WGTContainer container) {
		switch (event.Event) {
		case 74597:
			container.expireWgt(this);
			break;
		case 3585:
			releaseResource();
			break;
		case 3587:
			releaseResource();
			break;
		}
		return true;
	}

	public void releaseResource() {

	}

	public void onClick(View v) {
		if (v.getId() == R.id.post_pay_getcheck) {
			boolean flag = checkOfBindPostCard();
			if (flag) {
				// The button is disabled as soon as validation passes, before the request is sent.
				post_pay_bind_get_code.setDisable();
				setgetCodeForBindBankCardService();
			}
		} else if (v.getId() == R.id.post_pay_button) {
			boolean flag = checkVaOfBindPostCard();
			if (flag) {
				UleMobileLog.onClick(getContext(), "" ,"邮储绑定","OFFLINE",mApp.domainUser.userID);
				setbindAndPayByBankCardEncService();
			}
		}
	}

	/**
	 * Derives the shared session values in advance when missing; passing false means no loading
	 * indicator and no payment follows.
	 */
	@Override
	public void onBringToFront() {
		super.onBringToFront();
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
			getHelloService(false);
		}
	}
	/**
	 * Sends a 28-character random string wrapped by UleJni. On success the server's p1 is turned
	 * into p2, then prf with label 0 gives a 32-byte value stored as OrderToPay.ms and label 1
	 * gives a 16-byte OrderToPay.iv. Because these are static, every widget using OrderToPay sees
	 * the new values.
	 */
	private void getHelloService(final boolean needBindUleCard) {
		String p1 = SecureRandomUtil.getRandomS1("", 28);
		AsyncShoppingHelloService smm = new AsyncShoppingHelloService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paybyulecard" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context, p1.getBytes()),
				"2",PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userToken);
		smm.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
			
			@Override
			@SuppressLint("NewApi")
			public void Success(httptaskresult result, HelloModel item) {
				// A null response ends loading and leaves the session values unset.
				if(item == null)
				{
					mApp.endLoading();
					return;
				}
				if(item.returnCode.equals("0000")) {
					try {
						byte[] p2 = UleJni.getRealRandom(context, item.p1);
							
						byte[] sm1 = UleJni.prf(context,0, p1.getBytes(), p2, 32);
						OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(), p2, 16);
	
						OrderToPay.ms = new String(sm1);
						
						//request other service
						if(needBindUleCard)
						{
							// Resumes the payment that found the session values missing; it
							// re-checks them and now proceeds to the request.
							setbindAndPayByBankCardEncService();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mApp.endLoading();
					}
				} else {
					mApp.endLoading();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				// The indicator is shown only when a payment will follow, but Failure ends loading
				// in both modes.
				if(needBindUleCard)
					mApp.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
			}
		});
		
		// Exceptions here are swallowed without logging.
		try {
			smm.getData();
		} catch (Exception e) {
		}
	}
	/**
	 * Without ms and iv this runs the handshake, which calls back here once they exist, so the
	 * payment is sent after the handshake instead of failing.
	 */
	private void setbindAndPayByBankCardEncService() {
		if(TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null)
		{
			getHelloService(true);
		}
		else {
			if (mPayParams != null) {
				final RPostBindPayNew request = new RPostBindPayNew(
						PostLifeApplication.domainUser.userID, amount,
						post_veridate_code, serialNoReq,
						post_user_name, post_card_no,
						post_phone_no, post_cert_no.toUpperCase());
				// 绑定并支付时调用的支付请求接口
				AsyncShoppingPostBindPayNewEncService smm = new AsyncShoppingPostBindPayNewEncService(
						PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						TAG + PostLifeApplication.MSGID,
						mApp.config.marketId,
						mApp.dev.deviceInfo.deviceinfojson(),
						OrderToPay.ms,
						OrderToPay.iv,
						PostLifeApplication.domainUser.userToken,
						request,
						mPayParams.referceOrderId,
						mPayParams.friendPayAmount);
				// Adds an X-Emp-Signature header: HMAC-SHA1 keyed by OrderToPay.ms over
				// label/value pairs joined in a fixed order (userToken, userID, amount,
				// mobileValidateCode, serialNoReq, userName, signNo, mobile, certNo). Changing the
				// order, a label or a value changes the signature.
				smm.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

					@Override
					public void setHeadParams(Configitem headitem) {
						HashMap headMap = headitem.headMap;
						headMap.put("X-Emp-Signature", UleJni
								.doHMACSha1(context, OrderToPay.ms, "userToken"
										+ PostLifeApplication.domainUser.userToken
										+ "userID" + request.userID + "amount"
										+ request.amount
										+ "mobileValidateCode"
										+ request.mobileValidateCode
										+ "serialNoReq"
										+ request.serialNoReq
										+ "userName"
										+ request.userName
										+ "signNo"
										+ request.signNo
										+ "mobile"
										+ request.mobile
										+ "certNo"
										+ request.certNo));
					}
				});
				smm.setPostBindPayNewEncServiceLinstener(new AsyncShoppingPostBindPayNewEncService.PostBindPayNewEncServiceLinstener() {

					@Override
					public void Success(httptaskresult result,ResultViewModle item) {
						mApp.endLoading();
						if (item != null) {
							if (item.returnCode.equals("0000")) {
								// A zero start time means no start was recorded, so no duration is
								// logged; otherwise the elapsed milliseconds since it are logged.
								if (mApp.payStartTime[0] != 0) {
									long startTime = mApp.payStartTime[0];
									long time = System.currentTimeMillis()- startTime;
									// 进入支付接口到返回总的时间
									UleMobileLog.onAction(getContext(),"POSTCARD", "支付耗时","0", time);
								}
								// The success page receives parameters whose prePayAmount equals
								// the full order amount.
								mPayParams.prePayAmount = mPayParams.orderAmount;
								UleMobileLog.onAction(getContext(),amount, "POSTCARD", "4",mPayParams.mEscIds);
								gotoPaySuccess();
								// Clearing these means a later payment from this form needs a new
								// code.
								amount = null;
								serialNoReq = null;
							} else if (item.returnCode.equals("0537")) {
								OrderToPay.ms = "";
								OrderToPay.iv = null;
								getHelloService(true);
							} else {
								setFailureDialog(item);
								amount = null;
								serialNoReq = null;
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {
						mApp.startLoading(context);
					}

					// A transport failure also clears the serial and amount, so the user must
					// request a new code before paying again.
					@Override
					public void Failure(httptaskresult result){
						mApp.endLoading();
						amount = null;
						serialNoReq = null;
					}
				});

				try {
					smm.getData();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	@Override
	public String getPageName() {
		return "POSTBINDPAY";
	}
	
}
