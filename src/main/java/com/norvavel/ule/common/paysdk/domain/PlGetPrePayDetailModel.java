/*
 * Result model whose only addition is a list of card pay details. It reuses
 * PlAppPrePayModel.UleCardPayDetailListBean, so that bean's toString format applies here too.
 */
package com.norvavel.ule.common.paysdk.domain;

import java.util.ArrayList;
import java.util.List;

public class PlGetPrePayDetailModel extends ResultViewModel {

	private static final long serialVersionUID = 1L;
	
	public List<PlAppPrePayModel.UleCardPayDetailListBean> uleCardPayDetailList = new ArrayList<PlAppPrePayModel.UleCardPayDetailListBean>();

}
