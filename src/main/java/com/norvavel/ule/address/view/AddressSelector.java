package com.norvavel.ule.address.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.control.Get4gradeAddressControl;
import com.norvavel.ule.address.util.UtilTools;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.Get4gradeAddressModel;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a new address level by level: province, city, county and, with showTownItem, street. Each
 * level's list comes from get4gradeAddress (the direct children of the level above). One tab per
 * level reached shows its choice and reopens that level. The street handed on is an empty
 * AddressInfo when no street is chosen (3 levels, or a county without streets).
 */
public class AddressSelector implements AdapterView.OnItemClickListener, Get4gradeAddressControl.Get4gradeAddressListener {

	/** get4gradeAddress: code of the whole country, whose rank is 1; rtnType 1 asks for the direct children. */
	private static final String COUNTRY_CODE = "0";
	private static final String RTN_TYPE_CHILDREN = "1";

	private final Context mContext;
	private final View mView;
	private final LinearLayout mTabs;
	private final ListView mListView;
	private final int mLevels;
	private final AddressInfo[] mSelected;
	private List<AddressInfo> mList = new ArrayList<AddressInfo>();
	private int mLevel;
	private OnAddressSelectResultListener mListener;

	public interface OnAddressSelectResultListener {
		void onAddressSelectResult(AddressInfo province, AddressInfo city, AddressInfo county, AddressInfo street);
	}

	/**
	 * With an address given, its levels are taken as chosen and the picker opens on its last
	 * level.
	 */
	public AddressSelector(Context context, GetNewAddressListModel.AddressInfoBean addressInfoBean, boolean showTownItem) {
		mContext = context;
		mLevels = showTownItem ? 4 : 3;
		mSelected = new AddressInfo[mLevels];
		mView = LayoutInflater.from(context).inflate(R.layout.com_norvavel_ule_address_selector_layout, null);
		mTabs = (LinearLayout) mView.findViewById(R.id.com_norvavel_ule_address_selector_tabs);
		mListView = (ListView) mView.findViewById(R.id.com_norvavel_ule_address_selector_list);
		mListView.setOnItemClickListener(this);
		int level = 0;
		if (addressInfoBean != null) {
			String[] codes = {addressInfoBean.provienceCodeNew, addressInfoBean.cityCodeNew, addressInfoBean.areaCodeNew};
			String[] names = {addressInfoBean.provienceNameNew, addressInfoBean.cityNameNew, addressInfoBean.areaNameNew};
			while (level < mLevels - 1 && !TextUtils.isEmpty(codes[level])) {
				mSelected[level] = new AddressInfo();
				mSelected[level].code = codes[level];
				mSelected[level].name = names[level];
				level++;
			}
		}
		showLevel(level);
	}

	public void setonAddressSelectResultListener(OnAddressSelectResultListener listener) {
		mListener = listener;
	}

	public View getView() {
		return mView;
	}

	/** Shows the tabs up to level and loads the children of the level above it. */
	private void showLevel(int level) {
		mLevel = level;
		mTabs.removeAllViews();
		int padding = UtilTools.dip2Px(mContext, 12);
		for (int i = 0; i <= level; i++) {
			final int tabLevel = i;
			TextView tab = new TextView(mContext);
			tab.setText(mSelected[i] == null ? "请选择" : mSelected[i].name);
			tab.setTextColor(i == level ? Color.parseColor("#ffff4444") : Color.parseColor("#ff333333"));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLevel(tabLevel);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		String parentCode = level == 0 ? COUNTRY_CODE : mSelected[level - 1].code;
		new Get4gradeAddressControl(mContext, this, parentCode, RTN_TYPE_CHILDREN, String.valueOf(level + 1));
	}

	@Override
	public void onGet4gradeAddressListener(Get4gradeAddressModel get4gradeAddressModel) {
		mList = get4gradeAddressModel.addressInfos;
		if (mList.isEmpty() && mLevel == 3) {
			selectDone();
			return;
		}
		List<String> names = new ArrayList<String>();
		for (AddressInfo info : mList) {
			names.add(info.name);
		}
		mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelected[mLevel] = mList.get(position);
		for (int i = mLevel + 1; i < mLevels; i++) {
			mSelected[i] = null;
		}
		if (mLevel == mLevels - 1) {
			selectDone();
		} else {
			showLevel(mLevel + 1);
		}
	}

	private void selectDone() {
		AddressInfo street = mLevels == 4 && mSelected[3] != null ? mSelected[3] : new AddressInfo();
		if (mListener != null) {
			mListener.onAddressSelectResult(mSelected[0], mSelected[1], mSelected[2], street);
		}
	}
}
