/*
 * Dialog with a title and a single-choice list of strings. setDatas installs a new adapter and
 * marks the remembered position again. A tap stores the position, dismisses the dialog and calls
 * the OnProvinceItemClick listener, if one is set.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/** Picks one entry of a list (rooms, retention time, invoice type, insurance count). */
public class ProvinceDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnProvinceItemClick {
		void OnProvinceClick(View v, int position);
	}

	private final TextView title;
	private final ListView list;
	private List<String> datas = new ArrayList<String>();
	/**
	 * -1 means nothing is picked. The value survives setDatas, so a choice made earlier is marked
	 * again on the new list.
	 */
	private int position = -1;
	private OnProvinceItemClick listener;

	public ProvinceDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ulife_province_dialog);
		title = (TextView) findViewById(R.id.province_dialog_title);
		list = (ListView) findViewById(R.id.province_dialog_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(this);
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, datas));
		// The new adapter clears the checked row, so the stored position is applied again here.
		setPosition(position);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/** Marks the entry picked before. */
	public void setPosition(int position) {
		this.position = position;
		// Out-of-range values are stored but not marked. Position 5 on a 3-entry list checks
		// nothing, and on a later list with 6 or more entries it checks row 5.
		if (position >= 0 && position < datas.size()) {
			list.setItemChecked(position, true);
		}
	}

	public void setOnProvinceItemClick(OnProvinceItemClick listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before dismiss, so reopening the dialog marks this row.
		this.position = position;
		dismiss();
		if (listener != null) {
			listener.OnProvinceClick(view, position);
		}
	}
}
