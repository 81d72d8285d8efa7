/*
 * Lists bank cards as masked card numbers and opens the bind screen for a tapped card. getView
 * masks each number. Its row click first notifies the optional OnBankCardClickListener, then
 * starts WalletBindPost for a result, passing the card and the user id. The Context is cast to
 * Activity for that launch, so the adapter must be built with an Activity.
 */
package com.norvavel.ule.paysdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.ui.WalletBindPost;

import java.util.List;

/**
 * 银行卡列表adapter
 */
public class WalletBankCardAdapter extends BaseAdapter {
    private Context context;
    private List<PlGetBankCardsModel.CardsInfoBean> CardsInfoBeans;
    private OnBankCardClickListener mBankCardClickListener;
    private String userId;
    
    public WalletBankCardAdapter(Context context, List<PlGetBankCardsModel.CardsInfoBean> CardsInfoBeans, String userId) {
        this.context = context;
        this.CardsInfoBeans = CardsInfoBeans;
        this.userId = userId;
    }

    public void setOnBankCardClickListener(OnBankCardClickListener bankCardListener) {
        mBankCardClickListener = bankCardListener;
    }

    @Override
    public int getCount() {
        // A null card list is shown as an empty list rather than failing.
        return this.CardsInfoBeans == null ? 0 : this.CardsInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return CardsInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView tv_cardNo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            // 用来判断如果能够获得ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_norvavel_ule_paysdk_bank_card_item, null);
            holder.tv_cardNo = (TextView) convertView.findViewById(R.id.ule_paysdk_tv_cardNo);
            convertView.setTag(holder);
        }
        final PlGetBankCardsModel.CardsInfoBean item = CardsInfoBeans.get(position);
        String cardNoString= item.cardNo;
        // Numbers of eight characters or fewer are shown unmasked. For a longer one, the part
        // between the first three and last four characters is replaced, so 1234567890123456
        // becomes 123********3456. The mask is eight asterisks whatever the hidden length.
        if (cardNoString.length() > 8) {
            cardNoString = cardNoString.replace(cardNoString.substring(3,cardNoString.length()-4), "********");
        }
        holder.tv_cardNo.setText("邮储银行卡" + cardNoString);
        
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBankCardClickListener != null && item != null) {
                    mBankCardClickListener.OnBankCardClick(item);
                }
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mBankCardClickListener != null && item != null) {
                    mBankCardClickListener.OnBankCardClick(item);
                }
                // The card travels as an Intent extra, so CardsInfoBean must be Serializable or
                // Parcelable; the result returns to the hosting Activity's onActivityResult under
                // Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE.
                Intent i = new Intent(context, WalletBindPost.class);
                i.putExtra("com_norvavel_ule_paysdk_data_object_key", item);
                i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                ((Activity) context).startActivityForResult(i, Consts.Intents.REQUEST_WALLET_ACTIVATE_CODE);
            }
        });

        return convertView;
    }

    /**
     * Receives the tapped card just before the bind screen is launched.
     */
    public interface OnBankCardClickListener {
        void OnBankCardClick(PlGetBankCardsModel.CardsInfoBean info);
    }

}
