/*
 * Tests the conditions section, opened from the self-help hub. The first test checks the suggested
 * list and a "t" search. It then opens a condition's brief, bookmarks it, and follows the get-help
 * list to a doctors list for a speciality. Last, it reopens the brief to see that the bookmark
 * holds. The second test checks that a search with no match shows the no-data view and that its
 * retry hides it again.
 */
package com.torrolin.Activities.SelfHelpPak.ConditionsPak;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J20: conditions listed and searched, a condition's brief, its bookmark and its doctors. */
public class ConditionsTest extends SelfHelpTest {

    /**
     * Logs in, opens the hub and taps the conditions row; the conditions activity it returns is
     * the one the hub started.
     */
    private ActivityConditions conditions() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.myConditionsLinear).performClick();
        return nextWithMenu(hub, ActivityConditions.class);
    }

    @Test
    public void listSearchBriefBookmarkAndDoctors() {
        ActivityConditions conditions = conditions();
        RecyclerView suggested = conditions.findViewById(R.id.all_conditions_recycler);
        awaitText(suggested, "Asthma");
        // The suggested list must hold these five names in this order.
        assertEquals(Arrays.asList("Asthma", "Common cold", "Dengue fever", "Migraine", "Typhoid fever"),
                rows(suggested, R.id.symptomsNameText));
        ((EditText) conditions.findViewById(R.id.all_conditions_search_ET)).setText("t");
        RecyclerView found = conditions.findViewById(R.id.conditions_search_recycler);
        awaitText(found, "Typhoid fever");
        // "t" must match exactly these two names, in this order.
        assertEquals(Arrays.asList("Tension headache", "Typhoid fever"), rows(found, R.id.symptomsNameText));

        awaitText(found, "Typhoid fever").performClick();
        ActivityConditionsBrief brief = nextWithMenu(conditions, ActivityConditionsBrief.class);
        awaitText(brief.findViewById(R.id.conditionBriefViewPager), "A bacterial infection from food or water.");
        // Not bookmarked at first; the bookmark menu tap must turn the state on, which the test
        // waits for.
        assertFalse(bookmarked(brief, R.id.symptomsBriefToolbar));
        tapMenu(brief, R.id.symptomsBriefToolbar, R.id.bookmark);
        await("bookmarked", () -> bookmarked(brief, R.id.symptomsBriefToolbar));

        ((TabLayout) brief.findViewById(R.id.symptomsBriefTabLayout)).getTabAt(1).select();
        // The row is the parent of the speciality text, and performItemClick with its list
        // position stands in for a tap in the expandable help list.
        View row = (View) awaitText(brief.findViewById(R.id.conditionBriefViewPager), "General Physician").getParent();
        ExpandableListView help = brief.findViewById(R.id.listView_fragment_get_help);
        help.performItemClick(row, help.getPositionForView(row), 0);
        Intent doctors = awaitStarted(brief, ActivityDoctorsList.class);
        // The doctors list gets the speciality's slug, not its display name.
        assertEquals("general-physician", doctors.getStringExtra(Utilities.SPECIALITY_SLUG));

        // A new brief for the same condition must still show it bookmarked, so the state is not
        // held only by the first brief.
        awaitText(found, "Typhoid fever").performClick();
        ActivityConditionsBrief again = nextWithMenu(conditions, ActivityConditionsBrief.class);
        awaitText(again.findViewById(R.id.conditionBriefViewPager), "A bacterial infection from food or water.");
        assertTrue("the bookmark holds", bookmarked(again, R.id.symptomsBriefToolbar));
    }

    @Test
    public void noMatchShowsTheNoDataViewAndItsRetryHidesIt() {
        ActivityConditions conditions = conditions();
        awaitText(conditions.findViewById(R.id.all_conditions_recycler), "Asthma");
        ((EditText) conditions.findViewById(R.id.all_conditions_search_ET)).setText("xyz");
        View noData = conditions.findViewById(R.id.noDataFoundLayout);
        // The no-data view is waited for, not asserted at once, since it shows only after the
        // "xyz" search is handled.
        await("no data shown", () -> {
            frames();
            return noData.isShown();
        });
        noData.findViewById(R.id.try_again_button_no_data).performClick();
        await("suggestions again", () -> {
            frames();
            // Retry is taken as finished once the full-screen progress is gone.
            return !conditions.findViewById(R.id.full_screen_progress_layout).isShown();
        });
        // The no-data view must be GONE, not merely hidden by a parent.
        assertEquals(View.GONE, noData.getVisibility());
    }
}
