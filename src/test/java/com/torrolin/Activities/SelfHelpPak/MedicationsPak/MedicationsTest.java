package com.torrolin.Activities.SelfHelpPak.MedicationsPak;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.Activities.profilePak.ActivitySavedInfo;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityMySymptoms;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: medicines suggested and searched, a brand of several salts through its salts, a salt's brief and bookmark, listed in saved info. */
public class MedicationsTest extends SelfHelpTest {

    @Test
    public void suggestedSearchSaltsBriefAndBookmark() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.myMedicationsLinear).performClick();
        ActivityMedications medications = nextWithMenu(hub, ActivityMedications.class);
        RecyclerView suggested = medications.findViewById(R.id.all_medications_recycler);
        awaitText(suggested, "Feverex 500");
        assertEquals(Arrays.asList("Feverex 500", "Painaway Plus", "Allerfree", "Ibuprofen"), rows(suggested, R.id.medicationsNameText));

        ((EditText) medications.findViewById(R.id.all_medication_search_ET)).setText("p");
        RecyclerView found = medications.findViewById(R.id.medications_search_recycler);
        awaitText(found, "Painaway Plus");
        assertEquals(Arrays.asList("Painaway Plus", "Paracetamol"), rows(found, R.id.medicationsNameText));

        awaitText(found, "Painaway Plus").performClick();
        ActivityMedicationsMultipleSalt salts = nextWithMenu(medications, ActivityMedicationsMultipleSalt.class);
        RecyclerView saltList = salts.findViewById(R.id.multiple_medication_recycler);
        awaitText(saltList, "Ibuprofen");
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol"), rows(saltList, R.id.medicationsNameText));

        awaitText(saltList, "Ibuprofen").performClick();
        ActivityMedicationsBrief brief = nextWithMenu(salts, ActivityMedicationsBrief.class);
        awaitText(brief.findViewById(R.id.listView_fragment_overview), "Reduces pain and inflammation.");
        tapMenu(brief, R.id.medicationsBriefToolBar, R.id.bookmark);
        await("bookmarked", () -> bookmarked(brief, R.id.medicationsBriefToolBar));

        awaitText(saltList, "Ibuprofen").performClick();
        ActivityMedicationsBrief again = nextWithMenu(salts, ActivityMedicationsBrief.class);
        awaitText(again.findViewById(R.id.listView_fragment_overview), "Reduces pain and inflammation.");
        assertTrue("the bookmark holds", bookmarked(again, R.id.medicationsBriefToolBar));

        ActivitySavedInfo savedInfo = Robolectric.buildActivity(ActivitySavedInfo.class).setup().get();
        savedInfo.findViewById(R.id.myMedicationsLinear).performClick();
        awaitText(next(savedInfo, ActivityMySymptoms.class).findViewById(R.id.mySymptomsRecycler), "Ibuprofen");
    }
}
