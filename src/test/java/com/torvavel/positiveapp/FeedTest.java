/*
 * Robolectric tests of MainActivity's feed and favourites tabs over the sample data. setUp resets
 * the database and the saved log-in, and open() builds a fresh MainActivity. The helpers read the
 * shared RecyclerView's adapter and its laid-out holders. The database answers through the main
 * looper, so each write, or each tap that writes, is followed by idle() before anything is
 * checked. SampleData.listeners counts the listeners on a path, which shows whether refreshing or
 * switching tabs leaves any behind.
 */
package com.torvavel.positiveapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.torvavel.positiveapp.activity.BoardActivity;
import com.torvavel.positiveapp.activity.MainActivity;
import com.torvavel.positiveapp.adapter.DailyAdapter;
import com.torvavel.positiveapp.adapter.holder.DailyHolder;
import com.torvavel.positiveapp.adapter.holder.FavoritesHolder;
import com.torvavel.positiveapp.adapter.item.FavoriteItem;
import com.torvavel.positiveapp.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static com.torvavel.positiveapp.SampleData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Where the sample account's favourites are kept; whatever is pushed here is what tab 1 lists.
     */
    private static final String FAVOURITES = "account/" + SampleData.USER_ID + "/FAVORITE";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleData.load();
        SampleData.logIn();
        idle();
    }

    @Test
    public void feedListsTopPostFirstThenByIdWithBannerAndOpensRows() {
        open();
        // Expected order as the feed shows it: post4 first, then post1 to post3, with the banner
        // at position 3, whose key is its link.
        String[] keys = {"board/daily/post4", "board/daily/post1", "board/daily/post2", "https://example.com/", "board/daily/post3"};
        // Span per position in the grid: post4, the banner and post3 take 2, while post1 and post2
        // take 1 each.
        int[] spans = {2, 1, 1, 2, 2};
        GridLayoutManager grid = (GridLayoutManager) list().getLayoutManager();
        assertEquals(keys.length, feed().getItemCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], feed().getItem(i).key);
            assertEquals(spans[i], grid.getSpanSizeLookup().getSpanSize(i));
        }
        assertEquals("Good morning", row(1).subject.getText().toString());
        // Tapping a post row starts BoardActivity with the post's database path as the "key"
        // extra.
        row(1).flatView.performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("board/daily/post1", post.getStringExtra("key"));
        // Position 3 may not be laid out yet, and findViewHolderForAdapterPosition gives null for
        // such rows, so the list scrolls and idles first.
        list().scrollToPosition(3);
        idle();
        row(3).flatView.performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        // The banner row opens its key as a link through ACTION_VIEW, not through BoardActivity.
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://example.com/", banner.getDataString());
    }

    @Test
    public void pullToRefreshShowsPostAddedSinceAndKeepsOneListener() {
        long listening = listeners("board/daily");
        open();
        Map<String, Object> post = new HashMap<>();
        post.put("title", "New");
        post.put("post_type", 0);
        Map<String, Object> entry = new HashMap<>();
        entry.put("ID", 6);
        entry.put("post", post);
        // post5, with ID 6, is written while the feed is open; the count stays at 5, so the feed
        // does not show it until a refresh.
        db("board/daily/post5").setValue(entry, null);
        idle();
        assertEquals(5, feed().getItemCount());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // The refresh listener is held only in the private mListener field; calling onRefresh on
        // it does what a pull would do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertEquals(6, feed().getItemCount());
        assertEquals("board/daily/post5", feed().getItem(5).key);
        assertFalse(swipe.isRefreshing());
        // After open and a refresh, the path has exactly one more listener than before, so a
        // refresh does not add a second one.
        assertEquals(listening + 1, listeners("board/daily"));
    }

    @Test
    public void likeIconTogglesThisUsersEntryIconAndCache() {
        open();
        assertEquals(R.drawable.ic_like_normal, likeIcon(1));
        row(1).like.performClick();
        // The icon turns at once, before idle lets any write reach the database.
        assertEquals(R.drawable.ic_like_selected, likeIcon(1));
        idle();
        // The key of this account's entry under count/like, as Utils caches it per post path after
        // the tap.
        String likeKey = Utils.getLikeSelectedKey(activity, "board/daily/post1");
        assertEquals(SampleData.USER_ID, read("board/daily/post1/count/like/" + likeKey));
        row(1).like.performClick();
        assertEquals(R.drawable.ic_like_normal, likeIcon(1));
        idle();
        assertNull(read("board/daily/post1/count/like/" + likeKey));
        assertEquals("reader", read("board/daily/post1/count/like/-1717203600000000"));
        assertEquals("", Utils.getLikeSelectedKey(activity, "board/daily/post1"));
    }

    @Test
    public void likeStateIsReadFromServerOnFirstShow() {
        // Without the banner no late redraw comes: the tap meets the state read from the server.
        db("board/daily/banner1").removeValue();
        // Marks post2 as liked by this account under the key "mine" before the activity opens, so
        // the state can only come from the server read.
        db("board/daily/post2/count/like/mine").setValue(SampleData.USER_ID, null);
        idle();
        open();
        assertEquals(R.drawable.ic_like_selected, likeIcon(2));
        assertEquals("mine", Utils.getLikeSelectedKey(activity, "board/daily/post2"));
        // Position 0, the top post, shows ic_like_white while this account has not liked it.
        assertEquals(R.drawable.ic_like_white, likeIcon(0));
        row(2).like.performClick();
        assertEquals(R.drawable.ic_like_white, likeIcon(2));
        assertNull(read("board/daily/post2/count/like/mine"));
    }

    @Test
    public void favouritesTabListsNewestFirstAndOpensPostAndTabsStopWatchingWhenLeft() {
        long listening = listeners("board/daily"), listeningFavourites = listeners(FAVOURITES);
        DatabaseReference favourites = db(FAVOURITES);
        // Push keys sort by creation time, so "A walk outside", pushed second, is the newest and
        // must come first.
        favourites.push().setValue(favourite("Good morning", "board/daily/post1"), null);
        favourites.push().setValue(favourite("A walk outside", "board/daily/post2"), null);
        idle();
        open();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        assertEquals(listening, listeners("board/daily"));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("A walk outside", favouriteRow(0).title.getText().toString());
        assertEquals("Good morning", favouriteRow(1).title.getText().toString());
        favouriteRow(1).flatView.performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("board/daily/post1", post.getStringExtra("key"));
        // A favourite pushed while tab 1 is showing goes to the top without a refresh, so the tab
        // listens live.
        favourites.push().setValue(favourite("Write it down", "board/daily/post3"), null);
        idle();
        assertEquals("Write it down", favouriteRow(0).title.getText().toString());
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        idle();
        assertEquals(listeningFavourites, listeners(FAVOURITES));
    }

    /**
     * Builds a new MainActivity through create, start and resume; dropping its splash start leaves
     * getNextStartedActivity to report only what the taps start.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(activity).getNextStartedActivity(); // the splash
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list);
    }

    private DailyAdapter feed() {
        return (DailyAdapter) list().getAdapter();
    }

    private DailyHolder row(int position) {
        return (DailyHolder) list().findViewHolderForAdapterPosition(position);
    }

    private FavoritesHolder favouriteRow(int position) {
        return (FavoritesHolder) list().findViewHolderForAdapterPosition(position);
    }

    /**
     * The resource id that the like ImageView's current drawable was made from, read through
     * Robolectric's shadow; it changes as the like state is redrawn.
     */
    private int likeIcon(int position) {
        return shadowOf(row(position).like.getDrawable()).getCreatedFromResId();
    }

    private static Map<String, Object> favourite(String title, String path) {
        FavoriteItem item = new FavoriteItem();
        item.title = title;
        item.thumbnail = "";
        item.path = path;
        return item.toMap();
    }
}
