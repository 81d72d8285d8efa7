/*
 * Lists the contacts that ContactManager fetches, lets the user add one by name and mobile number,
 * and in pick mode hands a tapped contact back to the caller. Both the first load and every
 * successful save go through queryContacts with this activity as listener, so the list is only
 * ever filled in Success. The contacts list and the adapter rows are kept in the same order, which
 * is what lets a row position index the contact.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.flight.ContactManager;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's contacts. With "modeType" 1 tapping one picks it for an order ("pickOne"); a
 * contact is added with the name and mobile form.
 */
public class AddContactsActivity extends BaseActivity implements AsyncQueryContactService.QueryContactServiceLinstener {

	private int modeType;
	/**
	 * Same order and length as the adapter's rows; onItemClick relies on a row position matching
	 * the index here.
	 */
	private final List<PersonInfo> contacts = new ArrayList<PersonInfo>();
	private ArrayAdapter<String> adapter;
	private EditText nameEdit;
	private EditText mobileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modeType = getIntent().getIntExtra("modeType", 0);
		setContentView(R.layout.ulife_people_pick_layout);
		requestTitleBar().setTitle("常用联系人");
		nameEdit = (EditText) findViewById(R.id.people_name);
		mobileEdit = (EditText) findViewById(R.id.people_cert);
		mobileEdit.setHint("手机号");
		findViewById(R.id.people_confirm).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.people_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside mode 1, including the default 0 when the extra is absent, taps do
				// nothing and the list is only for viewing.
				if (modeType == 1) {
					Intent data = new Intent();
					data.putExtra("pickOne", contacts.get(position));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		findViewById(R.id.people_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		ContactManager.getInstance().queryContacts(this);
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		// An empty name or a mobile that ValueUtils.isPhone rejects stops here, before any request
		// is made.
		if (name.length() == 0 || !ValueUtils.isPhone(mobile)) {
			showToast("请填写姓名和正确的手机号");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", PostLifeApplication.domainUser.userID);
		params.put("cstmName", name);
		params.put("mobile", mobile);
		postToServer("/travel/common/saveContact.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				// Only returnCode 0000 counts as saved: the form is cleared and the list reloaded
				// so the new contact shows. Any other code shows the server's returnMessage and
				// keeps the typed values.
				if ("0000".equals(json.optString("returnCode"))) {
					nameEdit.setText("");
					mobileEdit.setText("");
					ContactManager.getInstance().queryContacts(AddContactsActivity.this);
				} else {
					showToast(json.optString("returnMessage"));
				}
			}

			@Override
			public void Failure(httptaskresult r) {
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
	}

	@Override
	public void Start(httptaskresult result) {
	}

	@Override
	public void Success(httptaskresult result, ContactViewModle item) {
		// Both lists are emptied before the code check, so a reply whose code isn't 0000 leaves
		// the screen with no contacts rather than the old ones.
		contacts.clear();
		adapter.clear();
		if ("0000".equals(item.returnCode)) {
			contacts.addAll(item.personInfo);
			for (PersonInfo p : contacts) {
				adapter.add(p.cstmName + "  " + p.mobile);
			}
		}
	}

	@Override
	public void Failure(httptaskresult result) {
		showToast(R.string.ulife_postsdk_err_network_err);
	}

	@Override
	public String getName() {
		return "CONTACTS";
	}
}
