/*
 * Walks the speciality search from start to end, with PlacesGeocoder shadowing the geocoder. It
 * refuses the location permission, picks a place by typing, and checks the bookmarked doctors and
 * suggestions shown for it. It then asks an offline bookmarked doctor to come online, and runs a
 * typed search that opens the matched speciality's doctors. The place registered with
 * PlacesGeocoder.place is what the location screen finds for the typed text. Server-side effects
 * are read back from the stub account's data map.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.PatientLocationActivity;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: the speciality search, from picking a location to a speciality's doctors. */
@Config(shadows = ConsultViews.PlacesGeocoder.class)
public class ActivitySearchSpecialityTest extends AppTest {

    @Test
    public void pickLocationListMyDoctorsAskOneOnlineAndSearch() {
        Accounts.Account a = loggedInUser();
        // The bookmark is made before the screen opens, so the "my doctors" section has an entry
        // to show.
        server.consult.bookmark(a, 2);
        ConsultViews.PlacesGeocoder.place("Sector 18", 28.5708, 77.3261);
        ActivitySearchSpeciality search = Robolectric.buildActivity(ActivitySearchSpeciality.class,
                new Intent().putExtra("from_home_to_speciality", "fromHome")).setup().get();

        // No location yet: the location permission asked for is refused, and the screen offers to pick one.
        await("permission asked", () -> shadowOf(search).peekNextStartedActivity() != null);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and getNextStartedActivity removes it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(search).getNextStartedActivity().getAction());
        // The refusal is delivered by hand, with request code 1 and a denial for fine location.
        search.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        search.findViewById(R.id.noLocationFoundButton).performClick();
        PatientLocationActivity location = next(search, PatientLocationActivity.class);
        ((EditText) location.findViewById(R.id.et_search_location)).setText("sector");
        await("places listed", () -> text(location.getWindow().getDecorView(), "Sector 18") != null);
        ((View) text(location.getWindow().getDecorView(), "Sector 18").getParent()).performClick();

        // awaitNext waits for the picker to reopen the search screen, which then carries the
        // chosen location.
        ActivitySearchSpeciality located = awaitNext(location, ActivitySearchSpeciality.class);
        await("my doctors and suggestions", () -> text(located.getWindow().getDecorView(), "anita sharma") != null
                && text(located.getWindow().getDecorView(), "Cardiologist") != null);
        // The title shows the chosen place's address.
        assertEquals("Sector 18", ((TextView) located.findViewById(R.id.activityTitle)).getText().toString());

        // The bookmarked doctor is offline: ask her to come online.
        ((View) text(located.getWindow().getDecorView(), "anita sharma").getParent()).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_yes).performClick();
        await("request sent", () -> a.data.get("consult.come_online") != null);
        // One entry in the stored list shows that exactly one come-online request reached the
        // server.
        assertEquals(List.of(502), a.data.get("consult.come_online"));

        // A typed search lists what the server matched and opens its doctors.
        ((EditText) located.findViewById(R.id.search_speciality_ET)).setText("d");
        await("search results", () -> text(located.findViewById(R.id.search_speciality_recycler), "Dentist") != null);
        text(located.findViewById(R.id.search_speciality_recycler), "Dentist").performClick();
        // awaitStarted returns the started intent, not an activity, so the slug extra can be read
        // without building the list.
        Intent doctors = awaitStarted(located, ActivityDoctorsList.class);
        // The lowercase slug is passed on, not the display name.
        assertEquals("dentist", doctors.getStringExtra(Utilities.SPECIALITY_SLUG));
    }
}
