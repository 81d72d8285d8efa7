/*
 * Carries the user who logged in; the sender passes the event code to the constructor.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

import com.norvavel.ule.common.base.domain.UserInfo;

/** A user logged in (code 513). */
public class UleEventUserLogin extends UleEvent {
	public UserInfo user;

	public UleEventUserLogin(int event, UserInfo user) {
		super(event);
		this.user = user;
	}
}
