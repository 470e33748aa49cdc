package com.torrolin.Activities.loginpack;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the account tests share: typing, tapping a link in a text, and signing up on the screens. */
abstract class AccountTest extends AppTest {

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the link of the text view whose words contain the given text. */
    static void tapLink(Activity activity, int id, String linkText) {
        TextView view = activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains(linkText)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + linkText + " in " + text);
    }

    static MySharedPreferences prefs() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Fills in the sign-up form, waits for the live checks to let it through and sends it. */
    static ActivityOTPVerification signUp(String name, String email, String mobile, String password) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.userNameEditTxt, name);
        type(signup, R.id.emailEditTxt, email);
        type(signup, R.id.passwordEditTxt, password);
        type(signup, R.id.mobileEditTxt, mobile);
        TextView send = signup.findViewById(R.id.signUpTxt);
        await("the mobile number is checked", send::isClickable);
        send.performClick();
        return awaitNext(signup, ActivityOTPVerification.class);
    }
}
