/*
 * Covers LoginActivity against stub-server accounts. A verified user reaches ActivityHome and,
 * with remember-me ticked, finds the fields and box filled on the next launch. A wrong password
 * raises InvalidLoginDialog and clears the password field. Local checks refuse empty or short
 * input, and an unknown account is flagged by the server. An unverified account is sent to OTP
 * verification with its origin and mobile number. The logIn and error helpers keep each case to
 * fill, click and assert.
 */
package com.torrolin.Activities.loginpack;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Global.Dailog.InvalidLoginDialog;
import com.torrolin.MainActivity;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: logging in with email or mobile and password. */
public class LoginActivityTest extends AccountTest {

    /**
     * Builds a fresh login screen, fills both fields and presses login; callers then await or
     * assert the outcome.
     */
    private LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText(password);
        login.findViewById(R.id.loginTxt).performClick();
        return login;
    }

    @Test
    public void knownVerifiedUserLogsInToHomeAndIsRememberedNextTime() {
        Accounts.Account a = server.accounts.create("Ravi", "ravi@mail.test", "9000000001", "pass1234");
        a.otpVerified = true;
        a.isNew = false;
        // The "appintro" flag is set before MainActivity starts, so that MainActivity leads to the
        // login-or-sign-up choice and not to the intro.
        prefs().putBoolean("appintro", true);
        ActivityMainLoginSignUp choice = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ActivityMainLoginSignUp.class);
        choice.findViewById(R.id.loginTxt).performClick();
        LoginActivity login = next(choice, LoginActivity.class);
        login.findViewById(R.id.rememberMeCheckBox).performClick();
        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText("ravi@mail.test");
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("pass1234");
        login.findViewById(R.id.loginTxt).performClick();
        awaitStarted(login, ActivityHome.class);

        // Nothing is typed into this new instance, so the email, password and ticked box it shows
        // must have been restored from the earlier remembered login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ravi@mail.test", ((EditText) again.findViewById(R.id.emailMobileEditTxt)).getText().toString());
        assertEquals("pass1234", ((EditText) again.findViewById(R.id.passwordEditTxt)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheInvalidLoginDialog() {
        Accounts.Account a = server.accounts.create("Uma", "uma@mail.test", "9000000021", "right123");
        a.otpVerified = true;
        // The account is verified, so the wrong password is the only cause of the refusal.
        LoginActivity login = logIn("uma@mail.test", "wrong123");
        // The dialog appears only after the server replies, so it is awaited by its type and not
        // read at once.
        await("the dialog is shown", () -> ShadowDialog.getLatestDialog() instanceof InvalidLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(!dialog.isShowing());
        // Dismissing the dialog leaves the password field empty for a retry, and no other screen
        // is started.
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEditTxt)).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyOrShortFieldsAreRefusedAndAnUnknownAccountIsFlagged() {
        // An empty user and a three-character password fail the local checks; each field's layout
        // carries its own message, and no screen is started.
        LoginActivity login = logIn("", "abc");
        assertEquals("Email or mobile number is required", error(login, R.id.layoutEmail));
        assertEquals("Use at least six characters", error(login, R.id.layoutPassword));
        assertNull(shadowOf(login).peekNextStartedActivity());

        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText("nobody@mail.test");
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("nobody12");
        login.findViewById(R.id.loginTxt).performClick();
        // This message appears only after the server answers, hence the wait, unlike the local
        // errors above.
        await("the unknown account is flagged", () -> "Please enter your registered mobile number".equals(error(login, R.id.layoutEmail)));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void unverifiedUserIsSentToTheOtpScreen() {
        // otpVerified is left unset, so the account counts as unverified.
        server.accounts.create("Vik", "vik@mail.test", "9000000022", "vikram12");
        LoginActivity login = logIn("vik@mail.test", "vikram12");
        Intent otp = awaitStarted(login, ActivityOTPVerification.class);
        // The OTP screen is told it came from LoginActivity and which mobile to verify; the mobile
        // comes from the account, not from the typed email.
        assertEquals("LoginActivity", otp.getStringExtra("come_from"));
        assertEquals("9000000022", otp.getStringExtra("mobile_no"));
    }

    /**
     * Returns the layout's error as a String, or null when none is set, so assertEquals can
     * compare it against literal messages.
     */
    private static String error(LoginActivity login, int layout) {
        CharSequence error = ((TextInputLayout) login.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
