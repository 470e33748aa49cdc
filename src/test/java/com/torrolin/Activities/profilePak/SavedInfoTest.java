/*
 * Exercises the saved-info screens for symptoms and allergies against the stub server. The main
 * test walks from the saved-info menu into the symptom list, picks a suggested symptom, adds a
 * custom one, edits it and deletes it, checking after each step the entries
 * server.profileScreens.savedInfo holds for the account. The other tests build a single screen
 * straight from an Intent carrying the extras these screens pass between them, and each checks one
 * behaviour: the allergy reaction field, the no-match search row, the try-again reload, and saving
 * after optional fields are cleared.
 */
package com.torrolin.Activities.profilePak;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityAddNewAllergy;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityAddNewSymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityMySymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J38: saved info lists, adds, edits and deletes on the server. */
public class SavedInfoTest extends AppTest {

    /**
     * setText fires the field's text watchers the same way typing does, so screens react to it as
     * to user input.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the list's first row and taps it. */
    private static void tapFirstRow(ActivityMySymptoms list) {
        // Waits until the symptom list has at least one child, then taps the first row's container
        // to open that entry's edit screen.
        RecyclerView rows = list.findViewById(R.id.mySymptomsRecycler);
        await("a row is shown", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.savedInfoCont).performClick();
    }

    @Test
    public void symptomIsAddedEditedAndDeleted() {
        Accounts.Account a = loggedInUser();
        // Taken before any screen runs and read again after each save, edit and delete to see what
        // the server holds under patientsymptoms.
        List<Map<String, Object>> saved = server.profileScreens.savedInfo(a, "patientsymptoms");
        ActivitySavedInfo savedInfo = Robolectric.buildActivity(ActivitySavedInfo.class).setup().get();
        tap(savedInfo.findViewById(R.id.mySymptomsLinear));
        ActivityMySymptoms list = next(savedInfo, ActivityMySymptoms.class);
        // A fresh account has no saved symptom, so the empty view must be shown first.
        await("the empty list is shown", () -> list.findViewById(R.id.no_saved_info_found).isShown());

        list.findViewById(R.id.addSymptomLinear).performClick();
        ActivityAddNewSymptoms pick = next(list, ActivityAddNewSymptoms.class);
        RecyclerView suggested = pick.findViewById(R.id.all_symptoms_recycler);
        await("a suggested symptom is shown", () -> suggested.getChildCount() > 0);
        // The first suggestion must start the entry screen with Fever in the symptom-name extra;
        // that screen is then closed so the test is back on the picker.
        tap(suggested.getChildAt(0).findViewById(R.id.symptomsNameText));
        assertEquals("Fever", awaitStarted(pick, ActivityUserNewSymptoms.class).getStringExtra(Utilities.M_SYMPTOMS_NAME_KEY));
        next(pick, ActivityUserNewSymptoms.class).finish();
        // A name that matches no symptom is added as the user's own.
        type(pick, R.id.all_symptom_search_ET, "Knee clicking");
        // Lets the search settle so the add-custom button reflects the typed name before it is
        // tapped.
        awaitSettled();
        tap(pick.findViewById(R.id.addCustomSymptomBtn));
        ActivityUserNewSymptoms add = next(pick, ActivityUserNewSymptoms.class);
        type(add, R.id.docNameOrAllergyET, "Dr Mehta");
        type(add, R.id.notesNameET, "Since Monday");
        tap(add.findViewById(R.id.saveOrUpdateBtn));
        // Saving goes back to the list, and the server's first entry must hold the typed name and
        // doctor.
        ActivityMySymptoms listed = awaitNext(add, ActivityMySymptoms.class);
        assertEquals("Knee clicking", saved.get(0).get("symptom"));
        assertEquals("Dr Mehta", saved.get(0).get("doctor"));

        tapFirstRow(listed);
        ActivityUserNewSymptoms edit = next(listed, ActivityUserNewSymptoms.class);
        EditText notes = edit.findViewById(R.id.notesNameET);
        // The edit screen loads the saved entry, so its note is waited on before it is replaced.
        await("the saved note is shown", () -> notes.getText().toString().equals("Since Monday"));
        notes.setText("Since last week");
        edit.findViewById(R.id.saveOrUpdateBtn).performClick();
        ActivityMySymptoms relisted = awaitNext(edit, ActivityMySymptoms.class);
        assertEquals("Since last week", saved.get(0).get("note"));

        tapFirstRow(relisted);
        ActivityUserNewSymptoms delete = next(relisted, ActivityUserNewSymptoms.class);
        // Delete is tapped only once the doctor field has text, that is once the entry's details
        // have loaded; afterwards the server list must be empty.
        await("details loaded", () -> ((TextView) delete.findViewById(R.id.docNameOrAllergyET)).length() > 0);
        delete.findViewById(R.id.resetOrDeleteBtn).performClick();
        awaitNext(delete, ActivityMySymptoms.class);
        assertTrue(saved.isEmpty());
    }

    @Test
    public void allergyIsSavedWithItsReactionAndListed() {
        Accounts.Account a = loggedInUser();
        // As the allergy picker starts it for a picked allergy.
        Intent picked = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityUserNewSymptoms.class)
                .putExtra(Utilities.M_COME_FROM_SAVED_INFO, "myallergies").putExtra(Utilities.M_ALLERGIES_NAME_KEY, "Peanuts");
        // The Intent carries the allergy source and the picked name; on this screen
        // docNameOrAllergyET holds the reaction for an allergy, so the server entry must get
        // reaction_name Rash and no doctor.
        ActivityUserNewSymptoms add = Robolectric.buildActivity(ActivityUserNewSymptoms.class, picked).setup().get();
        type(add, R.id.docNameOrAllergyET, "Rash");
        add.findViewById(R.id.saveOrUpdateBtn).performClick();
        ActivityMySymptoms list = awaitNext(add, ActivityMySymptoms.class);
        Map<String, Object> allergy = server.profileScreens.savedInfo(a, "patientallergy").get(0);
        assertEquals("Peanuts", allergy.get("name"));
        assertEquals("Rash", allergy.get("reaction_name"));
        assertNull(allergy.get("doctor"));
        RecyclerView rows = list.findViewById(R.id.mySymptomsRecycler);
        await("the allergy is listed", () -> rows.getChildCount() == 1);
        assertEquals("Peanuts", ((TextView) rows.getChildAt(0).findViewById(R.id.savedInfoNameCTV)).getText().toString());
    }

    @Test
    public void searchThatFindsNoSymptomShowsTheNoMatchRow() {
        loggedInUser();
        ActivityAddNewSymptoms pick = Robolectric.buildActivity(ActivityAddNewSymptoms.class,
                new Intent().putExtra(Utilities.M_COME_FROM_SAVED_INFO, "mysymptoms")).setup().get();
        // Typing No matches no symptom, so the search list must hold exactly one item, the
        // no-match row.
        type(pick, R.id.all_symptom_search_ET, "No");
        awaitSettled();
        assertEquals(1, ((RecyclerView) pick.findViewById(R.id.symptoms_search_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void tryAgainAfterNoAllergyFoundListsEachSuggestionOnce() {
        loggedInUser();
        ActivityAddNewAllergy pick = Robolectric.buildActivity(ActivityAddNewAllergy.class,
                new Intent().putExtra(Utilities.M_COME_FROM_SAVED_INFO, "myallergies")).setup().get();
        RecyclerView suggested = pick.findViewById(R.id.all_conditions_recycler);
        // The allergy picker first shows five suggestions; a search for x finds none and shows the
        // no-data layout.
        await("the suggestions", () -> suggested.getAdapter().getItemCount() == 5);
        type(pick, R.id.all_conditions_search_ET, "x");
        View noData = pick.findViewById(R.id.noDataFoundLayout);
        await("no allergy found", () -> noData.getVisibility() == View.VISIBLE);
        // Try again must restore the suggestions without repeating them, so the count is five
        // again, not ten.
        noData.findViewById(R.id.try_again_button_no_data).performClick();
        awaitSettled();
        assertEquals(5, suggested.getAdapter().getItemCount());
    }

    @Test
    public void erasedDoctorNameAndNoteNoLongerBlockSave() {
        Accounts.Account a = loggedInUser();
        Intent custom = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityUserNewSymptoms.class)
                .putExtra(Utilities.M_COME_FROM_SAVED_INFO, "mysymptoms").putExtra(Utilities.M_SYMPTOMS_NAME_KEY, "Knee clicking")
                .putExtra(Utilities.M_SYMPTOMS_SLUG_KEY, "").putExtra(Utilities.M_MALE_OR_FEMALE_KEY, "male");
        ActivityUserNewSymptoms add = Robolectric.buildActivity(ActivityUserNewSymptoms.class, custom).setup().get();
        // Both optional fields get text and are then emptied; the save must still go through and
        // store the symptom name from the extra.
        type(add, R.id.docNameOrAllergyET, "Dr 42");
        type(add, R.id.notesNameET, "Café");
        type(add, R.id.docNameOrAllergyET, "");
        type(add, R.id.notesNameET, "");
        add.findViewById(R.id.saveOrUpdateBtn).performClick();
        awaitNext(add, ActivityMySymptoms.class);
        assertEquals("Knee clicking", server.profileScreens.savedInfo(a, "patientsymptoms").get(0).get("symptom"));
    }
}
