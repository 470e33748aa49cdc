/*
 * Drives the procedures screen from the self-help hub against the stub server. The first test
 * covers the suggested list, a search narrowed to one procedure, that procedure's brief, and a
 * bookmark that still shows when the brief is opened again. The second covers typing on after a
 * search that matched nothing. Each step waits for text through the SelfHelpTest helpers, because
 * lists and pagers fill only as frames pass.
 */
package com.torrolin.Activities.SelfHelpPak.ProceduresPak;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21: procedures listed and searched, a procedure's brief and its bookmark. */
public class ProceduresTest extends SelfHelpTest {

    @Test
    public void listSearchAndBrief() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.myProceduresLinear).performClick();
        ActivityProcedures procedures = nextWithMenu(hub, ActivityProcedures.class);
        RecyclerView suggested = procedures.findViewById(R.id.all_procedures_recycler);
        awaitText(suggested, "Angioplasty");
        // rows reads only the rows on screen, in the order they are laid out, so this checks both
        // the contents and the order of the suggestions.
        assertEquals(Arrays.asList("Angioplasty", "Appendectomy", "Electrocardiogram"), rows(suggested, R.id.symptomsNameText));

        ((EditText) procedures.findViewById(R.id.all_procedures_search_ET)).setText("ba");
        RecyclerView found = procedures.findViewById(R.id.procedures_search_recycler);
        // awaitText returns the matching text view itself, so the click lands on the text inside
        // the single search result's row.
        awaitText(found, "Back surgery").performClick();
        assertEquals(Arrays.asList("Back surgery"), rows(found, R.id.symptomsNameText));
        ActivityProceduresBrief brief = nextWithMenu(procedures, ActivityProceduresBrief.class);
        awaitText(brief.findViewById(R.id.procedureBriefViewPager), "Surgery to relieve pressure on spinal nerves.");
        tapMenu(brief, R.id.symptomsBriefToolbar, R.id.bookmark);
        await("bookmarked", () -> bookmarked(brief, R.id.symptomsBriefToolbar));

        // Opening the same result again builds a second brief, so a filled icon on it shows the
        // bookmark was kept and not only toggled on the first screen.
        awaitText(found, "Back surgery").performClick();
        ActivityProceduresBrief again = nextWithMenu(procedures, ActivityProceduresBrief.class);
        awaitText(again.findViewById(R.id.procedureBriefViewPager), "Surgery to relieve pressure on spinal nerves.");
        assertTrue("the bookmark holds", bookmarked(again, R.id.symptomsBriefToolbar));
    }

    @Test
    public void typingOnAfterNoMatchShowsNoMatch() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.myProceduresLinear).performClick();
        ActivityProcedures procedures = nextWithMenu(hub, ActivityProcedures.class);
        EditText search = procedures.findViewById(R.id.all_procedures_search_ET);
        search.setText("n");
        // isShown is true only when the layout and every one of its ancestors are visible, so a
        // view that is hidden further up the tree fails this check.
        await("no match for n", () -> procedures.findViewById(R.id.noDataFoundLayout).isShown());
        // "n" matched nothing; typing on to "no" must again end with the no-match text inside the
        // search list, not with stale rows.
        search.setText("no");
        awaitText(procedures.findViewById(R.id.procedures_search_recycler), "No match found");
    }
}
