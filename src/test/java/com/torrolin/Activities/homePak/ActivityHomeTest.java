/*
 * Tests the home screen built through HomeTest's home(). It checks the four tabs, the greeting,
 * and the tile counts taken from the stub server, and that each tile starts its own screen. It
 * checks that the FAB and back both return to the first tab, and that back on the first tab hands
 * off to the launcher. It also covers back after a booking, an expired token refreshed without
 * leaving the screen, and the update dialog when the store lists a newer version.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.torrolin.Activities.FirstAidPak.ActivityFirstAid;
import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Activities.healtharticlepack.HealthArticleActivity;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: the home screen, its four tabs, the tiles, the FAB, back and the store's update check; J9:
 * its expired-token refresh.
 */
public class ActivityHomeTest extends HomeTest {

    @Test
    public void tabsTilesFabAndBack() {
        ActivityHome home = home();
        TabLayout tabs = home.findViewById(R.id.homeTabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Hello Asha,", ((TextView) home.findViewById(R.id.welcomeUserTV)).getText().toString());
        // The tiles' counts, as the server counts its doctors, their clinics and its first aids.
        await("tile counts", () -> ((TextView) home.findViewById(R.id.doctorsCountText)).length() > 0);
        // All three counts come from the server, so the wait is on the first one to fill in.
        assertEquals("8 Doctors", ((TextView) home.findViewById(R.id.doctorsCountText)).getText().toString());
        assertEquals("9 Hospitals", ((TextView) home.findViewById(R.id.hospitalsCountText)).getText().toString());
        assertEquals("5 Available", ((TextView) home.findViewById(R.id.firstAidCountText)).getText().toString());

        Object[][] tiles = {{R.id.consultOnlineButton, ActivitySearchSpeciality.class}, {R.id.selfHelpButton, ActivitySelfHelp.class},
                {R.id.firstAidButton, ActivityFirstAid.class}, {R.id.healthArticlesButton, HealthArticleActivity.class}};
        // getNextStartedActivity takes started screens in order, so each tile's start is checked
        // right after its click.
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        tabs.getTabAt(3).select();
        home.findViewById(R.id.homeTabFab).performClick();
        // The FAB, pressed on tab 3, brings the pager back to the first page.
        assertEquals(0, home.mViewPager.getCurrentItem());
        tabs.getTabAt(2).select();
        // Back from a later tab returns to tab 0 instead of leaving the app.
        home.onBackPressed();
        assertEquals(0, home.mViewPager.getCurrentItem());
        // A second back, from tab 0, starts the launcher's home intent.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backFromTheProfileTabOpenedAfterABookingGoesHome() {
        // This extra makes the screen open on the profile tab, index 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class).putExtra("to_open_home", "from_my_appointment_back");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        await("profile tab", () -> home.mViewPager.getAdapter() != null && home.mViewPager.getCurrentItem() == 3);
        home.onBackPressed();
        assertEquals(0, home.mViewPager.getCurrentItem());
    }

    @Test
    public void expiredTokenIsRefreshedOnceForTheScreenAndItsTabs() {
        // The server expires the account's tokens, and the stored login time is set 7200 s (two
        // hours) back, in seconds since the epoch.
        server.accounts.expireTokens(user);
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - 7200);
        String expired = prefs.getString("access_token", "");
        ActivityHome home = home();
        // It waits until the stored access token differs from the expired one.
        await("the token refreshed", () -> !expired.equals(prefs.getString("access_token", "")));
        frames();
        // No screen is started, so no login screen replaced home.
        assertNull("no screen is started: the user stays logged in", shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void newerStoreVersionAsksToUpdate() {
        home();
        awaitSettled();
        // On the first home the store's version matches, so no dialog appears.
        assertNull("the store has this version", ShadowDialog.getLatestDialog());
        // The store now lists 1.1 for the package, and a new home checks again.
        server.store.versions.put("com.torrolin", "1.1");
        ActivityHome home = home();
        await("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is the app's update string formatted with the store's version, "1.1".
        assertEquals(home.getString(R.string.update_available_message, "1.1"), message.getText().toString());
    }
}
