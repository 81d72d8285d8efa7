/*
 * Binds each address record to a row of the address management list, reusing row views through a
 * ViewHolder kept in each view's tag. Each bind fills in name, phone, the joined region text and a
 * real-name summary. It also switches the row between the default and non-default look, and greys
 * out rows that falgNew flags as needing an update. User actions are not handled here. They are
 * forwarded to the AddressListListener given to setListener, which receives the row's address bean
 * or its IdentityInfo.
 */
package com.norvavel.ule.address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.util.IDCardUtil;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.domain.IdentityInfo;

import java.util.List;

public class AddressListAdapter extends ArrayAdapter<GetNewAddressListModel.AddressInfoBean> {

    private Context context = null;
    private boolean isShowCheck = false;
    /**
     * Null until setListener is called. Every click handler checks it, so clicks made before then
     * do nothing.
     */
    private AddressListListener listener = null;

    /**
     * Caches a row's child views, so findViewById runs only when a row is inflated.
     */
    public class ViewHolder{
        private TextView mUserNameTV;
        private TextView mPhoneNumberTV;
        private TextView mUserAddressTV;
        private TextView mUpdateTV;
        private TextView mAddressTypeTV;
        private TextView mPrimaryTV;
        private TextView mRealNameInfoTV;

        private LinearLayout mAddressSetPrimaryLL;
        private LinearLayout mAddressEditLL;
        private LinearLayout mRealNameEditLL;
    }

    public AddressListAdapter(Context context, int resource, List<GetNewAddressListModel.AddressInfoBean> objects) {
        super(context,resource,objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag is inflated again, like a missing view, because the else
        // branch casts the tag to ViewHolder.
        if(convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_norvavel_ule_address_address_list_item,null);
            holder.mUserNameTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_ali_userName_tv);
            holder.mPhoneNumberTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_ali_phoneNumber_tv);
            holder.mUserAddressTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_ali_userAddress_tv);
            holder.mUpdateTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_ali_update_tv);
            holder.mAddressTypeTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_ali_addressType_tv);
            holder.mPrimaryTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_setprimary_tv);
            holder.mRealNameInfoTV = (TextView)convertView.findViewById(R.id.com_norvavel_ule_address_real_name_info_tv);

            holder.mAddressSetPrimaryLL = (LinearLayout)convertView.findViewById(R.id.com_norvavel_ule_address_setprimary_ll);
            holder.mAddressEditLL = (LinearLayout)convertView.findViewById(R.id.com_norvavel_ule_address_edit_ll);
            holder.mRealNameEditLL = (LinearLayout)convertView.findViewById(R.id.com_norvavel_ule_address_edit_real_name_ll);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final GetNewAddressListModel.AddressInfoBean addressInfoBean = getItem(position);
        // If the bean has IdentityInfo, that same object is used and edited below. Otherwise a
        // fresh one is made for this bind only and is not stored on the bean.
        IdentityInfo tempIdentityInfo = null;
        if(addressInfoBean.identityInfo != null){
            tempIdentityInfo = addressInfoBean.identityInfo;
        }else{
            tempIdentityInfo = new IdentityInfo();
        }

        if(tempIdentityInfo != null){
            // Copying the address id and recipient name here means goRealNameAuthentication
            // receives an IdentityInfo that carries this row's id and name.
            tempIdentityInfo.addressId = addressInfoBean.addressId;

            tempIdentityInfo.strShowUserName = addressInfoBean.usrName;
            // If an ID number is present, the row shows the real name and the number masked by
            // IDCardUtil; otherwise it asks for real-name details.
            if(!TextUtils.isEmpty(tempIdentityInfo.usrNum)){
                holder.mRealNameInfoTV.setText(tempIdentityInfo.usrName + "  " + IDCardUtil.showIDCardBefore1AfterTwo(tempIdentityInfo.usrNum));
            }else{
                holder.mRealNameInfoTV.setText("请先填写实名信息");
            }
        }
        holder.mUserNameTV.setText(addressInfoBean.usrName);
        holder.mPhoneNumberTV.setText(addressInfoBean.phoneNumber);
        // Joins province, city, area, town and street line with single spaces.
        String strAddress = addressInfoBean.provienceNameNew + " " + addressInfoBean.cityNameNew + " " + addressInfoBean.areaNameNew + " " + addressInfoBean.townNameNew + " " + addressInfoBean.usrAddress;
        holder.mUserAddressTV.setText(strAddress);

        // Only the exact string "1" marks the default address; null, empty or any other value gets
        // the non-default look. Both branches set every state, so a recycled row keeps nothing
        // from its previous item.
        if(!TextUtils.isEmpty(addressInfoBean.isMyPrimaryAddress) && addressInfoBean.isMyPrimaryAddress.equals("1")){
            holder.mAddressSetPrimaryLL.setSelected(true);
            holder.mUserNameTV.setSelected(true);
            holder.mPhoneNumberTV.setSelected(true);
            holder.mUserAddressTV.setSelected(true);
            holder.mPrimaryTV.setText("默认地址");
        }else{
            holder.mAddressSetPrimaryLL.setSelected(false);
            holder.mUserNameTV.setSelected(false);
            holder.mPhoneNumberTV.setSelected(false);
            holder.mUserAddressTV.setSelected(false);
            holder.mPrimaryTV.setText("设为默认");
        }
        // A falgNew of "0" shows the update prompt in place of the edit button and switches to the
        // disabled text colours. Any other value, including null, gets the normal layout and
        // colours.
        if (!TextUtils.isEmpty(addressInfoBean.falgNew) && addressInfoBean.falgNew.equals("0")) {
            holder.mUpdateTV.setVisibility(View.VISIBLE);
            holder.mAddressEditLL.setVisibility(View.GONE);

            holder.mUserNameTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_unenable_textview));
            holder.mPhoneNumberTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_unenable_textview));
            holder.mUserAddressTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_unenable_textview));

        } else {
            holder.mUpdateTV.setVisibility(View.GONE);
            holder.mAddressEditLL.setVisibility(View.VISIBLE);

            holder.mUserNameTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_textview));
            holder.mPhoneNumberTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_textview));
            holder.mUserAddressTV.setTextColor(context.getResources().getColorStateList(R.color.com_norvavel_ule_address_selector_textview));
        }


        // Listeners are set on every bind, so each one captures the current row's bean and not a
        // bean from an earlier item shown in this view.
        holder.mAddressSetPrimaryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address that is already the default does nothing.
                if(listener != null && !"1".equals(addressInfoBean.isMyPrimaryAddress)){
                    listener.setPrimary(addressInfoBean);
                }
            }
        });
        holder.mAddressEditLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.goAddressModify(addressInfoBean);
                }
            }
        });

        // The update prompt leads to the same modify callback as the edit button.
        holder.mUpdateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.goAddressModify(addressInfoBean);
                }
            }
        });
        // Copied into a final local so the click handler can capture it. For a bean without
        // IdentityInfo, this is the fresh object made above.
        final IdentityInfo finalTempIdentityInfo = tempIdentityInfo;
        holder.mRealNameEditLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.goRealNameAuthentication(finalTempIdentityInfo);
                }
            }
        });

        return convertView;
    }

    public void setShowCheck(boolean showCheck){
        this.isShowCheck = showCheck;
        // Makes the list rebind its visible rows through getView.
        notifyDataSetChanged();
    }

    public interface AddressListListener{
        public void setPrimary(GetNewAddressListModel.AddressInfoBean addressInfoBean);
        public void goAddressModify(GetNewAddressListModel.AddressInfoBean addressInfoBean);
        public void goRealNameAuthentication(IdentityInfo identityInfo);
    }

    public void setListener(AddressListListener listener){
        this.listener = listener;
    }
}
