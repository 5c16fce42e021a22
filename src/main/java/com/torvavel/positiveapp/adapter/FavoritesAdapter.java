/*
 * Shows favorite posts in a RecyclerView with one layout. Each tile has a title and a Glide-loaded
 * thumbnail, and a tap opens BoardActivity with the item's path as its "key" extra. addItem
 * inserts at the front, so rows appear in the reverse of the order they were added.
 */
package com.torvavel.positiveapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.activity.BoardActivity;
import com.torvavel.positiveapp.adapter.holder.FavoritesHolder;
import com.torvavel.positiveapp.adapter.item.FavoriteItem;

import java.util.ArrayList;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesHolder> {
    private ArrayList<FavoriteItem> items = new ArrayList<>();

    @Override
    public FavoritesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_favorites, null, false);
        return new FavoritesHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoritesHolder holder, int position) {
        final Context context = holder.flatView.getContext();
        final FavoriteItem listItem = items.get(position);

        holder.title.setText(listItem.title);
        Glide.with(context).load(listItem.thumbnail).into(holder.preview);
        holder.flatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BoardActivity.class);
                intent.putExtra("key", listItem.path);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so a holder is reused only for the same
        // position; onCreateViewHolder ignores the type and inflates the same layout each time.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FavoriteItem getItem(int position) {
        return items.get(position);
    }

    public void addItem(String title, String thumbnail, String path) {
        FavoriteItem item = new FavoriteItem();
        item.title = title;
        item.thumbnail = thumbnail;
        item.path = path;
        // Inserting at index 0 reverses call order: adding A then B shows B first.
        items.add(0, item);
    }

    public void clearItem() {
        items.clear();
    }
}
