/*
 * Lists the travellers of the order passed under DETAIL_DATA who can still be refunded and lets
 * the user check several of them. On submit, one refund request goes out per checked traveller,
 * carrying the trimmed reason. The rows of the ListView and the refundable list are filled in the
 * same loop, so row i always stands for refundable.get(i). A reply with returnCode "0000" shows a
 * toast and closes the screen; any other code shows the server's message.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncReturnPartTicketRequstService;
import com.norvavel.ule.common.travel.domain.CstmInfo;
import com.norvavel.ule.common.travel.domain.PartRequestViewModle;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/** Asks to refund the tickets of the travellers checked in the order ("DETAIL_DATA"), with a reason. */
public class OrderRefundActivity extends BaseActivity {
	/**
	 * Intent extra key for the serializable order detail, which onCreate casts to
	 * TravelOrderDetailViewModle.
	 */
	public static final String DETAIL_DATA = "order_refund_detail";

	private TravelOrderDetailViewModle order;
	private ListView list;
	/**
	 * Travellers that got a row, kept in row order so that a checked row index maps straight to an
	 * entry here.
	 */
	private final List<CstmInfo> refundable = new ArrayList<CstmInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_order_refund_layout);
		requestTitleBar().setTitle("申请退票");
		order = (TravelOrderDetailViewModle) getIntent().getSerializableExtra(DETAIL_DATA);
		((TextView) findViewById(R.id.refund_order_no)).setText("订单号：" + order.orderNo);
		List<String> names = new ArrayList<String>();
		for (CstmInfo c : order.cstmInfo) {
			// Travellers whose backStatus is "0" or "2" get no row; every other traveller gets
			// one, including one whose status is null.
			if (!"0".equals(c.backStatus) && !"2".equals(c.backStatus)) {
				refundable.add(c);
				names.add(c.cstmName + "  " + c.certNo);
			}
		}
		list = (ListView) findViewById(R.id.refund_people_list);
		// Multiple choice mode makes isItemChecked report each row on its own.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		final EditText reason = (EditText) findViewById(R.id.refund_reason);
		findViewById(R.id.refund_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean any = false;
				// Each checked row sends its own request, so checking two travellers sends two
				// requests. The first "0000" reply finishes the screen while the other requests
				// may still be running.
				for (int i = 0; i < refundable.size(); i++) {
					if (list.isItemChecked(i)) {
						any = true;
						refund(refundable.get(i), reason.getText().toString().trim());
					}
				}
				if (!any) {
					showToast("请选择退票的乘机人");
				}
			}
		});
	}

	/**
	 * The traveller is identified to the server only by certNo, next to the order's escOrderid and
	 * the fixed "01". The rest of the arguments come from the application's shared config, user
	 * and device state.
	 */
	private void refund(CstmInfo person, String reason) {
		AsyncReturnPartTicketRequstService service = new AsyncReturnPartTicketRequstService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
				order.escOrderid, "01", person.certNo, reason);
		service.setReturnPartTicketRequstServiceLinstener(new AsyncReturnPartTicketRequstService.ReturnPartTicketRequstServiceLinstener() {
			@Override
			public void Start(httptaskresult task) {
			}

			@Override
			public void Success(httptaskresult task, PartRequestViewModle item) {
				if ("0000".equals(item.returnCode)) {
					showToast("申请成功");
					finish();
				} else {
					showToast(item.returnMessage);
				}
			}

			@Override
			public void Failure(httptaskresult task) {
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
		// A throw from getData gets the same network-error toast as a Failure callback.
		try {
			service.getData();
		} catch (Exception e) {
			showToast(R.string.ulife_postsdk_err_network_err);
		}
	}

	@Override
	public String getName() {
		return "ORDERREFUND";
	}
}
