/*
 * Loads the user's travellers from queryClient.do into a shared list that TravelPeopleInfoAdapter
 * shows, and saves new or edited travellers through saveClient.do. Tapping edit on a row copies it
 * into the form and remembers it in editing, so the next save updates that traveller instead of
 * adding one. A successful save clears the form and the edit target and reloads the list. When the
 * mode is not 0, rows get check boxes and the confirm button passes the checked rows to confirm,
 * which subclasses override to return the picks differently.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.QueryClientViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.TravelPeopleInfoAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's travellers. With "mode_type" 1 they are picked for a flight order (the picks become
 * PostLifeApplication.selectedFlyers); with 0 they are only kept. A traveller is added, or one
 * whose papers are missing completed, with the name and ID card form.
 */
public class AddTravelpeopleActivity extends BaseActivity {

	public interface TravelItemClickListener {
		void onEditClick(int position, ClientInfo info);
	}

	/**
	 * Read from mode_type; 0 hides both the check boxes and the confirm button.
	 */
	protected int modeType;
	protected final List<ClientInfo> people = new ArrayList<ClientInfo>();
	protected TravelPeopleInfoAdapter adapter;
	private EditText nameEdit;
	private EditText certEdit;
	/**
	 * Traveller being edited, or null when the form adds a new one; its personId goes with the
	 * save.
	 */
	private ClientInfo editing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modeType = getIntent().getIntExtra("mode_type", 0);
		setContentView(R.layout.ulife_people_pick_layout);
		requestTitleBar().setTitle(getTitleText());
		nameEdit = (EditText) findViewById(R.id.people_name);
		certEdit = (EditText) findViewById(R.id.people_cert);
		certEdit.setHint("身份证号");
		adapter = new TravelPeopleInfoAdapter(this, people, new TravelItemClickListener() {
			@Override
			public void onEditClick(int position, ClientInfo info) {
				editing = info;
				nameEdit.setText(info.cstmName);
				certEdit.setText(info.certNo);
			}
		});
		adapter.setModeType(modeType);
		adapter.setHasCheckBox(modeType != 0);
		((ListView) findViewById(R.id.people_list)).setAdapter(adapter);
		findViewById(R.id.people_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		Button confirm = (Button) findViewById(R.id.people_confirm);
		confirm.setVisibility(modeType != 0 ? View.VISIBLE : View.GONE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(picked());
			}
		});
		load();
	}

	protected String getTitleText() {
		return "常用旅客";
	}

	/**
	 * Walks people by index and keeps those the adapter marks in its SparseBooleanArray; unmarked
	 * indexes read false, so nothing checked gives an empty list. Relies on people and the
	 * adapter's rows sharing order.
	 */
	protected List<ClientInfo> picked() {
		List<ClientInfo> picked = new ArrayList<ClientInfo>();
		SparseBooleanArray selected = adapter.getIsSelected();
		for (int i = 0; i < people.size(); i++) {
			if (selected.get(i)) {
				picked.add(people.get(i));
			}
		}
		return picked;
	}

	/** The flight order reads the picks from PostLifeApplication.selectedFlyers. */
	protected void confirm(List<ClientInfo> picked) {
		PostLifeApplication.selectedFlyers = new ArrayList<ClientInfo>(picked);
		setResult(RESULT_OK);
		finish();
	}

	private void load() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", PostLifeApplication.domainUser.userID);
		// The loading view is ended in both callbacks; a request that throws inside postToServer
		// reaches Failure too.
		app.startLoading(this);
		postToServer("/travel/common/queryClient.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				app.endLoading();
				try {
					QueryClientViewModle item = new QueryClientViewModle(json);
					// Cleared only after the model is built, so if the constructor throws the
					// previous rows stay and only a toast is shown.
					people.clear();
					people.addAll(item.personInfo);
				} catch (Exception e) {
					showToast(R.string.ulife_postsdk_err_network_err);
				}
				adapter.setData(people);
			}

			@Override
			public void Failure(httptaskresult r) {
				app.endLoading();
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		String cert = certEdit.getText().toString().trim();
		// Accepts exactly 18 characters, 17 digits then a digit or X in either case; anything else
		// stops before the request.
		if (name.length() == 0 || !cert.matches("[0-9]{17}[0-9Xx]")) {
			showToast("请填写姓名和正确的身份证号");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", PostLifeApplication.domainUser.userID);
		params.put("personId", editing == null ? "" : editing.personId);
		params.put("cstmName", name);
		params.put("certType", "01");
		params.put("certNo", cert);
		postToServer("/travel/common/saveClient.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				if ("0000".equals(json.optString("returnCode"))) {
					// Dropping the edit target first means a later save adds a new traveller
					// unless another row is tapped.
					editing = null;
					nameEdit.setText("");
					certEdit.setText("");
					load();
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
	public String getName() {
		return "TRAVELPEOPLE";
	}
}
