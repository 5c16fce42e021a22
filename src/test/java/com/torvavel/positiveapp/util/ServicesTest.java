/*
 * Robolectric tests of work outside the screens: MessagingService's handling of push data,
 * PhotoUploader's upload, and MarketVersionChecker when the store page can't be read. receive
 * builds each push from key-value pairs and hands it to a freshly set-up service. The badge count
 * lives in preferences under "badge", and each change is also broadcast, which
 * assertLastBadgeBroadcast checks.
 */
package com.torvavel.positiveapp.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.torvavel.positiveapp.SampleData;
import com.torvavel.positiveapp.activity.SplashActivity;
import com.torvavel.positiveapp.firebase.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushWithTitleAndKeyNotifiesAndRaisesBadge() {
        // Starts at 2, so a push with a key must leave 3.
        Utils.putInt(app, "badge", 2);
        receive("title", "New post", "key", "post1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1234 is the id the service posts its notification under.
        Notification notification = shadowOf(manager).getNotification(1234);
        assertEquals("New post", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification opens SplashActivity with the post key, which the splash turns into a
        // board path.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("post1", open.getStringExtra("key"));
        assertEquals(3, Utils.getInt(app, "badge"));
        assertLastBadgeBroadcast(1, 3);
    }

    @Test
    public void pushWithValueSetsBadgeAndOtherMessagesChangeNothing() {
        Utils.putInt(app, "badge", 2);
        // A "value" push sets the badge to its number, so 2 becomes 7, with one broadcast.
        receive("value", "7");
        assertEquals(7, Utils.getInt(app, "badge"));
        assertLastBadgeBroadcast(1, 7);
        // A title with no key, and a value that is not a number, both leave the badge, the
        // broadcasts and the notifications as they were.
        receive("title", "No key");
        receive("value", "many");
        assertEquals(7, Utils.getInt(app, "badge"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void uploadStoresPhotoAndHandsUrlToListenerLater() throws Exception {
        SampleData.logIn();
        byte[] bytes = {1, 2, 3, 4, 5};
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), bytes);
        List<String> urls = new ArrayList<>();
        // The file name carries the upload time in milliseconds, so it must fall between these two
        // clock reads.
        long before = System.currentTimeMillis();
        String path = PhotoUploader.uploadPhoto(app, Uri.fromFile(photo), urls::add);
        long after = System.currentTimeMillis();
        String prefix = "user_profile_pic/" + SampleData.USER_ID + "_";
        assertTrue(path, path.startsWith(prefix) && path.endsWith(".jpg"));
        // Strips the prefix and the four characters of ".jpg", leaving only the milliseconds.
        long ms = Long.parseLong(path.substring(prefix.length(), path.length() - 4));
        assertTrue(before <= ms && ms <= after);
        // The path comes back at once; the URL comes only after the main looper runs.
        assertTrue(urls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, urls.size());
        String stored = Uri.parse(urls.get(0)).getPath();
        assertTrue(stored, stored.endsWith("/" + path));
        assertArrayEquals(bytes, Files.readAllBytes(new File(stored).toPath()));
    }

    @Test
    public void storeVersionIsEmptyWhenPageCannotBeRead() throws Exception {
        // The store is reached through a proxy on this machine that is closed: the page can't be read.
        int closed;
        // Port 0 lets the system pick a free port, and once the socket closes nothing listens
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Java's default proxy selection reads these properties for HTTPS connections.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            // doInBackground is called directly on the test thread; an empty string is its answer
            // for a page that can't be read.
            assertEquals("", new MarketVersionChecker().doInBackground("com.torvavel.positiveapp"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    private void receive(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // pairs alternate key and value; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2)
            data.put(pairs[i], pairs[i + 1]);
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private void assertLastBadgeBroadcast(int count, int badge) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(count, broadcasts.size());
        // The last of count broadcasts is checked. Using -1 as the default makes a missing
        // badge_count fail.
        Intent last = broadcasts.get(count - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(badge, last.getIntExtra("badge_count", -1));
    }
}
