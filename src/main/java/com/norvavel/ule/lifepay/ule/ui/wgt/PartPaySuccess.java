/*
 * Shows the follow-up screen after a partial payment and lets the user either resume paying the
 * rest of a combined order or cancel. setData must run first so that later calls have the stored
 * pay parameters. A button click fetches the combined order's details by its pay certificate, and
 * a "0000" result switches the container to OrderToPay with fresh parameters before this widget
 * expires. Until the user confirms cancellation, the back key opens a confirmation dialog instead
 * of leaving the screen.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckOrderCombineInfoService;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

public class PartPaySuccess extends BaseWgtAdapter implements View.OnClickListener {
	public static final String DES = "PayFailure";
	private OrderToPay.OrderPayParams mPayParams;
	private Button back_to_home;
	private PostLifeApplication mApp;;
	private String RMB;
	private Context mContext;
	/**
	 * Set only by the dialog's confirm button. While it is false, onBackKeyDown shows the dialog
	 * rather than navigating.
	 */
	private boolean mClosed;

	public PartPaySuccess(Context context) {
		super(context);
	}

	public PartPaySuccess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The request is built from app config, session user and device data. Its msgid is
	 * "paidorderlist" plus the app's MSGID. The listener shows the loader on Start and hides it on
	 * Success and Failure.
	 */
	private void getCombineOrderInfoDetail(String combinOrderId) {
		String ule_service = mApp.config.SERVER_ULE;
		com.norvavel.ule.common.base.domain.AppInfo appinfo = mApp.domainAppinfo;
		com.norvavel.ule.common.base.domain.UserInfo user = mApp.domainUser;
		com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice device = mApp.dev.deviceInfo;
		String msgid = "paidorderlist" + mApp.MSGID;
		String marketid = mApp.config.marketId;
		String GPS = mApp.dev.deviceInfo.deviceinfojson();
		AsyncShoppingCheckOrderCombineInfoService orderCombineInfo = new AsyncShoppingCheckOrderCombineInfoService(
				ule_service, appinfo, user, device, msgid, marketid, GPS,
				combinOrderId);
		orderCombineInfo
				.setOnCheckCombineOrderDetailServiceLinstener(new AsyncShoppingCheckOrderCombineInfoService.CheckCombineOrderDetailServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							CombinOrderInfo item) {
						mApp.endLoading();
						// A non-"0000" item shows its returnMessage as a toast. A null item is
						// silently ignored, so the screen stays unchanged.
						if (item != null && item.returnCode.equals("0000")) {
							send2OrderToPayLayout(item);
						} else if (item != null) {
							mApp.openToast(mContext, item.returnMessage);
						}
					}

					@Override
					public void Start(httptaskresult result) {
						mApp.startLoading(mContext);

					}

					@Override
					public void Failure(httptaskresult result) {
						mApp.endLoading();

					}
				});
		// An exception here is only printed, so the widget stays where it is.
		try {
			orderCombineInfo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	protected String getTitleString() {
		return "支付失败";
	}

	@Override
	protected void initView(Context context) {
		mApp = PostLifeApplication.getApp(context);
		mContext = getContext();
		inflate(mContext, R.layout.ulife_payfailure_layout, this);
		RMB = mContext
				.getResources()
				.getString(R.string.ulife_postsdk_RMB_character);
		back_to_home = (Button) findViewById(R.id.back_to_home);
		back_to_home.setOnClickListener(this);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	private void sendCancel2Layout() {
		showDialog();

	}

	/**
	 * Reads mPayParams, so it depends on setData having been called. For a non-combined order the
	 * click does nothing.
	 */
	private void send2OrderToPayLayout() {
		if (mPayParams.isCombineOrder()) {
			getCombineOrderInfoDetail(mPayParams.payCertificate);
		}
	}

	private void send2OrderToPayLayout(CombinOrderInfo item) {
		OrderToPay wgt = (OrderToPay) container
				.switchView(OrderToPay.class);
		// expireWgt below runs even if switchView returns null, so this widget is dropped either
		// way.
		if (wgt != null) {
			OrderToPay.OrderPayParams op = OrderToPay.OrderPayParams
					.createPayParams(item);
			// The new params are built from the server result, so skipType is copied over from the
			// stored params.
			op.skipType = mPayParams.skipType;
			wgt.setData(op);
		}
		container.expireWgt(this);
	}

	public void setData(OrderToPay.OrderPayParams payParams,
			BindUleCardResult item) {
		mPayParams = payParams;
	}

	public void onClick(View v) {
		if (v == back_to_home) {
			send2OrderToPayLayout();
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt w,
			WGTContainer container) {
		switch (event.Event) {
		// Only this event code expires the widget. Every event still goes on to the base handler.
		case 74597:
			container.expireWgt(this);
			break;
		}
		return super.onUleEvent(event, w, container);
	}

	@Override
	public String getPageName() {
		return "PAYPART";
	}

	@Override
	public boolean onBackKeyDown() {
		if (!mClosed) {
			showDialog();
		} else {
			return super.onBackKeyDown();
		}
		// Returning true consumes the back press while the dialog is up.
		return true;
	}

	void showDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle("是否取消支付? ")
				.setMessage("取消支付后，已支付的邮乐卡金额将退还给您！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mApp.openToast(mContext, "ule卡 金额已退还!");
								mClosed = true;
								// Falls back to stepBack when back() reports it could not go back.
								if (!container.back()) {
									container.stepBack();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// Dismisses without changes, leaving mClosed false.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}
}
