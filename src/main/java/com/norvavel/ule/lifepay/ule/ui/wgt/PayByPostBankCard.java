/*
 * Shows a postal bank card payment page: it lists the user's bound cards, requests an SMS code for
 * the chosen card, and submits an encrypted, signed payment, then moves to the success page.
 * getData fills in amounts and card rows; a card tap stores its id; the code request stores the
 * amount and request serial; the pay button checks all inputs before paying. Payment needs a
 * shared key and IV held statically in OrderToPay. onBringToFront negotiates them when missing,
 * and an expiry reply clears them and negotiates again before retrying. The password is typed on a
 * custom keyboard shown in a popup anchored to the bottom of the screen.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.AsyncShoppingPostPayCodeNewService;
import com.norvavel.ule.api.base.service.AsyncShoppingPostPayNewService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPayPwdExistService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPostPayNewEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindPayCodeViewNewModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCard;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RPostPayNew;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.UleRadioButton;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 邮政卡支付
*/

public class PayByPostBankCard extends BaseWgtAdapter implements View.OnClickListener{

	public static final String TAG = "PayByPostBankCard";
	public static final int ID = 1200003;
	private OrderToPay.OrderPayParams mOrderInfo;
	private TextView money_TextView;
	private TextView paymoney_TextView;
	private TextView this_to_pay_Text;
	private EditText password_EditText;
	private EditText getcheck_editText;
	private Button button;
	private GetValidateCodeButton getcheck_button;
	/**
	 * Three states: null until the password-existence query succeeds, then the server's answer
	 * about whether a payment password is set.
	 */
	private Boolean hasulepaypwd;
	private Button button_bindpostcard;//绑定邮政银行卡
	private Button button_setpwd;//设置支付密码
	private PostCardsViewModle mPostCards;
	private LinearLayout radioGroup;
	/**
	 * Holds cards in the same order as mRadios, and each radio's view id is its index in both
	 * lists.
	 */
	private List<PostCard> list = new ArrayList<PostCard>();
	private List<UleRadioButton> mRadios = new ArrayList<UleRadioButton>();
	/**
	 * Index of the checked radio, or -1 when no card has been picked since the widget was created.
	 */
	private int checkedId = -1;
	private String cardId_String = ""; //银行卡id
	private String orderId_String = ""; //订单id
	private String referceOrderId = "";
	private String friendPayAmount = "";
	private String certNo_String = ""; //身份证号
	/**
	 * This and amount are filled only by a successful code request, and checkOfEditText refuses to
	 * pay while either is empty.
	 */
	private String serialNoReq_String = ""; //请求流水号
	private String amount = ""; //应付金额
	/**
	 * Rebuilt from the custom keyboard's character buffer, not from the EditText, which only shows
	 * masked input.
	 */
	private String password_String;//安全密码
	private String getcheck_String;  
	private Context context;
	private PostLifeApplication mApp;
	private StockKB mKeyboardView; 
	private CustomKB  mCustomKeyboard; 
	private ScrollView parentScrollView;
	/**
	 * Used to run the popup resize after the keyboard view has been laid out and has a real
	 * height.
	 */
	Handler handler = new Handler();
	/**
	 * Shown while the keyboard popup is up so the scroll content can be pushed above it.
	 */
	private View keyboard_padding;
	
	
	public PayByPostBankCard(Context context) {
		super(context);
		this.context = context;
	}

	public PayByPostBankCard(Context context, AttributeSet attrs) {
		super( context,  attrs);
		this.context = context;
	} 
	
	/**
	 * The views are looked up before initKeyPopWindow runs because that method registers
	 * password_EditText with the keyboard. The keyboard constructor casts getContext() to
	 * Activity, so the widget must be built with an Activity context.
	 */
	@Override
	protected void initView(Context context) {
		mApp = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_v20post_pay, this);
		radioGroup = (LinearLayout) findViewById(R.id.post_pay_password_rg);
		money_TextView = (TextView) findViewById(R.id.post_pay_tv_money);
		paymoney_TextView = (TextView) findViewById(R.id.post_pay_tv_paymoney);
		this_to_pay_Text = (TextView) findViewById(R.id.this_to_pay);
		password_EditText = (EditText) findViewById(R.id.post_pay_password);
		getcheck_editText = (EditText) findViewById(R.id.post_pay_password_getcheck);
		button = (Button) findViewById(R.id.post_pay_password_button);
		button.setOnClickListener(this);
		getcheck_button = (GetValidateCodeButton) findViewById(R.id.post_pay_password_getcheck_button);
		getcheck_button.setOnClickListener(this);
		button_setpwd = (Button) findViewById(R.id.post_pay_set_ulepwd);
		button_setpwd.setOnClickListener(this);
		button_bindpostcard = (Button) findViewById(R.id.post_pay_bind);
		button_bindpostcard.setOnClickListener(this);
		parentScrollView = (ScrollView) findViewById(R.id.pp_scroll);
		keyboard_padding = findViewById(R.id.keyboard_padding);
		initKeyPopWindow();
	}
	
	private PopupWindow mKBPopWindow;
	
	/**
	 * Any earlier popup is dismissed first, so calling this again replaces the keyboard instead of
	 * stacking a second one.
	 */
	private void initKeyPopWindow(){
		
		if(mKBPopWindow != null){
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ulife_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) contentView.findViewById(R.id.keyboard_view);
		
		mCustomKeyboard = new CustomKB((Activity) getContext(),mKeyboardView);
		
		// Hidden mode plus registration lets the keyboard fill its own buffer for
		// password_EditText, which checkOfEditText reads back.
		mCustomKeyboard.setHidePwd(true);
		mCustomKeyboard.registerEditText(password_EditText);
		
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			
			@Override
			public void showKeyboard() {
				// Makes the padding visible before showing the popup so the scroll view can scroll
				// far enough to keep the field above the keyboard.
				keyboard_padding.setVisibility(View.VISIBLE);
				mKBPopWindow.showAtLocation(password_EditText, Gravity.BOTTOM, 0, 0);
				// The popup starts at WRAP_CONTENT, so the resize to the keyboard's measured
				// height and the scroll to the bottom are posted to run after layout.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardView.getHeight());
						parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			
			@Override
			public boolean hideKeyboard(boolean force) {
				mKBPopWindow.dismiss();
				keyboard_padding.setVisibility(View.GONE);
				// Always reports false after closing the popup and hiding the padding, whatever
				// force is.
				return false;
			}
		});
		
		// The listener above refers to this field, but it only runs after this assignment, when
		// the keyboard is first shown.
		mKBPopWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		mKBPopWindow.setTouchable(true);

		mKBPopWindow
				.setBackgroundDrawable(new BitmapDrawable());
		
		// With touch modal off, touches outside the popup reach the page behind it, so the page
		// stays usable while the keyboard is open.
		setPopupWindowTouchModal(mKBPopWindow, false);
		
	}
	
	// setTouchModal is hidden, so it is called through reflection
	public static void setPopupWindowTouchModal(PopupWindow popupWindow,
			boolean touchModal) {
		if (null == popupWindow) {
			return;
		}
		Method method;
		// Any reflection failure is printed and ignored, and the popup keeps its default touch
		// behaviour.
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(popupWindow, new Object[] { touchModal });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server whether a payment password exists. A "0000" reply stores the answer and
	 * redraws the card list. Any other reply shows its message and steps the container back. A
	 * transport failure only ends the loading indicator, so hasulepaypwd stays null.
	 */
	private void checkifhaspaypwd(){
		AsyncShoppingPayPwdExistService mAsyncShoppingIsPayPwdExitService = new AsyncShoppingPayPwdExistService(
				mApp.config.SERVER_ULE,
				mApp.domainAppinfo,
				mApp.domainUser,
				mApp.dev.deviceInfo,
				"paybypostbankcard"+ PostLifeApplication.MSGID ,
				mApp.config.marketId,
				mApp.dev.deviceInfo.deviceinfojson(),
				mApp.domainUser.userID,
				mApp.dev.deviceInfo.getSessionID());
		mAsyncShoppingIsPayPwdExitService.setHttps(true);
		mAsyncShoppingIsPayPwdExitService.setShoppingPayPwdExistServiceLinstener(new AsyncShoppingPayPwdExistService.ShoppingPayPwdExistServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultHaspwdModle item) {
				mApp.endLoading();
				// Only "0000" counts as success. A null item skips the toast but still steps back.
				if(item!=null && item.returnCode.equals("0000")){
					hasulepaypwd = item.isSetPaymentPwd;
					showcards(mPostCards);
				}else{
					if(item!=null){
						mApp.openToast(getContext(), item.returnMessage);
					}
					container.stepBack();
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
		try {
			mAsyncShoppingIsPayPwdExitService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void goSetUlePWD(){
		// hasulepaypwd is null until checkifhaspaypwd succeeds, so the first tap asks for it.
		if(hasulepaypwd == null){
			checkifhaspaypwd();
		}else if(!hasulepaypwd){
			container.switchView(SetUlePayPassword.class);		
		}
	}
	
	/**
	 * Must be called after initView, because it writes into the views found there. payCertificate
	 * becomes the order id sent with the code request.
	 */
	public void getData(PostCardsViewModle postCards,OrderToPay.OrderPayParams order){
		mPostCards = postCards;
		mOrderInfo = order;
		money_TextView.setText(context.getString(R.string.ulife_postsdk_RMB_character) + UtilTools.formatCurrency(mOrderInfo.orderAmount));
		paymoney_TextView.setText(context.getString(R.string.ulife_postsdk_RMB_character) + UtilTools.formatCurrency(mOrderInfo.prePayAmount));
		orderId_String = mOrderInfo.payCertificate;
		
		referceOrderId = mOrderInfo.referceOrderId;
		friendPayAmount = mOrderInfo.friendPayAmount;
		// A non-empty referceOrderId switches to the friend-pay label and shows friendPayAmount
		// exactly as passed, without currency formatting. For example "12.5" displays as the RMB
		// sign followed by 12.5.
		if(!TextUtils.isEmpty(order.referceOrderId)){
			this_to_pay_Text.setText("本次支付：");
			//订单信息界面计算出的好友支付分享者的金额
			paymoney_TextView.setText(context.getString(R.string.ulife_postsdk_RMB_character) + order.friendPayAmount);
		} else {
			this_to_pay_Text.setText(getResources().getString(R.string.ulife_postsdk_order_to_pay_paied_amount));
		}
		showcards(mPostCards);
	}
	
	/**
	 * Every event is reported as handled, including the ones that fall through to default. Events
	 * 514, 1026 and 74597 all expire this widget in the container.
	 */
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		switch (event.Event) {

		case 514:
		case 1026:
			container.expireWgt(this);
			break;
		case 515:
			checkifhaspaypwd();
			break;
		case 2049:
			goSetUlePWD();
			break;
		case 3585:
			releaseResource();
			break;
		case 74597:
			container.expireWgt(this);
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast. The order is
	 * password, code, selected card, then the amount and serial from a code request. Only an empty
	 * password clears the field and the keyboard buffer, so the user retypes it.
	 */
	private boolean checkOfEditText(){
		// Each buffer entry is cast to Character, so the keyboard data list is expected to hold
		// only characters.
		char[] pwd = new char[mCustomKeyboard.getData().size()];
		for(int i = 0; i < mCustomKeyboard.getData().size(); i++){
			pwd[i] = (Character) mCustomKeyboard.getData().get(i);
		}
		password_String = new String(pwd);
		// Both the visible field and the rebuilt buffer must be non-empty; if either is empty, the
		// other is discarded too.
		if(TextUtils.isEmpty(password_EditText.getText().toString()) || TextUtils.isEmpty(password_String) ){
			password_String = "";
			password_EditText.setText("");
			mCustomKeyboard.getData().clear();
			mApp.openToast(context, "密码不能为空");
			
			return false;
		}
		getcheck_String = getcheck_editText.getText().toString().trim();
		if(getcheck_String.equals("")){
			mApp.openToast(context, "验证码不能为空");
			
			return false;
		}
		if(cardId_String.trim().equals("")){
			mApp.openToast(context, "请选择银行卡");
			
			return false;
		}
		// If amount or serial is empty, no code request has succeeded yet, even when the user
		// typed a code by hand.
		if(TextUtils.isEmpty(amount) || serialNoReq_String.trim().equals("")){
			mApp.openToast(context, "请先获取验证码");
			
			return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds the card list from scratch each call, adding one radio and one divider line per
	 * card. A null model leaves the current list untouched. getData and a successful password
	 * check both call this.
	 */
	private void showcards(PostCardsViewModle item){
		if(item!=null){
			radioGroup.removeAllViews();
			mRadios.clear();
			list = item.cardsInfo;
			int total = item.cardsInfo.size();
			// Converts 1dp to pixels, rounded. For example density 3.0 gives 1*3.0+0.5 = 3.5, cast
			// to 3 px, and density 1.5 gives 2 px.
			int height = (int) (1 * context.getResources().getDisplayMetrics().density + 0.5f);
			int color = Color.parseColor("#c1c1c1");
			for(int i = 0; i < total; i ++)
			{
				UleRadioButton mRadioButton = new UleRadioButton(context);
				String cardNo = list.get(i).cardNo;
				// Keeps the first six and last four digits and swaps the middle for a fixed mask.
				// For a 16-digit number, indices 6 to 11 are replaced, giving six digits, "* ****
				// **** " and the last four. The number needs at least ten digits, or substring
				// throws.
				String maskedPart =cardNo.substring(6, cardNo.length()-4); 
				cardNo = cardNo.replace(maskedPart, "* **** **** ");
                mRadioButton.setText("    卡号：" + cardNo + "\n手机号：" + list.get(i).mobileNumber);
                mRadioButton.getTextView().setTextColor(Color.BLACK);
				// The id doubles as the index into mRadios and list, which is how the listener
				// finds the previously checked radio and the card data.
				mRadioButton.setId(i);
				mRadioButton.setOnCheckedChangeWidgetListener(new UleRadioButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(View buttonView, boolean isChecked) {
						// The radios are not in a RadioGroup, so exclusivity comes from unchecking
						// the last checked index by hand before recording the new one.
						if(checkedId !=-1){
							mRadios.get(checkedId).setChecked(false);
						}
						checkedId = buttonView.getId();
						getCardInfo(checkedId);
					}
				});
				mRadios.add(mRadioButton);
				radioGroup.addView(mRadioButton);
				
				View mView = new View(context);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				mView.setLayoutParams(lp);
				mView.setBackgroundColor(color);
				radioGroup.addView(mView);
			}
		}
	}

	/**
	 * Copies the chosen card's id and certificate number. Both the code request and the payment
	 * read cardId_String from here.
	 */
	private void getCardInfo(int postion){
		System.out.println(postion);
		cardId_String = list.get(postion).cardId;
		certNo_String = list.get(postion).certNo;
	}
	
	//获取验证码-邮政卡支付
	private void setgetCodeForPayByBankCardNewService(String payCertificate,String cardId){
		// Sends the order's payment certificate and card id, plus the friend-pay fields, which are
		// sent even when empty. Success stores the amount and request serial that the payment call
		// must send back. Failures show the server message.
		AsyncShoppingPostPayCodeNewService mAsyncShoppingPostPayCodeNewService = new AsyncShoppingPostPayCodeNewService(
				mApp.config.SERVER_ULE,
		        mApp.domainAppinfo,
		        mApp.domainUser,
				mApp.dev.deviceInfo,
		        "paybypostbankcard"+ PostLifeApplication.MSGID , 
		        mApp.config.marketId,
		        mApp.dev.deviceInfo.deviceinfojson(),
		        mApp.domainUser.userID,
		        payCertificate, //订单号
		        cardId, 
		        mApp.config.CHANNEL,
				referceOrderId,
				friendPayAmount);
		mAsyncShoppingPostPayCodeNewService.setHttps(true);
		mAsyncShoppingPostPayCodeNewService.setPostPayCodeNewServiceLinstener(new AsyncShoppingPostPayCodeNewService.PostPayCodeNewServiceLinstener(){

			@Override
			public void Success(httptaskresult result,BindPayCodeViewNewModle item) {
				mApp.endLoading();
				// The amount comes from the server here rather than from the order, and that value
				// is what the payment submits.
				if(item!=null &&item.returnCode.equals("0000")){
					amount = item.amount;
					serialNoReq_String = item.serialNoReq;
				}else if(item!=null){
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
			}});
		try {
			mAsyncShoppingPostPayCodeNewService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//确认支付（绑定邮政卡）
	private void setpayByBankCardNewService(final String amount, final String serialNoReq, String cardId){
		AsyncShoppingPostPayNewService mAsyncShoppingPostPayNewService = new AsyncShoppingPostPayNewService(
				mApp.config.SERVER_ULE,
				mApp.domainAppinfo,
				mApp.domainUser,
				mApp.dev.deviceInfo,
				"paybypostbankcard"+ PostLifeApplication.MSGID ,
				mApp.config.marketId,
				mApp.dev.deviceInfo.deviceinfojson(),
				mApp.domainUser.userID,
				amount,//实际付款金额
				getcheck_String,
				serialNoReq, // 请求流水号
				cardId, // 邮政银行卡Id
				password_String,
				referceOrderId,
				friendPayAmount	);
		mAsyncShoppingPostPayNewService.setHttps(true);
		
		mAsyncShoppingPostPayNewService.setPostPayNewServiceLinstener(new AsyncShoppingPostPayNewService.PostPayNewServiceLinstener(){

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				mApp.endLoading();
				if(item!=null && item.returnCode.equals("0000")){
					UleMobileLog.onAction(getContext(), amount, "POSTCARD", "4", mOrderInfo.mEscIds);
					payByBankCardServiceSuccess(result, item);
				}else if(item!=null){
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
		try {
			mAsyncShoppingPostPayNewService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the server message cut at its first "[". For example "Card frozen[E01]" becomes "Card
	 * frozen", and a message without "[" is shown whole.
	 */
	private void setFailureDialog(ResultViewModle item){
		String message = item.returnMessage;
		message = message.substring(0, message.indexOf("[")<0?message.length():message.indexOf("["));
		mApp.openOptionsDialog(getContext(), getContext().getString(R.string.ulife_postsdk_prompting), message, null);
	}
	
	
	private void goBindPostBankCard(){
		// switchView can return null, in which case the order data is not handed on.
		BindPostBankCard wgt = (BindPostBankCard) container.switchView(BindPostBankCard.class);
		if (wgt != null) {
			wgt.getData(mOrderInfo);
		}
	}
	
	/**
	 * Runs only after a "0000" payment reply. A non-zero start time means timing is wanted, and
	 * the elapsed milliseconds are logged.
	 */
	private void payByBankCardServiceSuccess(httptaskresult result, ResultViewModle item){
		//耗时统计
		if(mApp.payStartTime[0] != 0){
			long payConsume = System.currentTimeMillis() - mApp.payStartTime[0];
			UleMobileLog.onAction(getContext(), "POSTCARD", "支付耗时", "0", payConsume);
		}
		
		// Marks the full order amount as paid so the success page receives an order whose prepaid
		// amount equals its total.
		mOrderInfo.prePayAmount = mOrderInfo.orderAmount;
		gotoPaySuccess();
	
	}
	
	private void gotoPaySuccess(){
		PaySuccess wgt = (PaySuccess) container.switchView(PaySuccess.class);
		if (wgt != null) {
			wgt.setData(mOrderInfo);
		}
	}
	
	public void releaseResource() {
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The code button needs a selected card, and the pay button goes
		// through checkOfEditText before the encrypted payment.
		if(v.getId() == R.id.post_pay_password_getcheck_button){
			if(cardId_String.trim().equals("")){
				mApp.openToast(context, "请选择银行卡");
			}else{
				// The code button is disabled before the request is sent. Nothing in this widget
				// enables it again, including on failure.
				getcheck_button.setDisable();
				setgetCodeForPayByBankCardNewService(orderId_String,cardId_String);
			}
			
		}else if(v.getId() == R.id.post_pay_password_button){		
			if(checkOfEditText()){
				setpayByBankCardNewEncService();
			}
		}else if(v.getId() == R.id.post_pay_set_ulepwd){
			goSetUlePWD();
		}else if(v.getId() == R.id.post_pay_bind){
			goBindPostBankCard();
		}
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}
	
	@Override
	public void onBringToFront() {
		super.onBringToFront();
		//协商加密密钥
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
			// Negotiates in the background with no loading indicator and no retry, so the key is
			// usually ready before the user pays.
			getHelloService(false);
		}
	}
	
	
	@Override
	public void onSentToBack() {
		super.onSentToBack();
		// Leaving the page closes the keyboard popup but leaves keyboard_padding as it is.
		// onBackKeyDown hides both.
		if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
			mKBPopWindow.dismiss();
		}
	}

	/**
	 * Negotiates the shared key and IV stored in OrderToPay, which other widgets read too. When
	 * needBindUleCard is true it shows loading and retries the payment on success. Otherwise it
	 * runs silently and ends no loading it did not start.
	 */
	private void getHelloService(final boolean needBindUleCard) {
		// The client random is kept in a final local so the success callback can feed the same
		// bytes into both key derivations.
		final String random = SecureRandomUtil.getRandomS1("", 28);// 客户端随机数，请求服务器协商密钥
		AsyncShoppingHelloService mAsyncShoppingHelloService = new AsyncShoppingHelloService(
				mApp.config.SERVER_ULE,mApp.domainAppinfo,
				mApp.domainUser, mApp.dev.deviceInfo,
				"paybyulecard"+ PostLifeApplication.MSGID, mApp.config.marketId,
				mApp.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context, random.getBytes()), "2",
				mApp.domainUser.userID,mApp.domainUser.userToken);
		mAsyncShoppingHelloService
				.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

					@SuppressLint("NewApi")
					@Override
					public void Success(httptaskresult result, HelloModel item) {
						// item is dereferenced without a null check. Any code other than "0000"
						// leaves the stored key unchanged.
						if (item.returnCode.equals("0000")) {
							try {
								
								// Both values come from the same two randoms and differ only in
								// the index passed to prf. Index 0 with length 32 gives the shared
								// key, and index 1 with length 16 gives the IV.
								byte[] serviceRandom = UleJni.getRealRandom(context,
										item.p1);
								byte[] ms = UleJni.prf(context, 0, random.getBytes(),
										serviceRandom, 32);// 共享秘钥
								byte[] iv = UleJni.prf(context, 1, random.getBytes(),
										serviceRandom, 16);// iv
								// Stored before the retry so that setpayByBankCardNewEncService
								// finds both set and sends the payment instead of negotiating
								// again.
								OrderToPay.iv = iv;
								OrderToPay.ms = new String(ms);
								if (needBindUleCard) {
									setpayByBankCardNewEncService();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (needBindUleCard) {
									mApp.endLoading();
								}
							}
						} else if (needBindUleCard) {
							mApp.endLoading();
						}

					}

					@Override
					public void Start(httptaskresult result) {
						if (needBindUleCard) {
							mApp.startLoading(getContext());
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						if (needBindUleCard) {
							mApp.endLoading();
						}
					}
				});
		try {
			mAsyncShoppingHelloService.getData();
		} catch (Exception e) {
		}
	}

	
	
	//确认支付（绑定邮政卡）
	private void setpayByBankCardNewEncService() {
		// Without a key or IV the payment is not built; negotiation runs first and calls back into
		// this method once it succeeds.
		if (!TextUtils.isEmpty(OrderToPay.ms) && OrderToPay.iv != null) {
			// The request carries the fields checked by checkOfEditText. The password is sent only
			// as the output of UleJni.encryptPW, given a value from SecureRandomUtil.NextInt(26)
			// plus one and the password characters.
			final RPostPayNew rPostPayNew = new RPostPayNew(mApp.domainUser.userID,
					amount, 
					getcheck_String,
					serialNoReq_String, // 请求流水号
					cardId_String, // 银行卡Id
					new String(UleJni.encryptPW(context, SecureRandomUtil.NextInt(26) + 1, password_String.toCharArray())));

			AsyncShoppingPostPayNewEncService mAsyncShoppingPostPayNewEncService = new AsyncShoppingPostPayNewEncService(
					mApp.config.SERVER_ULE,
					mApp.domainAppinfo,
					mApp.domainUser,
					mApp.dev.deviceInfo,
					"paybypostbankcard"+ PostLifeApplication.MSGID, 
					mApp.config.marketId,
					mApp.dev.deviceInfo.deviceinfojson(),
					OrderToPay.ms, 
					OrderToPay.iv,
					mApp.domainUser.userToken, 
					rPostPayNew,
					referceOrderId,
					friendPayAmount);// 网络参数
			// Signs the request with an X-Emp-Signature header, an HMAC-SHA1 keyed with the shared
			// key. The signed text joins labels and values in a fixed order. For token "t", user
			// "u" and amount "9.90" it starts "userTokentuserIDuamount9.90mobileValidateCode".
			// Changing any label, value or their order changes the signature.
			mAsyncShoppingPostPayNewEncService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				
				@Override
				public void setHeadParams(Configitem configitem) {
					HashMap<String, String> headers = configitem.headMap;
					headers.put("X-Emp-Signature", UleJni.doHMACSha1(context, OrderToPay.ms, "userToken" + mApp.domainUser.userToken + "userID" + rPostPayNew.userID + "amount" + rPostPayNew.amount + "mobileValidateCode" + rPostPayNew.mobileValidateCode + "serialNoReq" + rPostPayNew.serialNoReq + "cardId" + rPostPayNew.cardId + "payPwd" + password_String));
				}
			});
			mAsyncShoppingPostPayNewEncService.setPostPayNewEncServiceLinstener(new AsyncShoppingPostPayNewEncService.PostPayNewEncServiceLinstener() {

				@Override
				public void Success(httptaskresult result,
						ResultViewModle item) {
					mApp.endLoading();
					if (item != null) {
						if (item.returnCode.equals("0000")) {
							UleMobileLog.onAction(getContext(), amount, "POSTCARD", "4", mOrderInfo.mEscIds);
							payByBankCardServiceSuccess(result, item);
						} else if(item.returnCode.equals("0537")) {//安全密钥已经过期需要重新协商密钥并存储
							// Clearing both values also makes onBringToFront negotiate again
							// later, even if the retry started on the next line fails.
							OrderToPay.ms = "";
							OrderToPay.iv = null;
							getHelloService(true);
						} else {
							setFailureDialog(item);
						}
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
			try {
				mAsyncShoppingPostPayNewEncService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Pressing pay without a key goes through negotiation with loading shown, and this
			// method runs again when negotiation succeeds.
			getHelloService(true);
		}
	}


	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.ulife_postsdk_order_to_pay_post_pay);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public boolean onBackKeyDown() {
		// While the keyboard is open, back only closes it and consumes the key, so a second press
		// is needed to leave the page.
		if (mKBPopWindow != null && mKBPopWindow.isShowing()) {
			keyboard_padding.setVisibility(View.GONE);
			mKBPopWindow.dismiss();
			return true;
		}
		return super.onBackKeyDown();
	}

	@Override
	public String getPageName() {
		return "POSTPAY";
	}
	

}
