/*
 * Renders the points accounts a user can pay an order with, marking each row as already used,
 * usable, or short of balance. getView looks each account up in the pay list given through
 * setPayList. A match shows the amount already deducted and disables the use button. Otherwise the
 * account's usable maximum is compared with its minimum limit and with the order's remaining
 * payable amount to build bold-highlighted offer text. Taps go to the listener set through
 * setOnChooseYCJFAdapterListener, which may be null.
 */
package com.norvavel.ule.paysdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointPayDetailModel;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointsModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.util.String2Double;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邮储积分列表adapter
 */
public class ChooseYCJFAdapter extends ArrayAdapter<PlGetTordaRelPointsModel.PointsBean> {

    private Context context;
    /**
     * Remaining order amount that points may still cover; it caps the amount shown in a row's
     * offer text.
     */
    private String lastYcjfAbleAmount = "";
    private List<PlGetTordaRelPointPayDetailModel.CppPayListBean> cppPayList = new ArrayList<PlGetTordaRelPointPayDetailModel.CppPayListBean>();

    private ChooseYCJFAdapterListener listener = null;

    public ChooseYCJFAdapter(Context context, int layoutID, List<PlGetTordaRelPointsModel.PointsBean> objects) {
        super(context, layoutID, objects);
        this.context = context;
    }

    /**
     * Replaces the used-payments list and the remaining amount together; it does not call
     * notifyDataSetChanged, so rows already on screen keep their old text until the list redraws.
     */
    public void setPayList(List<PlGetTordaRelPointPayDetailModel.CppPayListBean> payList, String lastYcjfAbleAmount) {
        this.cppPayList = payList;
        this.lastYcjfAbleAmount = lastYcjfAbleAmount;
    }

    public class ViewHolder {
        public View mPaddingTopView;
        public TextView mJFTV;
        public TextView mJFInfoTV;
        public TextView mJFDetailTV;
        public TextView mUseNowTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            // 用来判断如果能够获得ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_norvavel_ule_paysdk_choose_ycjf_item, null);
            holder.mPaddingTopView = convertView.findViewById(R.id.ule_paysdk_cycjf_item_bottom_padding);
            holder.mJFTV = (TextView) convertView.findViewById(R.id.ule_paysdk_cycjf_item_tv);
            holder.mJFInfoTV = (TextView) convertView.findViewById(R.id.ule_paysdk_cycjf_item_info_tv);
            holder.mJFDetailTV = (TextView) convertView.findViewById(R.id.ule_paysdk_cycjf_detail_tv);
            holder.mUseNowTV = (TextView) convertView.findViewById(R.id.ule_paysdk_cycjf_item_usenow_tv);
            convertView.setTag(holder);
        }
        // Shown only on the first row, and set on every call because a recycled view may come from
        // any position.
        holder.mPaddingTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        final PlGetTordaRelPointsModel.PointsBean pointsBean = getItem(position);
        holder.mJFTV.setText(pointsBean.accountName);
        PlGetTordaRelPointPayDetailModel.CppPayListBean cppPayListBean = hasUsePoint(pointsBean.accountId);
        if (cppPayListBean != null) {
            // 已经使用
            pointsBean.hasUsed = true;
            holder.mJFInfoTV.setText("已抵扣" + cppPayListBean.payAmount + "元，使用已达上限");
            holder.mUseNowTV.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_cycjf_item_btn_unable);
            // Clearing the listener matters for recycled rows, which may still carry the enabled
            // listener of another account.
            holder.mUseNowTV.setOnClickListener(null);
        } else {
            // Each test passes when String2Double.sub of the two amounts is positive: the usable
            // maximum must exceed zero and the minimum limit, otherwise the row falls to the
            // balance-short branch.
            if (String2Double.sub(pointsBean.usableMaxAmount, "0") > 0 && String2Double.sub(pointsBean.usableMaxAmount, pointsBean.limitMinAmount) > 0) {
                // 可以使用,必须达到最小支付限额
                String integralInfoStr = "";
                // When the account could cover more than the order still needs, the offer is
                // capped at lastYcjfAbleAmount and its point count comes from String2Double.div of
                // that amount by pointRatio; otherwise the account's own maximum points and amount
                // are shown.
                if (String2Double.sub(pointsBean.usableMaxAmount, this.lastYcjfAbleAmount) > 0) {
                    // 可用大于订单应该支付的，需要看最小支付金额
                    integralInfoStr = "可消费" + String2Double.div(lastYcjfAbleAmount, pointsBean.pointRatio, 2) + "积分    抵扣" + lastYcjfAbleAmount + "元";
                } else {
                    // 可用点数小于订单应该支付的
                    integralInfoStr = "可消费" + pointsBean.usableMaxPoint + "积分    抵扣" + pointsBean.usableMaxAmount + "元";
                }
                SpannableString ss = new SpannableString(integralInfoStr);
                // For the text 可消费120积分    抵扣12.00元, the first span runs from index 3, just after
                // the three-character prefix, to the start of 积分 and bolds 120; the second starts
                // two characters after 抵扣 and stops before the final 元, bolding 12.00.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 3, integralInfoStr.indexOf("积分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), integralInfoStr.indexOf("抵扣") + 2, integralInfoStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mJFInfoTV.setText(ss);
                holder.mUseNowTV.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_cycjf_item_btn_able);
                holder.mUseNowTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.gotoPayYCJF(pointsBean);
                        }
                    }
                });
            } else {
                // 不够使用
                holder.mJFInfoTV.setText("积分余额不足");
                holder.mUseNowTV.setBackgroundResource(R.drawable.com_norvavel_ule_paysdk_shape_cycjf_item_btn_unable);
                holder.mUseNowTV.setOnClickListener(null);
            }
        }
        // The detail link stays active in every state, including used and balance-short rows.
        holder.mJFDetailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.showDetail(pointsBean);
                }
            }
        });

        return convertView;
    }

    /**
     * Linear scan returning the first pay entry whose accountId equals the given id, or null when
     * the pay list is null, empty or has no match.
     */
    private PlGetTordaRelPointPayDetailModel.CppPayListBean hasUsePoint(String acountID) {
        if (cppPayList != null && cppPayList.size() > 0) {
            for (PlGetTordaRelPointPayDetailModel.CppPayListBean bean : cppPayList) {
                if (bean.accountId.equals(acountID)) {
                    return bean;
                }

            }
        }

        return null;
    }

    public void setOnChooseYCJFAdapterListener(ChooseYCJFAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * gotoPayYCJF is reached only from usable rows, while showDetail can be reached from any row.
     */
    public interface ChooseYCJFAdapterListener {
        void gotoPayYCJF(PlGetTordaRelPointsModel.PointsBean selectedPointBean);

        void showDetail(PlGetTordaRelPointsModel.PointsBean selectedPointBean);
    }

}
