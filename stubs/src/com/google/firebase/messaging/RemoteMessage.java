// Stand-in for Firebase's RemoteMessage (not served here): a push message built from a Bundle.
// "from", "notification.title" and "notification.body" are read as such; every other string entry
// is the message's data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && !key.startsWith("notification.") && bundle.get(key) instanceof String)
                data.put(key, bundle.getString(key));
        }
        return data;
    }

    /**
     * Null when the bundle has neither a notification title nor body.
     */
    public Notification getNotification() {
        if (bundle.containsKey("notification.title") || bundle.containsKey("notification.body"))
            return new Notification();
        return null;
    }

    public class Notification {

        public String getTitle() {
            return bundle.getString("notification.title");
        }

        public String getBody() {
            return bundle.getString("notification.body");
        }
    }
}
