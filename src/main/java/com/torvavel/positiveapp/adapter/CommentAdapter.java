/*
 * Feeds a ListView with comment rows built from an in-memory list of CommentItem. Callers fill the
 * list with addItem, order it with sortItem and empty it with clearItem. getView then reads items
 * by position and reuses row views through a CommentHolder kept in each view's tag. Replies are
 * stored under their parent's ID, which is the only sort key, so sorting groups each reply with
 * the comment it answers, and profile pictures load through Glide and are shown round.
 */
package com.torvavel.positiveapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.adapter.holder.CommentHolder;
import com.torvavel.positiveapp.adapter.item.CommentItem;
import com.torvavel.positiveapp.util.RoundImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter {
    /**
     * Backing list for every adapter method; nothing here calls notifyDataSetChanged, so after
     * addItem, sortItem or clearItem the caller must do so for the list to redraw.
     */
    private ArrayList<CommentItem> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        CommentHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a holder; later binds then skip findViewById.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_comment, parent, false);

            holder = new CommentHolder();
            holder.profile = (ImageView) convertView.findViewById(R.id.profile);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);
            holder.user = (TextView) convertView.findViewById(R.id.user);
            holder.content = (TextView) convertView.findViewById(R.id.context);
            holder.date = (TextView) convertView.findViewById(R.id.date);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        CommentItem listItem = items.get(position);
        try {
            // The profile image loads asynchronously and is wrapped in RoundImage when ready. The
            // target is the row's image view, so a new load for a recycled row cancels the old one.
            // The try covers only starting the request.
            Glide.with(context)
                .load(listItem.profile_pic)
                .into(new ImageViewTarget<Drawable>(holder.profile) {
                    @Override
                    protected void setResource(Drawable resource) {
                        // A null resource empties the view; otherwise the bitmap is wrapped in
                        // RoundImage.
                        holder.profile.setImageDrawable(resource == null ? null : new RoundImage(((BitmapDrawable) resource).getBitmap()));
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Locale systemLocale = context.getResources().getConfiguration().locale;
        // The pattern gives year-month-day, then the locale's AM/PM marker, then a 12-hour clock
        // hour and minutes; the long timestamp is read as milliseconds since the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd a hh:mm", systemLocale);
        String timestamp = formatter.format(listItem.timestamp);

        // A REPLY of zero marks a top-level comment. Both branches set visibility because a
        // recycled row may still show the icon from its previous comment.
        if(listItem.REPLY == 0)
            holder.replyIcon.setVisibility(View.GONE);
        else
            holder.replyIcon.setVisibility(View.VISIBLE);

        holder.user.setText(listItem.nickname);
        holder.content.setText(listItem.content);
        holder.date.setText(timestamp);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow the current order and change after
        // sortItem.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds one item from the raw fields and appends it; the stored ID is the comment's own only
     * when reply is zero.
     */
    public void addItem(String key, int id, int reply, String email, String profile_pic, String nickname, String content, long timestamp) {
        CommentItem item = new CommentItem();
        item.key = key;
        item.ID = id;
        item.REPLY = reply;
        item.email = email;
        item.profile_pic = profile_pic;
        item.nickname = nickname;
        item.content = content;
        item.timestamp = timestamp;
        Log.e("item.id", "" + item.ID);
        Log.e("item.reply", "" + item.REPLY);

        // Replies take the ID of the comment they answer, so sortItem puts them after it
        if(item.REPLY != 0) {
            item.ID = item.REPLY;
            items.add(item);
        }
        else {
            items.add(item);
        }
    }

    public void sortItem() {
        Collections.sort(items, new Comparator<CommentItem>() {
            @Override
            public int compare(CommentItem t1, CommentItem t2) {
                // Sorts ascending by ID. Collections.sort is stable, so items with equal IDs, such
                // as a comment and its replies, keep the order in which addItem appended them.
                return t1.ID > t2.ID ? +1: t1.ID < t2.ID ? -1 : 0;
            }
        });
    }

    public void clearItem() {
        items.clear();
    }
}
