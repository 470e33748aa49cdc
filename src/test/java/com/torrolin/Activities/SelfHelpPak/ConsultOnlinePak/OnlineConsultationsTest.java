/*
 * Checks the consultations list the app fills from its socket. The first test buys a used-up text
 * pack and a video pack on the stub server and opens the list. It checks the names and time left,
 * then swipes the expired row away after confirming the dialog, and opens the remaining row's chat
 * and call. The second starts with an empty list and shows that a purchase made meanwhile appears
 * once the list is flagged for reload and the screen resumes. swipe reaches the list's
 * ItemTouchHelper callback by reflection, so a swipe can be played without touch events.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.VideoAudioChatActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.ConsultOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the consultations list from the socket, deleting one by a swipe, opening a chat or a call. */
public class OnlineConsultationsTest extends OnlineConsultTest {

    /** The list's swipe handling, as a left swipe of a row reaches it. */
    static ItemTouchHelper.SimpleCallback swipe(RecyclerView list) throws Exception {
        // ItemTouchHelper keeps its callback in a private field, and the helper attaches itself to
        // the list as an item decoration, taken here to be decoration 0.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.SimpleCallback) callback.get(list.getItemDecorationAt(0));
    }

    @Test
    public void listsTheServersConsultationsDeletesAnEndedOneAndOpensChatAndCall() throws Exception {
        Accounts.Account a = loggedInUser();
        ConsultOnline.Consultation used = server.consultOnline.bought(a, 2, "text");
        // No time left makes this pack show as expired.
        used.left = 0;
        ConsultOnline.Consultation video = server.consultOnline.bought(a, 1, "video");
        connect(a);
        onTop(ActivityOnlineConsultations.class);
        ActivityOnlineConsultations screen = Robolectric.buildActivity(ActivityOnlineConsultations.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.all_consultations_recycler);
        await("consultations listed", () -> rows(list, R.id.docNameText).size() == 2);
        assertEquals(Arrays.asList("Dr. Ravi Kumar", "Dr. Anita Sharma"), rows(list, R.id.docNameText));
        // The video pack has 15 minutes left, the same 900 seconds that are later passed to the
        // call.
        assertEquals(Arrays.asList("15 minutes left", screen.getString(R.string.expired_string)),
                rows(list, R.id.docConsultPackgDaysCTV));

        ItemTouchHelper.SimpleCallback swipe = swipe(list);
        // Zero swipe directions means the row of a running pack ignores swipes.
        assertEquals("a running pack can't be swiped away", 0,
                swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(0)));
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("deleted", () -> rows(list, R.id.docNameText).size() == 1);
        assertTrue(used.deleted);
        assertFalse(video.deleted);

        list.getChildAt(0).findViewById(R.id.ll_tapParent).performClick();
        Intent chat = awaitStarted(screen, ChatActivity.class);
        assertEquals(video.id, chat.getIntExtra(Utilities.CONSULTATION_ID, 0));
        // The chat start is taken off the queue so the next wait sees the call.
        shadowOf(screen).getNextStartedActivity();
        list.getChildAt(0).findViewById(R.id.consultTypeIcon).performClick();
        Intent call = awaitStarted(screen, VideoAudioChatActivity.class);
        assertEquals(501, call.getIntExtra(Utilities.DOC_U_ID, 0));
        assertEquals(900, call.getIntExtra("total_time_call", 0));
    }

    @Test
    public void aConsultationBoughtAfterAnEmptyListIsListedOnReturn() {
        Accounts.Account a = loggedInUser();
        connect(a);
        onTop(ActivityOnlineConsultations.class);
        ActivityController<ActivityOnlineConsultations> controller = Robolectric.buildActivity(ActivityOnlineConsultations.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.all_consultations_recycler);
        await("no consultations yet", () -> list.getVisibility() == View.GONE);

        server.consultOnline.bought(a, 1, "text");
        // Opening the bought consultation's chat asks the list to reload, as ChatActivity does.
        Utilities.REFRESH_CONSULTATION_LIST = true;
        // Pausing and resuming runs the screen's reload check with the flag set.
        controller.pause().resume();
        await("the consultation listed", () -> rows(list, R.id.docNameText).size() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.no_consultation_found).getVisibility());
    }
}
