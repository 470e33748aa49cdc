/*
 * Robolectric tests of the bookmarked doctors screen. Each test bookmarks doctors for a logged-in
 * user on the stub server, opens the screen and waits for the rows from the server reply before
 * checking them. Between them they cover unbookmarking, the search filter, two unbookmark taps
 * close together, the retry button and opening a doctor. The names checked come from the stub's
 * doctors for the ids passed to bookmarked.
 */
package com.torrolin.Activities.BookmarkedDocPak;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J32: the bookmarked doctors, opened from the profile tab: list, unbookmark, filter, open one. */
public class ActivityBookmarkedDoctorsTest extends AppTest {

    /** The bookmarked doctors screen as the profile tab opens it, with these doctors bookmarked. */
    private ActivityBookmarkedDoctors bookmarked(Accounts.Account a, int... doctors) {
        // Bookmarks are stored on the stub before the activity is built, so the screen's first
        // load already includes them.
        for (int doctor : doctors) {
            server.consult.bookmark(a, doctor);
        }
        return Robolectric.buildActivity(ActivityBookmarkedDoctors.class, new Intent()
                .putExtra(Utilities.M_COME_FROM_BOOKMARK, Utilities.M_FROM_DOCTORS)).setup().get();
    }

    @Test
    public void listUnbookmarkFilterAndOpen() {
        Accounts.Account a = loggedInUser();
        ActivityBookmarkedDoctors saved = bookmarked(a, 1, 2, 7);
        RecyclerView rows = saved.findViewById(R.id.myBookmarkedDocRecycler);
        // The rows arrive with a reply, so the test waits for a name before counting; 3 matches
        // the three ids bookmarked.
        await("bookmarks", () -> text(rows, "sunita rao") != null);
        assertEquals(3, rows.getAdapter().getItemCount());

        ((View) text(rows, "sunita rao").getParent().getParent()).findViewById(R.id.bookmarkIV).performClick();
        await("unbookmarked", () -> rows.getAdapter().getItemCount() == 2);
        // Checks the account's stored bookmarks as well, which fall from 3 to 2, not only the
        // adapter.
        assertEquals(2, ((Map<?, ?>) a.data.get("consult.bookmarks")).size());

        ((Toolbar) saved.findViewById(R.id.bookmarkedDocToolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        ((EditText) saved.findViewById(R.id.search_CET)).setText("an");
        await("filtered", () -> text(rows, "ravi kumar") == null);
        assertEquals(1, rows.getAdapter().getItemCount());
        ((EditText) saved.findViewById(R.id.search_CET)).setText("");
        await("all again", () -> text(rows, "ravi kumar") != null);

        ((View) text(rows, "ravi kumar").getParent()).performClick();
        ActivityDoctorsDetail detail = next(saved, ActivityDoctorsDetail.class);
        RecyclerView detailRows = detail.findViewById(R.id.doc_detail_recycler);
        await("the doctor's detail", () -> text(detailRows, "Ravi Kumar") != null);
        assertNull(text(rows, "sunita rao"));
    }

    @Test
    public void doctorUnbookmarkedInFilteredListStaysGoneWhenFilterIsCleared() {
        Accounts.Account a = loggedInUser();
        ActivityBookmarkedDoctors saved = bookmarked(a, 1, 2, 6);
        RecyclerView rows = saved.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmarks", () -> text(rows, "ravi kumar") != null);
        ((Toolbar) saved.findViewById(R.id.bookmarkedDocToolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        EditText search = saved.findViewById(R.id.search_CET);
        search.setText("an");
        await("filtered", () -> text(rows, "ravi kumar") == null);
        ((View) text(rows, "anita sharma").getParent().getParent()).findViewById(R.id.bookmarkIV).performClick();
        // Here "an" left only anita sharma, so removing her empties the filtered list.
        await("unbookmarked", () -> rows.getAdapter().getItemCount() == 0);
        search.setText("");
        await("the others again", () -> text(rows, "ravi kumar") != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNull(text(rows, "anita sharma"));
        assertEquals(View.GONE, saved.findViewById(R.id.no_saved_info_found).getVisibility());
    }

    @Test
    public void secondUnbookmarkTappedBeforeTheFirstReplyRemovesItsOwnDoctor() throws InterruptedException {
        Accounts.Account a = loggedInUser();
        ActivityBookmarkedDoctors saved = bookmarked(a, 1, 2, 7);
        RecyclerView rows = saved.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmarks", () -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(2) != null);
        // The third name is read before any tap, because positions shift once rows are removed.
        String third = ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.savedInfoNameCTV)).getText().toString();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmarkIV).performClick();
        // The first reply waits on the main thread while the second row is tapped.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // At most 1000 sleeps of 10 ms, so the test goes on after about 10 seconds even if
            // nothing is queued.
            Thread.sleep(10);
        }
        // The first reply is not yet handled, so position 1 still holds the second doctor; each
        // tap must remove its own row, which leaves only the third.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bookmarkIV).performClick();
        await("both unbookmarked", () -> rows.getAdapter().getItemCount() == 1);
        assertNotNull(text(rows, third));
    }

    @Test
    public void retryAfterASearchWithNoMatchListsEachDoctorOnce() {
        Accounts.Account a = loggedInUser();
        ActivityBookmarkedDoctors saved = bookmarked(a, 1, 2, 7);
        RecyclerView rows = saved.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmarks", () -> text(rows, "sunita rao") != null);
        ((Toolbar) saved.findViewById(R.id.bookmarkedDocToolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        ((EditText) saved.findViewById(R.id.search_CET)).setText("zz");
        // The retry button belongs to the no-data view shown for the "zz" search.
        saved.findViewById(R.id.try_again_button_no_data).performClick();
        await("reloaded", () -> text(rows, "sunita rao") != null);
        assertEquals(3, rows.getAdapter().getItemCount());
    }
}
