/*
 * Tests social sign-in by catching the activity each button starts and feeding a result back, with
 * the stub server primed to accept given tokens. A new Google user on the login screen is sent to
 * the mobile-number screen in mode 2, verifies by OTP and lands on AwesomeActivity with the number
 * saved on the account. A known Facebook user on the sign-up screen goes straight to ActivityHome
 * with its patient id stored. An unknown token shows the server error view and stores no access
 * token.
 */
package com.torrolin.Activities.loginpack;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.AwesomeActivity;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: Google and Facebook sign-in on LoginActivity and SignupActivity. */
public class SocialSignInTest extends AccountTest {

    /**
     * Answers the Google sign-in screen as play-services-auth reads its result: the extra
     * "googleSignInAccount". The library has no documented way to make an account with an ID
     * token, so it is read from the JSON form in which the library itself stores a signed-in
     * account (GoogleSignInAccount.zaa, its reader of that form).
     */
    private static void answerGoogle(Activity activity, String idToken, String email) throws Exception {
        // Takes the intent that the sign-in button started and checks it is the Google sign-in
        // request before answering it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        // The expiry is set in seconds one hour ahead, now/1000 + 3600, so the account carries a
        // future expiry; the token and email are the ones the stub server was primed with.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-" + email + "\",\"tokenId\":\"" + idToken
                + "\",\"email\":\"" + email + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // Delivers RESULT_OK with the account to the activity as the result of that request, as
        // the sign-in screen would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void newGoogleUserOnLoginGivesAMobileNumberAndVerifiesIt() throws Exception {
        // The stub server accepts this token as a Google user who has no account yet.
        server.signUp.googleUser("google-id-token-1", "Neha Pal", "neha@mail.test");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googleLoginTxt).performClick();
        answerGoogle(login, "google-id-token-1", "neha@mail.test");

        Intent started = awaitStarted(login, ActivityEnterMobileForOtpGenerate.class);
        // The number screen must be opened in Sign_Up_Mode 2 on this path; the default 0 would
        // mean the extra was missing.
        assertEquals(2, started.getIntExtra("Sign_Up_Mode", 0));
        ActivityEnterMobileForOtpGenerate enter = next(login, ActivityEnterMobileForOtpGenerate.class);
        type(enter, R.id.tv_mobilenumber, "9300000001");
        enter.findViewById(R.id.signUpTxt).performClick();
        ActivityOTPVerification otp = awaitNext(enter, ActivityOTPVerification.class);
        type(otp, R.id.et_otp, server.signUp.otpSentTo("9300000001"));
        otp.findViewById(R.id.doneTxt).performClick();
        // After the OTP step, this new user is sent to AwesomeActivity rather than to home.
        awaitStarted(otp, AwesomeActivity.class);

        Accounts.Account a = server.accounts.find("neha@mail.test");
        assertEquals("9300000001", a.mobile);
        assertTrue(a.otpVerified);
    }

    @Test
    public void knownFacebookUserOnSignUpGoesHome() {
        Accounts.Account a = server.accounts.create("Raj Sethi", "raj@mail.test", "9300000002", "raj12345");
        a.otpVerified = true;
        a.isNew = false;
        // The Facebook token maps to an existing verified account, so no number or OTP step
        // follows.
        server.signUp.facebookUser("fb-token-7", "Raj Sethi", "raj@mail.test");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.facebookSignUpTxt).performClick();
        Intent request = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginManager.LOGIN_ACTION, request.getAction());
        // The result carries the access token and the user id under the extras named by
        // LoginManager.
        shadowOf(signup).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-7").putExtra(LoginManager.EXTRA_USER_ID, "fb-7"));
        awaitStarted(signup, ActivityHome.class);
        assertEquals(a.id, (int) prefs().getInt(com.torrolin.Global.Utilities.PATIENT_ID));
    }

    @Test
    public void unknownSocialTokenIsRefusedWithTheServerErrorView() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookLoginTxt).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        // The stub server was never primed with this token; the result is still RESULT_OK, so the
        // refusal must come from the server.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "forged"));
        await("the server error is shown", () -> login.findViewById(R.id.serverErrorLayout).isShown());
        assertEquals(null, prefs().getString("access_token"));
    }
}
