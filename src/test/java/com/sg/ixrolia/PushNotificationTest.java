/*
 * Feeds hand-built push messages to MyFcmListenerService under Robolectric and inspects what the
 * shadow NotificationManager recorded. Tests check the channel, the texts and title colour of the
 * custom collapsed and expanded views, and the intent the notification opens. Messages without the
 * wzrk_pn flag or without body text must post nothing. onNewToken must store the token in
 * PrefStorage and set it on the default CleverTap instance.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.RemoteMessage;
import com.sg.ixrolia.activity.SplashActivity;
import com.sg.ixrolia.fcm.MyFcmListenerService;
import com.sg.ixrolia.utils.AppConstants;
import com.sg.ixrolia.utils.PrefStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages of the marketing service become notifications; a new token is stored (job 21). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * JUnit makes a new test instance per test, but the application and its manager come from the
     * same Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key, value, so ("nt", "Offer") gives {nt=Offer}. An odd count throws
        // at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    private TextView applied(RemoteViews views, int id) {
        // Inflates the notification's RemoteViews into a throwaway parent so their text views can
        // be read.
        return views.apply(app, new FrameLayout(app)).findViewById(id);
    }

    private String shown(RemoteViews views, int id) {
        return applied(views, id).getText().toString();
    }

    @Test
    public void marketingMessagesPostNotificationsThatOpenSplash() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(event, 0);
        // The manifest must route the messaging event for this package to the listener service,
        // listed first.
        assertEquals(MyFcmListenerService.class.getName(), receivers.get(0).serviceInfo.name);

        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message("wzrk_pn", "true", "wzrk_id", "c1", "nt", "Weekend offer", "nm", "Two hours for the price of one"));
        // Lets posted main-thread work run before the second message arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        service.onMessageReceived(message("wzrk_pn", "true", "nt", "Holiday hours", "nm", "Open 8 to 20 on Monday"));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        assertNotNull(manager.getNotificationChannel("com.sg.ixrolia"));
        // The posting order is not assumed, so notifications are keyed by their body text.
        Map<String, Notification> byText = new HashMap<>();
        for (Notification n : posted) {
            assertEquals("com.sg.ixrolia", n.getChannelId());
            // The collapsed and expanded views must show the same body.
            assertEquals(shown(n.contentView, R.id.text), shown(n.bigContentView, R.id.text));
            byText.put(shown(n.contentView, R.id.text), n);
        }
        Notification offer = byText.get("Two hours for the price of one");
        assertEquals("Weekend offer", shown(offer.contentView, R.id.title));
        assertEquals("Weekend offer", shown(offer.bigContentView, R.id.title));
        assertEquals("Holiday hours", shown(byText.get("Open 8 to 20 on Monday").bigContentView, R.id.title));
        // Both views sit on the notification's white card, where the title must read.
        for (RemoteViews views : new RemoteViews[]{offer.contentView, offer.bigContentView}) {
            // The title colour needs a contrast ratio of at least 4.5 against white.
            assertTrue(ColorUtils.calculateContrast(applied(views, R.id.title).getCurrentTextColor(), Color.WHITE) >= 4.5);
        }

        // The saved intent carries the message's id, title and body on to SplashActivity.
        Intent open = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", open.getStringExtra("wzrk_id"));
        assertEquals("Weekend offer", open.getStringExtra("nt"));
        assertEquals("Two hours for the price of one", open.getStringExtra("nm"));
    }

    @Test
    public void otherOrTextlessMessagesPostNothing() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message("wzrk_pn", "true", "nt", "Offer", "nm", "Book now"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // No wzrk_pn flag, no nm body, and no data at all: each of these must leave the count at
        // 1.
        service.onMessageReceived(message("nt", "Order", "nm", "Shipped"));
        service.onMessageReceived(message("wzrk_pn", "true", "nt", "No text"));
        service.onMessageReceived(message());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void newTokenIsStoredAndHandedToAnalytics() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onNewToken("token-42");
        assertEquals("token-42", new PrefStorage(app).getValueString(AppConstants.PrefKey.FCM_TOKEN));
        // Reads the token field of the default instance directly.
        assertEquals("token-42", CleverTapAPI.getDefaultInstance(app).fcmToken);
    }
}
