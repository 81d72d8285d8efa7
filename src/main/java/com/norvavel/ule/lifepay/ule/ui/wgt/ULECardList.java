/*
 * Shows the signed-in user's cards with each card's amount and balance plus a summed total, or an
 * empty tip with a bind button that switches the host container to ULECardBind. Card data comes
 * from an encrypted request in loadEnc, which needs a session key and IV kept in PersonalCenter's
 * static fields. When either is missing, getHelloService runs a handshake that exchanges random
 * values, derives both with UleJni.prf and then calls loadEnc again. A "0537" reply clears the
 * pair and repeats the handshake; a "0000" reply flows through setData into setUleCardView.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardsService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.ule.domain.Card;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A card-list widget that expects to be hosted directly inside a WGTContainer, which it uses for
 * navigation.
 */
public class ULECardList extends BaseWgt{

    public static final int IMAGEVIEW_ID=0;
    
    public static final int GRAY_TYPE=1;
	
	private PostLifeApplication app;
	
	private LinearLayout ule_card_list;
	
	private LinearLayout uleLayout;
    
    private LinearLayout uleTopLayout;
    
    private Button goBindUleCard;
	
	private TextView balances;
	
	private LinearLayout mEmptyTipLLY;
	
	private Context mContext;
	
	private final static String TAG = "ULECardList";
	
	public ULECardList(Context context) {
		super(context);
	}
	
	public ULECardList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ULECardList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initView(){
		mContext = getContext();
		
		app=PostLifeApplication.getApp(mContext);
		
		// Inflating with this widget as root attaches the layout, so the findViewById calls below
		// resolve against it.
		inflate(mContext, R.layout.ulife_v20ule_card_binding, this);
		
		mEmptyTipLLY = (LinearLayout)findViewById(R.id.empty_layout);
		
		ule_card_list = (LinearLayout) findViewById(R.id.ulecard_list_lly);
		
		uleLayout = (LinearLayout)findViewById(R.id.ule_card_ll);
        
        uleTopLayout = (LinearLayout)findViewById(R.id.ule_card_top_ll);
        
        goBindUleCard = (Button)findViewById(R.id.ule_card_button);
		
		balances=(TextView) findViewById(R.id.balances);
		
		goBindUleCard.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A null parent skips navigation; a parent of any other type would throw
                // ClassCastException on this cast.
                WGTContainer container = (WGTContainer) getParent();
                if (container != null) {
                    container.switchView(ULECardBind.class);
                }
            }
        });
		
		// The first load goes through the encrypted path, so opening the widget may trigger a
		// handshake first.
		loadEnc();
	}
	
	public void setData(CardsViewModle data) {
        // A null model, null list or empty list hides the card area and leaves the empty tip and
        // bind button showing.
        if (data == null || data.cardsInfo == null || data.cardsInfo.isEmpty()) {
            setVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
            return;
        }
        
        setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        
        setUleCardView(data);
    }
	
	@Override
    public boolean onUleEvent(UleEvent ev, BaseWgt fromWGT, WGTContainer vc) {

        switch (ev.Event) {
        case 5379:
			// 刷新卡列表
			loadEnc();
            break;
        	
        default:
            break;
        }

        // The refresh case still falls through to the base class, so its default event handling
        // also runs.
        return super.onUleEvent(ev, fromWGT, vc);

    }
	
	/**
	 * Applies the first three arguments to the card layout, top summary and card list and the
	 * fifth to the bind button; the empty tip is made visible here, and setUleCardView hides it
	 * when cards exist.
	 */
	private void setVisibility(int uleLayout_Visibility, int uleTopLayout_Visibility, int ule_card_list_Visibility, int ulecard_list_mes_Visibility, int goBindUleCard_Visibility) {
	    uleLayout.setVisibility(uleLayout_Visibility);
	    uleTopLayout.setVisibility(uleTopLayout_Visibility);
	    ule_card_list.setVisibility(ule_card_list_Visibility);
	    mEmptyTipLLY.setVisibility(View.VISIBLE);
	    goBindUleCard.setVisibility(goBindUleCard_Visibility);
    }
	
	/**
     * Adds the cards to the list and shows the total balance.
     * @param data 需增加的卡信息
     */
    private void setUleCardView(CardsViewModle data) {
        int i;
        List<Card> ucs = data.cardsInfo;
        
        BigDecimal total_balance = new BigDecimal("0"); 
        
        if (ucs != null && ucs.size() > 0) {

            // Clears rows from any earlier load so a refresh rebuilds the list instead of
            // appending to it.
            if (ule_card_list.getChildCount() > 0) {
                ule_card_list.removeAllViews();
            }
            
            mEmptyTipLLY.setVisibility(GONE);

            int size = ucs.size();
            
            ule_card_list.removeAllViews();
            
            for (i = 0; i < size; i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_v20ule_card_binding_item, null);
                
                TextView card_num = (TextView)view.findViewById(R.id.card_item_num);
                
                TextView card_total = (TextView)view.findViewById(R.id.card_item_total);
                
                TextView card_balance = (TextView)view.findViewById(R.id.card_item_balance);
                
                card_num.setText(ucs.get(i).cardNum);
                
                // Each row prefixes the currency sign to the value formatted by
                // UtilTools.formatCurrency.
                card_total.setText(getResources().getString(R.string.ulife_postsdk_RMB_character) + UtilTools.formatCurrency(ucs.get(i).cardAmount));
                
                card_balance.setText(getResources().getString(R.string.ulife_postsdk_RMB_character) + UtilTools.formatCurrency(ucs.get(i).cardBalance));
                
                // Summing in BigDecimal avoids floating-point drift; for example, balances 10.50
                // and 2.25 give 12.75.
                BigDecimal temp = new BigDecimal(ucs.get(i).cardBalance);
                
                total_balance = total_balance.add(temp);
                
                ule_card_list.addView(view);
            }
            
            // The total is printed through doubleValue rather than formatCurrency, so a total of
            // 12.00 appears as the sign followed by 12.0.
            balances.setText(getResources().getString(R.string.ulife_postsdk_RMB_character) + total_balance.doubleValue());
        }
        else{
            mEmptyTipLLY.setVisibility(VISIBLE);
        }
    }
	
	/**
	 * Fetches cards without the session key or signature header, using the same loader handling as
	 * the encrypted request.
	 */
	public void load(){
    	AsyncShoppingGetCardsService task = new AsyncShoppingGetCardsService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,"ulecardlist"+PostLifeApplication.MSGID,PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),PostLifeApplication.domainUser.userID,"1");

        task.setHttps(true);
    	// Start shows the loading indicator and both Success and Failure hide it; a null model
    	// leaves the views unchanged.
    	task.setGetCardsServiceLinstener(new AsyncShoppingGetCardsService.GetCardsServiceLinstener() {
		 	@Override
        	public void Success(httptaskresult result, CardsViewModle item) {
				app.endLoading();
        	if(item != null)
    				setData(item);
        	}
        	 public void Start(httptaskresult result) {
      			 app.startLoading(mContext);
        	}		
        	public void Failure(httptaskresult result) {
        		app.endLoading();
        	}
    	});
    	// Exceptions thrown while starting the request are only printed.
    	try {
			task.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
	
	public void releaseResource() {
		
	}
	
	@Override
	protected void initView(Context context) {
		initView();
	}
	
	@Override
	public void onBringToFront() {
		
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
	public void onDispose() {
		
	}
	
	@Override
	public int leftBackVisibility() {
		// The back control on the left is always shown for this page.
		return VISIBLE;
	}
	
	@Override
	protected String getTitleString() {
		// This fixed text is shown in the title bar, which needTitle enables.
		return "邮乐卡";
	}
	
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	@Override
	public View setRightView() {
		return null;
	}
	
	@Override
	public int getLifeCycle() {
		return 2;
	}
	
	@Override
	public boolean needLogin() {
		// Login is required because every request here reads the user ID and user token from
		// domainUser.
		return true;
	}
	
	@Override
	protected void startFromAction(Map<String, Object> dicCallData) {
		
	}
	
	@Override
	public String getPageName() {
		return null;
	}
	
	/**
	 * Performs the key-exchange handshake; on success it stores the derived key and IV and then
	 * retries loadEnc.
	 */
	private void getHelloService() {
        /*
         * p1 由 28 个随机字符构成。
         */
        final String p1 = SecureRandomUtil.getRandomS1("", 28); 
    	// The client random goes to the server wrapped by UleJni.wrapRealRandom, and the user
    	// token and ID are sent along with it.
    	final AsyncShoppingHelloService task = new AsyncShoppingHelloService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "paybyulecard"
                        + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),  
                UleJni.wrapRealRandom(context, p1.getBytes()), "1",
                PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userToken);
    	task.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
    		
			@Override
			@SuppressLint("NewApi")
			public void Success(httptaskresult result, HelloModel item) {
        		// A null model, or any return code other than "0000", ends the loader without
        		// deriving keys.
        		if(item==null){
        			app.endLoading();
           		 return;
        		}
        		if(item.returnCode.equals("0000")){
        			try {
       			// The server's random is recovered from the p1 field of the reply, and the local
       			// p1 is captured by this final variable.
       			byte[] ser_random=UleJni.getRealRandom(context, item.p1);
      			// 客户端与服务端各自根据 P1、P2 明文通过 PRF 算法得到会话密钥（MS）和 IV。

      			byte[] ms = UleJni.prf(context, 0, p1.getBytes(), ser_random, 32);
      			// Labels 0 and 1 derive distinct outputs from the same two randoms: 32 bytes for
      			// the key and 16 for the IV. The key is stored as a String built from its bytes,
      			// while the IV stays a byte array.
      			PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), ser_random, 16);
        			PersonalCenter.ms = new String(ms);
      			// With both fields now set, this call passes loadEnc's check and sends the
      			// encrypted request.
      			loadEnc();
      			
    		} catch (Exception e) {
       			e.printStackTrace();
       			app.endLoading();
    		}
        		}else{
        			app.endLoading();
        		}
			}
			@Override
			public void Start(httptaskresult result) {
       			app.startLoading(mContext);
			}	
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}

    	});
    	try {
    	task.getData();
    	} catch (Exception e) {
    		
    	}
    }
	
	public void loadEnc(){
    	// Either an empty key or a null IV forces a handshake first; loadEnc is called again only
    	// after that handshake succeeds.
    	if(TextUtils.isEmpty(PersonalCenter.ms)||PersonalCenter.iv==null){
    	    getHelloService();
            return;
        }
		// The user ID and card type in this request body are the same values hashed into the
		// signature below, so body and header stay consistent.
		final RGetCardsEnc rGetCardsEnc = new RGetCardsEnc(PostLifeApplication.domainUser.userID, "1");
		AsyncShoppingGetCardsEncService task = new AsyncShoppingGetCardsEncService(PostLifeApplication
		        .config.SERVER_ULE, PostLifeApplication.domainAppinfo,
		        PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
		        "ulecardlist" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
		        PostLifeApplication.dev.deviceInfo.deviceinfojson(), PersonalCenter.ms,
		        PersonalCenter.iv, PostLifeApplication.domainUser.userToken, rGetCardsEnc);
		task.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

            @Override
            public void setHeadParams(Configitem configitem) {
                HashMap<String, String> headMap = configitem.headMap;

                // 签名Header
                String signatureString = "userToken" + PostLifeApplication.domainUser.userToken + "userID"
                        + rGetCardsEnc.userID + "cardType" + rGetCardsEnc.cardType;
                // The signed string joins labels and values in a fixed order; for example, token
                // "T", user "U" and type "1" give "userTokenTuserIDUcardType1", which is signed
                // with the session key.
                headMap.put(
                        "X-Emp-Signature",
                        UleJni.doHMACSha1(context, PersonalCenter.ms, signatureString));

            }
        });
		task.setGetCardsEncServiceLinstener(new AsyncShoppingGetCardsEncService.GetCardsEncServiceLinstener() {
			@Override
			public void Success(httptaskresult result, CardsViewModle item) {
				app.endLoading();
				// Return codes other than "0000" and "0537" leave the current views unchanged.
				if (item != null) {
					if(item.returnCode.equals("0000")){
						setData(item);
					}else if(item.returnCode.equals("0537")){//0537: 重新 HELLO
						// Clearing both values means that if this handshake fails, the next
						// loadEnc call starts a new handshake instead of reusing the rejected key.
						PersonalCenter.ms="";
						PersonalCenter.iv=null;
						getHelloService();
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(mContext);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		// Exceptions thrown while starting the request are printed and not passed on.
		try {
			task.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
