/*
 * Shows the bank cards handed over in the launching Intent as a list, and closes with RESULT_OK
 * once an activation request it gets a result for succeeds. onCreate reads the card list and user
 * id from extras, sets up the title bar, finds the ListView and then binds an adapter. That order
 * matters because setData needs the view that initView looks up.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.adapter.WalletBankCardAdapter;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.view.TitleBar;

import java.util.List;

public class WalletPostBankCardList extends BaseActivity {

	private static final String TAG = "WalletPostBankCardList";
	private ListView bank_card_listview;
	private List<PlGetBankCardsModel.CardsInfoBean> cardsInfo;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_paysdk_wallet_bank_card_list);
		// This is an unchecked cast, so the extra must hold a Serializable List of CardsInfoBean.
		// A missing extra yields null.
		cardsInfo = (List<PlGetBankCardsModel.CardsInfoBean>) getIntent().getSerializableExtra(
				"com_norvavel_ule_paysdk_data_object_key");
		userId = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
		initTitleBar();
		initView();
		setData();

	}

	private void initTitleBar() {
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ule_paysdk_wallet_pay_title);
	}

	public void initView() {
		bank_card_listview = (ListView) findViewById(R.id.ule_paysdk_wallet_bank_card_listview);
	}

	private void setData() {
		// A null or empty list sets no adapter, so the list stays blank.
		if (cardsInfo != null && cardsInfo.size() > 0) {
			bank_card_listview.setAdapter(new WalletBankCardAdapter(this,
					cardsInfo, userId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the activation request is passed up to this screen's caller before it
		// closes. Other request codes and results keep the screen open.
		if (requestCode == Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
