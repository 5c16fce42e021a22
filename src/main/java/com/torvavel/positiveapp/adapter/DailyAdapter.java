/*
 * Drives a RecyclerView grid of daily posts and banners from a list of DailyItem. Each item's
 * post_type is its view type, so onCreateViewHolder picks the layout from it and a recycled holder
 * only carries rows of one type. Binding a post sets its title, thumbnail and aspect ratio and
 * opens BoardActivity on tap. It also shows and toggles a like stored as a push child under the
 * post key's count/like path in Firebase, with a local copy kept through Utils under the post key.
 * Type 3 rows are banners that open their key as a URI.
 */
package com.torvavel.positiveapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.activity.BoardActivity;
import com.torvavel.positiveapp.adapter.holder.DailyHolder;
import com.torvavel.positiveapp.adapter.item.DailyItem;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DailyAdapter extends RecyclerView.Adapter<DailyHolder> {
    /**
     * The current user's ID, shared by all instances. It is read from Utils on the first holder
     * creation and is the value written and matched for likes.
     */
    public static String USER_ID;
    private ArrayList<DailyItem> items = new ArrayList<>();
    private FirebaseDatabase mDatabase = Utils.getDatabase();
    private int viewType;

    @Override
    public DailyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Type 0 uses one layout, types 1 and 2 another, and every other type, including 3, the
        // banner layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_1, null, false);
        } else if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_2, null, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_banner, null, false);
        }

        this.viewType = viewType;

        if (USER_ID == null) {
            USER_ID = Utils.getString(parent.getContext(), "user_id");
        }

        return new DailyHolder(view);
    }

    @Override
    public void onBindViewHolder(final DailyHolder holder, int position) {
        final Context context = holder.flatView.getContext();
        final DailyItem listItem = items.get(position);
        Log.e("sad", "" + listItem.post_type);
        if (listItem.post_type != 3) {
            holder.subject.setText(listItem.title);

            Glide.with(context).load(listItem.thumbnail).into(holder.preview);

            // The layout params are fetched once per holder and then reused; every bind resets the
            // aspect ratio, so a recycled holder never keeps the previous item's value.
            if (holder.params == null) {
                holder.params = (PercentFrameLayout.LayoutParams) holder.preview.getLayoutParams();
                holder.layoutInfo = holder.params.getPercentLayoutInfo();
            }

            // PercentFrameLayout aspectRatio is width over height: 1 gives a square, and 1.64 on a
            // 328-pixel-wide preview gives a 200-pixel height. Only type 1 sets the height to
            // MATCH_PARENT; because holders are reused only within one type, holders of types 0
            // and 2 never receive that height.
            if (listItem.post_type == 0) {
                holder.layoutInfo.aspectRatio = 1;
            } else if (listItem.post_type == 2) {
                holder.layoutInfo.aspectRatio = 1.64f;
            } else {
                holder.layoutInfo.aspectRatio = 1.64f;
                holder.params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            holder.preview.setLayoutParams(holder.params);
            holder.flatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("key", listItem.key);
                    context.startActivity(intent);
                }
            });

            // Each like is a child of this reference whose key is a push ID and whose value is a
            // user ID.
            final DatabaseReference mReference = mDatabase.getReference(listItem.key + "/count/like");
            // Like state not cached locally yet: look it up on the server
            if (!Utils.preferences.contains(listItem.key)) {
                mReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("id, key", listItem.id + " / " + listItem.key);
                        boolean isLikeSelected = false;
                        // The user has liked the post if any child's value equals USER_ID; that
                        // child's key is kept so the like can be removed later.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            if (data.getValue().toString().equals(USER_ID)) {
                                listItem.likeKey = data.getKey();
                                isLikeSelected = true;
                                break;
                            }
                        }

                        listItem.isLikeSelected = isLikeSelected;
                        // The result is mirrored into the local store through Utils before the
                        // icon is set; type 0 rows use the normal icon and other types the white
                        // one.
                        if (isLikeSelected) {
                            Utils.putLikeSelectedKey(context, listItem.key, listItem.likeKey);
                            holder.like.setImageResource(R.drawable.ic_like_selected);
                        } else {
                            Utils.removeLikeSelectedKey(context, listItem.key);
                            if (listItem.post_type == 0) {
                                holder.like.setImageResource(R.drawable.ic_like_normal);
                            } else {
                                holder.like.setImageResource(R.drawable.ic_like_white);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            } else {
                // isLikeSelected is null on the first bind of this item. A Utils.lastKey equal to
                // this key also forces a re-read, and lastKey is then cleared so it forces only
                // one. An empty stored key counts as not liked, and after this block the flag is
                // non-null for the unboxing below.
                if (listItem.isLikeSelected == null || Utils.lastKey.equals(listItem.key)) {
                    listItem.isLikeSelected = !Utils.getLikeSelectedKey(context, listItem.key).isEmpty();
                    Utils.lastKey = "";
                    Log.d("listItem.isLikeSelected", "" + listItem.isLikeSelected);
                }

                if (listItem.isLikeSelected) {
                    listItem.likeKey = Utils.getLikeSelectedKey(context, listItem.key);
                    holder.like.setImageResource(R.drawable.ic_like_selected);
                } else {
                    if (listItem.post_type == 0) {
                        holder.like.setImageResource(R.drawable.ic_like_normal);
                    } else {
                        holder.like.setImageResource(R.drawable.ic_like_white);
                    }
                }
            }

            // Toggles the like. Removing deletes the stored child and adding pushes a new child
            // holding USER_ID; the icon, the local store and isLikeSelected change at once,
            // without waiting for the server.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listItem.isLikeSelected) {
                        mReference.child(listItem.likeKey).removeValue();
                        if (listItem.post_type == 0) {
                            holder.like.setImageResource(R.drawable.ic_like_normal);
                        } else {
                            holder.like.setImageResource(R.drawable.ic_like_white);
                        }
                        Utils.removeLikeSelectedKey(context, listItem.key);
                        listItem.isLikeSelected = false;
                    } else {
                        // push().getKey() makes a unique key on the device, so the path for
                        // setValue is known before any server round trip; it is kept as likeKey
                        // for a later removal.
                        listItem.likeKey = mReference.push().getKey();
                        mReference.child(listItem.likeKey).setValue(USER_ID, null);
                        holder.like.setImageResource(R.drawable.ic_like_selected);
                        Utils.putLikeSelectedKey(context, listItem.key, listItem.likeKey);
                        listItem.isLikeSelected = true;
                    }
                }
            });
        } else {
            // For a type 3 banner the row gets only the image and a tap that opens the key as a
            // URI with ACTION_VIEW, with no title or like.
            Glide.with(context).load(listItem.thumbnail).into(holder.preview);
            holder.flatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listItem.key));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        DailyItem listItem = items.get(position);
        // Returning post_type makes it the viewType passed to onCreateViewHolder.
        return listItem.post_type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DailyItem getItem(int position) {
        return items.get(position);
    }

    public void addItem(int id, String key, String title, String thumbnail, int post_type) {
        DailyItem item = new DailyItem();
        item.id = id;
        item.key = key;
        item.title = title;
        item.thumbnail = thumbnail;
        item.post_type = post_type;
        items.add(item);
    }

    public void clearItem() {
        items.clear();
    }

    public void sortItem() {
        Collections.sort(items, new Comparator<DailyItem>() {
            @Override
            public int compare(DailyItem t1, DailyItem t2) {
                // Sorts ascending by id; the sort is stable, so equal ids keep insertion order.
                // The caller must notify the adapter afterward, since nothing here does.
                return t1.id > t2.id ? +1 : t1.id < t2.id ? -1 : 0;
            }
        });
    }
}
