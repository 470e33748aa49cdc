/*
 * Drives the change-password screen for a logged-in account whose password is secret12. submit
 * fills the current password, the new one and a matching retype, then presses save. With the right
 * current password the screen finishes, and the new password then logs in through LoginActivity. A
 * wrong current password sets the error on the current-password layout, leaves the stored password
 * unchanged and keeps the screen open.
 */
package com.torrolin.Activities.profilePak;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.loginpack.LoginActivity;
import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** J36: changing the password checks the current one; the new one then logs in. */
public class ActivityProfileChangePasswordTest extends AppTest {

    /**
     * Both new fields get the same value, so only the current-password check can refuse.
     */
    private static ActivityProfileChangePassword submit(String current, String fresh) {
        ActivityProfileChangePassword screen = Robolectric.buildActivity(ActivityProfileChangePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_currentpassword)).setText(current);
        ((EditText) screen.findViewById(R.id.tv_newpassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.tv_retypepassword)).setText(fresh);
        screen.findViewById(R.id.saveNewPassLinear).performClick();
        return screen;
    }

    @Test
    public void rightCurrentPasswordChangesItAndTheNewOneLogsIn() {
        Accounts.Account a = loggedInUser();
        ActivityProfileChangePassword screen = submit("secret12", "fresh123");
        // The screen finishing is the signal that the server accepted the change.
        await("the screen closes", screen::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailMobileEditTxt)).setText(a.email);
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("fresh123");
        login.findViewById(R.id.loginTxt).performClick();
        awaitStarted(login, ActivityHome.class);
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        Accounts.Account a = loggedInUser();
        ActivityProfileChangePassword screen = submit("wrong123", "fresh123");
        TextInputLayout current = screen.findViewById(R.id.currentpasswordlayout);
        // The message is compared with the app's own string resource, so the check holds in any
        // language.
        await("the current password is marked wrong", () -> current.getError() != null
                && current.getError().toString().equals(screen.getString(R.string.current_pass_incorrect_string)));
        assertEquals("secret12", a.password);
        assertEquals(false, screen.isFinishing());
    }
}
