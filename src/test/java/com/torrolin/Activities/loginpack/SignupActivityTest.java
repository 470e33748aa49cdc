/*
 * Walks sign-up from MainActivity's choice screen through SignupActivity to the OTP screen, and
 * checks the form's live validation. The successful path opens the terms link, fills every field
 * and waits for the send button to become clickable after the mobile check. It then checks the
 * created stub account, the OTP sent and the patient id saved in preferences. The refusal test
 * steps through invalid values, then a taken email and mobile, then free ones. At each step it
 * watches every layout's error and whether the button is clickable.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.torrolin.MainActivity;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J4: signing up on SignupActivity, with its live checks, up to the OTP screen. */
public class SignupActivityTest extends AccountTest {

    @Test
    public void newUserSignsUpAndIsSentAnOtp() {
        prefs().putBoolean("appintro", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainLoginSignUp choice = next(main, ActivityMainLoginSignUp.class);
        choice.findViewById(R.id.signUpTxt).performClick();
        SignupActivity signup = next(choice, SignupActivity.class);

        tapLink(signup, R.id.termsAndConditionsTxt, "Terms");
        next(signup, ActivityTermsAndConditions.class);

        type(signup, R.id.userNameEditTxt, "Meera Iyer");
        type(signup, R.id.emailEditTxt, "meera@mail.test");
        // Focus moves onto the email field and then off it, the same step the second test uses
        // before awaiting the taken-email error.
        signup.findViewById(R.id.emailEditTxt).requestFocus();
        signup.findViewById(R.id.passwordEditTxt).requestFocus();
        type(signup, R.id.passwordEditTxt, "meera123");
        type(signup, R.id.mobileEditTxt, "9123456780");
        TextView send = signup.findViewById(R.id.signUpTxt);
        // The button stays unclickable until the mobile number check returns, so the click waits
        // for it.
        await("the mobile number is checked", send::isClickable);
        send.performClick();

        Intent otp = awaitStarted(signup, ActivityOTPVerification.class);
        assertEquals("9123456780", otp.getStringExtra("mobile_no"));
        assertEquals("SignupActivity", otp.getStringExtra("come_from"));
        Accounts.Account a = server.accounts.find("meera@mail.test");
        assertEquals("Meera Iyer", a.name);
        assertNotNull(server.signUp.otpSentTo("9123456780"));
        // The id stored as PATIENT_ID must match the stub account created for this email, which
        // ties the session to the new account.
        assertEquals(a.id, (int) prefs().getInt(com.torrolin.Global.Utilities.PATIENT_ID));
    }

    @Test
    public void formIsRefusedUntilEveryFieldIsValidAndTheEmailAndMobileAreFree() {
        // This existing account owns both the email and the mobile used below, so both later count
        // as taken.
        server.accounts.create("Ravi", "ravi@mail.test", "9000000009", "pass1234");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        TextView send = signup.findViewById(R.id.signUpTxt);
        type(signup, R.id.userNameEditTxt, "R");
        type(signup, R.id.emailEditTxt, "ravi@mail");
        type(signup, R.id.passwordEditTxt, "12345");
        type(signup, R.id.mobileEditTxt, "9000000009");
        // The name, email and password errors are asserted without waiting; only the mobile check
        // needs a server reply, and it is awaited next.
        assertEquals("Enter a valid name", error(signup, R.id.layoutName));
        assertEquals("Enter a valid email", error(signup, R.id.layoutEmail));
        assertEquals("Use at least six characters", error(signup, R.id.layoutPassword));
        await("the taken mobile number is flagged", () -> "Mobile Already Exist".equals(error(signup, R.id.layoutMobileNo)));

        type(signup, R.id.userNameEditTxt, "Ravi K");
        type(signup, R.id.passwordEditTxt, "123456");
        type(signup, R.id.emailEditTxt, "ravi@mail.test");
        // Focus leaves the email field so its availability is checked; the taken address is then
        // flagged by the server reply.
        signup.findViewById(R.id.emailEditTxt).requestFocus();
        signup.findViewById(R.id.userNameEditTxt).requestFocus();
        await("the taken email is flagged", () -> "Email Already Exist".equals(error(signup, R.id.layoutEmail)));
        // With the email taken, the send button is not clickable even though every other field is
        // now valid.
        assertFalse(send.isClickable());

        type(signup, R.id.emailEditTxt, "ravi.k@mail.test");
        type(signup, R.id.mobileEditTxt, "9000000010");
        // The button becomes clickable and both errors clear only once both the email and the
        // mobile are free.
        await("a free number lets the form through", send::isClickable);
        assertTrue(error(signup, R.id.layoutMobileNo) == null && error(signup, R.id.layoutEmail) == null);
        // Tapping the Sign In link inside the text opens LoginActivity.
        tapLink(signup, R.id.tv_signInDetail, "Sign In");
        next(signup, LoginActivity.class);
    }

    /**
     * The same null-aware reading of a layout's error as in the login test, here for
     * SignupActivity.
     */
    private static String error(SignupActivity signup, int layout) {
        CharSequence error = ((TextInputLayout) signup.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
