/*
 * Callback that receives the request code, result code and result Intent forwarded from an
 * activity result.
 */
package com.norvavel.ule.address.interfaces;

import android.content.Intent;

public interface OnActivityResultCallBack 
{
	void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data);
}
