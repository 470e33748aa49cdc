/*
 * Checks the OTP screen reached after sign-up: changing the number, resending the code and asking
 * for a call, a wrong and a right code, and an expired access token that is refreshed or, if
 * refused, leads to login. Each test signs up a new account with signUp and reads the codes the
 * test server sent through server.signUp.otpSentTo. The main looper's clock is advanced to end
 * countdowns. The last test opens three screens directly and checks their shared no-data try-again
 * behaviour.
 */
package com.torrolin.Activities.loginpack;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.torrolin.Activities.walkthrough.AwesomeActivity;
import com.torrolin.Activities.walkthrough.ProfilePictureWalkActivity;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the OTP screen after sign-up: resend, get a call, change the number, verify. */
public class ActivityOTPVerificationTest extends AccountTest {

    @Test
    public void newNumberGetsAnOtpByCallAndResendAndVerifiesIt() {
        ActivityOTPVerification otp = signUp("Kiran Das", "kiran@mail.test", "9200000001", "kiran123");
        // The links to resend, call and change the number come when the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        otp.findViewById(R.id.tv_changenumber).performClick();
        // Updating the number in ChangeMobileActivity leads to a fresh OTP screen for the new
        // number.
        ChangeMobileActivity change = next(otp, ChangeMobileActivity.class);
        type(change, R.id.tv_mobilenumber, "9200000002");
        change.findViewById(R.id.tv_update).performClick();
        otp = awaitNext(change, ActivityOTPVerification.class);
        // Kept to tell when the resend has sent a different code.
        String first = server.signUp.otpSentTo("9200000002");

        // The new OTP screen runs its own countdown, so the clock is advanced again before its
        // links are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tapLink(otp, R.id.reSendOtpTxt, "Resend");
        await("a new OTP is sent", () -> !first.equals(server.signUp.otpSentTo("9200000002")));
        // The call link is confirmed by a toast that names the number.
        tapLink(otp, R.id.reSendOtpTxt, "call");
        await("the call is announced", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9200000002"));

        // The latest code sent to the number is the one that must verify.
        type(otp, R.id.et_otp, server.signUp.otpSentTo("9200000002"));
        otp.findViewById(R.id.doneTxt).performClick();
        AwesomeActivity awesome = awaitNext(otp, AwesomeActivity.class);
        // The greeting uses the first word of the sign-up name.
        assertEquals("Awesome, Kiran!", ((TextView) awesome.findViewById(R.id.tv_name)).getText().toString());
        awesome.findViewById(R.id.rl_continue).performClick();
        assertEquals("walk_through", awaitStarted(awesome, ProfilePictureWalkActivity.class).getStringExtra("come_from"));
        // On the server the account is verified and holds the changed number, not the one it
        // signed up with.
        Accounts.Account a = server.accounts.find("kiran@mail.test");
        assertTrue(a.otpVerified);
        assertEquals("9200000002", a.mobile);
    }

    @Test
    public void wrongOtpIsRefusedAndTheRightOneStillWorks() {
        ActivityOTPVerification otp = signUp("Lata Sen", "lata@mail.test", "9200000003", "lata1234");
        String sent = server.signUp.otpSentTo("9200000003");
        // Picks a code sure to differ from the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        type(otp, R.id.et_otp, sent.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.doneTxt).performClick();
        TextInputLayout layout = otp.findViewById(R.id.otpLayout);
        await("the mismatch is shown", () -> layout.getError() != null);
        // A refused code clears the field and starts no screen; peek looks at the next intent
        // without taking it.
        assertEquals("", ((TextView) otp.findViewById(R.id.et_otp)).getText().toString());
        assertEquals(null, shadowOf(otp).peekNextStartedActivity());

        type(otp, R.id.et_otp, sent);
        otp.findViewById(R.id.doneTxt).performClick();
        awaitStarted(otp, AwesomeActivity.class);
    }

    /** J9: an access token that ran out is refreshed through the server before the next call. */
    @Test
    public void expiredTokenIsRefreshedBeforeTheOtpIsSent() {
        ActivityOTPVerification otp = signUp("Nina Roy", "nina@mail.test", "9200000004", "nina1234");
        Accounts.Account a = server.accounts.find("nina@mail.test");
        String oldToken = prefs().getString("access_token");
        // An hour and more goes by: the server lets the token run out, and the app sees it too.
        server.accounts.expireTokens(a);
        // firstTimeLoginTime is kept in seconds; moving it EXPIRES_IN seconds back makes the app
        // treat the token as expired, matching the server.
        prefs().putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - Accounts.EXPIRES_IN);

        type(otp, R.id.et_otp, server.signUp.otpSentTo("9200000004"));
        otp.findViewById(R.id.doneTxt).performClick();
        awaitStarted(otp, AwesomeActivity.class);
        // A new token shows the refresh happened before the verify call succeeded.
        assertNotEquals(oldToken, prefs().getString("access_token"));
        assertTrue(a.otpVerified);
    }

    @Test
    public void refusedRefreshSendsTheUserToLogIn() {
        ActivityOTPVerification otp = signUp("Pia Bose", "pia@mail.test", "9200000006", "piabose1");
        server.accounts.expireTokens(server.accounts.find("pia@mail.test"));
        prefs().putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - Accounts.EXPIRES_IN);
        // An unknown refresh token makes the refresh fail, so the app must start LoginActivity and
        // finish the OTP screen.
        prefs().putString("refresh_token", "no-longer-known");
        type(otp, R.id.et_otp, server.signUp.otpSentTo("9200000006"));
        otp.findViewById(R.id.doneTxt).performClick();
        awaitStarted(otp, LoginActivity.class);
        assertTrue(otp.isFinishing());
    }

    /** The no-data try-again button hides the no-data view, as its siblings hide theirs. */
    @Test
    public void noDataTryAgainHidesTheNoDataView() {
        Intent extras = new Intent().putExtra("mobile_no", "9200000005").putExtra("come_from", "SignupActivity");
        for (Class<? extends Activity> screen : Arrays.asList(ActivityOTPVerification.class, ChangeMobileActivity.class, ResetPasswordActivity.class)) {
            // Each screen gets its own copy of the shared extras.
            Activity activity = Robolectric.buildActivity(screen, new Intent(extras)).setup().get();
            View noData = activity.findViewById(R.id.noDataFoundLayout);
            // The no-data view is shown by hand, so only the button's effect is tested.
            noData.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.try_again_button_no_data).performClick();
            // The screen's name is the failure message.
            assertNotEquals(screen.getSimpleName(), View.VISIBLE, noData.getVisibility());
        }
    }
}
