/*
 * Caches the views of one grid cell so the RecyclerView can rebind it without repeated lookups;
 * the constructor finds the card, preview image, subject text and like icon inside the inflated
 * item view.
 */
package com.torvavel.positiveapp.adapter.holder;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.positiveapp.R;

public class DailyHolder extends RecyclerView.ViewHolder {

    public CardView flatView;
    public ImageView preview;
    public TextView subject;
    public ImageView like;
    /**
     * Not set by the constructor, so both stay null until other code assigns them.
     */
    public PercentFrameLayout.LayoutParams params;
    public PercentLayoutHelper.PercentLayoutInfo layoutInfo;

    public DailyHolder(View itemView) {
        super(itemView);

        flatView = (CardView) itemView.findViewById(R.id.flatView);
        preview = (ImageView) itemView.findViewById(R.id.preview);
        subject = (TextView) itemView.findViewById(R.id.subject);
        like = (ImageView) itemView.findViewById(R.id.like);
    }

}
