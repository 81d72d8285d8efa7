/*
 * Lazily created singleton. Each queryContacts call builds a new AsyncQueryContactService with the
 * application's shared config, user and device data and the user's ID, then gives it the caller's
 * listener. If getData throws, the listener gets Failure(null) instead.
 */
package com.norvavel.ule.lifepay.flightbooking.flight;

import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.lifepay.PostLifeApplication;

/** Asks the server for the contacts the logged-in user keeps. */
public class ContactManager {
	private static ContactManager instance;

	/**
	 * Synchronized, so two threads calling this at the same time still get one instance.
	 */
	public static synchronized ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	public void queryContacts(AsyncQueryContactService.QueryContactServiceLinstener listener) {
		AsyncQueryContactService service = new AsyncQueryContactService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service.setQueryContactServiceLinstener(listener);
		try {
			service.getData();
		} catch (Exception e) {
			// The listener receives a null task here, not an httptaskresult.
			listener.Failure(null);
		}
	}
}
