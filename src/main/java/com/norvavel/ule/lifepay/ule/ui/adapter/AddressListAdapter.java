/*
 * Binds address rows and tracks which address is selected, in one of two modes fixed at
 * construction. With isFromMain set, a row is marked only by the address's primary flag and no
 * click handling is attached. Otherwise the selection lives in selectAddressId: while it is empty,
 * the first primary address bound claims it, and tapping a row's selector stores that address's
 * id, redraws the list and notifies the OnAddressClickListener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class AddressListAdapter extends ArrayAdapter<Address> {
	private Context context;
	/**
	 * An empty id means no selection yet, which lets the primary address claim it in setData.
	 */
	private String selectAddressId = "";
	/**
	 * Fixed at construction; it picks which of the two selection markers setData uses.
	 */
	private final boolean isFromMain;
	private OnAddressClickListener mOnAddressClickListener = null;

	public AddressListAdapter(Context context, int textViewResourceId,
			List<Address> objects, boolean IsFromMain) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.isFromMain = IsFromMain;
	}

	public void setSelectAddressId( String selectAddressId ) {
		this.selectAddressId = selectAddressId;
	}

	public String getSelectAddressId() {
		return this.selectAddressId;
	}

	@Override
	public Address getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view without a holder tag is inflated fresh and gets a new holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_list_address, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = getItem(position);
		holder.setData(address);
		return convertView;
	}

	public void setOnAddressClickListener(OnAddressClickListener l) {
		this.mOnAddressClickListener = l;
	}

	public class ViewHolder {
		private TextView list_address_name;
		private TextView list_address_phone;
		private TextView list_address;
		private ImageView list_address_select;
		private LinearLayout list_address_select2;
		private LinearLayout list_address_layout;

		public ViewHolder(View convertView) {
			list_address_layout = (LinearLayout) convertView
					.findViewById(R.id.list_address_layout);
			list_address_select2 = (LinearLayout) convertView
					.findViewById(R.id.list_address_select2);
			list_address_name = (TextView) convertView
					.findViewById(R.id.list_address_name);
			list_address_phone = (TextView) convertView
					.findViewById(R.id.list_address_phone);
			list_address = (TextView) convertView
					.findViewById(R.id.list_address);
			list_address_select = (ImageView) convertView
					.findViewById(R.id.list_address_select);
			// Both markers start hidden; setData shows list_address_select only when isFromMain is
			// set, and list_address_select2 only when it is not.
			list_address_select.setVisibility(View.INVISIBLE);
			list_address_select2.setVisibility(View.GONE);
		}

		public void setData(final Address address) {
			list_address_name.setText(address.userName);
			list_address_phone.setText(address.phoneNumber);
			list_address.setText(address.provinceName + address.cityName
					+ address.areaName + address.userAddress);
			if (isFromMain) {
				// A flag of "1" marks the primary address; only this flag decides the highlight in
				// this mode.
				if (address.ismyprimaryaddress.equals("1")) {
					list_address_layout.setSelected(true);
					list_address_select.setVisibility(View.VISIBLE);
				} else {
					list_address_layout.setSelected(false);
					list_address_select.setVisibility(View.INVISIBLE);
				}
			} else {
				list_address_select2.setVisibility(View.VISIBLE);
				String mAddressId = address.addressId;
				// The first primary address bound sets the selection, and later rows are compared
				// against that id.
				if (TextUtils.isEmpty(selectAddressId)) {
					if (address.ismyprimaryaddress.equals("1")) {
						selectAddressId = mAddressId;
						list_address_layout.setSelected(true);
						list_address_select2.setSelected(true);
					} else {
						list_address_layout.setSelected(false);
						list_address_select2.setSelected(false);
					}
				} else {
					if (selectAddressId.equals(mAddressId)) {
						list_address_layout.setSelected(true);
						list_address_select2.setSelected(true);
					} else {
						list_address_layout.setSelected(false);
						list_address_select2.setSelected(false);
					}
				}
				// The listener is set again on each bind so it captures the address now shown in
				// this recycled row.
				list_address_select2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a registered listener a tap changes nothing, not even the
						// selection.
						if (mOnAddressClickListener != null) {
							selectAddressId = address.addressId;
							notifyDataSetChanged();
							mOnAddressClickListener.onOnAddressClick(address);
						}
					}
				});
			}
		}
	}

	/**
	 * Called with the tapped address after its id is stored and a redraw is requested.
	 */
	public interface OnAddressClickListener {
		void onOnAddressClick(Address address);
	}
}
