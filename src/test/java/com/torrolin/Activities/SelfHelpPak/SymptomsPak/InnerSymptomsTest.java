/*
 * Follows a headache from the self-help hub to its conditions list. The first test checks that the
 * pickup3 view, the age spinner and an inner-symptom checkbox each narrow the list as the server
 * replies, and that the toolbar bookmark reaches the server. It then checks that a condition's
 * brief leads to a doctors list for the chosen specialty. Two other tests remove the network
 * through Robolectric's connectivity shadow: a bookmark tapped offline saves nothing and does not
 * stop later filters, and a brief opened offline loads after try again. headachesConditions gives
 * every test the same starting list, and symptomBookmarks reads the outcome back from the stub
 * server.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.symptoms_brief_pak.ActivitySymptomsBrief;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a symptom's conditions by gender, age and inner symptoms, its bookmark, and a condition's brief. */
public class InnerSymptomsTest extends SelfHelpTest {

    @Test
    public void conditionsFollowTheFiltersAndOpenABrief() {
        loggedInUser();
        ActivityInnerSymptoms inner = headachesConditions();
        RecyclerView list = inner.findViewById(R.id.inner_symptoms_recycler);
        // This is the unfiltered list, in display order, before any filter is touched.
        assertEquals(Arrays.asList("Tension headache", "Migraine", "Cluster headache"), rows(list, R.id.innerSymptomsText));

        inner.findViewById(R.id.pickup3).performClick();
        // Every filter change is awaited rather than asserted at once, because the list is
        // replaced only when the server's reply arrives.
        await("female", () -> rows(list, R.id.innerSymptomsText).equals(Arrays.asList("Tension headache", "Migraine")));
        // Robolectric's one-argument setSelection also calls the listener itself, and the layout
        // calls it again; a late duplicate reply would overwrite a later filter's list. This form
        // leaves the one call to the layout, as on a phone.
        ((Spinner) inner.findViewById(R.id.AgeSpinner)).setSelection(0, false);
        // At age position 0 only "Tension headache" remains; position 2 brings "Migraine" back.
        await("female, 0-5", () -> rows(list, R.id.innerSymptomsText).equals(Arrays.asList("Tension headache")));
        ((Spinner) inner.findViewById(R.id.AgeSpinner)).setSelection(2, false);
        await("female, age group 2", () -> rows(list, R.id.innerSymptomsText).equals(Arrays.asList("Tension headache", "Migraine")));
        CheckBox nausea = inner.findViewById(R.id.checkBox1);
        assertEquals("Nausea", nausea.getText().toString());
        // Checking the box adds the inner symptom on top of the gender and age filters, which
        // leaves only "Migraine".
        nausea.performClick();
        await("with nausea", () -> rows(list, R.id.innerSymptomsText).equals(Arrays.asList("Migraine")));

        tapMenu(inner, R.id.innerSymptomsToolbar, R.id.bookmark);
        // The bookmark is checked in the server's saved info for the account, not on the toolbar
        // icon.
        await("bookmarked", () -> symptomBookmarks().contains("headache"));

        awaitText(list, "Migraine").performClick();
        ActivitySymptomsBrief brief = nextWithMenu(inner, ActivitySymptomsBrief.class);
        // The brief's first page shows the condition's summary.
        awaitText(brief.findViewById(R.id.symptomBriefViewPager), "Recurring headaches with nausea or visual signs.");
        ((TabLayout) brief.findViewById(R.id.symptomsBriefTabLayout)).getTabAt(1).select();
        // Tab 1 of the brief is the page that lists specialties, and this waits for the one to
        // tap.
        TextView specialty = awaitText(brief.findViewById(R.id.symptomBriefViewPager), "General Physician");
        // performItemClick needs both the row view and its flat position. The parent of the
        // specialty's text view is taken as that row.
        View row = (View) specialty.getParent();
        ExpandableListView help = brief.findViewById(R.id.listView_fragment_get_help);
        help.performItemClick(row, help.getPositionForView(row), 0);
        Intent doctors = awaitStarted(brief, ActivityDoctorsList.class);
        // The specialty's slug, not its shown name, is what gets handed to the doctors list.
        assertEquals("general-physician", doctors.getStringExtra(Utilities.SPECIALITY_SLUG));
    }

    @Test
    public void aBookmarkTappedOfflineLeavesTheFiltersFetchingConditions() {
        loggedInUser();
        ActivityInnerSymptoms inner = headachesConditions();
        RecyclerView list = inner.findViewById(R.id.inner_symptoms_recycler);
        // The shadow lets the test remove the active network. The live NetworkInfo is kept first
        // so it can be put back.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        tapMenu(inner, R.id.innerSymptomsToolbar, R.id.bookmark);
        // With no network, the screen shows its try-again button in place of sending the bookmark.
        assertTrue(inner.findViewById(R.id.try_again_button_internet).isShown());
        // The network comes back before filtering, so the filter's call can reach the server.
        net.setActiveNetworkInfo(online);

        inner.findViewById(R.id.pickup3).performClick();
        await("female", () -> rows(list, R.id.innerSymptomsText).equals(Arrays.asList("Tension headache", "Migraine")));
        // The tap made offline left nothing saved, even though later calls succeeded.
        assertTrue(symptomBookmarks().isEmpty());
    }

    @Test
    public void aBriefOpenedOfflineLoadsOnTryAgain() {
        loggedInUser();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network is removed before the brief is built, so its very first load sees no
        // connection.
        net.setActiveNetworkInfo(null);
        // The brief is opened directly, with the condition's name and slug as extras, bypassing
        // the lists.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivitySymptomsBrief.class)
                .putExtra(Utilities.M_SYMPTOMS_NAME_KEY, "Migraine").putExtra(Utilities.M_SYMPTOMS_SLUG_KEY, "migraine");
        ActivitySymptomsBrief brief = Robolectric.buildActivity(ActivitySymptomsBrief.class, open).setup().get();
        frames();
        View retry = brief.findViewById(R.id.try_again_button_internet);
        assertTrue(retry.isShown());
        net.setActiveNetworkInfo(online);
        // The retry runs with the network restored, so this time the summary arrives.
        retry.performClick();
        awaitText(brief.findViewById(R.id.symptomBriefViewPager), "Recurring headaches with nausea or visual signs.");
    }

    /** The conditions of a headache, reached from the self-help hub through the symptoms list, once listed. */
    private ActivityInnerSymptoms headachesConditions() {
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.mySymptomsLinear).performClick();
        ActivitySymptoms symptoms = nextWithMenu(hub, ActivitySymptoms.class);
        awaitText(symptoms.getFragmentAllSymptoms().getView(), "Headache").performClick();
        ActivityInnerSymptoms inner = nextWithMenu(symptoms, ActivityInnerSymptoms.class);
        // The helper waits for the last of the three conditions, so every caller starts from the
        // full list.
        awaitText(inner.findViewById(R.id.inner_symptoms_recycler), "Cluster headache");
        return inner;
    }

    private java.util.List<Object> symptomBookmarks() {
        java.util.List<Object> slugs = new java.util.ArrayList<>();
        // Reads the account's saved "patientsymptoms" entries from the stub server and keeps the
        // slugs of those flagged as bookmarked. Boolean.TRUE.equals treats a missing or null flag
        // as not bookmarked.
        for (java.util.Map<String, Object> e : server.profileScreens.savedInfo(server.accounts.find("asha@mail.test"), "patientsymptoms")) {
            if (Boolean.TRUE.equals(e.get("is_bookmarked"))) {
                slugs.add(e.get("slug"));
            }
        }
        return slugs;
    }
}
