/*
 * Shows the order's payable amount, prefixed with a yen/yuan sign, on a placeholder screen that
 * only offers ways to close itself.
 */
package com.norvavel.ule.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.TitleBar;

/**
 * 说明：
 * 悦邮币选择后的中间界面，显示订单总金额，返回时直接finish()即可
 */
public class EmptyYCJFActivity extends BaseActivity {

    private PlAppPrePayModel plAppPrePayModel = null;

    private TextView mOrderTotalAmountTV;
    private Button mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is read before setContentView and initView because initView formats
        // payableAmount from it without a null check. The launch intent must therefore carry the
        // pay params extra.
        plAppPrePayModel = (PlAppPrePayModel) getIntent().getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key");
        setContentView(R.layout.ule_paysdk_empty_ycjf);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_paysdk_ycjf_choose_title);
        // Both the title-bar back and the back button finish without setResult. A caller that
        // started this screen for a result therefore gets RESULT_CANCELED and no data.
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
            @Override
            public void onBackClick(View v) {
                EmptyYCJFActivity.this.finish();
            }
        });
    }

    private void initView() {
        mOrderTotalAmountTV = (TextView) findViewById(R.id.ule_paysdk_eycjf_total_amount_tv);
        mBackBtn = (Button) findViewById(R.id.ule_paysdk_eycjf_back_btn);
        mOrderTotalAmountTV.setText("\u00A5 " + UtilTools.formatCurrency(plAppPrePayModel.payableAmount));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmptyYCJFActivity.this.finish();
            }
        });
    }

}
