/*
 * Fills rows from the given layout, reusing the recycled view when there is one and setting its
 * text to the item's mobileNo.
 */
package com.norvavel.ule.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlGetMobilesByCertificateNoModel;

import java.util.List;

/**
 * The reserved mobiles of a certificate number, one row each showing the mobile number.
 */
public class YCJFMoblieAdapter extends ArrayAdapter<PlGetMobilesByCertificateNoModel.ReservedMobilesBean> {
    private final int resource;

    public YCJFMoblieAdapter(Context context, int resource, List<PlGetMobilesByCertificateNoModel.ReservedMobilesBean> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must itself be a TextView, or the cast throws. attachToRoot is false
        // because the list adds the row to its parent itself.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        view.setText(getItem(position).mobileNo);
        return view;
    }
}
