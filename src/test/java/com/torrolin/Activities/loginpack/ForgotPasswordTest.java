/*
 * Exercises the forgot-password journey against the stub server. An existing verified account
 * enters its mobile number and receives an OTP, which the test reads back from the stub. It then
 * sets a new password and logs in with it. A second test covers two refusals: an unregistered
 * number on the number screen, and mismatched passwords on the reset screen. It also checks that
 * neither refusal moves to another screen.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J8: forgot password: the number, its OTP, a new password, and logging in with it. */
public class ForgotPasswordTest extends AccountTest {

    @Test
    public void resetPasswordLogsInWithTheNewOne() {
        Accounts.Account a = server.accounts.create("Isha Gill", "isha@mail.test", "9400000001", "oldpass1");
        // Verified and not new, the same set-up the known-user login test uses for an account that
        // reaches home.
        a.otpVerified = true;
        a.isNew = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordTxt).performClick();
        ActivityEnterMobileForOtpGenerate enter = next(login, ActivityEnterMobileForOtpGenerate.class);
        type(enter, R.id.tv_mobilenumber, "9400000001");
        enter.findViewById(R.id.signUpTxt).performClick();
        ActivityOTPVerification otp = awaitNext(enter, ActivityOTPVerification.class);
        // The OTP is taken from what the stub server recorded as sent to this number, so no fixed
        // code is assumed.
        type(otp, R.id.et_otp, server.signUp.otpSentTo("9400000001"));
        otp.findViewById(R.id.doneTxt).performClick();

        ResetPasswordActivity reset = awaitNext(otp, ResetPasswordActivity.class);
        type(reset, R.id.tv_newpassword, "newpass9");
        type(reset, R.id.tv_retypepassword, "newpass9");
        reset.findViewById(R.id.tv_save).performClick();
        // The reset screen hands back to LoginActivity with an intent, and the stored password has
        // already changed by the time it does.
        Intent back = awaitStarted(reset, LoginActivity.class);
        assertEquals("newpass9", a.password);

        // Building the login screen from that returned intent keeps whatever extras the reset
        // screen passed along.
        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText("isha@mail.test");
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("newpass9");
        login.findViewById(R.id.loginTxt).performClick();
        awaitStarted(login, ActivityHome.class);
    }

    @Test
    public void unknownNumberAndMismatchedPasswordsAreRefused() {
        // Mode 4 is the forgot-password entry of the number screen, built directly here instead of
        // reached from the login link.
        Intent forgot = new Intent().putExtra("Sign_Up_Mode", 4);
        ActivityEnterMobileForOtpGenerate enter = Robolectric.buildActivity(ActivityEnterMobileForOtpGenerate.class, forgot).setup().get();
        type(enter, R.id.tv_mobilenumber, "9400000009");
        enter.findViewById(R.id.signUpTxt).performClick();
        TextInputLayout layout = enter.findViewById(R.id.layoutMobileNo);
        // The refusal comes back from the server, so the error is polled; String.valueOf turns a
        // null error into "null", so equals never sees null.
        await("the number is refused", () -> "Number is not registered with us".equals(String.valueOf(layout.getError())));
        assertNull(shadowOf(enter).peekNextStartedActivity());

        // Built with no intent: the mismatch is caught before any request, so the error is
        // asserted at once without waiting.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.tv_newpassword, "newpass9");
        type(reset, R.id.tv_retypepassword, "newpass8");
        reset.findViewById(R.id.tv_save).performClick();
        assertEquals("Passwords do not match", String.valueOf(((TextInputLayout) reset.findViewById(R.id.retypepasswordlayout)).getError()));
        assertNull(shadowOf(reset).peekNextStartedActivity());
    }
}
