// Stand-in for the wbtech UMS analytics SDK (com.wbtech.ums), which is not public. No
// analytics server is reached: events and the bound user are kept in memory.
package com.wbtech.ums;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {

    static final List<String> events = new ArrayList<>();
    static String userIdentifier;

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static synchronized void bindUserIdentifier(Context context, String identifier) {
        userIdentifier = identifier;
    }
}
