/*
 * Plain holder of one comment row's views: date, content and user texts plus two images.
 */
package com.torvavel.positiveapp.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class CommentHolder {

    public TextView date;
    public TextView content;
    public TextView user;
    public ImageView profile;
    public ImageView replyIcon;

}
