/*
 * Shows a list of order categories and opens the order screen for the row the user taps. On
 * creation it builds the list view and requests index-function entries from the server. On a
 * successful response it filters those entries into mplList and binds that list to MyAdapter.
 * Tapping a row either starts login, when the entry needs it and no user is logged in, or routes
 * by the entry's log_title through getClickType. allList and mplList are static, so every instance
 * of this activity shares them and they keep their contents between instances.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingNewGetIndexFunctionService;
import com.norvavel.ule.common.base.domain.IndexItem;
import com.norvavel.ule.common.ule.domain.IndexFunctionInfo;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.scenery.SceneryOrderListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndividualActivity extends BaseActivity{
	/**
	 * allList is replaced by the server's indexInfo on each successful response. mplList is
	 * cleared and refilled in place, and the adapter holds that same list object.
	 */
	public static ArrayList<IndexFunctionItem> allList = new ArrayList<IndexFunctionItem>();
	public static ArrayList<IndexFunctionItem> mplList = new ArrayList<IndexFunctionItem>();
	TextView noLoginView;
	TextView btnLogout;
	TextView versionCodeView;
	ImageView defaultImgView;
	IndexItem mUpdateInfo = null;
	String msgId = "";
	private ListView order_list;
	private MyAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the request, because setUiData, which the success callback
		// reaches, uses order_list.
		initView();
		getIndexFunctionData();
	}
	

	private void initView(){
		setContentView(R.layout.my_order_layout);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ulife_postsdk_my_orders);
		  order_list = (ListView)findViewById(R.id.order_list);
	}
	private void setUiData(){
		// The first call creates the adapter over mplList and registers the click listener once.
		// Later calls only hand the adapter the refilled list and refresh it.
		if(mAdapter == null){
			mAdapter = new MyAdapter(this,mplList);
			order_list.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An entry with need_login "1" sends a logged-out user to login instead of
					// opening anything. Any other need_login value opens the screen directly.
					if(mAdapter.getItem(position).need_login.equals("1") && !isLogin()){
						login();	
					}else{
						getClickType(mAdapter.getItem(position).log_title);	
					}
				}
				
			});
		}else{
			mAdapter.updateListView(mplList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void getIndexFunctionData(){
		UleLog.info("IndividualActivity", "getIndexFunctionData");
		// Start shows the loading indicator, and Success and Failure both clear it.
		AsyncShoppingNewGetIndexFunctionService service = new AsyncShoppingNewGetIndexFunctionService(
				PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser, 
				PostLifeApplication.dev.deviceInfo, 
				"", 
				PostLifeApplication.config.marketId ,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.config.INDEX_PERSONAL_ORDERLIST_KEY);
		service.setNewGetIndexFunctionServiceLinstener(new AsyncShoppingNewGetIndexFunctionService.NewGetIndexFunctionServiceListener() {
			@Override
			public void Success(httptaskresult result, IndexFunctionInfo info) {
				app.endLoading();
				
				
				// Only return code "0000" leads to filtering and display. Any other code leaves
				// the list as it was.
				if(info.returnCode.equals("0000")){
					if(info != null){
						if(info.indexInfo != null){
							UleLog.info("getIndexFunctionXianData","------------------");
							UleLog.info("getIndexFunctionXianData","item.total=="+info.total);
							UleLog.info("getIndexFunctionXianData","item.returnCode=="+info.returnCode);
							UleLog.info("getIndexFunctionXianData","item.indexInfo=="+info.indexInfo.size());
							allList = info.indexInfo;
							// Clearing first keeps entries from an earlier response out of the new
							// list.
							mplList.clear();
							// Drop entries outside the supported version range; keep only Scenery and TICKET entries
							Iterator<IndexFunctionItem> iterator = allList.iterator();
							while(iterator.hasNext()){
								IndexFunctionItem item = iterator.next();
								// Each version bound is the integer before the first '&'. For
								// example, min_version "300&a" gives 300. With min 300 and max 200
								// the entry is removed, because max is below 247.
								int min = Integer.valueOf(item.min_version.substring(0, item.min_version.indexOf('&')));
								int max = Integer.valueOf(item.max_version.substring(0, item.max_version.indexOf('&')));
								if(min > 999 || max < 247){
									iterator.remove();
									continue;
								}
								if(item.log_title.equalsIgnoreCase("Scenery") || item.log_title.equalsIgnoreCase("TICKET")){
									mplList.add(item);
								}
							}
							
							// setUiData runs only when at least one entry survives. With nothing
							// left, the adapter is neither created nor updated, so any earlier
							// rows stay on screen.
							if(mplList != null){
								if(mplList.size() > 0){
									setUiData();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(IndividualActivity.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		// An exception while starting the request is only printed.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//TICKET,Hotel,Scenery,Mobile
	private void getClickType(String type){
		// TICKET and Scenery match ignoring case; Hotel matches exactly. "Mobile" and any other value open nothing.
		if(type.equalsIgnoreCase("TICKET")){
			ticketOrder();
		}else if(type.equals("Hotel")){
			hotelOrder();
		}else if(type.equalsIgnoreCase("Scenery")){
			Intent sceneryIntent = new Intent(this, SceneryOrderListActivity.class);
			startActivity(sceneryIntent);
		}else if(type.equals("Mobile")){
		}
	}
	
	private void hotelOrder() {
		Intent intent = new Intent(IndividualActivity.this,HotelOrderActivity.class);
		if (null != intent) {
			startActivity(intent);
		}
	}

	private void ticketOrder() {
		Intent intent = new Intent(IndividualActivity.this, OrderListActivity.class);
		// Sends order_type 1 to OrderListActivity. OrderActivity's passenger search sends
		// order_type 2 to the same screen.
		intent.putExtra("order_type", 1);
		startActivity(intent);
	}
	
	/**
	 * Backs the list with IndexFunctionItem rows. Only each item's title is drawn.
	 */
	class MyAdapter extends BaseAdapter{
		
		Context mContext;
		List<IndexFunctionItem> mData;
		LayoutInflater mInflater;
		
		MyAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		public MyAdapter(Context context, ArrayList<IndexFunctionItem> data) {
			mData = data;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<IndexFunctionItem> data){
			mData = data;
		}
		public void updateListView(ArrayList<IndexFunctionItem> list){
			mData = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
			return mData!=null ? mData.size() : 0 ;
		}

		@Override
		public IndexFunctionItem getItem(int position) {
			return mData!=null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A new row is inflated only when no recycled view is passed in. Recycled rows reuse
			// the holder stored in the view's tag, which avoids repeated findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_order_list_item, null);
				holder.image = (ImageView)convertView.findViewById(R.id.row_left_icon);
				holder.text = (TextView)convertView.findViewById(R.id.tx_name);
	
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			IndexFunctionItem info = getItem(position);
			holder.text.setText(info.title);
			return convertView;
		}
 
		class ViewHolder{
			ImageView image;
			TextView text;
		}
	}


	@Override
	public String getName() {
		return "MYORDER";
	}

}
