/*
 * Passes connectivity broadcasts on to registered handlers. The factory keeps one static receiver,
 * made lazily by whichever of its methods runs first. It registers that receiver for
 * CONNECTIVITY_ACTION at most once. Handlers are added to it, skipping duplicates, and removed
 * from it. Each broadcast then gives every handler one connected flag.
 */
package com.norvavel.ule.lifepay.ule.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered screens when the network comes or goes. */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public interface INetStateChangeHandler {
		void onNetStateChange(boolean connected);
	}

	private final List<INetStateChangeHandler> handlers = new ArrayList<INetStateChangeHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; having no active network counts
		// as not connected.
		boolean connected = ni != null && ni.isConnectedOrConnecting();
		// Looping over a copy lets a handler remove itself, or another handler, during the
		// callback without breaking the iteration.
		for (INetStateChangeHandler h : new ArrayList<INetStateChangeHandler>(handlers)) {
			h.onNetStateChange(connected);
		}
	}

	/** Holds the one receiver of the SDK. */
	public static class ConnectionChangeReceiverFactory {
		private static ConnectionChangeReceiver receiver;
		private static boolean registered;

		public static ConnectionChangeReceiver createConnectionChangeReceiver(Context context) {
			if (receiver == null) {
				receiver = new ConnectionChangeReceiver();
			}
			return receiver;
		}

		public static void regConnectionChangeReceiver(Context context) {
			// This flag is only ever set to true, so once registered, later calls do nothing,
			// whatever context they pass.
			if (!registered) {
				context.registerReceiver(createConnectionChangeReceiver(context),
						new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				registered = true;
			}
		}

		public static void setOnStateChangeHandler(INetStateChangeHandler handler, Context context) {
			ConnectionChangeReceiver r = createConnectionChangeReceiver(context);
			if (!r.handlers.contains(handler)) {
				r.handlers.add(handler);
			}
		}

		public static void removeOnStateChangeHandler(INetStateChangeHandler handler) {
			// Before any create call there is no receiver, so there is nothing to remove.
			if (receiver != null) {
				receiver.handlers.remove(handler);
			}
		}
	}
}
