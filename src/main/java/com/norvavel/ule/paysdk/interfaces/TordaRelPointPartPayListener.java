/*
 * Callback that receives the list of pay entries from a PlGetTordaRelPointPayDetailModel.
 */
package com.norvavel.ule.paysdk.interfaces;

import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointPayDetailModel;

import java.util.List;

public interface TordaRelPointPartPayListener {
    public void onPartPayListener(List<PlGetTordaRelPointPayDetailModel.CppPayListBean> lists);

}
