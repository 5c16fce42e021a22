/*
 * Robolectric tests of the start flow. Launching MainActivity from the launcher intent makes it
 * start SplashActivity; launch() builds both and keeps MainActivity in main. The splash waits two
 * seconds on Robolectric's clock, which idleFor moves forward, unless a board link, a key or a
 * shown ad lets it finish sooner. The tests check which activities finish and what gets started.
 */
package com.torvavel.positiveapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torvavel.positiveapp.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.torvavel.positiveapp.SampleData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        SampleData.load();
        idle();
    }

    @Test
    public void notLoggedInFinishesMainAndOpensLoginAfterTwoSeconds() {
        Activity splash = launch();
        idle();
        // Before the two seconds pass, the splash is still up and nothing has been started.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // idleFor moves the looper's clock on and runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without a log-in, both screens finish and LoginActivity is started.
        assertTrue(main.isFinishing());
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInWithoutAdFinishesSplashAndShowsFeed() {
        SampleData.logIn();
        Activity splash = launch();
        idle();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Logged in, MainActivity stays and shows the same 5 feed rows that FeedTest checks.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void loggedInWithAdShowsAdThenFinishesSplashAtOnce() {
        // The ad flag is set before launch so the splash reads it on start.
        db("ad/intro_ad").setValue(true, null);
        SampleData.logIn();
        Activity splash = launch();
        idle();
        // The ad stand-in loads, shows and closes without any time passing; the 2 s path would not.
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingAdFlagOrFailedAdLoadStillFinishesSplash() {
        SampleData.logIn();
        // First case: with no flag, no ad is loaded, and the two-second path alone must finish the
        // splash.
        db("ad/intro_ad").removeValue();
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        db("ad/intro_ad").setValue(true, null);
        // Second case: with no active network, the InterstitialAd the tests run against fails its
        // load, and the splash must still finish.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void linkOrKeyExtraOpensMainThenBoard() {
        // A link's category and key make board/daily/post1; a "key" extra is put under board/ as
        // it stands.
        assertOpensBoard(link("?category=daily&key=post1"), "board/daily/post1");
        assertOpensBoard(new Intent(app, SplashActivity.class).putExtra("key", "daily/post2"), "board/daily/post2");
    }

    @Test
    public void incompleteLinkGoesTheNormalWay() {
        SampleData.logIn();
        // Each query lacks the category or the key, has an empty category, or holds an encoded
        // slash that decodes into one of them; none of them may open a board.
        for (String query : new String[] {"?key=post1", "?category=daily", "?category=&key=post1",
                "?category=daily&key=a%2Fb", "?category=da%2Fily&key=post1"}) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class, link(query)).setup().get();
            idle();
            assertNull(query, shadowOf(app).getNextStartedActivity());
            assertFalse(query, splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(query, splash.isFinishing());
        }
    }

    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The launcher start makes MainActivity open the splash, and that intent is used to build
        // it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, started).setup().get();
    }

    private void assertOpensBoard(Intent intent, String key) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // A board link finishes the splash at once, without the two-second wait.
        assertTrue(splash.isFinishing());
        // Started intents come back last first: the board, then the main screen under it.
        Intent board = shadowOf(app).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(key, board.getStringExtra("key"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("positiveapp://board" + query), app, SplashActivity.class);
    }
}
