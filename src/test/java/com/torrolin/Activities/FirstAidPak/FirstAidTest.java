/*
 * Tests the first aid screen's two tab fragments. The first fragment holds the common list. The
 * second holds the all-about list and its search, whose result opens an aid's detail. A second
 * test types a query and clears it at once, then checks that the suggested list, not the search
 * results, is the one shown.
 */
package com.torrolin.Activities.FirstAidPak;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J23: first aid's common and all-about lists, a search and an aid's detail. */
public class FirstAidTest extends SelfHelpTest {

    @Test
    public void listsSearchAndDetail() {
        loggedInUser();
        ActivityFirstAid firstAid = Robolectric.buildActivity(ActivityFirstAid.class).setup().get();
        // The common tab's list is taken from the first fragment the manager holds.
        View common = firstAid.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView commonList = common.findViewById(R.id.all_common_first_aid_recycler);
        awaitText(commonList, "Burn");
        // Checks the exact names and their order, not just the first one.
        assertEquals(Arrays.asList("Burn", "Cut", "Choking"), rows(commonList, R.id.symptomsNameText));

        ((TabLayout) firstAid.findViewById(R.id.symptomsTabLayout)).getTabAt(1).select();
        // Once tab 1 is selected, the all-about list and its search box are read from the second
        // fragment.
        View all = firstAid.getSupportFragmentManager().getFragments().get(1).getView();
        awaitText(all.findViewById(R.id.all_first_aid_recycler), "Insect bites and stings");
        ((EditText) all.findViewById(R.id.first_aid_common_search_ET)).setText("n");
        RecyclerView found = all.findViewById(R.id.all_first_aid_search_recycler);
        // The query "n" must leave Nosebleed as the only result, and the row it returns is tapped
        // to open its detail.
        awaitText(found, "Nosebleed").performClick();
        assertEquals(Arrays.asList("Nosebleed"), rows(found, R.id.symptomsNameText));

        ActivityAllAboutAidDetail detail = nextWithMenu(firstAid, ActivityAllAboutAidDetail.class);
        awaitText(detail.findViewById(R.id.detailText), "Sit up, lean forward and pinch the soft part of the nose.");
    }

    /** A search cleared before its reply arrives leaves the suggested list showing. */
    @Test
    public void clearedSearchKeepsTheSuggestions() {
        loggedInUser();
        ActivityFirstAid firstAid = Robolectric.buildActivity(ActivityFirstAid.class).setup().get();
        ((TabLayout) firstAid.findViewById(R.id.symptomsTabLayout)).getTabAt(1).select();
        View all = firstAid.getSupportFragmentManager().getFragments().get(1).getView();
        awaitText(all.findViewById(R.id.all_first_aid_recycler), "Insect bites and stings");
        EditText box = all.findViewById(R.id.first_aid_common_search_ET);
        box.setText("n");
        // Cleared before any reply to "n" can arrive.
        box.setText("");
        awaitSettled();
        frames();
        // Checked after awaitSettled and frames, so a late reply to "n" has had its chance to swap
        // the lists.
        assertTrue(all.findViewById(R.id.all_first_aid_recycler).isShown());
        assertFalse(all.findViewById(R.id.all_first_aid_search_recycler).isShown());
    }
}
