/*
 * Robolectric tests of the account flows against the server used by ServerTest's helpers. They
 * cover launcher routing with and without stored credentials, the login form's checks, the
 * settings tab with logout, and password change. Each test builds real activities and clicks views
 * by id. It advances the main looper or polls with idleUntil, then checks started intents, toasts,
 * dialogs and the values in PrefStorage. Stored preferences link the steps: what a login saves
 * decides what the next startApp opens. Server answers are swapped with answerEveryCallWith to
 * cover partial and error responses.
 */
package com.sg.ixrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.JsonObject;
import com.sg.ixrolia.activity.LoginActivity;
import com.sg.ixrolia.activity.MainActivity;
import com.sg.ixrolia.activity.ResetPasswordActivity;
import com.sg.ixrolia.activity.SplashActivity;
import com.sg.ixrolia.utils.AppConstants.PrefKey;
import com.sg.ixrolia.utils.PrefStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, log in, settings tab, logout, change password and the analytics hooks (jobs 1, 2, 14, 15, 22). */
public class AccountTest extends ServerTest {

    /**
     * A fresh wrapper on each call; all of them read the same application preferences file, so
     * values written by the screens are seen here.
     */
    private PrefStorage prefs() {
        return new PrefStorage(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher screen and returns the screen it opens after its delay. */
    private Intent startApp() {
        // setup() drives the launcher through create, start and resume, which schedules its
        // delayed decision.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("nothing opens before the splash delay", shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper's clock by one second runs the step the splash scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return nextStarted(splash);
    }

    /** Waits until the calendar tab shows the first subtype and a grid of slots. */
    private static void assertCalendarShown(MainActivity main) {
        RecyclerView slots = main.findViewById(R.id.recyclerView_slots);
        // The grid adapter is attached and filled only after the slot data arrives, so the test
        // polls instead of asserting at once.
        idleUntil(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0);
        // The first subtype of the served data is expected to carry this name in the header.
        assertEquals("Badminton", text(main, R.id.tv_subtype_name));
    }

    private MainActivity openSettings() {
        // Settings is a tab of MainActivity, reached by clicking its tab view.
        MainActivity main = loginToMain();
        main.findViewById(R.id.tab_settings).performClick();
        return main;
    }

    @Test
    public void startWithStoredLoginOpensCalendarAndPushesProfile() {
        // The stored mobile and password are what the launcher logs in with on its own.
        prefs().setValueString(PrefKey.LOGIN_MOBILE, MOBILE);
        prefs().setValueString(PrefKey.PASSWORD, PASSWORD);
        Intent next = startApp();
        // The splash routes to MainActivity only when the stored credentials are accepted.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the exact intent the splash sent, so anything the splash put
        // in it is used.
        assertCalendarShown(Robolectric.buildActivity(MainActivity.class, next).setup().get());

        // Job 22: the app published the analytics instance, whose lifecycle callback saw the splash,
        // and the auto-login pushed the provider's profile to it.
        CleverTapAPI analytics = IxroLiaApp.cleverTapDefaultInstance;
        // The app's static field must be the very object CleverTap returns as its default
        // instance, not a second one.
        assertSame(CleverTapAPI.getDefaultInstance(RuntimeEnvironment.getApplication()), analytics);
        // Robolectric keeps log output in ShadowLog, so the lifecycle callback is proved by a log
        // line naming the splash.
        assertTrue(ShadowLog.getLogsForTag("CleverTapLifecycle").stream()
                .anyMatch(log -> log.msg.contains("SplashActivity")));
        // The pushed profile carries the provider name, the provider id as identity, and the login
        // mobile as phone.
        assertEquals("Riverside Sports Club", analytics.profile.get("Name"));
        assertEquals("101", analytics.profile.get("Identity"));
        assertEquals(MOBILE, analytics.profile.get("Phone"));
    }

    @Test
    public void startWithoutOrWithRefusedOrFailedLoginOpensLogin() {
        // With no stored credentials, the launcher goes straight to login.
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());

        prefs().setValueString(PrefKey.LOGIN_MOBILE, MOBILE);
        // A stored password that the server refuses also leads to login.
        prefs().setValueString(PrefKey.PASSWORD, "old-password");
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
        // The profile is still null, so a refused auto-login pushes nothing to analytics.
        assertNull(IxroLiaApp.cleverTapDefaultInstance.profile);

        // A login answer without the provider's details, then an error status: the login opens.
        JsonObject partial = new JsonObject();
        partial.addProperty("success", "1");
        answerEveryCallWith(200, partial);
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
        // An error status with no body still ends at login; the server error message is then
        // checked.
        answerEveryCallWith(500);
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
        assertServerErrorSaid();
    }

    @Test
    public void logInStoresLoginAndShowsCalendar() {
        MainActivity main = loginToMain();
        assertCalendarShown(main);
        // A successful login stores mobile, password, provider id and provider name, which the
        // launcher and the settings tab read later.
        assertEquals(MOBILE, prefs().getValueString(PrefKey.LOGIN_MOBILE));
        assertEquals(PASSWORD, prefs().getValueString(PrefKey.PASSWORD));
        assertEquals("101", prefs().getValueString(PrefKey.PROVIDER_ID));
        assertEquals("Riverside Sports Club", prefs().getValueString(PrefKey.PROVIDER_NAME));
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password is filled, so the mobile check fires first.
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_btn_login).performClick();
        assertEquals("Please enter mobile number", ((EditText) login.findViewById(R.id.et_mobile_number)).getError());
        // No dialog ever shown means the loader never opened, so the empty form never reached the
        // server.
        assertNull("no request is sent", ShadowDialog.getLatestDialog());

        type(login, R.id.et_mobile_number, MOBILE);
        // Clearing the password after filling the mobile tests the second check on its own.
        type(login, R.id.et_password, "");
        login.findViewById(R.id.tv_btn_login).performClick();
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.et_password)).getError());
        assertNull("no request is sent", ShadowDialog.getLatestDialog());

        type(login, R.id.et_password, "wrong-one");
        login.findViewById(R.id.tv_btn_login).performClick();
        // The refusal arrives asynchronously, so the test waits for any toast before reading it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no password: the key still reads as empty.
        assertEquals("", prefs().getValueString(PrefKey.PASSWORD));

        // The service answers with an error status and no body: the form stays and says so.
        answerEveryCallWith(500);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_btn_login).performClick();
        settle();
        assertServerErrorSaid();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void settingsShowProviderTermsAndLogOut() {
        MainActivity main = openSettings();
        // The settings header shows the stored provider name.
        assertEquals("Riverside Sports Club", text(main, R.id.tv_provider_head));
        assertEquals("App Version: 1.0.26", text(main, R.id.tv_app_version));

        main.findViewById(R.id.ll_term_condition).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        // The terms open through an ACTION_VIEW intent that carries the terms address as data.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.venue-partner.example/terms", terms.getDataString());

        main.findViewById(R.id.ll_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative button: the dialog closes, the activity stays and the stored password is kept.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog dismissal runs on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(PASSWORD, prefs().getValueString(PrefKey.PASSWORD));

        main.findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming logout finishes MainActivity with result code 1 and clears the stored
        // password.
        assertEquals(1, shadowOf(main).getResultCode());
        assertEquals("", prefs().getValueString(PrefKey.PASSWORD));

        // The next start asks for the login again, offering the last mobile.
        Intent next = startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The mobile survives logout and is prefilled on the login form.
        assertEquals(MOBILE, text(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), R.id.et_mobile_number));
    }

    @Test
    public void changePasswordSignsOutAndNewPasswordLogsIn() {
        MainActivity main = openSettings();
        main.findViewById(R.id.ll_change_password).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), started.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, started).setup().get();
        // The reset form starts with the stored mobile filled in.
        assertEquals(MOBILE, text(reset, R.id.et_mobile_number));
        type(reset, R.id.et_old_password, PASSWORD);
        type(reset, R.id.et_password, "newpass1");
        reset.findViewById(R.id.tv_btn_submit).performClick();
        // The reset screen finishes itself once the server accepts the change.
        idleUntil(reset::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // MainActivity hands the result on to SettingFragment, which signs out and opens the login.
        shadowOf(main).receiveResult(started, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        // Handling the result starts LoginActivity and finishes MainActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getValueString(PrefKey.PASSWORD));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Only the new password is typed; the mobile is already on the form from storage.
        type(login, R.id.et_password, "newpass1");
        login.findViewById(R.id.tv_btn_login).performClick();
        // The server now accepts the new password, so login moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksFieldsAndRefusesWrongOldPassword() {
        // The reset screen is opened directly here, so the provider id that a login would store is
        // seeded by hand.
        prefs().setValueString(PrefKey.PROVIDER_ID, "101");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // Submitting an empty form flags all three fields at once, not just the first.
        reset.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("Please enter mobile number", ((EditText) reset.findViewById(R.id.et_mobile_number)).getError());
        assertEquals("Please enter password", ((EditText) reset.findViewById(R.id.et_old_password)).getError());
        assertEquals("Please enter password", ((EditText) reset.findViewById(R.id.et_password)).getError());
        assertNull("no request is sent", ShadowDialog.getLatestDialog());

        type(reset, R.id.et_mobile_number, MOBILE);
        type(reset, R.id.et_old_password, "not-it");
        type(reset, R.id.et_password, "newpass1");
        reset.findViewById(R.id.tv_btn_submit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong old password is refused and the screen stays open.
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        // The service answers with an error status and no body: the form stays and says so.
        answerEveryCallWith(500);
        // The same filled form is sent again, now answered with the error status.
        reset.findViewById(R.id.tv_btn_submit).performClick();
        settle();
        assertServerErrorSaid();
        assertFalse(reset.isFinishing());
    }
}
