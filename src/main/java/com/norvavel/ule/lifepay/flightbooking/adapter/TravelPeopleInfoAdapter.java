/*
 * Shows the saved travellers either as a selectable list or as an edit list. With hasCheckBox on,
 * tapping a row's left area flips that position's flag in the isSelected SparseBooleanArray and
 * recolours the row on the spot. With it off, tapping goes to the listener's onEditClick with the
 * position and its ClientInfo. Flags are seeded from the app-wide
 * PostLifeApplication.selectedFlyers by initCheckedData, which runs in the list constructor and
 * again on each notifyDataSetChanged while check boxes are on. In mode 1, a traveller with no
 * certificate type can't be selected and instead offers a tap to complete the record.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.AddTravelpeopleActivity;

import java.util.List;

/**
 * 出行人列表Adapter
 * 
 * 选择基于isSelected ，默认都不选择
 * 
 */

public class TravelPeopleInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private int modeType;	//1 时证件信息不全的出行人需点击补充
	class ViewHolder { // 自定义控件集合
		TextView nameView;
		ImageView checkView;
		TextView nameIDNumberView;
		ImageView editView;
		RelativeLayout leftLayout;
	}

	/**
	 * Keyed by list position, not by traveller, so reordering the list moves selections to other
	 * people. Positions with no entry read as false.
	 */
	private SparseBooleanArray isSelected;

	private Context context;
	private List<ClientInfo> list;
	/**
	 * setHasCheckBox doesn't redraw; the change shows on the next notifyDataSetChanged.
	 */
	private boolean hasCheckBox = false;

	public List<ClientInfo> getList() {
		return list;
	}

	/**
	 * With this constructor the list stays null until setData, and getCount reports 0 until then.
	 */
	public TravelPeopleInfoAdapter(Context context,
			AddTravelpeopleActivity.TravelItemClickListener itemClickListener) {
		super();
		this.context = context;
		isSelected = new SparseBooleanArray(20);
		inflater = LayoutInflater.from(this.context);
		this.itemClickListener = itemClickListener;
	}

	public void setModeType(int type)
	{
		this.modeType = type;
	}
	public TravelPeopleInfoAdapter(Context context, List<ClientInfo> list,
			AddTravelpeopleActivity.TravelItemClickListener itemClickListener) {
		this(context, itemClickListener);
		this.list = list;
		// Seeds the flags right away, even though hasCheckBox is still false at this point.
		initCheckedData();
	}

	public void setData(List<ClientInfo> list) {
		this.list = list;
		// Goes through the override below, so the flags are re-seeded only when check boxes are
		// on.
		notifyDataSetChanged();
	}

	// 初始化isSelected的数据
	private void initCheckedData() {
		// With no selectedFlyers or no list, the existing flags are kept rather than cleared.
		if (PostLifeApplication.selectedFlyers == null || list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ClientInfo currentFlyer = list.get(i);
			// Membership uses ClientInfo's equals, so a traveller counts as selected only if
			// selectedFlyers holds an equal object.
			if (PostLifeApplication.selectedFlyers.contains(currentFlyer)) {
				getIsSelected().put(i, true);
			} else {
				getIsSelected().put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder; // 使用自定义控件集合
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.ulife_flight_list_travel_people_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_people);

			holder.checkView = (ImageView) convertView
					.findViewById(R.id.check_people);
			holder.nameIDNumberView = (TextView) convertView
					.findViewById(R.id.people_id_number);
			holder.editView = (ImageView) convertView.findViewById(R.id.btn_edit);
			holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.ll_people_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String certCard = list.get(position).certType;
		if (hasCheckBox) {
			// In mode 1 a traveller without a certificate type hides the box with INVISIBLE, so
			// the row keeps its alignment.
			if(this.modeType == 1&&(certCard == null ||"".equals(certCard)))
			{
				holder.checkView.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.checkView.setVisibility(View.VISIBLE);
			}
			// 判断是否选中
			if (getIsSelected().get(position)) {
				holder.checkView
						.setImageResource(R.drawable.ulife_flight_btn_check_on_new);
				holder.nameView.setTextColor(Color.parseColor("#f7632c"));
				holder.nameIDNumberView.setTextColor(Color.parseColor("#f7632c"));
			} else {
				holder.checkView
						.setImageResource(R.drawable.ulife_flight_btn_check_off_new);
				holder.nameView.setTextColor(Color.parseColor("#3e3a39"));
				holder.nameIDNumberView.setTextColor(Color.parseColor("#ff8e8e8e"));
			}
			// Captures this bind's position. It updates the check image and texts inside the
			// tapped layout directly, without a rebind.
			holder.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getIsSelected().get(position)) {
						getIsSelected().put(position, false);
						((ImageView) v.findViewById(R.id.check_people))
								.setImageResource(R.drawable.ulife_flight_btn_check_off_new);
						((TextView)v.findViewById(R.id.name_people)).setTextColor(Color.parseColor("#3e3a39"));
						((TextView)v.findViewById(R.id.people_id_number)).setTextColor(Color.parseColor("#ff8e8e8e"));
					} else {
						getIsSelected().put(position, true);
						((ImageView) v.findViewById(R.id.check_people))
								.setImageResource(R.drawable.ulife_flight_btn_check_on_new);
						((TextView)v.findViewById(R.id.name_people)).setTextColor(Color.parseColor("#f7632c"));
						((TextView)v.findViewById(R.id.people_id_number)).setTextColor(Color.parseColor("#f7632c"));
					}
				}
			});
		}
		else
		{
		    // Without check boxes, tapping the left area edits the traveller, using the position
		    // tag read by onEditClick.
		    holder.checkView.setVisibility(View.GONE);
		    holder.leftLayout.setTag(position);
		    holder.leftLayout.setOnClickListener(onEditClick);
		}
		holder.editView.setTag(position);
		holder.editView.setOnClickListener(onEditClick);
		holder.nameView.setText(list.get(position).cstmName);
		if(certCard != null && !"".equals(certCard))
		{
			// Type "01" is labelled 身份证. Any other non-empty type gets the generic 证件号码 label
			// before the number.
			certCard = certCard.equals("01")? "身份证" : "证件号码";
			holder.nameIDNumberView.setVisibility(View.VISIBLE);
			holder.nameIDNumberView.setTextColor(Color.parseColor(hasCheckBox && getIsSelected().get(position) ? "#f7632c" : "#ff8e8e8e"));
			// Clears an edit listener a recycled row may still carry from an incomplete traveller.
			holder.nameIDNumberView.setOnClickListener(null);
			holder.nameIDNumberView.setClickable(false);
			holder.nameIDNumberView.setText(certCard + "    " + list.get(position).certNo);
		}
		else
		{
			if(modeType == 1)
			{
				holder.nameIDNumberView.setText("信息不全，点击补充");
				holder.nameIDNumberView.setTextColor(Color.parseColor("#f7632c"));
				// Removes the toggle set above, so an incomplete traveller can't be selected and
				// can only be completed through the text.
				holder.leftLayout.setOnClickListener(null);
				holder.nameIDNumberView.setTag(position);
				holder.nameIDNumberView.setTag(position);
				holder.nameIDNumberView.setOnClickListener(onEditClick);
				holder.nameIDNumberView.setOnClickListener(onEditClick);
			}
			else if(modeType == 0)
			{
				holder.nameIDNumberView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Reads the Integer position tag that each caller sets just before attaching this listener.
	 */
	View.OnClickListener onEditClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		    
			int index = (Integer) v.getTag();
			if (itemClickListener != null)
			{
				itemClickListener.onEditClick(index,list.get(index));
			}

		}
	};
	
	/**
	 * Returned by reference, so callers read and change the same flags the rows use.
	 */
	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isHasCheckBox() {
		return hasCheckBox;
	}

	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	@Override
	public void notifyDataSetChanged() {
		if (hasCheckBox) {
			initCheckedData();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Assigned only in the two-argument constructor, which the list constructor also goes through.
	 */
	private AddTravelpeopleActivity.TravelItemClickListener itemClickListener;
}
