/*
 * Shows the favorites of the account whose user_id is stored, as a three-column grid. The database
 * path is built from the user_id string that Utils.getString returns for the activity. A value
 * listener on that path clears and refills the adapter on every change, then sets it on the
 * RecyclerView again. The listener is kept in a field so that onDestroy can detach it.
 */
package com.torvavel.positiveapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.FavoritesAdapter;
import com.torvavel.positiveapp.adapter.item.FavoriteItem;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

public class FavoritesFragment extends Fragment {

    private FirebaseDatabase mDatabase = Utils.getDatabase();
    private DatabaseReference mReference;
    private ValueEventListener listener;
    FavoritesAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        adapter = new FavoritesAdapter();

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        // Three columns, matching the 3 given to the margin decoration with 8 dp spacing.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new LayoutMarginDecoration(3, Utils.dpToPx(8)));

        mDatabase = Utils.getDatabase();
        // E.g. user_id u1 gives account/u1/FAVORITE; each child is read as a FavoriteItem.
        mReference = mDatabase.getReference("account/" + Utils.getString(getActivity(), "user_id")+"/FAVORITE");
        mReference.addValueEventListener(listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps a changed favorites node from duplicating items that were
                // already added.
                adapter.clearItem();
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    FavoriteItem item = data.getValue(FavoriteItem.class);
                    adapter.addItem(item.title, item.thumbnail, item.path);
                }

                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates to the adapter once the fragment is destroyed.
        mReference.removeEventListener(listener);
    }

}
