/*
 * Tests the health articles reached from the home screen, against the stub server. It covers the
 * latest list with each post's category and picture, and an article's title, author, tags and
 * recommendations. It covers bookmarking that article and then removing it from the bookmarked
 * list. Separate tests cover a category that lists only its own posts and an article opened from a
 * bookmark seeded beforehand. Bookmarks are checked where the server keeps them, through
 * Home.bookmarksOf(user). withText finds the view showing a given text, or returns null, and
 * category() reads the label beside it.
 */
package com.torrolin.Activities.healtharticlepack;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.homePak.HomeTest;
import com.torrolin.Adapters.RecyclerviewAdapters.RecommendedPostAdapter;
import com.torrolin.R;
import com.torrolin.stub.Home;
import com.torrolin.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torrolin.Activities.homePak.HomeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J14: latest articles with their pictures, an article with author and tags, bookmarking it and the bookmarked list. */
public class HealthArticleActivityTest extends HomeTest {

    @Test
    public void openArticleBookmarkListAndUnbookmark() {
        ActivityHome home = home();
        home.findViewById(R.id.healthArticlesButton).performClick();
        HealthArticleActivity articles = next(home, HealthArticleActivity.class);
        // The latest tab's list exists only once the tab pages are created, so it is polled for.
        await("latest tab", () -> articles.findViewById(R.id.postList) != null);
        RecyclerView latest = articles.findViewById(R.id.postList);
        // It waits for all four posts from the server and for the newest post's title to be bound.
        await("latest posts", () -> latest.getAdapter().getItemCount() == 4 && withText(latest, "Greens every day") != null);
        // Newest first, each with its own category, whichever of their calls finishes first.
        String[][] posts = {{"Greens every day", "Nutrition"}, {"Sleep and mood", "Mental health"},
                {"A daily walk", "Fitness"}, {"Eating less sugar", "Nutrition"}};
        // Each position is scrolled into view and frames are run, because the recycler binds only
        // rows near the screen. A category appears only when its own call returns, so each one
        // waits for non-empty text before comparing.
        for (int i = 0; i < posts.length; i++) {
            latest.scrollToPosition(i);
            frames();
            int at = i;
            await(posts[i][0], () -> withText(latest, posts[at][0]) != null && category(latest, posts[at][0]).length() > 0);
            assertEquals(posts[i][1], category(latest, posts[i][0]));
        }

        // Scrolls back to "Sleep and mood" so its row can be found.
        latest.scrollToPosition(1);
        frames();
        View row = withText(latest, "Sleep and mood");
        // Climbs from the title view up to the row layout, which holds the picture and takes the
        // click.
        while (row.getId() != R.id.rowRL) {
            row = (View) row.getParent();
        }
        ImageView picture = row.findViewById(R.id.iv_postImage);
        // The picture counts as loaded once Glide has set a GlideBitmapDrawable on the view.
        await("the post's picture", () -> picture.getDrawable() instanceof GlideBitmapDrawable);
        row.performClick();
        DetailsPostActivity post = nextWithMenu(articles, DetailsPostActivity.class);
        await("article shown", () -> post.findViewById(R.id.ll_parent).getVisibility() == View.VISIBLE);
        assertEquals("Sleep and mood", ((TextView) post.findViewById(R.id.tv_posttitle)).getText().toString());
        assertEquals("Dr. Kavya Menon", ((TextView) post.findViewById(R.id.tv_authorname)).getText().toString());
        assertNotNull(withText(post.findViewById(R.id.tags), "SLEEP"));
        // The other latest posts are recommended, not the article itself.
        RecyclerView recommended = post.findViewById(R.id.recycler_recommended);
        List<String> titles = new ArrayList<>();
        // Each item is bound into a fresh holder (view type 0) instead of reading on-screen
        // children, so items outside the visible area are counted too.
        for (int i = 0; i < recommended.getAdapter().getItemCount(); i++) {
            RecommendedPostAdapter.MyViewHolder shown = (RecommendedPostAdapter.MyViewHolder) recommended.getAdapter().createViewHolder(recommended, 0);
            ((RecommendedPostAdapter) recommended.getAdapter()).onBindViewHolder(shown, i);
            titles.add(shown.titleTV.getText().toString());
        }
        // This is the latest order with the opened article left out.
        assertEquals(Arrays.asList("Greens every day", "A daily walk", "Eating less sugar"), titles);

        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bookmark, 0);
        // The server keys bookmarks by article id. 103 must be the article just bookmarked, and
        // its stored category is checked next.
        await("bookmarked on the server", () -> Home.bookmarksOf(user).containsKey(103));
        assertEquals("Mental health", Home.bookmarksOf(user).get(103).get("category_name"));

        home.findViewById(R.id.bookmarkedArticleTxt).performClick();
        BookMarkedArticleActivity bookmarked = next(home, BookMarkedArticleActivity.class);
        RecyclerView list = bookmarked.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmark listed", () -> withText(list, "Sleep and mood") != null);
        // The first listed row's bookmark icon removes the bookmark.
        list.getChildAt(0).findViewById(R.id.bookmarkIV).performClick();
        // The server's store and the screen's empty-state view must both agree that the bookmark
        // is gone.
        await("unbookmarked", () -> Home.bookmarksOf(user).isEmpty()
                && bookmarked.findViewById(R.id.no_saved_info_found).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryShowsOnlyItsPosts() {
        ActivityHome home = home();
        home.findViewById(R.id.healthArticlesButton).performClick();
        HealthArticleActivity articles = next(home, HealthArticleActivity.class);
        // Waits for both tabs before selecting the second one, which lists categories.
        await("categories tab", () -> ((TabLayout) articles.findViewById(R.id.tabs)).getTabCount() == 2);
        ((TabLayout) articles.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView categories = articles.findViewById(R.id.recycler_list);
        await("categories listed", () -> withText(categories, "Nutrition") != null);
        ((View) withText(categories, "Nutrition").getParent()).performClick();
        CategoriesPostActivity nutrition = next(articles, CategoriesPostActivity.class);
        RecyclerView posts = nutrition.findViewById(R.id.postList);
        await("its two posts", () -> withText(posts, "Greens every day") != null && withText(posts, "Eating less sugar") != null
                && posts.getAdapter().getItemCount() == 2);
        // A post from another category must not appear in this list.
        assertNull(withText(posts, "A daily walk"));

        // A category's only post opens with its recommendations empty.
        ((View) withText(categories, "Mental health").getParent()).performClick();
        CategoriesPostActivity mental = next(articles, CategoriesPostActivity.class);
        RecyclerView only = mental.findViewById(R.id.postList);
        await("its one post", () -> withText(only, "Sleep and mood") != null);
        ((View) withText(only, "Sleep and mood").getParent()).performClick();
        DetailsPostActivity post = nextWithMenu(mental, DetailsPostActivity.class);
        await("article shown", () -> post.findViewById(R.id.ll_parent).getVisibility() == View.VISIBLE);
        // The category's only post has nothing left to recommend.
        assertEquals(0, ((RecyclerView) post.findViewById(R.id.recycler_recommended)).getAdapter().getItemCount());
    }

    @Test
    public void bookmarkedArticleOpensWithRecommendationsAndUnbookmarks() {
        // Seeds a bookmark for article 101 on the server before home opens, so the bookmarked list
        // shows it from the first load.
        Home.bookmarksOf(user).put(101, StubServer.map("article_id", 101, "title", "Eating less sugar", "is_bookmark", true,
                "category_id", 3, "category_name", "Nutrition", "media_id", 11, "created_at", "2024-06-20T10:00:00"));
        ActivityHome home = home();
        home.findViewById(R.id.bookmarkedArticleTxt).performClick();
        BookMarkedArticleActivity bookmarked = next(home, BookMarkedArticleActivity.class);
        RecyclerView list = bookmarked.findViewById(R.id.myBookmarkedDocRecycler);
        await("bookmark listed", () -> withText(list, "Eating less sugar") != null);
        list.getChildAt(0).findViewById(R.id.savedInfoCont).performClick();
        DetailsPostActivity post = nextWithMenu(bookmarked, DetailsPostActivity.class);
        await("article shown", () -> post.findViewById(R.id.ll_parent).getVisibility() == View.VISIBLE);
        // Its category's other post is recommended, not the article itself.
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.recycler_recommended)).getAdapter().getItemCount());

        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bookmark, 0);
        // Tapping the bookmark of an already bookmarked article removes it on the server.
        await("unbookmarked on the server", () -> Home.bookmarksOf(user).isEmpty());
    }

    /** The category shown beside the given title on the latest list. */
    private static String category(View list, String title) {
        // withText returns null for a title that is not shown, so this throws a
        // NullPointerException unless the row is bound.
        return ((TextView) ((View) withText(list, title).getParent()).findViewById(R.id.tv_categoryname)).getText().toString();
    }
}
