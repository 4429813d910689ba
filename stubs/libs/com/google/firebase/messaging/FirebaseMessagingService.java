// Stand-in for FirebaseMessagingService of Firebase Cloud Messaging.
// Not the real library: a plain Service whose token and message hooks do nothing until overridden;
// whoever delivers a token or a message calls them directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing delivers messages here; the library's receives them through Firebase.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
