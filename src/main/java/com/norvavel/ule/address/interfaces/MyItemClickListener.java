/*
 * Click callback that receives the clicked view and its position in a list.
 */
package com.norvavel.ule.address.interfaces;

import android.view.View;

public interface MyItemClickListener
{
	void onItemClick(View view, int postion);
}
