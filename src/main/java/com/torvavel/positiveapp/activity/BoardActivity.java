/*
 * Shows one board post from Firebase Realtime Database, found under the path passed as the "key"
 * extra, along with its like, comment and share counts, a comment list, a favorite star and an
 * optional native ad. onCreate binds views and builds references under that path. It attaches
 * one-shot listeners for post, favorite, like and ad state, and persistent listeners for the share
 * count and comments, which onDestroy detaches. The click handlers flip the local like and
 * favorite flags and write or remove the matching pushed child, so those flags must first be
 * loaded from the server. Sharing goes through a bottom-sheet intent picker that bumps the share
 * counter once a target is chosen.
 */
package com.torvavel.positiveapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.CommentAdapter;
import com.torvavel.positiveapp.adapter.item.CommentItem;
import com.torvavel.positiveapp.adapter.item.FavoriteItem;
import com.torvavel.positiveapp.adapter.item.PostItem;
import com.torvavel.positiveapp.util.Utils;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BoardActivity extends AppCompatActivity {

    /**
     * Keeps the activity as a Context for the anonymous listeners below, where this would refer to
     * the listener instead.
     */
    private final Context mContext = this;

    /**
     * Static, so one database handle and one ad-flag reference are created when the class loads
     * and shared by every instance of this activity.
     */
    private static FirebaseDatabase mDatabase = Utils.getDatabase();
    private static DatabaseReference mReferenceBoardAd = mDatabase.getReference("ad/board_ad");

    /**
     * One adapter is reused across comment updates; the comment listener clears and refills it on
     * every change.
     */
    private final CommentAdapter commentAdapter = new CommentAdapter();

    /**
     * Set from the intent's "key" extra; every per-post reference and the listener removal in
     * onDestroy are built by appending to it.
     */
    private String boardPath; // 해당 글 Firebase 주소
    LinearLayout like; // 좋아요 버튼 레이아웃

    /**
     * ID of the last comment read from the database; a new comment takes this value plus one, so
     * it is only meaningful after the comment listener has fired.
     */
    int lastCommentId; // 마지막으로 입력할 댓글 ID
    /**
     * Filled in when the post loads and null until then; the favorite and share handlers read
     * them.
     */
    String thumbnailStr, shareUrl, titleStr; // 글 제목, 썸네일, 공유 링크

    // 좋아요 수, 댓글 수, 공유 수 변수

    int likeCountNum, commentCountNum, shareCountNum;
    /**
     * Kept so that onDestroy can detach exactly these two persistent listeners.
     */
    ValueEventListener shareListener, commentListener; // removed in onDestroy
    TextView likeCount, commentCount, shareCount; // 좋아요 수, 댓글 수, 글 공유 수
    ImageView likeImg, commentImg, shareImg; // 좋아요 수갯수 이미지, 댓글 수 이미지, 공유 이미지

    boolean isFirstClick = true; // 처음 클릭인지 확인
    /**
     * These flags drive the toggle handlers: true means this user's pushed child exists under the
     * key held in the matching key field.
     */
    boolean isLikeSelected = false; // 이 글에서 좋아요 눌렀는지 선택 확인
    boolean isFavoriteSelected = false; // 이 글에서 즐겨찾기를 눌렀는지 선택 확인
    /**
     * Pushed child keys of this user's like and favorite entries, needed to remove them on the
     * next click.
     */
    String likeSelectedKey, favoriteSelectedKey; // 좋아요 선택 키값, 즐겨찾기 선택 키값

    @BindView(R.id.scroll_view)
    ScrollView scrollView; // 스크롤 뷰

    // 툴바 및 앱바 변수

    @BindView(R.id.toolbar)
    Toolbar toolbar; // 툴바

    @BindView(R.id.favorite)
    ImageView favorite; // 즐겨찾기

    // 본문 변수

    @BindView(R.id.title)
    TextView title; // 본문 제목

    @BindView(R.id.date)
    TextView date; // 본문 등록 날짜

    @BindView(R.id.image)
    ImageView image; // 본문 이미지

    @BindView(R.id.content)
    WebView content; // 본문 내용

    @BindView(R.id.adView)
    NativeExpressAdView adView; // 본문 밑 배너 광고

    // 글 공유 갯수 및 좋아요, 댓글, 공유 변수

    @BindView(R.id.count_view)
    View countView; // 좋아요, 댓글, 공유 수

    @BindView(R.id.bottomsheet)
    BottomSheetLayout bottomSheet; // 바텀 시트

    @BindView(R.id.list_divider)
    View listDivider;

    // 리스트 변수

    @BindView(R.id.list)
    ListView list; // 리스트

    // 댓글 입력부 변수

    @BindView(R.id.comment_edit)
    EditText commentEdit; // 댓글 입력란

    @BindView(R.id.comment_send)
    Button commentSend; // 댓글 전송 버튼

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        ButterKnife.bind(this);

        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation arrow just closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views sit inside the included count_view layout, so they are looked up from it
        // rather than bound by ButterKnife.
        like = (LinearLayout) countView.findViewById(R.id.like);
        likeCount = (TextView) countView.findViewById(R.id.like_count);
        commentCount = (TextView) countView.findViewById(R.id.comment_count);
        shareCount = (TextView) countView.findViewById(R.id.share_count);
        likeImg = (ImageView) countView.findViewById(R.id.like_img);
        commentImg = (ImageView) countView.findViewById(R.id.comment_img);
        shareImg = (ImageView) countView.findViewById(R.id.share_img);

        // webview 설정.

        content.getSettings().setBuiltInZoomControls(true);

        content.getSettings().setJavaScriptEnabled(true); // Javascript 사용 허용.
        // Overrides the true set just above, so zoom controls end up off.
        content.getSettings().setBuiltInZoomControls(false); // 줌 컨트롤 비활성화
        content.getSettings().setSupportZoom(false);
        content.setVerticalScrollBarEnabled(false);
        content.setHorizontalScrollBarEnabled(false);

        // Counts each post opened in a shared static counter on Utils.
        Utils.viewCount++;

        // Resets the stored badge count to zero and broadcasts it each time a post is opened.
        setBadge(0);

        final Intent intent = getIntent();

        // If the extra is absent, boardPath is null and the string concatenation below yields
        // paths that begin with "null".
        boardPath = intent.getStringExtra("key");

        // 해당 키 값 Firebase Database 주소 정의.

        final DatabaseReference mReferenceFavorite = mDatabase.getReference("account/" + Utils.getString(mContext, "user_id") + "/FAVORITE");
        // Post, like, share and comment data all live under boardPath; for a key "board/1" the
        // post is read from "board/1/post".
        final DatabaseReference mReferencePost = mDatabase.getReference(boardPath + "/post");
        final DatabaseReference mReferenceCountLike = mDatabase.getReference(boardPath + "/count/like");
        final DatabaseReference mReferenceCountShare = mDatabase.getReference(boardPath + "/count/share");
        final DatabaseReference mReferenceComment = mDatabase.getReference(boardPath + "/comment");

        // keepSynced keeps these locations cached and updated locally even without an attached
        // listener, so the one-shot reads below can be served from the local copy.
        mReferenceFavorite.keepSynced(true);
        mReferencePost.keepSynced(true);
        mReferenceCountLike.keepSynced(true);
        mReferenceCountShare.keepSynced(true);
        mReferenceComment.keepSynced(true);

        // 이 글의 즐겨찾기 상태 가져오기.

        mReferenceFavorite.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Scans this user's favorites for one whose path equals this post. The first match
                // sets the flag, keeps its key and shows the selected star; with no match the flag
                // stays false.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    FavoriteItem item = data.getValue(FavoriteItem.class);

                    if (item.path.equals(boardPath)) {
                        isFavoriteSelected = true;
                        favoriteSelectedKey = data.getKey();

                        favorite.setImageResource(R.drawable.ic_star_selected);

                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // 해당 글 정보 가져오기 ( 이미지, 제목, 날짜, 내용 등 ) .

        mReferencePost.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                PostItem item = dataSnapshot.getValue(PostItem.class);

                try {
                    // Gives year-month-day, an AM/PM marker and 12-hour time, localized by the
                    // default locale; any exception while formatting leaves the date blank.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd a hh:mm", Locale.getDefault());
                    String timestamp = formatter.format(item.timestamp);

                    date.setText(timestamp);
                } catch (Exception e) {
                    date.setText("");
                }

                // 글 제목이 있을 때만 제목 표시.

                if (item.title != null)
                    title.setText(item.title);

                // The inline style scales images down to the WebView width while keeping their
                // aspect ratio; the subtitle goes in an h3 ahead of the body HTML.
                content.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style> <h3>" + item.subtitle + "</h3>" + item.content, "text/html", "utf-8", null); // 본문 불러오기 ( 이미지 사이즈 자동 조절 )
                Glide.with(mContext).load(item.pic).into(image); // 본문 이미지 불러오기

                // Saved for the favorite and share handlers, which read them after the post has
                // loaded.
                titleStr = item.title;

                thumbnailStr = item.thumbnail;
                shareUrl = item.share_url;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mReferenceCountLike.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // The like node holds one pushed child per like whose value is a user id, so its
                // child count is the like total.
                likeCountNum = (int) dataSnapshot.getChildrenCount();

                likeCount.setText(String.valueOf(likeCountNum));

                for (final DataSnapshot data : dataSnapshot.getChildren()) {
                    // String.valueOf turns a null value into the text "null" instead of throwing.
                    String like = String.valueOf(data.getValue());

                    // A match means this user already liked the post; its key is kept for removal,
                    // and the loop stops at the first match.
                    if (like.equals(Utils.getString(mContext, "user_id"))) {
                        isLikeSelected = true;
                        likeSelectedKey = data.getKey();

                        likeCount.setTextColor(getResources().getColor(R.color.selected));
                        likeImg.setImageResource(R.drawable.ic_like_selected);

                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Persistent, so the share total is re-read whenever it changes, including the write made
        // by this activity's own share handler.
        mReferenceCountShare.addValueEventListener(shareListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The stored value is parsed from its string form, so a numeric value such as 5
                // becomes 5.
                shareCountNum = Integer.parseInt(dataSnapshot.getValue().toString());
                shareCount.setText(String.valueOf(shareCountNum));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // 댓글 정보 및 목록 가져오기.

        mReferenceComment.addValueEventListener(commentListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first because each callback delivers the whole comment node, so
                // appending without clearing would duplicate comments.
                commentAdapter.clearItem(); // 기존 댓글 목록을 지웁니다.

                commentCountNum = (int) dataSnapshot.getChildrenCount();

                commentCount.setText(String.valueOf(commentCountNum));

                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    CommentItem item = data.getValue(CommentItem.class);

                    // After the loop this holds the ID of the last child in the snapshot's key
                    // order, which for pushed keys is insertion order.
                    lastCommentId = item.ID;

                    commentAdapter.addItem(data.getKey(), item.ID, item.REPLY, item.email, item.profile_pic, item.nickname, item.content, item.timestamp);
                }

                if (commentAdapter.isEmpty()) {
                    list.setVisibility(View.GONE);
                } else {
                    listDivider.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    // The adapter is set before measuring because setListViewHeightBasedOnChildren
                    // reads it back from the list.
                    list.setAdapter(commentAdapter);
                    commentAdapter.sortItem();
                    // The list sits inside a ScrollView, so its height is fixed to the sum of its
                    // rows to show every comment without scrolling inside the list.
                    setListViewHeightBasedOnChildren(list);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // 배너 광고를 표시할지.

        mReferenceBoardAd.keepSynced(true);
        mReferenceBoardAd.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Only the text "true", in any letter case, shows and loads the ad; any other
                    // value leaves the view as laid out, and a thrown exception is only printed.
                    final boolean isVisible = Boolean.parseBoolean(dataSnapshot.getValue().toString());

                    if (isVisible) {
                        adView.setVisibility(View.VISIBLE);
                        AdRequest mAdRequest = new AdRequest.Builder().build();
                        adView.loadAd(mAdRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // 즐겨찾기 버튼을 클릭했을 때 이벤트.

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 즐겨찾기 추가되어 있을 경우, 즐겨찾기 해제.

                if (isFavoriteSelected) {
                    // Removes the entry found at load time or pushed by an earlier click in this
                    // session.
                    mReferenceFavorite.child(favoriteSelectedKey).removeValue();
                    favorite.setImageResource(R.drawable.ic_star_normal);
                }

                // 즐겨찾기 해제되어 있을 경우, 즐겨찾기 추가.

                else {
                    // push().getKey() generates a unique key on the client without writing
                    // anything; the value is written under that key below.
                    favoriteSelectedKey = mReferenceFavorite.push().getKey();

                    FavoriteItem favoriteItem = new FavoriteItem();

                    favoriteItem.title = titleStr;
                    favoriteItem.thumbnail = thumbnailStr;
                    favoriteItem.path = boardPath;

                    Map<String, Object> postValues = favoriteItem.toMap();

                    mReferenceFavorite.child(favoriteSelectedKey).setValue(postValues, null);

                    favorite.setImageResource(R.drawable.ic_star_selected);
                }

                // The flag is flipped after either branch, so the next click does the opposite
                // action.
                isFavoriteSelected = !isFavoriteSelected;
            }
        });

        // 좋아요 버튼을 클릭했을 때 이벤트.

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 좋아요가 이미 눌러져 있다면, 좋아요 취소.

                if (isLikeSelected) {
                    // The like total is adjusted locally rather than re-read, because the like
                    // listener was a one-shot read.
                    mReferenceCountLike.child(likeSelectedKey).removeValue();

                    likeCount.setTextColor(Color.parseColor("#282828"));
                    likeImg.setImageResource(R.drawable.ic_like_normal);

                    likeCount.setText(String.valueOf(--likeCountNum));

                    // Keeps the per-post like key stored through Utils in step with the database.
                    Utils.removeLikeSelectedKey(mContext, boardPath);
                }

                // 좋아요가 눌러져 있지 않다면, 좋아요 처리.

                else {
                    likeSelectedKey = mReferenceCountLike.push().getKey();

                    mReferenceCountLike.child(likeSelectedKey).setValue(Utils.getString(mContext, "user_id"), null);

                    likeCount.setTextColor(getResources().getColor(R.color.selected));
                    likeImg.setImageResource(R.drawable.ic_like_selected);

                    likeCount.setText(String.valueOf(++likeCountNum));

                    Utils.putLikeSelectedKey(mContext, boardPath, likeSelectedKey);
                }

                // Records this post's path in Utils.lastKey on every like toggle.
                Utils.lastKey = boardPath;

                isLikeSelected = !isLikeSelected;
            }
        });

        // 댓글 목록에서 롱클릭 리스너.

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Adapter items are CommentItem objects, each carrying its database key for
                // deletion.
                final CommentItem item = (CommentItem) parent.getItemAtPosition(position);

                // Only comments whose email equals the stored email get the delete prompt; long
                // clicks on other comments do nothing.
                if (Utils.getString(mContext, "email").equals(item.email)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setTitle("Warning");
                    builder.setMessage("Are you sure you want to delete this comment?");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing the child fires the persistent comment listener, which
                            // rebuilds the list and the count.
                            DatabaseReference reference = mReferenceComment.child(item.key);

                            reference.removeValue();
                        }
                    });

                    builder.setNegativeButton("Cancel", null);

                    builder.show();
                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // 댓글 전송 버튼 클릭 리스너.

        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 입력한 댓글이 없을 경우.

                if (commentEdit.getText().toString().isEmpty())
                    Toast.makeText(mContext, "Please enter your comment.", Toast.LENGTH_SHORT).show();

                // 댓글이 있을 경우.

                else {
                    CommentItem commentItem = new CommentItem();

                    // If the last loaded ID is 7, the new comment gets 8, and lastCommentId
                    // becomes 8 before the write completes.
                    commentItem.ID = ++lastCommentId;
                    commentItem.email = Utils.getString(mContext, "email");
                    commentItem.content = commentEdit.getText().toString();
                    commentItem.nickname = Utils.getString(mContext, "nickname");
                    commentItem.profile_pic = Utils.getString(mContext, "profile_pic");
                    commentItem.timestamp = System.currentTimeMillis();

                    Map<String, Object> childUpdates = new HashMap<>();

                    // A fresh pushed key maps to the comment's fields, so updateChildren adds
                    // exactly one new child; the comment listener then shows it.
                    childUpdates.put(mReferenceComment.push().getKey(), commentItem.toMap());

                    mReferenceComment.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // On success the view scrolls to the bottom, the input is cleared and
                            // the keyboard is hidden; on failure a toast shows the error message.
                            if (databaseError == null) {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                commentEdit.setText("");

                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                            } else
                                Toast.makeText(mContext, "code:" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // 바텀시트 뷰.

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // One share intent is created here and reused; the share click fills in its type and
        // extras before the sheet opens.
        final IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(mContext, shareIntent, "Share with...", new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                bottomSheet.dismissSheet();
                startActivity(activityInfo.getConcreteIntent(shareIntent));

                // Writes the local share count plus one; the share listener then receives the new
                // value and refreshes shareCountNum and the label.
                mReferenceCountShare.setValue(shareCountNum + 1, null);
            }
        });

        intentPickerSheet.setFilter(new IntentPickerSheetView.Filter() {
            @Override
            public boolean include(IntentPickerSheetView.ActivityInfo info) {
                // Hides share targets whose package name starts with "com.android".
                return !info.componentName.getPackageName().startsWith("com.android");
            }
        });

        intentPickerSheet.setSortMethod(new Comparator<IntentPickerSheetView.ActivityInfo>() {
            @Override
            public int compare(IntentPickerSheetView.ActivityInfo lhs, IntentPickerSheetView.ActivityInfo rhs) {
                // The arguments are compared in reverse, so targets appear in descending label
                // order.
                return rhs.label.compareTo(lhs.label);
            }
        });

        LinearLayout share = (LinearLayout) countView.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // putExtra replaces earlier values, so each click shares the current title and
                // URL.
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

                bottomSheet.showWithSheetView(intentPickerSheet);
            }
        });
    }

    /**
     * Measures every row the adapter yields and sets the list height to their sum plus the
     * dividers; with no adapter the height is left unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            // Width spec in UNSPECIFIED mode, with the list's current width as its size.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;

            for (int i = 0; i < listAdapter.getCount(); i++) {
                // The previous row view is passed back as convertView, so the adapter may reuse
                // one view to measure each row.
                view = listAdapter.getView(i, view, listView);

                // Layout params are set only on the first row, because later rows may reuse that
                // same view.
                if (i == 0)
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // For three rows of 100 px each and a 2 px divider, this gives 300 + 2 × 2 = 304 px
            // minus 1 dp converted to pixels.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) - Utils.dpToPx(1);

            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // bottomsheet기능이 열려있을경우에는 onBackPressed()에서 dismiss()
        if (bottomSheet.isSheetShowing())
            bottomSheet.dismissSheet();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References rebuilt from boardPath point at the same locations the listeners were
        // attached to in onCreate.
        mDatabase.getReference(boardPath + "/count/share").removeEventListener(shareListener);
        mDatabase.getReference(boardPath + "/comment").removeEventListener(commentListener);
    }

    /**
     * Stores the count under "badge" through Utils and broadcasts BADGE_COUNT_UPDATE with the
     * count, this package and its MainActivity class name; any exception is printed and ignored.
     */
    private void setBadge(int count) {
        try {
            Utils.putInt(getApplicationContext(), "badge", count);

            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", getPackageName());
            intent.putExtra("badge_count_class_name", getPackageName() + ".activity.MainActivity");

            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
