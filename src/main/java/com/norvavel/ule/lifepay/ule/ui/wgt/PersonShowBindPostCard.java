/*
 * Shows the signed-in user's bound postal savings cards, fetched over an encrypted request that
 * needs a session key and IV held in static fields of PersonalCenter. When no key is held,
 * getBindCardEnc first runs getHelloService, which swaps random values with the server, derives
 * the key and IV, and calls getBindCardEnc again. A rejected key clears both fields and starts
 * that handshake over. Each result either fills the list with one text row and divider per card or
 * shows the empty layout, and a reload event repeats the fetch.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCard;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.HashMap;
import java.util.List;

public class PersonShowBindPostCard extends BaseWgtAdapter{
	public PersonShowBindPostCard(Context context) {
		super(context);
	}
	
	private static final String TAG = "PersonShowBindPostCard";

	@Override
	public String getPageName() {
		return "SHOWBINDPOST";
	}
	
	private PostLifeApplication mApp;
	
	private Button mBindPostBtn;
	private ViewGroup mPostList;
	private View emptyLayout;
	
	@Override
	

	protected void initView(Context context) {
		// The app object supplies the server config, the signed-in user's ID and token, and the
		// loading and toast helpers used by every request below.
		mApp = PostLifeApplication.getApp(context);
		
		inflate(context,R.layout.ulife_show_bind_post_card, this);
		
		emptyLayout = (View) findViewById(R.id.empty_layout);
		mBindPostBtn = (Button) findViewById(R.id.post_pay_bind);
		mPostList = (ViewGroup) findViewById(R.id.post_pay_password_rg);
		
		mBindPostBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				container.switchView(PersonBindPost.class);
			}
		});
		
		// The first fetch starts as soon as the views exist, so the list, empty layout and button
		// fields must be assigned above this call.
		getBindCardEnc();
	}
	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return true;
	}
	@Override
	protected String getTitleString() {
		return "已绑定邮储卡";
	}
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	private void getHelloService(){
		// The client random stays in a final local so the Success callback can feed the same bytes
		// into both prf calls.
		final String p1 = SecureRandomUtil.getRandomS1("",28);
		AsyncShoppingHelloService getBankCardService = new AsyncShoppingHelloService(
				mApp.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "BindPostBankCard"
						+ mApp.MSGID, mApp.config.marketId,
						mApp.dev.deviceInfo.deviceinfojson(),UleJni.wrapRealRandom(context,p1.getBytes()),
				"1", mApp.domainUser.userID,
				mApp.domainUser.userToken);
		getBankCardService
				.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

					@Override
					@SuppressLint("NewApi")
					public void Success(httptaskresult taskresult, HelloModel r) {
						if (r==null) {
							mApp.endLoading();
                        }else {
                        	if (r.returnCode.equals("0000")) {
        						try {
        							// Derive the session key and IV from both randoms
        							byte[] serviceRandom = UleJni.getRealRandom(context, r.p1);
        							// Both derivations mix the same two randoms with labels 0 and
        							// 1, giving a 32-byte key and a 16-byte IV.
        							byte[] ms = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
        							PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
        							
        							// The key is kept as a String because getBindCardEnc tests it
        							// with TextUtils.isEmpty and passes it on as text.
        							PersonalCenter.ms = new String(ms);
        							
        							// The request is retried only on "0000". On any other code the
        							// loading indicator started in Start is ended.
        							getBindCardEnc();
        						} catch (Exception e) {
        							e.printStackTrace();
        							mApp.endLoading();
        						}
							}else {
								// After a non-success reply the stored key stays empty, so the
								// user sees the empty layout rather than a repeated handshake.
								mApp.endLoading();
								showEmptyLayout(true);
							}
						}
					}

					@Override
					public void Start(httptaskresult taskresult) {
						mApp.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskresult) {
						mApp.endLoading();
						mApp.openToast(
								getContext(),
								getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net));
					}

				});
		// Any exception thrown while sending is discarded, so no loading indicator is left running
		// from this path.
		try {
			getBankCardService.getData();
		} catch (Exception e) {
		}
	}
	
	private void getBindCardEnc(){
		// Both the key and the IV must be present. An empty key or a null IV sends control to the
		// handshake, which ends by calling back here.
		if (!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null ) {
			// The request body carries only the user ID, and the signature header below reuses the
			// same object's userID.
			final RGetBankCards rgetbankcard = new RGetBankCards(
					mApp.domainUser.userID);
			
			AsyncShoppingGetBankCardsEncService getBankCardService = new AsyncShoppingGetBankCardsEncService(
					mApp.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "ordertopay"
							+ mApp.MSGID, mApp.config.marketId,
							mApp.dev.deviceInfo.deviceinfojson(),
					PersonalCenter.ms,PersonalCenter.iv,
					mApp.domainUser.userToken, rgetbankcard);
			getBankCardService
					.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
						@Override
						public void setHeadParams(Configitem configitem) {
							// The signature is an HMAC-SHA1 keyed with the session key over the
							// token and ID joined to their labels. For example, token "abc" and ID
							// "42" give the message "userTokenabcuserID42".
							configitem.headMap
									.put("X-Emp-Signature",
										UleJni.doHMACSha1(context, PersonalCenter.ms,"userToken" + mApp.domainUser.userToken
														+ "userID"+ rgetbankcard.userID));
						}
					});

			getBankCardService
					.setGetBankCardsEncServiceLinstener(new AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener() {
						@Override
						public void Success(httptaskresult taskresult,
								PostCardsViewModle r) {
							mApp.endLoading();
							// A null model still ends the loading indicator but leaves the list
							// and empty layout as they were.
							if (r != null) {
								// Success alone is not enough: a "0000" reply with a null or empty
								// card list also falls to the empty layout.
								if (r.returnCode.equals("0000") && r.cardsInfo != null
										&& r.cardsInfo.size() > 0) {
									showEmptyLayout(false);
									show(r);
								}else if(r.returnCode.equals("0537")){
									// Session key rejected: drop it and negotiate a new one
									PersonalCenter.ms = "";
									PersonalCenter.iv = null;
									getHelloService();
								}else {
									showEmptyLayout(true);
								}
							}
						}

						@Override
						public void Start(httptaskresult taskresult) {
							mApp.startLoading(getContext());
						}

						@Override
						public void Failure(httptaskresult taskresult) {
							mApp.endLoading();
							mApp.openToast(
									getContext(),
									getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net));
						}

					});
			try {
				getBankCardService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			getHelloService();
		}
	}
	
	/**
	 * A variant of the card fetch that sends only the user ID over HTTPS, with no session key or
	 * signature header, and handles its result like getBindCardEnc except that it has no
	 * key-rejection case.
	 */
	private void getBindCard(){
		AsyncShoppingGetBankCardsService getBankCardService = new AsyncShoppingGetBankCardsService(
				mApp.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "ordertopay"
						+ mApp.MSGID, mApp.config.marketId,
						mApp.dev.deviceInfo.deviceinfojson(),
				mApp.domainUser.userID);
		getBankCardService.setHttps(true);
		getBankCardService
				.setGetBankCardsServiceLinstener(new AsyncShoppingGetBankCardsService.GetBankCardsServiceLinstener() {
					@Override
					public void Success(httptaskresult taskresult,
							PostCardsViewModle r) {
						mApp.endLoading();
						if (r != null
								&& r.returnCode.equals("0000")
								&& r.cardsInfo != null
								&& r.cardsInfo.size() > 0) {
							showEmptyLayout(false);
							 show(r);
						}else {
							 showEmptyLayout(true);
						}
					}

					@Override
					public void Start(httptaskresult taskresult) {
						mApp.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskresult) {
						mApp.endLoading();
						mApp.openToast(
								getContext(),
								getContext().getString(R.string.ulife_postsdk_order_to_pay_no_net));
					}

				});
		try {
			getBankCardService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exactly one of the two views is visible after each call, so the empty state and the card
	 * list never show together.
	 */
	private void showEmptyLayout(boolean isShow){
		if (isShow) {
			emptyLayout.setVisibility(View.VISIBLE);
			mPostList.setVisibility(View.GONE);
		}else {
			emptyLayout.setVisibility(View.GONE);
			mPostList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds one row per card in list order, each a padded 16sp text view followed by a 1dp grey
	 * divider.
	 */
	private void show(PostCardsViewModle cards) {
		
		// Clearing first keeps a reload from adding a second copy of every row.
		mPostList.removeAllViews();
		
		if (cards!=null) {
			if (cards.cardsInfo!=null) {
				List<PostCard> cardsInfo = cards.cardsInfo;
				int N = cardsInfo.size();
				
				int lineBack = Color.parseColor("#c1c1c1");
				for (int i = 0; i < N; i++) {
					String cardNoString = cardsInfo.get(i).cardNo;
					// Numbers of ten or fewer characters are shown whole. Longer ones keep their
					// first six and last four characters, so "6221881234567890123" becomes
					// "622188* **** **** 0123".
					if (cardNoString.length()>10) {
						cardNoString = cardNoString.replace(cardNoString.substring(6, cardNoString.length()-4), "* **** **** ");
					}
					TextView text = new TextView(getContext());
		            text.setTextColor(getResources().getColor(R.color.ulife_postsdk_ff333333));
		            text.setPadding(UtilTools.dip2Px(getContext(), 12),
							UtilTools.dip2Px(getContext(), 10), UtilTools.dip2Px(getContext(), 12),
							UtilTools.dip2Px(getContext(), 10));
		            text.setTextSize(16);
		            text.setGravity(Gravity.CENTER_VERTICAL);
		            // Each row holds two lines: the masked card number, then the card's mobile
		            // number.
		            text.setText("    卡号："+cardNoString+"\n手机号："+cardsInfo.get(i).mobileNumber);
					mPostList.addView(text);
		            View line = new View(getContext());
		            line.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(getContext(), 1)));
		            line.setBackgroundColor(lineBack);
		            mPostList.addView(line);
				}
			}
		}
	}
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender,
			WGTContainer container) {
		switch (event.Event) {
		// This event reruns the encrypted fetch. If the stored key has been cleared meanwhile, the
		// handshake runs first.
		case 5378:// reload the card list
			getBindCardEnc();
			break;
		}
		// Every event, including the one handled here, is still passed on to the base class, and
		// its result is returned.
		return super.onUleEvent(event, sender, container);
	}
}
