/*
 * Supplies a RecyclerView in the picker dialog with address rows showing recipient name, phone and
 * the joined region and street text. The row whose addressId matches the id given at construction
 * is drawn in red, the rest in grey. The value of falgNew decides whether a cover view is shown on
 * the row. Taps go from each ViewHolder to the MyItemClickListener, along with the row position.
 */
package com.norvavel.ule.address.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.interfaces.MyItemClickListener;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

import java.util.List;

public class AddressListDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GetNewAddressListModel.AddressInfoBean> mList;
    private String strAddressId;
    private MyItemClickListener mItemClickListener;

    /**
     * Call this before any rows are created. Each ViewHolder copies the listener when it is built,
     * so later calls do not reach existing holders.
     */
    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    public AddressListDialogAdapter(List<GetNewAddressListModel.AddressInfoBean> list, String strAddressId) {
        this.mList = list;
        // Compared with TextUtils.equals, so a null id matches only beans whose addressId is also
        // null.
        this.strAddressId = strAddressId;
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_norvavel_ule_address_dialog_address_list_item, viewGroup, false);
        return new ViewHolder(v, mItemClickListener);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder vh = (ViewHolder) viewHolder;

        GetNewAddressListModel.AddressInfoBean addressInfoBean = mList.get(position);
        // A null entry leaves the recycled holder showing its previous item's text.
        if (addressInfoBean != null) {
            String strAddressTxt = addressInfoBean.provienceNameNew + " " + addressInfoBean.cityNameNew + " " + addressInfoBean.areaNameNew + " " + addressInfoBean.townNameNew + " " + addressInfoBean.usrAddress;

            vh.mUserName_tv.setText(addressInfoBean.usrName);
            vh.mPhoneNumber_tv.setText(addressInfoBean.phoneNumber);
            vh.mUserAddress_tv.setText(strAddressTxt);
            if (TextUtils.equals(addressInfoBean.addressId, strAddressId)) {
                vh.mUserName_tv.setTextColor(Color.parseColor("#ffff4444"));
                vh.mPhoneNumber_tv.setTextColor(Color.parseColor("#ffff4444"));
                vh.mUserAddress_tv.setTextColor(Color.parseColor("#ffff4444"));
            } else {
                vh.mUserName_tv.setTextColor(Color.parseColor("#ff686868"));
                vh.mPhoneNumber_tv.setTextColor(Color.parseColor("#ff686868"));
                vh.mUserAddress_tv.setTextColor(Color.parseColor("#ff686868"));
            }
            // Only "0" and "1" change the cover; any other value leaves its visibility as this
            // holder last had it.
            if ("0".equals(addressInfoBean.falgNew)) {
                vh.no_click_layout.setVisibility(View.VISIBLE);
            } else if ("1".equals(addressInfoBean.falgNew)) {
                vh.no_click_layout.setVisibility(View.GONE);
            }

        }

    }

    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return null == mList ? 0 : mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mUserName_tv;
        public TextView mPhoneNumber_tv;
        public TextView mUserAddress_tv;
        private TextView no_click_layout;

        public MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener myItemClickListener) {
            super(v);
            mUserName_tv = (TextView) v.findViewById(R.id.com_norvavel_ule_address_dialog_userName_tv);
            mPhoneNumber_tv = (TextView) v.findViewById(R.id.com_norvavel_ule_address_dialog_phoneNumber_tv);
            mUserAddress_tv = (TextView) v.findViewById(R.id.com_norvavel_ule_address_dialog_userAddress_tv);
            no_click_layout = (TextView) v.findViewById(R.id.com_norvavel_ule_address_no_click_layout);
            this.mListener = myItemClickListener;
            v.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the tapped row's position to the listener this holder copied when it was
                // created.
                mListener.onItemClick(v, getPosition());
            }
        }
    }


}
