/*
 * Binds each address bean into a list row showing name, phone and a space-joined full address, and
 * styles the row by two checks: whether its addressId equals the currently chosen id, and whether
 * falgNew is "0". Text views are marked selected when isMyPrimaryAddress is "1", so the row
 * layout's selectors can restyle them. The chosen row also drives a tip view passed in by the
 * caller, showing it when that row has falgNew "0" and hiding it otherwise. updateItem swaps the
 * chosen id and redraws, and a tap on a row's update label is forwarded to the listener given to
 * setListener.
 */
package com.norvavel.ule.address.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

import java.util.List;

public class AddressSelectAdapter extends ArrayAdapter<GetNewAddressListModel.AddressInfoBean> {

	private boolean isShowCheck = false;
	/**
	 * Id of the row drawn as chosen. It is compared with each bean's addressId through
	 * TextUtils.equals, so a null id matches only beans whose addressId is also null.
	 */
	private String currentAddressId;
	/**
	 * Tip view from the caller's layout; it may be null, and then only row colors change.
	 */
	private TextView updateTip_tv;
	private AddressSelectListener listener;

	private Context context;

	/**
	 * resId is handed to ArrayAdapter, but getView inflates its own row layout instead.
	 */
	public AddressSelectAdapter(Context context, int resId, List<GetNewAddressListModel.AddressInfoBean> datas, String addressId, TextView updateTip_tv) {
		super(context, resId, datas);
		this.context = context;
		this.currentAddressId = addressId;
		this.updateTip_tv = updateTip_tv;
	}

	/**
	 * Redraws the visible rows so the old chosen row loses its highlight and the new one gains it.
	 */
	public void updateItem(String addressId) {
		this.currentAddressId = addressId;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private View mPaddingView;
		private TextView mAddressTypeTV;
		private TextView mUserNameTV;
		private TextView mPhoneNumberTV;
		private TextView mUserAddressTV;
		private TextView mUpdateTV;
	}

	/**
	 * @param position
	 *            显示的位置
	 * @param convertView
	 *            包含ListView中隐藏掉的视图对象以及其子View对象
	 * @param parent
	 *            其是整个View结构的Parent，获得该对象可以方便的实现不同的布局效果
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is treated as new, because the cast below needs a
		// ViewHolder tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.com_norvavel_ule_address_address_select_item, null);
			holder.mPaddingView = convertView.findViewById(R.id.com_norvavel_ule_address_ali_padding);
			holder.mAddressTypeTV = (TextView) convertView.findViewById(R.id.com_norvavel_ule_address_ali_addressType_tv);
			holder.mUserNameTV = (TextView) convertView.findViewById(R.id.com_norvavel_ule_address_ali_userName_tv);
			holder.mPhoneNumberTV = (TextView) convertView.findViewById(R.id.com_norvavel_ule_address_ali_phoneNumber_tv);
			holder.mUserAddressTV = (TextView) convertView.findViewById(R.id.com_norvavel_ule_address_ali_userAddress_tv);
			holder.mUpdateTV = (TextView) convertView.findViewById(R.id.com_norvavel_ule_address_ali_update_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetNewAddressListModel.AddressInfoBean addressInfoBean = getItem(position);
		if (addressInfoBean != null) {
			// Only the first row shows the padding view, which gives the list a leading gap.
			holder.mPaddingView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.mUserNameTV.setText(addressInfoBean.usrName);
			holder.mPhoneNumberTV.setText(addressInfoBean.phoneNumber);
			// Example: province "A", city "B", area "C", town "D" and street "5 Road" give "A B C
			// D 5 Road"; a null part appears as the text "null".
			String addressInfo = addressInfoBean.provienceNameNew + " " + addressInfoBean.cityNameNew + " " + addressInfoBean.areaNameNew + " " + addressInfoBean.townNameNew + " " + addressInfoBean.usrAddress;
			holder.mUserAddressTV.setText(addressInfo);

			// Both branches set the selected state, because a recycled row still carries the state
			// of the bean it showed before.
			if (!TextUtils.isEmpty(addressInfoBean.isMyPrimaryAddress) && addressInfoBean.isMyPrimaryAddress.equals("1")) {
				holder.mUserNameTV.setSelected(true);
				holder.mPhoneNumberTV.setSelected(true);
				holder.mUserAddressTV.setSelected(true);
			} else {
				holder.mUserNameTV.setSelected(false);
				holder.mPhoneNumberTV.setSelected(false);
				holder.mUserAddressTV.setSelected(false);
			}

			// Chosen row is grey when falgNew is "0" and red otherwise; unchosen rows are dark
			// grey. The tip view changes only while the chosen row is bound, so it keeps its last
			// state while that row is off screen.
			if (TextUtils.equals(currentAddressId, addressInfoBean.addressId)) {
				if (!TextUtils.isEmpty(addressInfoBean.falgNew) && addressInfoBean.falgNew.equals("0")) {
					holder.mUserNameTV.setTextColor(Color.parseColor("#c3c3c3"));
					holder.mPhoneNumberTV.setTextColor(Color.parseColor("#c3c3c3"));
					holder.mUserAddressTV.setTextColor(Color.parseColor("#c3c3c3"));
					if (updateTip_tv != null) {
						updateTip_tv.setVisibility(View.VISIBLE);
					}
				} else {
					holder.mUserNameTV.setTextColor(Color.parseColor("#ffff4444"));
					holder.mPhoneNumberTV.setTextColor(Color.parseColor("#ffff4444"));
					holder.mUserAddressTV.setTextColor(Color.parseColor("#ffff4444"));
					if (updateTip_tv != null) {
						updateTip_tv.setVisibility(View.GONE);
					}
				}
			} else {
				holder.mUserNameTV.setTextColor(Color.parseColor("#ff686868"));
				holder.mPhoneNumberTV.setTextColor(Color.parseColor("#ff686868"));
				holder.mUserAddressTV.setTextColor(Color.parseColor("#ff686868"));
			}
			// The row's update label shows exactly when falgNew is "0", whether or not the row is
			// chosen.
			if (TextUtils.isEmpty(addressInfoBean.falgNew) || !addressInfoBean.falgNew.equals("0")) {
				holder.mUpdateTV.setVisibility(View.GONE);
			} else {
				holder.mUpdateTV.setVisibility(View.VISIBLE);
			}

			// The click listener reads the listener field at click time, so setListener may be
			// called after rows are drawn.
			holder.mUpdateTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.goAddressListActy();
					}
				}
			});

		}
		return convertView;
	}

	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	public void setListener(AddressSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the update label; no row data is passed, so the receiver must know what to
	 * open.
	 */
	public interface AddressSelectListener {
		public void goAddressListActy();
	}

}
