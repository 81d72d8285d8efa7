/*
 * Builds one row per traveller directly inside a caller-supplied LinearLayout, not a ListView, and
 * lets the user choose a number of insurance copies per traveller. setData stores the list and
 * posts message 0. reLoading then clears the layout, inflates one row per entry and has
 * setPeopleData wire each control with the entry index as its tag. Row views are found later with
 * getChildAt(index), so the children of mRootLayout must stay in the same order as mData. A count
 * picked in the dialog goes through changeInsureData, which updates the entry and the row label
 * and notifies the listener.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.FlightOrderActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.ule.util.Util;

import java.util.ArrayList;
import java.util.List;

public class OrderClientInfoAdapter implements View.OnClickListener {
	private List<FlightOrderActivity.ClientInfoWripper> mData;
	/**
	 * Static and shared by all instances. The static block fills it with "0" to "5", so a dialog
	 * position equals a number of copies.
	 */
	private static List<String> mInsureData = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater mInflater;
	private OnClientInfoListener mListener;
	private LinearLayout mRootLayout;
	private Handler mHandler;
	/**
	 * Per-copy price text inserted into every insurance label as "￥amount×count份".
	 */
	private String insureAmount;
	public OrderClientInfoAdapter(Context context,LinearLayout root, String insureAmount) {
		mContext = context;
		this.insureAmount = insureAmount;
		mInflater = LayoutInflater.from(context) ;
		mRootLayout = root;
		// Created without a Looper argument, so messages run on the thread that built the adapter.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				reLoading();
				super.handleMessage(msg);
			}
		};
	}
	public void setOnClientInfoListener(OnClientInfoListener l) {
		mListener = l;
	}
	
	public void setData(List<FlightOrderActivity.ClientInfoWripper> data) {
		mData = data;
		// The rebuild happens when the message is handled, not inside this call. reLoading removes
		// pending 0 messages first, so several quick setData calls collapse into one rebuild.
		mHandler.sendEmptyMessage(0);
	}
	
	private void reLoading() {
		mHandler.removeMessages(0);
		if (mData != null && mData.size() > 0) {
			mRootLayout.removeAllViews();
			int N = mData.size();
			for (int i = 0; i < N; i++) {
				// Inflating with a root attaches the row and returns the root, so the new row is
				// taken as child i. This relies on the layout having been emptied and each inflate
				// adding exactly one child.
				mInflater.inflate(R.layout.ulife_flight_item_list_travel_people, mRootLayout);
				View view =  mRootLayout.getChildAt(i);
				setPeopleData(i,view, mData.get(i),mData.size());
			}
		}else {
		    mRootLayout.removeAllViews();
		}
	}
	private void setPeopleData(final int index,View view, FlightOrderActivity.ClientInfoWripper data, int size) {
		View v = null;
		v = view.findViewById(R.id.item_people_layout);
		v.setOnClickListener(this);
		v.setTag(index);
		v = view.findViewById(R.id.item_people_delete);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeletContact(index);
				}
			}
		});
		v.setTag(index);
		
		if (data.isChecked) {
			data.isChecked = false;
			onClick(v);
		}
		TextView tv = (TextView)view.findViewById(R.id.item_people_name);
		tv.setText(data.wripper.cstmName);
		
		v = view.findViewById(R.id.item_people_insure_num_layout);
		v.setOnClickListener(this);
		v.setTag(index);
		// A stored count other than 1 is written into the row label and reported to the listener.
		if (data.insuranceNum != 1) {
			changeInsureData(index, data.insuranceNum);
		}
		tv = (TextView)view.findViewById(R.id.item_people_idcard);
		tv.setText(""+ data.wripper.certNo);
		
		tv = (TextView)view.findViewById(R.id.item_people_insure);
		// Sets the default one-copy label.
		tv.setText("￥"+insureAmount+"×1份");
		
		v = view.findViewById(R.id.item_insure_layout);
		v.setOnClickListener(this);
		v.setTag(index);
		
		v = view.findViewById(R.id.item_people_dashed_line_bottom);
		v.setTag(index);
		// The last row hides its bottom dashed line. INVISIBLE keeps its height.
		if (index == size - 1) {
			v.setVisibility(View.INVISIBLE);
		}else {
			v.setVisibility(View.VISIBLE);
		}
		
		// Runs after the default one-copy label, so a stored count other than 1 replaces it.
		if (data.insuranceNum != 1) {
			changeInsureData(index, data.insuranceNum);
		}
		
		v  = view.findViewById(R.id.item_insure_layout);
		// A stored preference string sets the insurance section: "0" hides it, any other non-empty
		// value shows it, and an empty or missing value leaves the layout's own visibility.
		String testswitch_2016_10_8= PostLifeApplication.getApp(mContext).getSharedPreferences(Util.TESTSWITCH_2016_10_8);
		if(!TextUtils.isEmpty(testswitch_2016_10_8)){
		  if(testswitch_2016_10_8.equals("0")){
		    v.setVisibility(View.INVISIBLE);
		    }else{
		      v.setVisibility(View.VISIBLE);
		    }	
		}
		
  }

	@Override
	public void onClick(View v) {
		// The insurance layout and the count layout both open the count dialog. Row taps are
		// handled by nothing here.
		if (v.getId() == R.id.item_people_layout) {
			// clicking the row itself does nothing
		}else if(v.getId() == R.id.item_insure_layout)
		{
			insureClick(v);
		}
		else
		{
		    if (v.getId() == R.id.item_people_insure_num_layout) {
                insureClick(v);
            }
		}
	}
	
	void checkClick(View v) {
		Integer index = (Integer)v.getTag();
		if (index == null) {
			return ;
		}
		// Toggles the entry's flag. Checked shows the count layout with a one-copy label;
		// unchecked shows zero copies and hides the count layout with GONE.
		mData.get(index).isChecked = !mData.get(index).isChecked;
		if (mData.get(index).isChecked) {
			((ImageView) v).setImageResource(R.drawable.ulife_flight_btn_check_on);
			
			View child = mRootLayout.getChildAt(index);
			child.findViewById(R.id.item_people_insure_num_layout).setVisibility(View.VISIBLE) ;
			TextView tv = (TextView)child.findViewById(R.id.item_people_insure);
			tv.setText("￥"+insureAmount+"×1份");
		}else {
			((ImageView) v).setImageResource(R.drawable.ulife_flight_btn_check_off);
			
			View child = mRootLayout.getChildAt(index);
			TextView tv = (TextView)child.findViewById(R.id.item_people_insure);
			tv.setText("￥"+insureAmount+"×0份");
			child.findViewById(R.id.item_people_insure_num_layout).setVisibility(View.GONE) ;
		}
		if (mListener != null) {
			mListener.onCheckChanged(index, mData.get(index).isChecked);
		}
	}
	
	void itemClick(View v) {
		Integer index = (Integer)v.getTag();
		if (index == null) {
			return ;
		}
		if (mListener != null) {
			mListener.onItemClicked(index);
		}
 	}
	
	void insureClick(View v) {
	    // Final so the dialog callback can use the row index after this method returns.
	    final Integer index = (Integer)v.getTag();
	    ProvinceDialog dialog = new ProvinceDialog(mContext, R.style.ulife_postsdk_dialog_style2);
        dialog.setDatas(mInsureData);
        dialog.setTitle("请选择保险份数");
        dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
            @Override
            public void OnProvinceClick(View v, int position) {
                int insureCount = mData.get(index).insuranceNum;
                // Picking the current count does nothing, so the listener hears only real changes.
                // Example: picking the third entry on a one-copy row sets 2 copies.
                if(insureCount != position) {
                    changeInsureData(index, position);
                }
                
            }
        });
        // Preselects the current count, which works because option positions equal counts.
        dialog.setPosition(mData.get(index).insuranceNum);
        dialog.show();
	}
	
	void changeInsureData(int index,int count) {
		mData.get(index).insuranceNum = count;
		// Needs the row for index to exist already, so it works only after reLoading has built the
		// rows.
		View child = mRootLayout.getChildAt(index);
		TextView tv = (TextView)child.findViewById(R.id.item_people_insure);
		tv.setText("￥"+insureAmount+"×"+count+"份");
		if (mListener != null) {
			mListener.onInsureCountChanged(index, count);
		}
 	}
	
	/**
	 * Every callback receives the row index, which is also the index into the list given to
	 * setData.
	 */
	public interface OnClientInfoListener {
		public void onDeletContact(int position);
		public void onItemClicked(int position);
		public void onCheckChanged(int position,boolean isCheck);
		public void onInsureCountChanged(int position,int count);
	}
	static {
		// Runs once at class load. The order 0 to 5 is what lets a dialog position stand for a
		// count.
		mInsureData.add("0");
		mInsureData.add("1");
		mInsureData.add("2");
		mInsureData.add("3");
		mInsureData.add("4");
		mInsureData.add("5");
	}
}
