/*
 * Shows the order's payable amount and a list of postal savings points entries passed in by the
 * caller, and lets the user open a detail dialog for an entry or go on to pay with it. onCreate
 * reads the points list, pre-pay order model and user ID from the intent. initView works out the
 * remaining usable amount and hands it to the adapter, whose callbacks open the dialog or start
 * PayYCJFActivity. An OK result from that payment screen is passed back to this screen's caller.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointsModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.adapter.ChooseYCJFAdapter;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.util.String2Double;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.TitleBar;

/**
 * 选择邮储积分列表界面
 */
public class ChooseYCJFActivity extends BaseActivity {
    private UlePayApp mApp;
    private TextView mOrderTotalAmountTV;
    private PlAppPrePayModel plAppPrePayModel = null;
    private String userID = "";
    private String lastYcjfAbleAmount = "";//最后可用的邮储积分额度

    private ListView mListView = null;
    private ChooseYCJFAdapter adapter = null;
    /**
     * Points list from the intent; initView reads its points without a null check, so this extra
     * is required.
     */
    private PlGetTordaRelPointsModel plGetTordaRelPointsModel = null;

    /**
     * Holds at most one detail dialog, and is null when none is showing through this code.
     */
    private Dialog mPointDetailDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plGetTordaRelPointsModel = (PlGetTordaRelPointsModel) getIntent().getSerializableExtra("intent_key_ycjf_list");
        setContentView(R.layout.com_norvavel_ule_paysdk_choose_ycjf_acty);
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        mApp = new UlePayApp(this);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_ycjf_choose_title);
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
            @Override
            public void onBackClick(View v) {
                // The keyboard is hidden before the activity finishes.
                hideSoftInuputKeyboards();
                finish();
            }
        });
    }

    private void initView() {
        mOrderTotalAmountTV = (TextView) findViewById(R.id.ule_paysdk_cycjf_total_amount_tv);
        mListView = (ListView) findViewById(R.id.ule_paysdk_cycjf_lv);
        mOrderTotalAmountTV.setText("¥ " + UtilTools.formatCurrency(plAppPrePayModel.payableAmount));
        adapter = new ChooseYCJFAdapter(this, R.layout.com_norvavel_ule_paysdk_choose_ycjf_item, plGetTordaRelPointsModel.points);
        // Remaining usable amount is usableCppPayAmount minus ycjfPayAmount, stored as a string.
        // Example: 100 and 30 leave 70 for the adapter and the detail dialog.
        lastYcjfAbleAmount = String.valueOf(String2Double.sub(plAppPrePayModel.usableCppPayAmount, plAppPrePayModel.ycjfPayAmount));
        // The adapter receives the order's payment list and the remaining amount next to the
        // points entries.
        adapter.setPayList(plAppPrePayModel.cppPayList, lastYcjfAbleAmount);
        adapter.setOnChooseYCJFAdapterListener(new ChooseYCJFAdapter.ChooseYCJFAdapterListener() {
            @Override
            public void showDetail(PlGetTordaRelPointsModel.PointsBean pointsBean) {
                initPointDetailDialog(pointsBean);
            }

            @Override
            public void gotoPayYCJF(PlGetTordaRelPointsModel.PointsBean pointsBean) {
                gotoPayYCJFActivity(pointsBean);
            }
        });
        mListView.setAdapter(adapter);
    }

    private void initPointDetailDialog(PlGetTordaRelPointsModel.PointsBean pointsBean) {
        // Closes any earlier dialog first, so only one is shown and the field always refers to the
        // current one.
        dissmissPointDetailDialog();

        View view = LayoutInflater.from(this).inflate(R.layout.com_norvavel_ule_paysdk_choose_ycjf_detail, null);
        ImageView mCloseImg = view.findViewById(R.id.ule_paysdk_cycjf_detail_close_img);
        TextView mIntegralTV = view.findViewById(R.id.ule_paysdk_cycjf_detail_ye_tv);
        TextView mUsableminAmount = view.findViewById(R.id.ule_paysdk_cycjf_detail_usableminamount_tv);
        TextView mUsableminPoint = view.findViewById(R.id.ule_paysdk_cycjf_detail_usableminpoint_tv);
        TextView mUsablemaxAmount = view.findViewById(R.id.ule_paysdk_cycjf_detail_usablemaxAmount_tv);
        TextView mUsablemaxPoint = view.findViewById(R.id.ule_paysdk_cycjf_detail_usablemaxpoint_tv);
        TextView mUsrNameTV = view.findViewById(R.id.ule_paysdk_cycjf_detail_xm_tv);
        TextView mCertificateNoTV = view.findViewById(R.id.ule_paysdk_cycjf_detail_sfz_tv);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPointDetailDialog();
            }
        });
        mUsableminAmount.setText(pointsBean.limitMinAmount + "元");
        mUsableminPoint.setText(pointsBean.usableMinPoint + "积分");
        if (!pointsBean.hasUsed && String2Double.sub(pointsBean.usableMaxAmount, lastYcjfAbleAmount) > 0) {//积分可用额度大于剩余可用额度时按剩余额度显示
            // Example: an unused entry with usableMaxAmount 80 and a remaining 50 takes this
            // branch and shows 50. A used entry, or one with a maximum of 40, shows its own
            // maximum amount and points.
            mUsablemaxAmount.setText(lastYcjfAbleAmount + "元");
            //按积分比例将剩余额度折算为积分数
            mUsablemaxPoint.setText(String2Double.div(lastYcjfAbleAmount, pointsBean.pointRatio, 2) + "积分");
        } else {
            mUsablemaxAmount.setText(pointsBean.usableMaxAmount + "元");
            mUsablemaxPoint.setText(pointsBean.usableMaxPoint + "积分");
        }
        mUsrNameTV.setText("姓名: " + pointsBean.usrName);
        mIntegralTV.setText(pointsBean.integral);
        mCertificateNoTV.setText("身份证: " + pointsBean.certificateNo);
        mPointDetailDialog = new Dialog(this, R.style.ule_paysdk_cycjf_Dialog);
        // Besides a tap outside, the close image also dismisses the dialog, through
        // dissmissPointDetailDialog.
        mPointDetailDialog.setCanceledOnTouchOutside(true);
        mPointDetailDialog.setContentView(view);
        mPointDetailDialog.show();
    }

    /**
     * The null check makes repeated calls do nothing, and clearing the field lets the next open
     * skip dismissing.
     */
    private void dissmissPointDetailDialog() {
        if (mPointDetailDialog != null) {
            mPointDetailDialog.dismiss();
            mPointDetailDialog = null;
        }
     }

    /**
     * Forwards the order model and user ID with the chosen entry; the request code lets
     * onActivityResult pick out this screen's result.
     */
    private void gotoPayYCJFActivity(PlGetTordaRelPointsModel.PointsBean pointsBean) {
        Intent intent = new Intent(this, PayYCJFActivity.class);
        intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", plAppPrePayModel);
        intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userID);
        intent.putExtra("intent_key_ycjf_pay", pointsBean);
        startActivityForResult(intent,Consts.Intents.REQUEST_PAY_BY_YCJF_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen is passed on, as this list's result, and then
        // this list closes. A cancel leaves the list open.
        if (requestCode == Consts.Intents.REQUEST_PAY_BY_YCJF_CODE && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window does not outlive
        // the activity.
        dissmissPointDetailDialog();
        super.onDestroy();
    }
}
