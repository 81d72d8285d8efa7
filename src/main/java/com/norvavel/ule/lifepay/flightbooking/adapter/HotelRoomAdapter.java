/*
 * Binds hotel room records into list rows showing picture, name, payment label, area, bed type,
 * breakfast, price and a reserve button. While binding a row, getView writes derived codes back
 * into the room (paymentCode, breakfastCode, saleStatusCode), and only then compares them with the
 * four public filter fields. A room that fails any active filter gets a bare placeholder layout in
 * place of its row. The filter fields are read only inside getView, so a changed filter shows up
 * the next time rows are bound. Picture and reserve-button taps go to the one listener passed in,
 * with the row position stored as the view tag.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.List;

public class HotelRoomAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Held by reference, not copied: getCount and getItem read it directly, so it must be
     * non-null, and edits to it appear at the next rebind.
     */
    private List<HotelRoomInfo> rooms;
    /**
     * Shared by the picture and the reserve button; it receives the tapped view, whose tag is the
     * Integer row position.
     */
    private View.OnClickListener listenner;
    private boolean persistShow;
    // Filters; 0 means no filtering.
    // Sale status: 1 = bookable, 2 = sold out (compared with room.saleStatusCode)
    public int saleStatusFilter;
    // Payment: 1 = prepay, 2 = other, 3 = guarantee (compared with room.paymentCode)
    public int paymentFilter;
    // Bed type: 1 = 大, 2 = 双, 3 = 三
    public int bedTypeFilter;
    // Breakfast: 1 = included, 2 = none (compared with room.breakfastCode)
    public int breakfastFilter;

    public HotelRoomAdapter(Context ctx, List<HotelRoomInfo> list, View.OnClickListener listenner, boolean persistShow)
    {
        mContext = ctx;
        rooms = list;
        this.listenner = listenner;
        this.persistShow = persistShow;
    }

    /**
     * Counts every room, including filtered ones, because a filtered room still takes a slot as a
     * placeholder view.
     */
    public int getCount()
    {
        return rooms.size();
    }

    public Object getItem(int position)
    {
        return rooms.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled view without a tag is rebuilt. The placeholder returned for filtered rooms
        // never gets a ViewHolder tag, so it is never reused as a room row.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_hotel_item_room, null);
            holder.hotel_item_pic = (ImageViewEx)convertView.findViewById(R.id.hotel_item_pic);
            holder.hotel_item_name = (TextView)convertView.findViewById(R.id.hotel_item_name);
            holder.hotel_item_special_icon = (ImageView)convertView.findViewById(R.id.hotel_item_special_icon);
            holder.hotel_item_danbao = (TextView)convertView.findViewById(R.id.hotel_item_danbao);
            holder.hotel_item_area = (TextView)convertView.findViewById(R.id.hotel_item_area);
            holder.hotel_item_bed_type = (TextView)convertView.findViewById(R.id.hotel_item_bed_type);
            holder.hotel_item_breakfast = (TextView)convertView.findViewById(R.id.hotel_item_breakfast);
            holder.hotel_item_price = (TextView)convertView.findViewById(R.id.hotel_item_price);
            holder.hotel_item_reserve = (Button)convertView.findViewById(R.id.hotel_item_reserve);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        HotelRoomInfo room = rooms.get(position);
        // The HD image is preferred. With neither URL set, the picture is cleared.
        if(ValueUtils.isStrNotEmpty(room.roomImgHD)) {
            holder.hotel_item_pic.SetRemoteImgUrl(room.roomImgHD, imagataskbase.ImageType.O);
        } else {
            holder.hotel_item_pic.SetRemoteImgUrl(room.roomImg, imagataskbase.ImageType.O);
        }
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        holder.hotel_item_name.setText(room.roomName + "");
        
        if(room.lastMinuteSale){
            holder.hotel_item_special_icon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space, so names line up whether or not the icon shows.
            holder.hotel_item_special_icon.setVisibility(View.INVISIBLE);
        }
        
        // A guarantee takes precedence over Prepay: a guaranteed prepaid room gets paymentCode = 3 and the
        // 担保 label.
        if(room.guaranteeFlag){
            holder.hotel_item_danbao.setVisibility(View.VISIBLE);
            holder.hotel_item_danbao.setTextColor(android.graphics.Color.BLUE);
            holder.hotel_item_danbao.setText("担保");
            // room.paymentCode is what paymentUnchecked compares against paymentFilter, so these codes must
            // match the ones documented on the paymentFilter field.
            room.paymentCode = 3;
        }else{
            // The match is case-sensitive and exact: only "Prepay" gives code 1. Any other value,
            // including a missing one, gives code 2 and hides the label with GONE.
            if(ValueUtils.isStrNotEmpty(room.paymentType) && room.paymentType.equals("Prepay")) {
                holder.hotel_item_danbao.setVisibility(View.VISIBLE);
                holder.hotel_item_danbao.setTextColor(android.graphics.Color.BLUE);
                holder.hotel_item_danbao.setText("预付");
                room.paymentCode = 1;
            }else {
                holder.hotel_item_danbao.setVisibility(View.GONE);
                room.paymentCode = 2;
            }
        }
        
        if(ValueUtils.isStrNotEmpty(room.roomArea)) {
            holder.hotel_item_area.setText("面积：" + room.roomArea + "m²");
        } else {
            holder.hotel_item_area.setText("面积：暂无");
        }
        if (ValueUtils.isStrNotEmpty(room.bedTypeName)) {
            holder.hotel_item_bed_type.setText("床型：" + room.bedTypeName);
        } else {
            holder.hotel_item_bed_type.setText("床型：暂无");
        }
        // Breakfast text containing 无 counts as none (breakfastCode = 2). Empty text also counts as none,
        // never as included.
        if (ValueUtils.isStrNotEmpty(room.breakfast)) {
            holder.hotel_item_breakfast.setText(room.breakfast + "");
            if (room.breakfast.contains("无") ) {
                room.breakfastCode = 2;
            } else {
                room.breakfastCode = 1;
            }
        } else {
            holder.hotel_item_breakfast.setText("暂无");
            room.breakfastCode = 2;
        }
        // averageRate is appended without formatting, so its text form decides how the price
        // reads.
        holder.hotel_item_price.setText("￥"+room.averageRate);
        
        // The position tag is how the shared listener tells which room was tapped.
        holder.hotel_item_pic.setTag(position);
        holder.hotel_item_pic.setOnClickListener(listenner);
        // true maps to code 1 (bookable) with the orange selector, false to code 2 (sold out) with
        // a gray background.
        if(room.saleStatus){
            holder.hotel_item_reserve.setBackgroundResource(R.drawable.ulife_flight_orange_btn_click_selector);
            holder.hotel_item_reserve.setText("预订");
            room.saleStatusCode = 1;
        }else{
            holder.hotel_item_reserve.setBackgroundResource(R.color.ulife_postsdk_flight_text_gray);
            holder.hotel_item_reserve.setText("已订完");
            room.saleStatusCode =2;
        }
        holder.hotel_item_reserve.setTag(position);
        holder.hotel_item_reserve.setOnClickListener(listenner);
        
        // Rooms that don't match the active filters are shown as an empty placeholder view
        if (isFilteredOut(room)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_template, null);
        }
        return convertView;
    }

    /**
     * A room is hidden if any one filter rejects it. The OR stops at the first rejecting filter.
     */
    private boolean isFilteredOut(HotelRoomInfo room){
        return saleStatusUnchecked(room) || paymentUnchecked(room) 
                || bedTypeUnchecked(room) ||breakfastUnchecked(room);
    }
    
    private boolean bedTypeUnchecked(HotelRoomInfo room) {
        // 0 turns bed filtering off, matching the other filters.
        if (bedTypeFilter == 0) {
            return false;
        }
        return bedNotContains(room);
    }

    /**
     * Bed type is matched against bedTypeDesc, not the bedTypeName shown in the row. A bedTypeFilter outside
     * 1..3 leaves notContains true, which hides every room.
     */
    private boolean bedNotContains(HotelRoomInfo room) {
        boolean notContains = true;
        // Matching is by substring, so a description holding both 大 and 双 passes filter 1 and
        // filter 2.
        switch (bedTypeFilter) {
        case 1:
            if (room.bedTypeDesc.contains("大")) {
                notContains = false;
            }
            break;

        case 2:
            if (room.bedTypeDesc.contains("双")) {
                notContains = false;
            }
            break;
        case 3:
            if (room.bedTypeDesc.contains("三")) {
                notContains = false;
            }
            break;
        }
        return notContains;
    }

    private boolean paymentUnchecked(HotelRoomInfo room) {
        // Example: paymentFilter = 1 and a guaranteed prepaid room with paymentCode 3 gives 1 !=
        // 3, so the room is hidden.
        return paymentFilter != 0 && paymentFilter != room.paymentCode;
    }

    private boolean saleStatusUnchecked(HotelRoomInfo room) {
        // Example: saleStatusFilter = 1 hides rooms whose saleStatus was false (code 2).
        return saleStatusFilter != 0 && saleStatusFilter != room.saleStatusCode;
    }
    
    private boolean breakfastUnchecked(HotelRoomInfo room){
        // Example: breakfastFilter = 2 keeps rooms with empty breakfast text, since those get code
        // 2.
        return breakfastFilter != 0 && breakfastFilter != room.breakfastCode;
    }

    /**
     * Caches a row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder
    {
        public ImageViewEx hotel_item_pic;
        public TextView hotel_item_name;
        public ImageView hotel_item_special_icon;
        public TextView hotel_item_danbao;
        public TextView hotel_item_area;
        public TextView hotel_item_bed_type;
        public TextView hotel_item_breakfast;
        public TextView hotel_item_price;
        public Button hotel_item_reserve;

    }

}
