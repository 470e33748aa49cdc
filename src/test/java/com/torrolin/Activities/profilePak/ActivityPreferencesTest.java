/*
 * Checks the preferences screen against the stub server's copy of a logged-in account. open builds
 * the screen and waits until no request is in flight and the reminder volume switch reads checked,
 * which marks the stored preferences as loaded. Changes made on the screen must appear in the
 * account's preferences map and show again on a fresh screen. The language test flips the switch
 * and expects the screen to restart itself. It then checks Hindi text both on the restarted screen
 * and on home.
 */
package com.torrolin.Activities.profilePak;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.MainActivity;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** J35: reminder preferences reach the server and show again; the language switch re-localises the app. */
public class ActivityPreferencesTest extends AppTest {

    /**
     * Reads the preferences map the server keeps for the account; the cast is unchecked because
     * data holds plain Objects.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> preferences(Accounts.Account a) {
        return (Map<String, Object>) a.data.get("preferences");
    }

    /** Whether no request of the screen is under way (an update is followed by a reload). */
    private static boolean settled(ActivityPreferences screen) {
        return screen.findViewById(R.id.full_screen_progress_layout).getVisibility() != android.view.View.VISIBLE;
    }

    private static ActivityPreferences open() {
        ActivityPreferences screen = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        // Besides no progress view showing, the checked volume switch is taken as the sign that
        // the stored values have been applied.
        await("preferences loaded", () -> settled(screen)
                && ((SwitchCompat) screen.findViewById(R.id.reminderValumeSwitch)).isChecked());
        return screen;
    }

    @Test
    public void switchAndSnoozeReachServerAndShowAfterReopening() {
        Accounts.Account a = loggedInUser();
        ActivityPreferences screen = open();
        screen.findViewById(R.id.reminderVibrateONOFFSwitch).performClick();
        // Waiting for settled as well lets the reload that follows the update finish before the
        // spinner is touched.
        await("vibration off on the server", () -> Boolean.FALSE.equals(preferences(a).get("vibrate")) && settled(screen));
        ((Spinner) screen.findViewById(R.id.reminderSnoozeSpinner)).setSelection(2);
        // Spinner position 2 is saved under the key "snooz" as "15 minutes".
        await("snooze on the server", () -> "15 minutes".equals(preferences(a).get("snooz")));

        // A freshly built screen must show the server's values: vibration off and snooze at
        // position 2.
        ActivityPreferences reopened = open();
        assertEquals(false, ((SwitchCompat) reopened.findViewById(R.id.reminderVibrateONOFFSwitch)).isChecked());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.reminderSnoozeSpinner)).getSelectedItemPosition());
    }

    @Test
    public void languageSwitchRestartsTheScreenInHindi() {
        loggedInUser();
        ActivityPreferences screen = open();
        assertEquals("Preferences", ((TextView) screen.findViewById(R.id.preferencesTitle)).getText().toString());
        // Turning the switch on selects Hindi, and the screen then starts a new copy of itself.
        screen.findViewById(R.id.changeLangONOFFSwitch).performClick();
        Intent restart = awaitStarted(screen, ActivityPreferences.class);
        assertEquals(Utilities.HINDI, new MySharedPreferences(screen).getString(Utilities.SELECTED_LANGUAGE));
        // The restart intent rebuilds the screen, now localised, with the switch still on.
        ActivityPreferences hindi = Robolectric.buildActivity(ActivityPreferences.class, restart).setup().get();
        assertEquals("प्राथमिकताएँ", ((TextView) hindi.findViewById(R.id.preferencesTitle)).getText().toString());
        assertEquals(true, ((SwitchCompat) hindi.findViewById(R.id.changeLangONOFFSwitch)).isChecked());
        // MainActivity leads the logged-in user to home, whose greeting with the account's name is
        // localised too.
        ActivityHome home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ActivityHome.class);
        assertEquals("नमस्ते Asha,", ((TextView) home.findViewById(R.id.welcomeUserTV)).getText().toString());
    }
}
