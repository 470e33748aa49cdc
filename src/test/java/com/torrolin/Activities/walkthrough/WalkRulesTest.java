/*
 * Runs single onboarding screens and the allergy picker under conditions the full walk never
 * meets: an expired token, no network, a search that narrows and widens, and a permission grant.
 * Each test logs a user in through AppTest, builds the screen it needs straight from an intent,
 * and drives it with clicks. It then checks either what the stub server's account recorded or what
 * the screen shows. Screens that the app starts are followed with next or awaitStarted, which run
 * the main looper so that the server replies can land.
 */
package com.torrolin.Activities.walkthrough;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the onboarding walk rests on. */
public class WalkRulesTest extends AppTest {

    /**
     * Builds the screen from an intent that carries only the "come_from" extra and runs it through
     * setup, skipping every screen that comes before it in the walk.
     */
    private static <T extends Activity> T open(Class<T> screen, String comeFrom) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("come_from", comeFrom)).setup().get();
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheLifestyleAnswersAreSent() {
        Accounts.Account a = loggedInUser();
        // The server's tokens for the account are expired and the stored login time is set 7200
        // seconds (two hours) back, so the app holds an old token when it sends the answer; the
        // drink value reaching the account shows that the request still got through.
        server.accounts.expireTokens(a);
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - 7200);
        AlcoholicWalkActivity alcohol = open(AlcoholicWalkActivity.class, "walk_through");
        alcohol.findViewById(R.id.tv_dontdrink).performClick();
        awaitStarted(alcohol, AllergiesWalkActivity.class);
        assertEquals("I DON'T DRINK AT ALL", a.data.get("drink"));
    }

    @Test
    public void searchAsksTheServerForTheFirstLetterAndFiltersTheRestHere() {
        loggedInUser();
        AddAllActivity add = allergySearch();
        RecyclerView found = add.findViewById(R.id.medication_search_recycler);
        EditText search = add.findViewById(R.id.all_medication_search_ET);
        search.setText("p");
        // The first letter goes to the server, and waiting for three rows lets that reply arrive
        // on the looper.
        await("the search", () -> found.getAdapter().getItemCount() == 3);
        search.setText("pz");
        View noData = add.findViewById(R.id.noDataFoundLayout);
        // This is checked without running the looper after the text change, so the "pz" filter
        // must act on the rows already held and not wait for a new server reply.
        assertEquals(View.VISIBLE, noData.getVisibility());
        add.findViewById(R.id.try_again_button_no_data).performClick();
        assertEquals(View.GONE, noData.getVisibility());
        // After try again, the adapter is back to the three rows found for "p".
        assertEquals(3, found.getAdapter().getItemCount());
    }

    @Test
    public void doItLaterOnALifestyleScreenSendsTheAnswersGivenAndGoesHome() {
        Accounts.Account a = loggedInUser();
        SmokeWalkActivity smoke = open(SmokeWalkActivity.class, "walk_through");
        smoke.findViewById(R.id.tv_givenup).performClick();
        EatChickenWalkActivity meat = next(smoke, EatChickenWalkActivity.class);
        meat.findViewById(R.id.iv_cross).performClick();
        // The cross opens a dialog, and its do-it-later choice is the one that leads home.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_doItLater).performClick();
        awaitStarted(meat, ActivityHome.class);
        assertEquals("I USED TO, BUT HAVE GIVEN UP", a.data.get("smoke"));
        assertEquals(15, a.profilePercentage);
    }

    @Test
    public void doItLaterWithoutNetworkStillGoesHome() {
        loggedInUser();
        EatChickenWalkActivity meat = open(EatChickenWalkActivity.class, "walk_through");
        // With a null active network, the ConnectivityManager reports no connection, so
        // do-it-later runs offline.
        shadowOf((ConnectivityManager) meat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        meat.findViewById(R.id.iv_cross).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_doItLater).performClick();
        awaitStarted(meat, ActivityHome.class);
    }

    @Test
    public void searchShortenedToItsFirstLetterAsksTheServerAgain() {
        loggedInUser();
        AddAllActivity add = allergySearch();
        RecyclerView found = add.findViewById(R.id.medication_search_recycler);
        EditText search = add.findViewById(R.id.all_medication_search_ET);
        search.setText("pe");
        await("the search", () -> found.getAdapter().getItemCount() == 2);
        search.setText("p");
        await("the search for p", () -> found.getAdapter().getItemCount() == 3);
    }

    @Test
    public void grantingBothStoragePermissionsOpensTheGalleryOnce() {
        loggedInUser();
        ProfilePictureWalkActivity picture = open(ProfilePictureWalkActivity.class, "walk_through");
        picture.findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(picture).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Hands both grants back as the system would after its dialog, with one result for each of
        // the two requested permissions.
        picture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        int choosers = 0;
        // Drains every started screen and counts the choosers, so a second gallery launch from the
        // one grant result would count as 2.
        for (Intent started; (started = shadowOf(picture).getNextStartedActivity()) != null; ) {
            choosers += Intent.ACTION_CHOOSER.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, choosers);
    }

    /** The allergy picker as the onboarding allergies screen opens it, with nothing chosen yet. */
    private static AddAllActivity allergySearch() {
        // The empty id and name lists mean the picker opens with nothing already chosen.
        return Robolectric.buildActivity(AddAllActivity.class, new Intent().putExtra("come_from", Utilities.ADD_ALLERY)
                .putStringArrayListExtra("illness_id_list", new java.util.ArrayList<>())
                .putStringArrayListExtra("illness_string_list", new java.util.ArrayList<>())).setup().get();
    }
}
