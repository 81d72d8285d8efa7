/*
 * Bottom-sheet dialog that lets the buyer either pick one of their saved addresses or pick a new
 * region with AddressSelector. One window holds both pages; setData opens the saved-address list
 * when addresses were given and otherwise opens the region picker with no back button. Picking a
 * saved address or completing the picker passes the result to OnAddressSelectedListener and
 * dismisses the dialog, but only when a listener is set; without one, nothing is delivered and the
 * dialog stays open. Each constructor hides the soft keyboard. The window is sized and anchored to
 * the bottom of the screen during onCreate.
 */
package com.norvavel.ule.address.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.adapter.AddressListDialogAdapter;
import com.norvavel.ule.address.interfaces.MyItemClickListener;
import com.norvavel.ule.address.util.UtilTools;
import com.norvavel.ule.address.view.AddressSelector;
import com.norvavel.ule.address.view.RecyclerViewDivider;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 买家送货地址弹出框
 */
public class ChooseAddressPopupDialog extends AlertDialog implements View.OnClickListener, MyItemClickListener,
        AddressSelector.OnAddressSelectResultListener {
    private static final String TAG = ChooseAddressPopupDialog.class.getSimpleName();
    private Context mContext;

    private RecyclerView mRecyclerView; // 列表view
    private RelativeLayout choose_new_address_layout; // 新地址选择页面
    private RelativeLayout user_address_layout; // 已有地址列表页面
    private RelativeLayout close_iv; // 关闭按钮
    private RelativeLayout back_iv; // 返回按钮
    private TextView choose_new_address_btn; // 新地址选择按钮
    /**
     * Replaced by the list given to the first constructor, and sortData reorders that same list in
     * place, so the caller's list changes order too; the other constructors keep this empty list,
     * so setData goes straight to the picker.
     */
    public List<GetNewAddressListModel.AddressInfoBean> addressInfos = new ArrayList<GetNewAddressListModel.AddressInfoBean>(); // 地址列表数据源
    private AddressListDialogAdapter mAdapter; // 地址列表适配器
    private OnAddressSelectedListener mOnAddressSelectedListener; // 地址选择监听器
    private AddressSelector selector; // 地址选择器

    private InputMethodManager mIMM; // 软键盘操作类
    private TextView address_update_tip; // 地址更新提示
    private TextView close_title; // 顶部标题
    /**
     * Handed to the list adapter together with the addresses; only the first constructor sets it.
     */
    private String strAddressId = ""; // 选中地址id
    /**
     * Passed to every AddressSelector that chooseNewAddress creates.
     */
    private boolean showTownItem = true;  // 是否显示“街道/镇”的Item

    /**
     * Only the third constructor sets it; it is passed to AddressSelector and is null otherwise.
     */
    private GetNewAddressListModel.AddressInfoBean addressInfoBean;

    public ChooseAddressPopupDialog(Context context, List<GetNewAddressListModel.AddressInfoBean> addressInfos,
                                    String strAddressId, boolean showTownItem) {
        super(context, R.style.ule_addressdk_pupup_Dialog);
        this.addressInfos = addressInfos;
        this.strAddressId = strAddressId;
        this.showTownItem = showTownItem;
        this.mContext = context;
        // Runs before onCreate and casts the context to Activity, so the dialog must be built with
        // an Activity context; changeWindow makes the same cast.
        hideSoftInput(context);
    }

    public ChooseAddressPopupDialog(Context context, boolean showTownItem) {
        super(context, R.style.ule_addressdk_pupup_Dialog);
        this.mContext = context;
        this.showTownItem = showTownItem;
        hideSoftInput(context);
    }

    public ChooseAddressPopupDialog(GetNewAddressListModel.AddressInfoBean addressInfoBean,
                                    Context context, boolean showTownItem) {
        super(context, R.style.ule_addressdk_pupup_Dialog);
        this.mContext = context;
        this.addressInfoBean = addressInfoBean;
        this.showTownItem = showTownItem;
        hideSoftInput(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_address_dialog_choose_address);
        initView();
        this.setCanceledOnTouchOutside(true);
        // Must follow initView, because setData and the page switches it calls use the views found
        // there.
        setData();
    }

    /** 选择新地址 */
    public void chooseNewAddress(boolean showBackBtn) {
        // Each call discards the previous selector and builds a new one, so picker progress is
        // lost if the user goes back to the list and returns.
        choose_new_address_layout.removeAllViews();
        selector = new AddressSelector(mContext, addressInfoBean, showTownItem);
        selector.setonAddressSelectResultListener(this);
        choose_new_address_layout.addView(selector.getView());
        user_address_layout.setVisibility(View.GONE);
        choose_new_address_layout.setVisibility(View.VISIBLE);
        // The back button is hidden when there are no saved addresses, since there is no list page
        // to return to.
        if (showBackBtn) {
            back_iv.setVisibility(View.VISIBLE);
        } else {
            back_iv.setVisibility(View.GONE);
        }

        close_title.setText("所在地区");
    }

    /** 选择已有地址 */
    public void chooseUserAddress() {
        user_address_layout.setVisibility(View.VISIBLE);
        choose_new_address_layout.setVisibility(View.GONE);
        back_iv.setVisibility(View.GONE);

        close_title.setText("选择地址");
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.com_norvavel_ule_address_user_address_list);
        choose_new_address_layout = (RelativeLayout) findViewById(R.id.com_norvavel_ule_address_choose_new_address_layout);
        user_address_layout = (RelativeLayout) findViewById(R.id.com_norvavel_ule_address_user_address_layout);
        close_iv = (RelativeLayout) findViewById(R.id.com_norvavel_ule_address_close_btn);
        back_iv = (RelativeLayout) findViewById(R.id.com_norvavel_ule_address_back_btn);
        choose_new_address_btn = (TextView) findViewById(R.id.com_norvavel_ule_address_choose_new_address_btn);
        address_update_tip = (TextView) findViewById(R.id.com_norvavel_ule_address_update_tip);
        close_title = (TextView) findViewById(R.id.com_norvavel_ule_address_close_title);
        back_iv.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Draws a 2-unit divider in the line colour between list rows.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext
                .getResources().getColor(R.color.ule_addressdk_line_color)));
        close_iv.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        choose_new_address_btn.setOnClickListener(this);

        // Window attributes are applied here, after setContentView, on every onCreate.
        changeWindow();
    }

    private void setData() {
        // A null or empty list goes straight to the region picker.
        if (addressInfos != null && addressInfos.size() > 0) {
            chooseUserAddress();
            // Sorting happens before the adapter is built so adapter positions match the indices
            // onItemClick uses on addressInfos.
            sortData();
            mAdapter = new AddressListDialogAdapter(addressInfos, strAddressId);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
        } else {// 如果没有用户地址，直接进入新地址选择页面
            chooseNewAddress(false);
        }
    }

    /**
     * 排序数据，falgNew为1的 用户收获地址数据放在以前，为0的放在后面
     */
    private void sortData() {
        // listNormal collects entries whose falgNew is "1", listUpdate those whose falgNew is "0".
        List<GetNewAddressListModel.AddressInfoBean> listNormal = new ArrayList<GetNewAddressListModel.AddressInfoBean>();
        List<GetNewAddressListModel.AddressInfoBean> listUpdate = new ArrayList<GetNewAddressListModel.AddressInfoBean>();
        for (int i = 0; i < addressInfos.size(); i++) {
            GetNewAddressListModel.AddressInfoBean info = addressInfos.get(i);
            if (info != null && "0".equals(info.falgNew)) {
                listUpdate.add(info);
            } else if (info != null && "1".equals(info.falgNew)) {
                listNormal.add(info);
            }
        }
        // The update tip is visible only when at least one "0" entry exists.
        if (listUpdate.size() > 0) {
            address_update_tip.setVisibility(View.VISIBLE);
        } else {
            address_update_tip.setVisibility(View.GONE);
        }
        addressInfos.clear();
        addressInfos.addAll(listNormal);
        addressInfos.addAll(listUpdate);
    }

    /** 使弹出框占满屏幕下部 */
    private void changeWindow() {
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        // Full display width, and half the display height plus 60dp converted by UtilTools.dip2Px,
        // so the sheet covers slightly more than the lower half of the screen.
        lp.height = display.getHeight() / 2 + UtilTools.dip2Px(getContext(), 60);
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.ule_addressdk_menu_animstyle);
    }

    @Override
    public void onClick(View v) {
        if (v == close_iv) {
            dismiss();
        } else if (v == back_iv) {
            // From the picker page, back returns to the saved-address list; on any other page it
            // closes the dialog.
            if (choose_new_address_layout.getVisibility() == View.VISIBLE) {
                chooseUserAddress();
            } else {
                dismiss();
            }
        } else if (v == choose_new_address_btn) {
            chooseNewAddress(true);
        }
    }

    /* 选择已有地址 */
    @Override
    public void onItemClick(View view, int postion) {
        // postion indexes the sorted addressInfos that the adapter shows; without a listener or
        // with a null entry the click is ignored and the dialog stays open.
        if (addressInfos != null && addressInfos.size() > 0 && mOnAddressSelectedListener != null
                && addressInfos.get(postion) != null) {
            mOnAddressSelectedListener.onUserAddressSelected(addressInfos.get(postion));
            dismiss();
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener mOnAddressSelectedListener) {
        this.mOnAddressSelectedListener = mOnAddressSelectedListener;
    }

    public interface OnAddressSelectedListener {
        void onUserAddressSelected(GetNewAddressListModel.AddressInfoBean addressInfoBean);

        void onNewAddressSelected(AddressInfo selectedProvince, AddressInfo selectedCity,
                                  AddressInfo selectedCounty, AddressInfo selectedStreet);
    }

    /**
     * 新地址选择完成时回调
     */
    @Override
    public void onAddressSelectResult(AddressInfo selectedProvince, AddressInfo selectedCity,
                                      AddressInfo selectedCounty, AddressInfo selectedStreet) {
        // Same rule as saved-address clicks: the dialog closes only after a listener has received
        // the region.
        if (mOnAddressSelectedListener != null) {
            mOnAddressSelectedListener.onNewAddressSelected(selectedProvince, selectedCity,
                    selectedCounty, selectedStreet);
            dismiss();
        }
    }

    /** 隐藏软键盘 */
    private void hideSoftInput(Context context) {
        this.mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the focused view's window is used; if nothing has focus the keyboard is left as is.
        View vFocus = ((Activity) context).getCurrentFocus();
        if (mIMM != null && vFocus != null) {
            mIMM.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
        }
    }
}
