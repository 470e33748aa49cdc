/*
 * Drives the app from a fresh MainActivity through language selection into the intro pager and
 * checks its last page. The button that reads Skip on the first page reads Continue on page index
 * 3. Tapping it records the intro as done in preferences and returns to MainActivity, which then
 * leads to the login-or-sign-up choice.
 */
package com.torrolin.Activities.loginpack;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torrolin.Global.Utilities;
import com.torrolin.MainActivity;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3: the intro pages; Continue on the last one marks the intro done and goes on to log in or sign up. */
public class AppIntroActivityTest extends AccountTest {

    @Test
    public void continueOnTheLastPageGoesOnToLoginOrSignUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivitySelectLanguage language = next(main, ActivitySelectLanguage.class);
        language.findViewById(R.id.rl_done).performClick();
        AppIntroActivity intro = next(language, AppIntroActivity.class);
        TextView button = intro.findViewById(R.id.btn_skip);
        assertEquals("Skip", button.getText().toString());

        ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(3);
        assertEquals("Continue", button.getText().toString());
        button.performClick();
        assertTrue(prefs().getBoolean(Utilities.APPINTRO_DONE_NEW, false));
        MainActivity again = next(intro, MainActivity.class);
        next(again, ActivityMainLoginSignUp.class);
    }
}
