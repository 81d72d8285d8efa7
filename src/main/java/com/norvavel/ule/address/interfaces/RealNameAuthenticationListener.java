/*
 * Callback that receives the model returned by a real-name authentication step.
 */
package com.norvavel.ule.address.interfaces;

import com.norvavel.ule.common.address.domain.RealNameAuthenticationModel;

public interface RealNameAuthenticationListener {
	public abstract void onRealNameAuthenticationListener(
			RealNameAuthenticationModel item);
}
