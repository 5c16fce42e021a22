/*
 * Robolectric tests of the post screen. Each test opens BoardActivity with a post path in the
 * "key" extra, against the sample data with the sample user logged in. Where a test needs a
 * different starting state, it changes the database before opening, and after clicks it calls idle
 * before reading the database, preferences and views. Images are compared by the drawable resource
 * they were created from, and comment rows by their position in the list.
 */
package com.torvavel.positiveapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.torvavel.positiveapp.activity.BoardActivity;
import com.torvavel.positiveapp.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import static com.torvavel.positiveapp.SampleData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private static final String POST = "board/daily/post1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleData.load();
        SampleData.logIn();
        idle();
    }

    @Test
    public void showsPostCountsAdAndResetsBadge() {
        // A non-zero badge before opening shows that opening a post is what resets it to 0.
        Utils.putInt(app, "badge", 4);
        BoardActivity a = open(POST);
        assertEquals("Good morning", text(a, R.id.title));
        // The expected text uses the same pattern and the default locale at test time, so it
        // matches on any locale and time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd a hh:mm", Locale.getDefault()).format(1717200000000L), text(a, R.id.date));
        String html = shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        // Only a fragment of the loaded HTML is checked, so markup around the heading and
        // paragraph can change without breaking the test.
        assertTrue(html.contains("<h3>Start the day with one kind word</h3><p>Start the day"));
        // Sample post counts: one like that is not the sample user's (the image stays normal), two
        // comments and no shares.
        assertEquals("1", text(a, R.id.like_count));
        assertEquals("2", text(a, R.id.comment_count));
        assertEquals("0", text(a, R.id.share_count));
        assertEquals(R.drawable.ic_like_normal, image(a, R.id.like_img));
        assertEquals(R.drawable.ic_star_normal, image(a, R.id.favorite));
        // The ad shows when the ad/board_ad flag is left as loaded; the next test turns it off.
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(0, Utils.getInt(app, "badge"));
    }

    @Test
    public void showsOwnLikeAndFavouriteAndNoAdWhenFlagOff() {
        db("ad/board_ad").setValue(false, null);
        // A like entry whose value is the user's id marks the post as liked by that user, whatever
        // the entry's key, and it also raises the count to 2.
        db(POST + "/count/like/-1").setValue(SampleData.USER_ID, null);
        // A favourite entry matches when its path equals the post path.
        db("account/" + SampleData.USER_ID + "/FAVORITE/-1/path").setValue(POST, null);
        BoardActivity a = open(POST);
        assertEquals("2", text(a, R.id.like_count));
        assertEquals(R.drawable.ic_like_selected, image(a, R.id.like_img));
        assertEquals(R.drawable.ic_star_selected, image(a, R.id.favorite));
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void likeAndFavouriteToggle() {
        BoardActivity a = open(POST);
        a.findViewById(R.id.like).performClick();
        a.findViewById(R.id.favorite).performClick();
        idle();
        // The like's push key is cached in preferences under the post path, and the database entry
        // is read back through that key.
        String likeKey = Utils.getLikeSelectedKey(app, POST);
        assertEquals(SampleData.USER_ID, read(POST + "/count/like/" + likeKey));
        assertEquals("2", text(a, R.id.like_count));
        assertEquals(R.drawable.ic_like_selected, image(a, R.id.like_img));
        Map<?, ?> favs = (Map<?, ?>) read("account/" + SampleData.USER_ID + "/FAVORITE");
        Map<?, ?> fav = (Map<?, ?>) favs.values().iterator().next();
        assertEquals(1, favs.size());
        assertEquals("Good morning", fav.get("title"));
        assertEquals("", fav.get("thumbnail"));
        assertEquals(POST, fav.get("path"));
        assertEquals(R.drawable.ic_star_selected, image(a, R.id.favorite));

        // The second pair of clicks undoes the first: the like entry and the FAVORITE node
        // disappear, and the cache keeps the path with "" as removeLikeSelectedKey writes it.
        a.findViewById(R.id.like).performClick();
        a.findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) read(POST + "/count/like")).size());
        assertEquals("1", text(a, R.id.like_count));
        assertEquals("", Utils.getLikeSelectedKey(app, POST));
        assertNull(read("account/" + SampleData.USER_ID + "/FAVORITE"));
        assertEquals(R.drawable.ic_star_normal, image(a, R.id.favorite));
    }

    @Test
    public void sendingCommentAddsNextIdAndShowsAllRows() {
        BoardActivity a = open(POST);
        TextView edit = a.findViewById(R.id.comment_edit);
        edit.setText("Me too");
        a.findViewById(R.id.comment_send).performClick();
        idle();
        Map<?, ?> comments = (Map<?, ?>) read(POST + "/comment");
        // reduce keeps the last key in the map's iteration order, which is taken here as the
        // newest comment.
        Map<?, ?> added = (Map<?, ?>) comments.get(comments.keySet().stream().reduce((x, y) -> y).get());
        // The post already has two comments, so the new one takes ID 3.
        assertEquals(3L, added.get("ID"));
        assertEquals("demo@example.com", added.get("email"));
        assertEquals("Demo", added.get("nickname"));
        assertEquals("Me too", added.get("content"));
        assertEquals("", edit.getText().toString());
        ListView list = a.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
        String[] contents = {"Nice way to start.", "Thanks, I will try it.", "Me too"};
        for (int i = 0; i < 3; i++) {
            assertEquals(contents[i], row(a, i, R.id.context));
            // Only row 1 shows the reply icon, which means the sample's second comment is a reply
            // and the new comment is not.
            assertEquals(i == 1, list.getChildAt(i).findViewById(R.id.reply_icon).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void emptyCommentWritesNothingAndListIsSortedByIdWithRepliesAfterTheirComment() {
        // This comment's key comes early but its ID is 3, so the rows below show that order
        // follows ID, not key.
        db("board/daily/post2/comment/-0/ID").setValue(3, null);
        db("board/daily/post2/comment/-0/content").setValue("Early key", null);
        // A reply to comment 3, read when the list holds only two comments.
        db("board/daily/post2/comment/-2/REPLY").setValue(3, null);
        db("board/daily/post2/comment/-2/content").setValue("Reply", null);
        BoardActivity a = open("board/daily/post2");
        assertEquals("Did it at lunch.", row(a, 0, R.id.context));
        assertEquals("Early key", row(a, 1, R.id.context));
        assertEquals("Reply", row(a, 2, R.id.context));
        // Send with an empty box; the count of 3 below shows that nothing was added.
        a.findViewById(R.id.comment_send).performClick();
        idle();
        assertEquals("Please enter your comment.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Map<?, ?>) read("board/daily/post2/comment")).size());
    }

    @Test
    public void closingPostStopsWatchingSharesAndComments() {
        // Watcher counts are taken before opening, so watchers that other code keeps on the same
        // paths do not affect the comparison.
        long shares = listeners(POST + "/count/share"), comments = listeners(POST + "/comment");
        ActivityController<BoardActivity> post = start(POST);
        // Opening adds one watcher on the share count. Comments are compared only after destroy,
        // so any watcher added on them must be gone by then.
        assertEquals(shares + 1, listeners(POST + "/count/share"));
        // Driving the lifecycle through destroy is what must remove the watchers.
        post.pause().stop().destroy();
        assertEquals(shares, listeners(POST + "/count/share"));
        assertEquals(comments, listeners(POST + "/comment"));
    }

    @Test
    public void longPressDeletesOnlyOwnComment() {
        BoardActivity a = open(POST);
        ListView list = a.findViewById(R.id.list);
        // Row 0 is another user's comment, so a long press opens no dialog; row 1 is the sample
        // user's own.
        list.getChildAt(0).performLongClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        list.getChildAt(1).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Map<?, ?> comments = (Map<?, ?>) read(POST + "/comment");
        assertEquals(1, comments.size());
        assertEquals(1L, ((Map<?, ?>) comments.values().iterator().next()).get("ID"));
        assertEquals("1", text(a, R.id.comment_count));
    }

    @Test
    public void shareOffersNonSystemAppsAndCountsShare() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // Two share targets are registered for plain text; the picker must leave out the
        // com.android package and list only org.sharer.
        for (String pkg : new String[] {"com.android.x", "org.sharer"}) {
            ComponentName c = new ComponentName(pkg, pkg + ".Send");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
        }
        BoardActivity a = open(POST);
        a.findViewById(R.id.share).performClick();
        idle();
        BottomSheetLayout sheet = a.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        // The picker list is the second child of the sheet's second child, a path that depends on
        // the bottom sheet's own view layout.
        ListView picker = (ListView) ((ViewGroup) sheet.getChildAt(1)).getChildAt(1);
        assertEquals(1, picker.getAdapter().getCount());
        // A null view is enough to pick position 0, the only entry.
        picker.performItemClick(null, 0, 0);
        idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("org.sharer", started.getComponent().getPackageName());
        assertEquals("Good morning", started.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link ends with the board and the post key, here daily/post1.
        assertEquals("https://example.com/daily/post1", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1L, read(POST + "/count/share"));
        // Picking a target counts one share and closes the sheet.
        assertFalse(sheet.isSheetShowing());
    }

    private BoardActivity open(String key) {
        return start(key).get();
    }

    private ActivityController<BoardActivity> start(String key) {
        // setup runs create, start and resume, and the post path is passed in the "key" extra.
        ActivityController<BoardActivity> post = Robolectric.buildActivity(BoardActivity.class, new Intent(app, BoardActivity.class).putExtra("key", key)).setup();
        idle();
        return post;
    }

    private static String row(BoardActivity a, int i, int id) {
        return ((TextView) ((ListView) a.findViewById(R.id.list)).getChildAt(i).findViewById(id)).getText().toString();
    }

    private static String text(BoardActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(BoardActivity a, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so no pixels need
        // to be compared.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
