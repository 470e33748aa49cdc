package com.torrolin.Activities.healtharticlepack;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.homePak.HomeTest;
import com.torrolin.R;
import com.torrolin.stub.Home;

import org.junit.Test;

import static com.torrolin.Activities.homePak.HomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J14: latest articles, an article with author and tags, bookmarking it and the bookmarked list. */
public class HealthArticleActivityTest extends HomeTest {

    @Test
    public void openArticleBookmarkListAndUnbookmark() {
        ActivityHome home = home();
        home.findViewById(R.id.healthArticlesButton).performClick();
        HealthArticleActivity articles = next(home, HealthArticleActivity.class);
        await("latest tab", () -> articles.findViewById(R.id.postList) != null);
        RecyclerView latest = articles.findViewById(R.id.postList);
        await("latest posts", () -> latest.getAdapter().getItemCount() == 4 && withText(latest, "Greens every day") != null);

        int[] shown = {0};
        await("the article's row scrolled to", () -> {
            latest.scrollToPosition(shown[0]++ % 4);
            frames();
            return withText(latest, "Sleep and mood") != null;
        });
        View row = withText(latest, "Sleep and mood");
        while (row.getId() != R.id.rowRL) {
            row = (View) row.getParent();
        }
        row.performClick();
        DetailsPostActivity post = nextWithMenu(articles, DetailsPostActivity.class);
        await("article shown", () -> post.findViewById(R.id.ll_parent).getVisibility() == View.VISIBLE);
        assertEquals("Sleep and mood", ((TextView) post.findViewById(R.id.tv_posttitle)).getText().toString());
        assertEquals("Dr. Kavya Menon", ((TextView) post.findViewById(R.id.tv_authorname)).getText().toString());
        assertNotNull(withText(post.findViewById(R.id.tags), "SLEEP"));
        assertEquals(3, ((RecyclerView) post.findViewById(R.id.recycler_recommended)).getAdapter().getItemCount());

        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bookmark, 0);
        await("bookmarked on the server", () -> Home.bookmarksOf(user).containsKey(103));

        home.findViewById(R.id.bookmarkedArticleTxt).performClick();
        BookMarkedArticleActivity bookmarked = next(home, BookMarkedArticleActivity.class);
        RecyclerView list = bookmarked.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmark listed", () -> withText(list, "Sleep and mood") != null);
        list.getChildAt(0).findViewById(R.id.bookmarkIV).performClick();
        await("unbookmarked", () -> Home.bookmarksOf(user).isEmpty()
                && bookmarked.findViewById(R.id.no_saved_info_found).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryShowsOnlyItsPosts() {
        ActivityHome home = home();
        home.findViewById(R.id.healthArticlesButton).performClick();
        HealthArticleActivity articles = next(home, HealthArticleActivity.class);
        await("categories tab", () -> ((TabLayout) articles.findViewById(R.id.tabs)).getTabCount() == 2);
        ((TabLayout) articles.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView categories = articles.findViewById(R.id.recycler_list);
        await("categories listed", () -> withText(categories, "Nutrition") != null);
        ((View) withText(categories, "Nutrition").getParent()).performClick();
        CategoriesPostActivity nutrition = next(articles, CategoriesPostActivity.class);
        RecyclerView posts = nutrition.findViewById(R.id.postList);
        await("its two posts", () -> withText(posts, "Greens every day") != null && withText(posts, "Eating less sugar") != null
                && posts.getAdapter().getItemCount() == 2);
        assertNull(withText(posts, "A daily walk"));
    }
}
