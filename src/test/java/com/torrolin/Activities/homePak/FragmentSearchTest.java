/*
 * Checks the home screen's search tab against the test server. It covers default suggestions,
 * typed results grouped by section, a section's view-all screen, a doctor's detail and the no-data
 * view. Result rows are found through row() by section title and item name, and taps go to the
 * parent of the matching text view. Each opened screen is checked through the intent that started
 * it or the activity that follows.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J12: typed search, "view all" and each result's screen. */
public class FragmentSearchTest extends HomeTest {

    /** The result row (section and name) of the search list, once it shows. */
    private static View row(View list, String section, String name) {
        // Both the section title and the item name must be under the list before the climb below.
        await(section + " " + name + " shown", () -> withText(list, section) != null && withText(list, name) != null);
        View sectionRow = withText(list, section);
        // Climbs from the title's view until its parent is the list itself, so the returned view
        // is the section's whole row and later lookups stay inside it.
        while (sectionRow.getParent() != list) {
            sectionRow = (View) sectionRow.getParent();
        }
        return sectionRow;
    }

    @Test
    public void typedSearchShowsServerResultsAndOpensThem() {
        ActivityHome home = home();
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(1).select();
        View page = page(home, FragmentSearch.class).getView();
        RecyclerView suggestions = page.findViewById(R.id.default_recycler);
        await("suggestions", () -> withText(suggestions, "Fever") != null);
        ((View) withText(suggestions, "Fever").getParent()).performClick();
        // The Fever suggestion opens its symptom with the lower-case slug fever.
        assertEquals("fever", shadowOf(home).getNextStartedActivity().getStringExtra(Utilities.M_SYMPTOMS_SLUG_KEY));
        ((EditText) page.findViewById(R.id.all_medication_search_ET)).setText("Fever");
        RecyclerView results = page.findViewById(R.id.main_search_recycler);

        View conditions = row(results, "Conditions", "Dengue fever");
        // The conditions row shows only 3 of the server's matches; Yellow fever is left out here,
        // and view all lists all 4.
        assertEquals(3, ((RecyclerView) conditions.findViewById(R.id.recycler_helper)).getAdapter().getItemCount());
        assertEquals(null, withText(results, "Yellow fever"));
        // Scrolls so the symptoms section, second in the list, is laid out; RecyclerView makes
        // views only for positions on screen.
        results.scrollToPosition(1);
        View symptoms = row(results, "Symptoms", "Feverish chills");
        ((View) withText(symptoms, "Feverish chills").getParent()).performClick();
        Intent symptom = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityInnerSymptoms.class.getName(), symptom.getComponent().getClassName());
        assertEquals("feverish-chills", symptom.getStringExtra(Utilities.M_SYMPTOMS_SLUG_KEY));

        conditions.findViewById(R.id.tv_viewAll).performClick();
        SpecificSearchActivity all = next(home, SpecificSearchActivity.class);
        RecyclerView list = all.findViewById(R.id.recycler_specific_search);
        await("all four conditions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        ((View) withText(list, "Yellow fever").getParent()).performClick();
        Intent condition = shadowOf(all).getNextStartedActivity();
        assertEquals(ActivityConditionsBrief.class.getName(), condition.getComponent().getClassName());

        // The next time the search page opens, the search is among the previous ones.
        RecyclerView again = page(home(), FragmentSearch.class).getView().findViewById(R.id.default_recycler);
        // A new home screen's search page lists the earlier search, as lower-case fever, in the
        // default list and visible.
        await("previous search shown", () -> withText(again, "fever") != null && withText(again, "fever").isShown());
    }

    @Test
    public void doctorFoundBySearchOpensWithItsDetail() {
        ActivityHome home = home();
        View page = page(home, FragmentSearch.class).getView();
        ((EditText) page.findViewById(R.id.all_medication_search_ET)).setText("ravi");
        View doctors = row(page.findViewById(R.id.main_search_recycler), "Doctors", "ravi kumar");
        ((View) withText(doctors, "ravi kumar").getParent()).performClick();
        RecyclerView detail = next(home, ActivityDoctorsDetail.class).findViewById(R.id.doc_detail_recycler);
        // The detail screen shows the doctor's name capitalised together with the specialty.
        await("the doctor's detail", () -> withText(detail, "Ravi Kumar") != null && withText(detail, "Cardiologist") != null);
    }

    @Test
    public void nothingFoundShowsNoDataAndTryAgainHidesIt() {
        ActivityHome home = home();
        View page = page(home, FragmentSearch.class).getView();
        View noData = page.findViewById(R.id.noDataFoundLayout);
        ((EditText) page.findViewById(R.id.all_medication_search_ET)).setText("zzz");
        await("no data shown", () -> noData.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.try_again_button_no_data).performClick();
        // Checked at once after the tap: try again hides the no-data view before the search runs
        // again.
        assertNotEquals(View.VISIBLE, noData.getVisibility());
        // The same search runs again, finds nothing and shows the view anew.
        await("searched again, still nothing", () -> noData.getVisibility() == View.VISIBLE);
    }
}
