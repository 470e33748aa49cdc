package com.torrolin.Activities.loginpack;

import android.widget.EditText;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: logging in with email or mobile and password. */
public class LoginActivityTest extends AppTest {

    @Test
    public void knownVerifiedUserLogsInToHome() {
        Accounts.Account a = server.accounts.create("Ravi", "ravi@mail.test", "9000000001", "pass1234");
        a.otpVerified = true;
        a.isNew = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText("ravi@mail.test");
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("pass1234");
        login.findViewById(R.id.loginTxt).performClick();
        awaitStarted(login, ActivityHome.class);
    }
}
