/*
 * Shows provinces as rows of four cells, where each adapter item is one row plus a nested city
 * grid that is shown only in the row holding the selected province. Tapping a province stores its
 * flat index in selectItem, clears the cities, requests that province's cities and redraws; when
 * the response to the latest request arrives the cities are stored and the selected row shows them
 * through an ACCitySwitchAdapter. City picks in that nested grid are passed on to the listener set
 * through setICitySelectListener. A LifeArea set beforehand preselects the province whose name
 * matches, when its cell is first drawn.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.component.ScrollInGridView;
import com.norvavel.ule.lifepay.ule.ui.obj.LifeProvince;

import java.util.ArrayList;
import java.util.List;

public class ACProvinceSwitchAdapter extends BaseAdapter {
	/**
	 * Caches a row's province strip and city grid; the strip's cells are rebuilt on every bind.
	 */
	private class ViewHolder {
		public LinearLayout acp_provincename_layout;
		public ScrollInGridView acp_city_grid;
	}

	private List<Province> data = new ArrayList<Province>();
	private Context context = null;
	/**
	 * -1 means nothing is selected; otherwise a flat index into data, not a row position.
	 */
	private int selectItem = -1; // 已经选择的位置
	private LifeArea lifeArea = null;
	/**
	 * Cells per row; getCount, getView and addProvinceTVLayout all derive indices from it.
	 */
	private final int numColumns = 4;
	/**
	 * Null while a city request is pending or after a new province is tapped; getView hides the
	 * city grid when it is null or empty.
	 */
	private List<City> city;
	/**
	 * Incremented for each city request so a response for an older request is ignored and quick
	 * taps show the last tapped province.
	 */
	private int cityRequest = 0;
	private com.norvavel.ule.lifepay.ule.ui.adapter.ACCitySwitchAdapter.ICitySelectListener listener = null;
	private final String TAG = "ACProvinceAdapter";

	public ACProvinceSwitchAdapter(Context context) {
		city = new ArrayList<City>();
		this.context = context;
	}

	public void setICitySelectListener(ACCitySwitchAdapter.ICitySelectListener l) {
		this.listener = l;
	}
	
	public void setSelectCity( LifeArea lifeArea ) {
		
	}
	
	public void setLifeArea(LifeArea lifeArea) {
		this.lifeArea = lifeArea;
	}

	public void setData(List<Province> data) {
		// A null list is ignored; a non-null one is kept by reference, not copied.
		if (data != null) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Ceiling division into rows: 10 provinces give 2 full rows plus one for the remainder, so
		// 3; 8 give 2; an empty list gives 0.
		return data.size() % numColumns == 0 ? data.size() / numColumns : data
				.size() / numColumns + 1;
	}

	@Override
	public LifeProvince getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is inflated fresh rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_acprovince_item, null);
			holder.acp_provincename_layout = (LinearLayout) convertView
					.findViewById(R.id.acp_provincename_layout);
			holder.acp_city_grid = (ScrollInGridView) convertView
					.findViewById(R.id.acp_city_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the cells of whatever row this view showed before, so stale provinces don't
			// stay in it.
			holder.acp_provincename_layout.removeAllViews();
		}
		// Provinces left from this row's start: with 10 provinces, row 1 has 10-4=6, more than
		// four, so a full row; row 2 has 2 and goes to the else branch.
		if ((data.size() - position * numColumns) > numColumns) {
			for (int i = 0; i < numColumns; i++) {
				addProvinceTVLayout(holder.acp_provincename_layout, position, i);
			}
		} else {
			for (int i = 0; i < data.size() - position * numColumns; i++) {
				addProvinceTVLayout(holder.acp_provincename_layout, position, i);
			}
			// Pads the last row to four cells: for 10 provinces row 2 gets 2*4+4-10 = 2 blank
			// cells; with exactly four left it gets none.
			for (int i = 0; i < position * numColumns + numColumns
					- data.size(); i++) {
				View view = getProvinceTVLayout(null, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Equal weights on every cell, blank ones included, keep the columns the same
				// width in each row.
				params.weight = 1.0f;
				holder.acp_provincename_layout.addView(view, params);
			}
		}
		// True when selectItem lies in [position*4, position*4+4); for example selectItem 6 falls
		// in row 1, which covers 4 to 7.
		if (!(selectItem < position * numColumns || selectItem >= (position + 1)
				* numColumns)) {
			if (city != null && city.size() > 0) {
				// A new city adapter is made on each bind, labelled with the selected province's
				// name.
				ACCitySwitchAdapter adapter = new ACCitySwitchAdapter(context,
						R.layout.ulife_accity_name_item, city, data
								.get(selectItem).provinceName);
				adapter.setICitySelectListener(new ACCitySwitchAdapter.ICitySelectListener() {

					@Override
					public void setSelectCity(String province, String city) {
						if (listener != null) {
							listener.setSelectCity(province, city);
						}
					}
				});

				adapter.setLifeArea(city);
				holder.acp_city_grid.setAdapter(adapter);
				holder.acp_city_grid.setVisibility(View.VISIBLE);
				// The last row takes the fillet shape and other rows the plain grey one.
				if (position == this.getCount() - 1) {
					holder.acp_city_grid
							.setBackgroundResource(R.drawable.ulife_shape_ac_grey_fillet);
				} else {
					holder.acp_city_grid
							.setBackgroundResource(R.drawable.ulife_shape_ac_grey);
				}
			} else {
				holder.acp_city_grid.setVisibility(View.GONE);
			}

		} else {
			if (position == this.getCount() - 1) {
				// Gives the first and fourth cells of the last row their left and right images;
				// getChildAt(3) depends on the padding above always leaving four cells there.
				holder.acp_provincename_layout.getChildAt(0)
						.findViewById(R.id.acp_provincename_img)
						.setBackgroundResource(R.drawable.ulife_ccp_pn_left);
				holder.acp_provincename_layout.getChildAt(3)
						.findViewById(R.id.acp_provincename_img)
						.setBackgroundResource(R.drawable.ulife_ccp_pn_right);
			}
			holder.acp_city_grid.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void getCityData(String provinceId) {
		// Clearing the cities hides the city grid until the new response arrives and lets the
		// click handler request again.
		city = null;
		// Captured in the callback so the response can be matched against the latest request.
		final int request = ++cityRequest;
		AsyncShoppingGetCityService bodyversionlist = new AsyncShoppingGetCityService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "newaddress"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.getApp(context).config.marketId,
				PostLifeApplication.getApp(context).dev.deviceInfo
						.deviceinfojson(), provinceId);
		bodyversionlist
				.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener() {
					@Override
					public void Start(httptaskresult ret) {

					}

					@Override
					public void Failure(httptaskresult ret) {

					}

					@Override
					public void Success(httptaskresult ret, CityListViewModle domainDoDownLoadAppinfo) {
						// A response is used only if no newer request was made, it is non-null and
						// its return code is 0000.
						if (request == cityRequest && domainDoDownLoadAppinfo != null
								&& domainDoDownLoadAppinfo.returnCode
										.equals("0000")) {
							city = domainDoDownLoadAppinfo.cityInfo;
							ACProvinceSwitchAdapter.this.notifyDataSetChanged();
						}
					}
				});
		try {
			bodyversionlist.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * With a null province the cell has no text; getView uses this for blank padding cells.
	 */
	public View getProvinceTVLayout(Province lifeProvince, boolean isSelect) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ulife_acprovince_name_item, null);
		TextView acp_provincename_tv = (TextView) view
				.findViewById(R.id.acp_provincename_tv);
		ImageView acp_provincename_img = (ImageView) view
				.findViewById(R.id.acp_provincename_img);
		acp_provincename_img
				.setBackgroundResource(R.drawable.ulife_selector_acp_pn_img);
		acp_provincename_tv.setSelected(isSelect);
		acp_provincename_img.setSelected(isSelect);
		if (lifeProvince != null) {
			acp_provincename_tv.setText(lifeProvince.provinceName);
		}
		return view;
	}

	public void addProvinceTVLayout(LinearLayout layout, int position, final int i) {
		// Flat index into data: row 2, cell 1 gives 2*4+1 = 9.
		final int realpos = position * numColumns + i;
		Province lifeProvince = data.get(realpos);
		// Preselection applies only while nothing is selected and matches by province name; it
		// sets the highlight but starts no city request.
		if (selectItem == -1 && lifeArea != null
				&& lifeArea.province.equals(lifeProvince.provinceName)) {
			selectItem = realpos;
		}
		View view = getProvinceTVLayout(lifeProvince, (selectItem == realpos));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the selected province does nothing once its cities have loaded. Otherwise
				// cities are requested and the highlight is redrawn at once.
				if (selectItem != realpos || city == null) {
					selectItem = realpos;
					getCityData(data.get(selectItem).provinceId);
					notifyDataSetChanged();
					UleLog.debug(TAG, "name"+data.get(selectItem).provinceName);
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		layout.addView(view, params);
	}
}
