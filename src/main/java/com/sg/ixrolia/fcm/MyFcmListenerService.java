/*
 * Handles Firebase Cloud Messaging events. A new token is saved to preferences and registered with
 * CleverTap. A data message becomes a custom notification with small and expanded layouts that
 * opens SplashActivity. createCleverTapNotification copies every data pair into the launch intent
 * and reads the title, text and two image URLs into instance fields. It posts only when CleverTap
 * recognises the payload and the text is non-empty. Those fields live on the service instance and
 * carry over between messages, so they are cleared at the start of each one.
 */
package com.sg.ixrolia.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sg.ixrolia.R;
import com.sg.ixrolia.activity.SplashActivity;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
    private String TAG = "MyFcmListenerService Firebase";
    private PrefStorage pref;
    /**
     * Small and expanded layouts of the notification being built; both are recreated for every
     * message that gets posted.
     */
    RemoteViews contentViewBig, contentViewSmall;
    /**
     * Values read from the current message's data map; they are reset to empty before each message
     * is parsed.
     */
    String imgUrl = "", appImgUrl = "", notifTitle = "", notifText = "";


    /**
     * Called when a new registration token is issued; the token is saved and pushed to CleverTap,
     * and only a fixed notice is logged, not the token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
        Log.e(TAG, "New FCM token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message Received: " + remoteMessage.getData());
        // A message whose data map is empty, such as one carrying only a notification payload,
        // gets no custom notification here.
        if (remoteMessage.getData().size() > 0) {
            createCleverTapNotification(remoteMessage);
        }
    }

    /**
     * Saves the token under FCM_TOKEN before calling CleverTap, so the stored copy exists even
     * when that call throws; any exception from CleverTap is logged and swallowed.
     */
    private void sendRegistrationToServer(String token) {
        pref = new PrefStorage(getApplicationContext());
        pref.setValueString(AppConstants.PrefKey.FCM_TOKEN, token);
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
            cleverTapAPI.pushFcmRegistrationId(token, true);
            Log.d("Clevertap", "Register Token");
        } catch (Exception e) {
            Log.e("Clevertap", "meta data not found");
        }

    }


    private void createCleverTapNotification(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> notifData = remoteMessage.getData();
                // Clears values left from the previous message; a message with no nm key then
                // keeps empty text and is not posted.
                imgUrl = appImgUrl = notifTitle = notifText = "";
                Intent i = new Intent(this, SplashActivity.class);
                if (notifData != null) {
                    Bundle bundle = new Bundle();
                    // Every data pair is copied into the launch intent, so SplashActivity receives
                    // the whole payload as string extras.
                    for (Object key : notifData.keySet()) {
                        bundle.putString(String.valueOf(key), String.valueOf(notifData.get(key)));
                    }
                    i.putExtras(bundle);
                }
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP
                // finishes activities above an existing SplashActivity in that task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A second bundle of the same pairs is built for CleverTap's check below, and the
                // same loop pulls out the display values by key.
                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                    // Key wzrk_bp gives the expanded-view picture, ico the icon shown in both
                    // layouts, nt the title and nm the body text; other keys only pass through in
                    // the bundles.
                    if (entry.getKey().equals("wzrk_bp")) {
                        imgUrl = entry.getValue();
                    }

                    if (entry.getKey().equals("ico")) {
                        appImgUrl = entry.getValue();
                    }

                    if (entry.getKey().equals("nt")) {
                        notifTitle = entry.getValue();
                    }

                    if (entry.getKey().equals("nm")) {
                        notifText = entry.getValue();
                        //text message
                    }

                }

                CleverTapAPI.CleverTapNotificationInfo info = CleverTapAPI.getNotificationInfo(extras);
                // Posts only when CleverTap reports the payload as its own and there is body text;
                // for example, a CleverTap message without nm produces no notification.
                if (info.fromCleverTap && !notifText.isEmpty()) {

                    // One clock reading serves as both the pending intent's request code and the
                    // notification's shown time.
                    long uniqueId = System.currentTimeMillis();
                    // create the custom Content View
                    contentViewBig = new RemoteViews(getPackageName(), R.layout.custom_notification);
                    contentViewSmall = new RemoteViews(getPackageName(), R.layout.custom_notification_small);
                    //set the image
                    // An image that cannot be loaded is left out; the notification is still posted.
                    if (imgUrl != null && !imgUrl.isEmpty()) {
                        // The download blocks the calling thread; FirebaseMessagingService
                        // delivers messages on a background thread, so the UI thread is not held
                        // up.
                        try (InputStream in = new URL(imgUrl).openConnection().getInputStream()) {
                            Bitmap bm = BitmapFactory.decodeStream(in);
                            contentViewBig.setImageViewBitmap(R.id.image_pic, bm);
                        } catch (IOException e) {
                            Log.d(TAG, "Image not loaded: " + imgUrl, e);
                        }
                    }

                    //set the app icon
                    if (appImgUrl != null && !appImgUrl.isEmpty()) {
                        // The same icon bitmap goes into both layouts, so a failed download leaves
                        // both without it.
                        try (InputStream in = new URL(appImgUrl).openConnection().getInputStream()) {
                            Bitmap icon = BitmapFactory.decodeStream(in);
                            contentViewBig.setImageViewBitmap(R.id.image_app, icon);
                            contentViewSmall.setImageViewBitmap(R.id.image_app, icon);
                        } catch (IOException e) {
                            Log.d(TAG, "Icon not loaded: " + appImgUrl, e);
                        }
                    }

                    //set the title text
                    if (notifTitle != null && !notifTitle.isEmpty()) {
                        contentViewBig.setTextViewText(R.id.title, notifTitle);
                        contentViewSmall.setTextViewText(R.id.title, notifTitle);
                    }

                    //set the text message
                    if (notifText != null && !notifText.isEmpty()) {
                        contentViewBig.setTextViewText(R.id.text, notifText);
                        contentViewSmall.setTextViewText(R.id.text, notifText);
                    }

                    // A request code taken from the clock keeps each message's PendingIntent
                    // distinct, so a later message does not reuse an earlier one's intent and
                    // extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), (int) uniqueId, i, 0);
                    Bitmap bm_large = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.ic_launcher_noti)).getBitmap();
                    // The channel id here must match the channel created below, since on Android O
                    // and later a notification posted to a missing channel is not shown;
                    // auto-cancel removes it once tapped.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "com.sg.ixrolia")
                            .setSmallIcon(R.drawable.ic_charge_noti_small)
                            .setLargeIcon(bm_large)
                            .setContentTitle("Sportido Charge")
                            .setCustomContentView(contentViewSmall)
                            .setCustomBigContentView(contentViewBig)
                            .setContentText(notifText)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).setWhen(uniqueId)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Creating a channel whose id already exists leaves its importance unchanged,
                    // so repeating this for every message does not reset the user's settings.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("com.sg.ixrolia", "Notification", NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // A fresh id for each post keeps earlier notifications on screen instead of
                    // replacing them.
                    notificationManager.notify(getNotificationId(), notificationBuilder.build());
                }

            }
        } catch (Throwable t) {
            // Any failure not handled above, including runtime errors, is logged and the message
            // is dropped without a notification.
            Log.d("MYFCMLIST", "Error parsing FCM message", t);
        }
    }

    /**
     * Casting the millisecond clock to int keeps its low 32 bits, which may be negative; two
     * messages posted a millisecond apart get ids one apart unless the value wraps.
     */
    private int getNotificationId() {
        Date now = new Date();
        return (int) now.getTime();
    }
}
