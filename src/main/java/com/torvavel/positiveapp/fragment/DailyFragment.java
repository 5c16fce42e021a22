/*
 * Shows one board of the Realtime Database as a two-column grid with pull-to-refresh. addListItems
 * first reads the board's _top node once and collects its child keys into topItemKey. Only after
 * that does it attach postListener to the board, so the pinned keys are known before any post is
 * read. postListener fills a DailyAdapter with posts and banners, sorts it, and sets it on the
 * RecyclerView with a span lookup driven by post_type. A refresh swaps in an empty adapter so the
 * next callback rebuilds the list.
 */
package com.torvavel.positiveapp.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.DailyAdapter;
import com.torvavel.positiveapp.adapter.item.BannerItem;
import com.torvavel.positiveapp.adapter.item.DailyItem;
import com.torvavel.positiveapp.util.SpacesItemDecoration;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DailyFragment extends Fragment {

    private DatabaseReference mReference;
    /**
     * Static, so it is shared by all instances; addListItems reassigns it from Utils.getDatabase
     * on each call.
     */
    private static FirebaseDatabase mDatabase = Utils.getDatabase();
    private DatabaseReference mReferenceTop;
    private DatabaseReference mReferenceBanner;
    private ValueEventListener postListener;
    private ValueEventListener bannerListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String BOARD_PATH;
    private DailyAdapter adapter;
    /**
     * Comma-terminated list of pinned keys, e.g. "k1,k2,"; it must start empty for the membership
     * check in postListener to hold.
     */
    private String topItemKey = "";

    public DailyFragment() {
    }

    @SuppressLint("ValidFragment")
    public DailyFragment(String boardPath) {
        BOARD_PATH = "board/"+ boardPath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_daily, container, false);
        adapter = new DailyAdapter();

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(Utils.dpToPx(8)));

        addListItems(recyclerView, manager);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters. The pinned keys are cleared so they are not appended twice, and
                // the old listener is detached. A new empty adapter is needed because postListener
                // rebuilds the list only when the adapter has no items.
                topItemKey = "";
                mReference.removeEventListener(postListener);
                adapter = new DailyAdapter();
                addListItems(recyclerView, manager);
            }
        });

        return rootView;
    }

    /**
     * The grid has two spans: post_type 0 or 1 takes one span (half a row), and any other type,
     * such as a banner's 3, takes both. Returns 0 if the lookup throws.
     */
    private int getSpanSizeFromPosition(int position) {
        try {
            DailyItem listItem = adapter.getItem(position);
            return (listItem.post_type == 0 || listItem.post_type == 1) ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    private void addListItems(final RecyclerView recyclerView, final GridLayoutManager manager) {
        mDatabase = Utils.getDatabase();
        mReference = mDatabase.getReference(BOARD_PATH);
        mReferenceTop = mDatabase.getReference(BOARD_PATH+"_top");
        mReferenceBanner = mDatabase.getReference("ad/banner_ad");
        // keepSynced keeps local copies of the board, its pinned list and the banners current.
        mReference.keepSynced(true);
        mReferenceTop.keepSynced(true);
        mReferenceBanner.keepSynced(true);

        // Runs once; postListener is assigned further down in this method, and this callback
        // relies on arriving after that assignment.
        mReferenceTop.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    try {
                        // Each key gets a trailing comma, e.g. keys a and b give "a,b,".
                        topItemKey += data.getKey() + ",";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Removing before adding keeps the listener from being registered twice on the
                // same reference.
                mReference.removeEventListener(postListener);
                mReference.addValueEventListener(postListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Once the list is filled, later database changes only redraw the current items; a
                // rebuild happens only when the adapter is empty, that is at first load or after a
                // refresh.
                if(adapter.getItemCount() != 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.clearItem();
                    for (final DataSnapshot data : dataSnapshot.getChildren()) {
                        // Banner entries are resolved through ad/banner_ad/ID_<BANNER_ID> in a
                        // separate one-time read, so they arrive after the loop has already set
                        // the adapter.
                        if(data.hasChild("BANNER_ID")) {
                            mReferenceBanner.child("ID_" + data.child("BANNER_ID").getValue()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    try {
                                        BannerItem item = dataSnapshot.getValue(BannerItem.class);
                                        int id = Integer.parseInt(data.child("ID").getValue().toString());

                                        // The banner url goes in the key slot with an empty title
                                        // and type 3, which gives it a full row; the adapter is
                                        // sorted and redrawn again because it is already on
                                        // screen.
                                        adapter.addItem(id, item.url, "", item.pic, 3);
                                        adapter.sortItem();
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        } else {
                            try {
                                DailyItem item = data.child("post").getValue(DailyItem.class);
                                String key = BOARD_PATH+"/"+data.getKey();
                                // A missing or non-numeric ID throws here, and the catch skips
                                // just that post.
                                int id = Integer.parseInt(data.child("ID").getValue().toString());

                                // Wrapping both sides in commas makes the match exact: with
                                // topItemKey "a,ab," the check searches ",a,ab,", and key "b"
                                // (",b,") does not match.
                                if(("," + topItemKey).contains("," + data.getKey() + ",")) {
                                    // Pinned posts carry a negative id, e.g. 12 becomes -12.
                                    id = id * -1;
                                    Log.e("BOARD_PATH", BOARD_PATH);
                                    Log.e("key", key);
                                }

                                adapter.addItem(id, key, item.title, item.thumbnail, item.post_type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The list is sorted, attached and given the span lookup only on the rebuild
                    // path.
                    adapter.sortItem();
                    recyclerView.setAdapter(adapter);

                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return getSpanSizeFromPosition(position);
                        }
                    });
                }

                // Ends the refresh spinner on every callback, including the redraw-only path.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the board listener so callbacks stop once the fragment is gone.
        mReference.removeEventListener(postListener);
    }
}
