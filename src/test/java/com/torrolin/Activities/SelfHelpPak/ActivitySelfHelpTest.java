/*
 * Taps each of the self-help hub's four section rows in turn. For each one it checks the come-from
 * extra on the started intent, then enters the section and waits until its full-screen progress is
 * gone, and checks that no server error is shown. The consult row is checked last, by its own
 * extra.
 */
package com.torrolin.Activities.SelfHelpPak;

import android.app.Activity;
import android.content.Intent;

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditions;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedications;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProcedures;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivitySymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17: each row of the self-help hub opens its section, which loads from the server. */
public class ActivitySelfHelpTest extends SelfHelpTest {

    @Test
    public void rowsOpenTheirSections() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        // Each entry holds the row id, the activity it should start and the expected come-from
        // value.
        Object[][] rows = {{R.id.mySymptomsLinear, ActivitySymptoms.class, "symptoms"},
                {R.id.myConditionsLinear, ActivityConditions.class, "conditions"},
                {R.id.myProceduresLinear, ActivityProcedures.class, "procedures"},
                {R.id.myMedicationsLinear, ActivityMedications.class, "medications"}};
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            assertEquals(row[2], awaitStarted(hub, (Class<? extends Activity>) row[1]).getStringExtra(Utilities.M_COME_FROM_SAVED_INFO));
            Activity section = next(hub, (Class<? extends Activity>) row[1]);
            await("the section loaded", () -> {
                frames();
                return !section.findViewById(R.id.full_screen_progress_layout).isShown();
            });
            // Progress hidden with no error layout means the load succeeded rather than failed.
            assertFalse(section.findViewById(R.id.serverErrorLayout).isShown());
        }
        // Checked apart from the others because its intent carries a different extra key and
        // value.
        hub.findViewById(R.id.consultOnlineLinear).performClick();
        Intent consult = awaitStarted(hub, ActivitySearchSpeciality.class);
        assertEquals("fromHome", consult.getStringExtra("from_home_to_speciality"));
    }
}
