/*
 * Callback that receives the list of card pay detail entries from a prepay model.
 */
package com.norvavel.ule.paysdk.interfaces;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;

import java.util.List;

public interface PartPayListener {
    public void onPartPayListener(List<PlAppPrePayModel.UleCardPayDetailListBean> lists);

}
