/*
 * Robolectric tests of log-in and sign-up against the sample data, which holds one account. Each
 * test fills the fields and clicks through the logIn or signUp helpers, which call idle, and then
 * checks preferences, the database, toasts and the activities that were started. setUp reloads the
 * sample data and clears the messaging topics, so a test never sees another test's writes or
 * subscriptions. Started activities are taken from the application's shadow queue one at a time,
 * in start order, by assertStarted.
 */
package com.torvavel.positiveapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torvavel.positiveapp.activity.*;
import com.torvavel.positiveapp.util.BCrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.torvavel.positiveapp.SampleData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Today's visit counter path, built with a fixed pattern and the root locale so that the test
     * can seed it and read it back.
     */
    private final String visit = "visit/" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());

    @Before
    public void setUp() throws Exception {
        SampleData.load();
        FirebaseMessaging.getInstance().getTopics().clear();
        idle();
    }

    @Test
    public void rightPasswordLogsInAndOpensMain() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        logIn(login, "demo@example.com", "demo1234");
        // USER_ID is the sample account's key, and login stores the key of the matching child as
        // user_id.
        assertEquals(SampleData.USER_ID, prefs.getString("user_id", null));
        assertEquals("demo@example.com", prefs.getString("email", null));
        assertEquals("Demo", prefs.getString("nickname", null));
        assertTrue(prefs.getBoolean("isLoginSuccess", false));
        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyFieldLogsNobodyIn() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // All cases run on the same screen, and the toast text shows which branch ran: an empty
        // field stops before the database, while a wrong password reaches the failure toast after
        // the read.
        String[][] cases = {{"", "demo1234", "Please enter your email and password."},
                {"demo@example.com", "wrong99", "Please check your email or password."},
                {"demo@example.com", "", "Please enter your email and password."}};
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Uses contains rather than getBoolean, so even a stored false would fail this check.
        assertFalse(prefs.contains("isLoginSuccess"));
        // Null means that none of the three attempts started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpButtonAndLinksOpenTheirScreens() {
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.signup).performClick();
        assertStarted(SignUpActivity.class);
        Activity signUp = Robolectric.setupActivity(SignUpActivity.class);
        signUp.findViewById(R.id.full1).performClick();
        assertStarted(TermsActivity.class);
        signUp.findViewById(R.id.full2).performClick();
        assertStarted(PrivacyPolishActivity.class);
    }

    @Test
    public void validSignUpWritesHashedAccountAndOpensMain() {
        // Seeding the counter at 4 checks that sign-up adds one to it (expected 5) instead of
        // writing a fresh value.
        db(visit).setValue(4, null);
        // The login screen is created first so that its static reference exists for sign-up to
        // finish.
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        Activity signUp = Robolectric.setupActivity(SignUpActivity.class);
        signUp(signUp, "new@example.com", "Newbie", "abc123", "abc123");
        // Two accounts: the sample one plus the new one.
        assertEquals(2, ((Map<?, ?>) read("account")).size());
        Map<?, ?> account = (Map<?, ?>) read("account/" + prefs.getString("user_id", ""));
        assertEquals("new@example.com", account.get("email"));
        assertEquals("Newbie", account.get("nickname"));
        String hash = (String) account.get("password");
        // A stored value that differs from the plain password yet is accepted by checkpw shows
        // that only a bcrypt hash was saved.
        assertNotEquals("abc123", hash);
        assertTrue(BCrypt.checkpw("abc123", hash));
        assertEquals("new@example.com", prefs.getString("email", null));
        assertTrue(prefs.getBoolean("isLoginSuccess", false));
        // setUp emptied the topics, so the "all" subscription must come from this sign-up.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        assertEquals(5L, read(visit));
        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void badFormOrTakenEmailShowsErrorAndWritesNothing() {
        Activity signUp = Robolectric.setupActivity(SignUpActivity.class);
        // Each later call corrects the field the previous call failed on, so the checks are
        // reached in order: email, nickname, length, then match. "12345" is one character short of
        // the six-character minimum.
        signUp(signUp, "not-an-email", "", "12345", "x");
        assertErrors(signUp, "Please fill out the correct email format.", null, null, null);
        signUp(signUp, "new@example.com", "", "12345", "x");
        assertErrors(signUp, null, "Please fill out your nickname.", null, null);
        signUp(signUp, "new@example.com", "Newbie", "12345", "x");
        assertErrors(signUp, null, null, "Please enter at least 6 characters.", null);
        signUp(signUp, "new@example.com", "Newbie", "abc123", "abc124");
        assertErrors(signUp, null, null, null, "Password verification does not match.");
        // A valid form with the sample account's email passes every field check and fails only on
        // the duplicate.
        signUp(signUp, "demo@example.com", "Newbie", "abc123", "abc123");
        assertEquals("An account already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Map<?, ?>) read("account")).size());
        // A missing visit node shows that no counter was touched by the failed attempts.
        assertNull(read("visit"));
        assertFalse(prefs.contains("isLoginSuccess"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        idle();
    }

    private void signUp(Activity signUp, String email, String nickname, String password, String again) {
        ((EditText) signUp.findViewById(R.id.email)).setText(email);
        ((EditText) signUp.findViewById(R.id.nickname)).setText(nickname);
        ((EditText) signUp.findViewById(R.id.password)).setText(password);
        ((EditText) signUp.findViewById(R.id.passwordRe)).setText(again);
        signUp.findViewById(R.id.signup).performClick();
        idle();
    }

    // The email error stays until the email check sets it again, so it is read only where it is set.
    private void assertErrors(Activity signUp, String... errors) {
        int[] ids = {R.id.text_input, R.id.text_input2, R.id.text_input3, R.id.text_input4};
        // For example, assertErrors(null, "Please fill out your nickname.", null, null) checks
        // only layouts 1 to 3.
        for (int i = errors[0] == null ? 1 : 0; i < 4; i++)
            assertEquals(String.valueOf(errors[i]), String.valueOf(((TextInputLayout) signUp.findViewById(ids[i])).getError()));
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check starts
        // in order, and a missing start fails with a NullPointerException.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
