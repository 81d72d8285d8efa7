/*
 * Shows the logged-in user's scenic spot ticket orders as plain text rows. onCreate posts the
 * userID to the order-list path through postToServer, parses the reply into SceneryOrderListModle
 * and adds one "name  date  status" row per order. A parse error gets the same toast as a network
 * failure.
 */
package com.norvavel.ule.lifepay.scenery;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.common.travel.domain.SceneryOrderListInfo;
import com.norvavel.ule.common.travel.domain.SceneryOrderListModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

/** The user's scenic spot ticket orders. */
public class SceneryOrderListActivity extends BaseActivity {

	/**
	 * Starts empty, and rows arrive only from the Success callback; each add refreshes the list.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_list_page);
		requestTitleBar().setTitle("景点门票订单");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list_page_list)).setAdapter(adapter);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", PostLifeApplication.domainUser.userID);
		postToServer("/travel/scenery/queryOrderList.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				try {
					// If parsing throws partway through, the rows added before the error stay on
					// screen.
					for (SceneryOrderListInfo order : new SceneryOrderListModle(json).sceneryOrderList) {
						adapter.add(order.sceneryName + "  " + order.travelDate + "  " + order.sceneryOrderStatus);
					}
				} catch (Exception e) {
					showToast(R.string.ulife_postsdk_err_network_err);
				}
			}

			@Override
			public void Failure(httptaskresult r) {
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
	}

	@Override
	public String getName() {
		return "SCENERYORDERS";
	}
}
