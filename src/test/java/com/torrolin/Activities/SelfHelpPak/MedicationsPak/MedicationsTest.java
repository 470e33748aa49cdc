/*
 * Covers the medicines part of self-help against the stub server. medications() signs a user in
 * and opens the medicines screen from the self-help hub once its suggestions have loaded. The
 * first test searches, goes from a brand to its salts and to a salt's brief, bookmarks the salt,
 * checks the bookmark on reopening and finds the salt in saved info. The second types a search
 * letter while offline and retries once online. The third opens a brief directly with an expired
 * token, which must be refreshed before the overview loads.
 */
package com.torrolin.Activities.SelfHelpPak.MedicationsPak;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.Activities.profilePak.ActivitySavedInfo;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityMySymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: medicines suggested and searched, a brand of several salts through its salts, a salt's brief and bookmark, listed in saved info. */
public class MedicationsTest extends SelfHelpTest {

    @Test
    public void suggestedSearchSaltsBriefAndBookmark() {
        ActivityMedications medications = medications();
        RecyclerView suggested = medications.findViewById(R.id.all_medications_recycler);
        // The assert checks the order of the suggestions as well as their content.
        assertEquals(Arrays.asList("Feverex 500", "Painaway Plus", "Allerfree", "Ibuprofen"), rows(suggested, R.id.medicationsNameText));

        ((EditText) medications.findViewById(R.id.all_medication_search_ET)).setText("p");
        RecyclerView found = medications.findViewById(R.id.medications_search_recycler);
        awaitText(found, "Painaway Plus");
        assertEquals(Arrays.asList("Painaway Plus", "Paracetamol"), rows(found, R.id.medicationsNameText));

        awaitText(found, "Painaway Plus").performClick();
        // Painaway Plus is a brand of several salts, so it opens the salts list instead of a
        // brief.
        ActivityMedicationsMultipleSalt salts = nextWithMenu(medications, ActivityMedicationsMultipleSalt.class);
        RecyclerView saltList = salts.findViewById(R.id.multiple_medication_recycler);
        awaitText(saltList, "Ibuprofen");
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol"), rows(saltList, R.id.medicationsNameText));

        awaitText(saltList, "Ibuprofen").performClick();
        ActivityMedicationsBrief brief = nextWithMenu(salts, ActivityMedicationsBrief.class);
        awaitText(brief.findViewById(R.id.listView_fragment_overview), "Reduces pain and inflammation.");
        // The bookmark is a toolbar menu item, tapped through the toolbar.
        tapMenu(brief, R.id.medicationsBriefToolBar, R.id.bookmark);
        await("bookmarked", () -> bookmarked(brief, R.id.medicationsBriefToolBar));

        // Going back to the same salt opens a new brief, which must show the bookmark from the
        // saved state.
        awaitText(saltList, "Ibuprofen").performClick();
        ActivityMedicationsBrief again = nextWithMenu(salts, ActivityMedicationsBrief.class);
        awaitText(again.findViewById(R.id.listView_fragment_overview), "Reduces pain and inflammation.");
        assertTrue("the bookmark holds", bookmarked(again, R.id.medicationsBriefToolBar));

        ActivitySavedInfo savedInfo = Robolectric.buildActivity(ActivitySavedInfo.class).setup().get();
        savedInfo.findViewById(R.id.myMedicationsLinear).performClick();
        // The bookmarked salt shows under saved info's medications entry, which opens
        // ActivityMySymptoms.
        awaitText(next(savedInfo, ActivityMySymptoms.class).findViewById(R.id.mySymptomsRecycler), "Ibuprofen");
    }

    /** A search letter typed offline is fetched once back online; the retried suggestions are listed once. */
    @Test
    public void searchTypedOfflineIsFetchedOnceOnline() {
        ActivityMedications medications = medications();
        RecyclerView suggested = medications.findViewById(R.id.all_medications_recycler);

        ConnectivityManager cm = (ConnectivityManager) medications.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is kept so it can be restored after the offline typing.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        network.setActiveNetworkInfo(null);
        ((EditText) medications.findViewById(R.id.all_medication_search_ET)).setText("p");
        network.setActiveNetworkInfo(online);
        // Try again is what fetches the search typed offline once the network is back.
        medications.findViewById(R.id.try_again_button_internet).performClick();
        awaitSettled();
        // Exactly four rows, each listed once: the retried suggestions must not be added to the
        // list a second time.
        assertEquals(Arrays.asList("Feverex 500", "Painaway Plus", "Allerfree", "Ibuprofen"), rows(suggested, R.id.medicationsNameText));

        ((EditText) medications.findViewById(R.id.all_medication_search_ET)).setText("pa");
        RecyclerView found = medications.findViewById(R.id.medications_search_recycler);
        awaitText(found, "Painaway Plus");
        assertEquals(Arrays.asList("Painaway Plus", "Paracetamol"), rows(found, R.id.medicationsNameText));
    }

    /** An access token that ran out is refreshed before the brief loads (J9). */
    @Test
    public void briefRefreshesAnExpiredToken() {
        Accounts.Account a = loggedInUser();
        server.accounts.expireTokens(a);
        // The server no longer accepts the account's tokens, and the stored login time is set
        // EXPIRES_IN seconds back, so the app also treats its token as out of date.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000 - Accounts.EXPIRES_IN);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityMedicationsBrief.class)
                .putExtra(Utilities.M_MEDICATIONS_ID_KEY, 22).putExtra(Utilities.M_MEDICATIONS_NAME_KEY, "Ibuprofen")
                .putExtra(Utilities.M_MEDICATIONS_TYPE_KEY, "s").putExtra(Utilities.M_MEDICATIONS_IS_MANY_KEY, false);
        // The brief is opened directly with a salt's extras: id 22, named Ibuprofen here, and not
        // one of many.
        ActivityMedicationsBrief brief = Robolectric.buildActivity(ActivityMedicationsBrief.class, open).setup().get();
        // The overview text only arrives after a refreshed token has been accepted.
        awaitText(brief.findViewById(R.id.listView_fragment_overview), "Reduces pain and inflammation.");
    }

    /** The medicines screen as a signed-in user opens it from self-help, once its suggestions show. */
    private ActivityMedications medications() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.myMedicationsLinear).performClick();
        ActivityMedications medications = nextWithMenu(hub, ActivityMedications.class);
        awaitText(medications.findViewById(R.id.all_medications_recycler), "Feverex 500");
        return medications;
    }
}
