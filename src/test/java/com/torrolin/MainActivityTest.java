/*
 * Checks that MainActivity finishes itself and starts exactly one next screen, chosen by saved
 * preferences. With no flags saved, that screen is language selection; with appintro set and no
 * token saved, it is login/sign-up.
 */
package com.torrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.torrolin.Activities.loginpack.ActivityMainLoginSignUp;
import com.torrolin.Activities.loginpack.ActivitySelectLanguage;
import com.torrolin.Utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** J1: MainActivity opens exactly one screen, chosen by the saved flags. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue("MainActivity finishes itself", activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The first call consumed the queued intent, so a second started screen would show up here
        // as non-null.
        assertEquals("exactly one screen is opened", null, shadowOf(activity).getNextStartedActivity());
        return next;
    }

    @Test
    public void freshInstallOpensLanguageSelection() {
        Intent next = start();
        assertEquals(ActivitySelectLanguage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introDoneWithoutTokenOpensLoginSignUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the intro flag is saved, with no access token.
        new MySharedPreferences(context).putBoolean("appintro", true);
        Intent next = start();
        assertEquals(ActivityMainLoginSignUp.class.getName(), next.getComponent().getClassName());
    }
}
