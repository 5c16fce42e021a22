/*
 * Holds the card, preview image and title views of one favourites row. They are looked up once,
 * when the holder is created, so binding a row does not search the view tree again.
 */
package com.torvavel.positiveapp.adapter.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.positiveapp.R;

public class FavoritesHolder extends RecyclerView.ViewHolder {

    public CardView flatView;
    public ImageView preview;
    public TextView title;

    public FavoritesHolder(View itemView) {
        super(itemView);

        flatView = (CardView) itemView.findViewById(R.id.flatView);
        preview = (ImageView) itemView.findViewById(R.id.preview);
        title = (TextView) itemView.findViewById(R.id.title);
    }

}
