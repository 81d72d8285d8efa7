/*
 * Shows the user's saved delivery addresses in a list and returns the chosen one to the caller as
 * the extra "intent_key_addressselect_result" with RESULT_OK. onCreate reads the current address
 * id from the launching intent, builds the title bar and list, then loads addresses through
 * GetAddressListControl. The load callback creates the adapter and looks up the bean whose id
 * matches the current id. Leaving through the back key or the title-bar back icon returns that
 * matched bean when one was found. The "地址管理" action opens AddressListActivity for a result, and a
 * RESULT_OK from it reloads the list.
 */
package com.norvavel.ule.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.adapter.AddressSelectAdapter;
import com.norvavel.ule.address.consts.Consts;
import com.norvavel.ule.address.control.GetAddressListControl;
import com.norvavel.ule.address.view.TitleBar;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

/**
 * 地址选择界面
 *
 * @说明 界面展示所有地址信息
 */
public class AddressSelectActivity extends BaseActivity {
    /**
     * Log tag used by the two back handlers.
     */
    private static final String TAG = "AddressSelectActivity";
    private AddressSelectAdapter adapter;
    private ListView mAddressList; // 收货地址列表
    private TextView mAddressUpdateTipTV; // 地址更新提示框
    /**
     * Supplied by the caller and may be null or empty; in that case no bean is matched and leaving
     * by back sets no result.
     */
    private String currentAddressId; // 当前选择的地址id
    /**
     * Rebuilt on every list load and read by onBackPressed and onBackClick to decide whether to
     * set a result.
     */
    private GetNewAddressListModel.AddressInfoBean currentAddressInfoBean = null; // 当前选择的地址信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_address_activity_address_select_actity);

        // 获取当前地址ID
        currentAddressId = getIntent().getStringExtra("intent_key_current_address_id");

        // The views must exist before getAddressList runs, because its callback writes to
        // mAddressUpdateTipTV and mAddressList.
        initTitleBar();
        initView();

        // 获取地址信息列表
        getAddressList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_addressdk_addressselectactivity_title);
        // Opens address management, the same screen the adapter opens through its listener.
        titlebar.setRightText("地址管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAddressListActivity();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAddressUpdateTipTV = (TextView) findViewById(R.id.com_norvavel_ule_address_ala_update_tip_tv);
        mAddressList = (ListView) findViewById(R.id.com_norvavel_ule_address_ala_list);
        mAddressList.setVerticalFadingEdgeEnabled(false);
        // 点击地址条目后返回所选地址
        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from whichever adapter is currently set, so after a reload
                // positions map to the newly loaded list.
                GetNewAddressListModel.AddressInfoBean addressInfoBean =
                        (GetNewAddressListModel.AddressInfoBean) parent.getAdapter().getItem(position);
                // A null item does nothing and the screen stays open.
                if (addressInfoBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_key_addressselect_result", addressInfoBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /** 获取地址信息列表 */
    private void getAddressList() {
        new GetAddressListControl(this, new GetAddressListControl.GetAddressListener() {
            @Override
            public void onGetAddressListener(GetNewAddressListModel item) {
                // Hidden on each load; the same view is handed to the adapter below, which may
                // show it again.
                mAddressUpdateTipTV.setVisibility(View.GONE);
                // 初始化地址列表adapter
                adapter = new AddressSelectAdapter(AddressSelectActivity.this, R.layout.com_norvavel_ule_address_address_list_item,
                        item.addressInfo, currentAddressId, mAddressUpdateTipTV);
                adapter.setListener(new AddressSelectAdapter.AddressSelectListener() {
                    @Override
                    public void goAddressListActy() {
                        goAddressListActivity();
                    }
                });
                // Each load replaces the adapter instead of updating the old one.
                mAddressList.setAdapter(adapter);

                // 通过地址ID查询对应地址信息
                currentAddressInfoBean = null;
                if (!TextUtils.isEmpty(currentAddressId)) {
                    for (GetNewAddressListModel.AddressInfoBean addressInfoBean : item.addressInfo) {
                        // currentAddressId is non-empty here, so an entry with a null addressId
                        // never matches.
                        if (TextUtils.equals(currentAddressId, addressInfoBean.addressId)) {
                            currentAddressInfoBean = addressInfoBean;
                            // If ids repeat, the first match wins.
                            break;
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * 跳转至地址列表界面
     */
    private void goAddressListActivity() {
        Intent intent = new Intent(this, AddressListActivity.class);
        // The result is handled in onActivityResult, which reloads the list only on RESULT_OK.
        startActivityForResult(intent, Consts.Intents.REQUEST_ADDRESSLIST_CODE);
    }

    /**
     * 对返回键处理，设置返回值
     *
     * @see #onBackClick(View v)
     */
    @Override
    public void onBackPressed() {
        UleLog.debug(TAG, "onBackPressed");
        // With no matched bean, no result is set here and the caller receives whatever result was
        // set earlier, by default RESULT_CANCELED with no data.
        if (currentAddressInfoBean != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_key_addressselect_result", currentAddressInfoBean);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * 头部返回图标的监听方法
     *
     * @param v
     * @see #onBackPressed()
     */
    @Override
    public void onBackClick(View v) {
        UleLog.debug(TAG, "onBackClick");
        // Same rule as onBackPressed, applied to the title bar's back icon.
        if (currentAddressInfoBean != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_key_addressselect_result", currentAddressInfoBean);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新加载地址列表
        if (requestCode == Consts.Intents.REQUEST_ADDRESSLIST_CODE && resultCode == Activity.RESULT_OK) {
            getAddressList();
        }
    }
}
