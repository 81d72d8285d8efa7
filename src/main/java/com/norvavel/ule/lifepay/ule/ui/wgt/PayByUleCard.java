/*
 * Card payment page: the user enters a card number and a password, and a scanned barcode can fill
 * the number. The page then sends a signed, encrypted bind-and-pay request. getData must run
 * first, because it supplies the order parameters and fills in the amounts. onBringToFront and
 * payByUleCard start a handshake whenever the static session key OrderToPay.ms/iv is missing, and
 * the handshake started by payByUleCard calls it again once the key exists. The field uleCardBind
 * stays non-null while a request is in flight, and the result sends the container to
 * PartPaySuccess or PaySuccess. A popup holding the custom keyboard is attached to the password
 * field.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.SignEnc;
import com.norvavel.ule.api.base.secret.SignEncException;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingUleCardBindPayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUleCardBindPayService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.ule.rDomain.RUleCardBindPay;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PayByUleCard extends BaseWgtAdapter implements View.OnClickListener
{
	private static final String TAG = "PayByUleCard";

	private TextView			mOrderAmountTV;

	private TextView			mOrderNeedPayTV;

	/**
	 * Currency prefix loaded once in initView and put in front of the amounts in getData.
	 */
	private String		RMBStr;

	private Context				mContext;

	private PostLifeApplication	mApp;

	/**
	 * Overwritten with the trimmed field text on every checkOfBindUleCard call, then copied into
	 * the request and its signatures.
	 */
	public String		ule_card_no	= "";																			// 乐客钱包卡号

	public String		ule_card_pw	= "";																			// 乐客钱包密码

	private EditText				mUleCardNumberET;			// 乐客钱包卡号
	private EditText				mUleCardPwdET;				// 乐客钱包密码
	private CheckBox				mISBindIMG;
	private Button					mGoToPay;					// 支付按钮
	private ImageView				mbecodeIMG;

	private TextView				needToPayText;

	/**
	 * Holds the keyboard view; initKeyPopWindow recreates it and the back key closes it before
	 * anything else.
	 */
	private PopupWindow mKBPopWindow;

	private StockKB				mKeyboardView;
	private CustomKB				mCustomKeyboard;

	public PayByUleCard(Context context)
	{
		super(context);
	}

	public PayByUleCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/**
	 * Non-null only while a pay request is pending; payByUleCard refuses to start another, and
	 * Success/Failure set it back to null.
	 */
	private AsyncShoppingUleCardBindPayEncService uleCardBind;

	private OrderToPay.OrderPayParams	mPayParams;
	
	

	@Override
	public int getLifeCycle()
	{
		return 1;
	}

	@Override
	protected String getTitleString()
	{

		return getContext().getString(R.string.ulife_postsdk_order_to_pay_by_ulecard);
	}

	/**
	 * The layout must be inflated before the findViewById calls, and initKeyPopWindow must come
	 * after them because it registers mUleCardPwdET with the keyboard.
	 */
	@Override
	protected void initView(Context context)
	{
		mContext = getContext();
		mApp = PostLifeApplication.getApp(context);
		RMBStr = mContext.getResources().getString(R.string.ulife_postsdk_RMB_character);
		inflate(mContext, R.layout.ulife_ulecard_layout, this);

		needToPayText = (TextView) findViewById(R.id.need_to_pay);
		mOrderAmountTV = (TextView) findViewById(R.id.uleCard_orderamount_tv);
		mOrderNeedPayTV = (TextView) findViewById(R.id.uleCard_orderNeedPay_tv);

		mUleCardNumberET = (EditText) findViewById(R.id.uleLayout_cardbind_no);
		mUleCardPwdET = (EditText) findViewById(R.id.uleLayout_cardbind_pw);
		mISBindIMG = (CheckBox) findViewById(R.id.uleCard_isBind_img);
		mGoToPay = (Button) findViewById(R.id.ulelayout_cardbind_button);
		mbecodeIMG = (ImageView) findViewById(R.id.uleLayout_cardbind_barcoder);
		
		initKeyPopWindow();
		setHandler();
	}

	/**
	 * Dismisses any earlier popup first, so calling this again leaves no stale window showing; the
	 * cast needs an Activity context.
	 */
	private void initKeyPopWindow() {
		if (mKBPopWindow != null) {
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}
		
		View popView = LayoutInflater
				.from(getContext())
				.inflate(R.layout.ulife_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) popView.findViewById(R.id.keyboard_view);
		
		// Create the Keyboard object and pass it to the CustomKeyboard object
		mCustomKeyboard = new CustomKB((Activity)getContext(), mKeyboardView);
		mCustomKeyboard.registerEditText(mUleCardPwdET);
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			
			@Override
			public void showKeyboard() {
				mKBPopWindow.showAtLocation(mUleCardPwdET, Gravity.BOTTOM, 0, 0);
				// Posted so the resize reads the keyboard view's height after it has been laid out
				// inside the shown popup.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mKBPopWindow.update(0, 0, LayoutParams.MATCH_PARENT, 
								mKeyboardView.getHeight()); 
					}
				});
			}
			
			@Override
			public boolean hideKeyboard(boolean isTrigBySysBtn) {
				mKBPopWindow.dismiss();
				return false;
			}
		});
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the listener above reads this field only
		// when it is invoked, so creating the popup afterwards is fine.
		mKBPopWindow = new PopupWindow(popView, -1, -2);
		mKBPopWindow.setTouchable(true);
		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Non-modal, so touches outside the keyboard still reach the page beneath, such as the
		// card number field.
		setPopupWindowTouchModal(mKBPopWindow, false);
	}

	/**
	 * Calls the hidden setTouchModal through reflection; a null popup is ignored, and any
	 * reflection failure is printed and swallowed, leaving the default behaviour.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow,
			boolean touchModal) {
		if (null == popupWindow) {
			return;
		}
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * While the keyboard is showing, back only closes it and consumes the event; otherwise the
	 * base class handles it.
	 */
	@Override
	public boolean onBackKeyDown() {
		boolean res;
		if ((mKBPopWindow != null) && (mKBPopWindow.isShowing())) {
			mKBPopWindow.dismiss();
			res = true;
		} else {
			res = super.onBackKeyDown();
		}
		return res;
	}
	@Override
	protected boolean needTitle()
	{
		return true;
	}

	/**
	 * Returns true only when both trimmed fields are non-empty; the password is read only after
	 * the number passes, and a toast names the first empty one, e.g. a number of "  " trims to ""
	 * and fails.
	 */
	private boolean checkOfBindUleCard()
	{
		boolean result = false;

		ule_card_no = mUleCardNumberET.getText().toString().trim();
		if (ule_card_no.equals(""))
		{
			mApp.openToast(getContext(), "邮乐卡号不能为空");
		}
		else
		{
			ule_card_pw = mUleCardPwdET.getText().toString().trim();
			if (ule_card_pw.equals(""))
			{
				mApp.openToast(getContext(), "密码不能为空");
			}
			else
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Created with the page, on the constructing thread's looper; used to defer the keyboard
	 * resize.
	 */
	Handler	handler	= new Handler();

	@Override
	public void onClick(View v)
	{
		if (v == mGoToPay)
		{
			payByUleCard();
		}
		else if (v == mbecodeIMG)
		{
			getBarcoder();
		}
	}

	private void getBarcoder()
	{
		try
		{
			startUleCardbarcodereader();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container)
	{
		switch (event.Event)
		{
			// Only barcode events whose from equals 1 fill the card number.
			case 1793:
				UleEventBarCode e = (UleEventBarCode) event;
				if (e.from == 1)
					mUleCardNumberET.setText(e.barCode);
				break;
			// send2PayFailureLayout raises this event, and it removes this page from the
			// container.
			case 74597:
				container.expireWgt(this);
				break;
		}
		return super.onUleEvent(event, wgt, container);
	}

	/**
	 * Steps in order: in-flight guard, input check, bind flag from the checkbox, request
	 * signature, session-key check, request build, then send.
	 */
	private void payByUleCard()
	{

		if (uleCardBind != null) return;

		if (!checkOfBindUleCard())
		{
			uleCardBind = null;
			return;
		}

		String isBind;
		if (mISBindIMG.isChecked())
		{
			isBind = "1";
		}
		else
		{
			isBind = "0";
		}

		String sign = "";
		try
		{
			// The signature covers card number, password, pay certificate, bind flag and user ID,
			// keyed with the app secret; if signing throws, sign stays "" and the request still
			// goes out.
			final String signParam = AsyncShoppingUleCardBindPayService.buildSignParam(ule_card_no, ule_card_pw, mPayParams.payCertificate, isBind, mApp.domainUser.userID);
			sign = SignEnc.sign(signParam, mApp.domainAppinfo.Appsec);
		}
		catch (SignEncException e1)
		{
			e1.printStackTrace();
		}
		

		// Without a key, the handshake runs with hasStartPwd true and calls this method again,
		// which redoes validation and signing.
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null)
		{
			getHelloService(true);
			return;
		}
		final RUleCardBindPay rUleCardBindPay = new RUleCardBindPay(mApp.domainUser.userID, mPayParams.payCertificate, ule_card_no, ule_card_pw, isBind, sign, "2", "0", mPayParams.referceOrderId,mPayParams.friendPayAmount);
		uleCardBind = new AsyncShoppingUleCardBindPayEncService(mApp.config.SERVER_ULE, mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo, 
				"paidorderlist" + mApp.MSGID, mApp.config.marketId, mApp.dev.deviceInfo.deviceinfojson(), OrderToPay.ms, OrderToPay.iv, mApp.domainUser.userToken, rUleCardBindPay);
		// The header HMAC is keyed with OrderToPay.ms over labelled values taken from
		// rUleCardBindPay, so it always matches the body.
		uleCardBind.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener()
		{


			@Override
			public void setHeadParams(Configitem config)
			{
				HashMap<String, String> headMap = config.headMap;
				String str = UleJni.doHMACSha1(context, OrderToPay.ms,
						"userToken" + mApp.domainUser.userToken + "userID" + rUleCardBindPay.userID + "escOrderId" + rUleCardBindPay.escOrderId + "cardNo"
								+ rUleCardBindPay.cardNo + "cardPwd" + rUleCardBindPay.cardPwd);
				headMap.put("X-Emp-Signature", str);

			}
		});

		uleCardBind.setonBindUleCardEncResultServiceLinstener(new AsyncShoppingUleCardBindPayEncService.onBindUleCardEncResultServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, BindUleCardResult item)
			{
				mApp.endLoading();

				// Released before the result is examined, so a retry or a re-entry from the
				// handshake passes the guard.
				uleCardBind = null;
				if (item != null)
				{
					if (item.returnCode.equals("0000"))
					{
						// A PRE_PAY result opens the part-pay page and a PAY result opens the
						// success page; any other operateType only ends loading.
						if (item.operateType.equalsIgnoreCase("PRE_PAY"))
						{
							send2PayFailureLayout(item);

						}
						else if (item.operateType.equalsIgnoreCase("PAY"))
						{
							UleMobileLog.onAction(getContext(), item.amount, "ULECARD", "4", mPayParams.mEscIds); // 4 乐客卡支付
							send2PaySuccessLayout();
						}

					}
					else
					{
						// On 0537 the session key is cleared and the handshake runs with
						// hasStartPwd true, so payment is resubmitted with the new key.
						if (item.returnCode.equals("0537"))
						{
							// 清空会话密钥并重新握手
							OrderToPay.ms = "";
							OrderToPay.iv = null;
							getHelloService(true);
						}
						else
						{
							mApp.openToast(mContext, item.returnMessage);
						}

					}
				}
			}

			@Override
			public void Start(httptaskresult result)
			{
				
				mApp.startLoading(mContext);
			}

			@Override
			public void Failure(httptaskresult result)
			{
				// Ends loading and releases the guard so the user can tap pay again.
				mApp.endLoading();
				uleCardBind = null;
			}
		});

		try
		{
			uleCardBind.getData();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	private void send2PayFailureLayout(BindUleCardResult item)
	{
		// Sent before the switch: the part-pay page drops itself on this event too.
		container.alertUleEvent(new UleEvent(74597));
		PartPaySuccess wgt = (PartPaySuccess) container.switchView(PartPaySuccess.class);
		if (wgt != null)
		{
			// setData runs only when switchView returned a page.
			wgt.setData(mPayParams, item);
		}
	}

	private void send2PaySuccessLayout()
	{
		// A zero start time means no start was recorded; otherwise the elapsed milliseconds are
		// logged.
		if (mApp.payStartTime[2] != 0)
		{
			long time = System.currentTimeMillis() - mApp.payStartTime[2];
			UleMobileLog.onAction(getContext(), "ULECARD", "支付耗时", "0", time);
		}
		container.switchView(PaySuccess.class);
	}

	private void setHandler()
	{
		mGoToPay.setOnClickListener(this);
		mbecodeIMG.setOnClickListener(this);
	}

	/**
	 * Still-to-pay is orderAmount minus prePayAmount, e.g. 100.00 - 30.00 gives 70.00, shown with
	 * RMBStr; with a referceOrderId it is replaced by friendPayAmount behind a literal ￥.
	 */
	public void getData(OrderToPay.OrderPayParams data)
	{
		mPayParams = data;

		mOrderAmountTV.setText(RMBStr + UtilTools.formatCurrency(mPayParams.orderAmount));
		String payedFee = mPayParams.prePayAmount;
		mOrderNeedPayTV.setText(RMBStr + UtilTools.formatCurrency(String.valueOf(String2Double.sub(mPayParams.orderAmount, payedFee))));

		if (!TextUtils.isEmpty(data.referceOrderId))
		{
			needToPayText.setText("本次支付：");
			mOrderNeedPayTV.setText("￥" + data.friendPayAmount);
		}
		else
		{
			needToPayText.setText(getResources().getString(R.string.ulife_postsdk_order_to_still_pay_amount));
		}

		// Clears any card number and password left in the fields.
		mUleCardNumberET.setText("");
		mUleCardPwdET.setText("");
	}

	/**
	 * Needs an Activity context; passes request_code_key 1 to DummyActivityForResultActy.
	 */
	public void startUleCardbarcodereader()
	{
		Intent i = new Intent((Activity) getContext(), DummyActivityForResultActy.class);
		i.putExtra("request_code_key", 1);
		((Activity) getContext()).startActivity(i);

	}

	@Override
	public String getPageName()
	{

		return "ULECARDPAY";
	}

	/**
	 * Fetches the session key ahead of time without a loading indicator or payment, so a later pay
	 * tap can skip the handshake.
	 */
	@Override
	public void onBringToFront()
	{
		super.onBringToFront();
		
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null)
		{
			getHelloService(false);
		}
	}
	
	/**
	 * hasStartPwd decides whether loading is shown and whether payByUleCard follows; exceptions
	 * thrown by getData are swallowed silently.
	 */
	private void getHelloService(final boolean hasStartPwd)
	{

		final String p1 = SecureRandomUtil.getRandomS1("", 28);

		AsyncShoppingHelloService service =
				new AsyncShoppingHelloService(mApp.config.SERVER_ULE, mApp.domainAppinfo, mApp.domainUser, mApp.dev.deviceInfo
						, "paybyulecard" + mApp.MSGID, mApp.config.marketId, mApp.dev.deviceInfo.deviceinfojson(), UleJni.wrapRealRandom(
								context, p1.getBytes()), "2", mApp.domainUser.userID, mApp.domainUser.userToken);

		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, HelloModel item)
			{
				if (item == null)
				{
					mApp.endLoading();
				}
				else
				{

					if (item.returnCode.equals("0000"))
					{
						try
						{

							byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
							// Both the 32-byte key and the 16-byte IV are derived from the client
							// random p1 and the server random, with labels 0 and 1.
							byte[] keys = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
							OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
							// The key bytes become a String in the platform default charset, and
							// that String is used for both the HMAC and the encrypted request.
							OrderToPay.ms = new String(keys);
							if (hasStartPwd)
								payByUleCard();

						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (hasStartPwd)
								mApp.endLoading();
						}
					}
					else if (hasStartPwd)
					{
						mApp.endLoading();
					}
				}
			}

			@Override
			public void Start(httptaskresult result)
			{
				if (hasStartPwd)
					mApp.startLoading(getContext());
				
			}

			@Override
			public void Failure(httptaskresult result)
			{
				if (hasStartPwd)
					mApp.endLoading();
			}

		});

		try
		{
			service.getData();
		}
		catch (Exception e)
		{

		}
	}
}
