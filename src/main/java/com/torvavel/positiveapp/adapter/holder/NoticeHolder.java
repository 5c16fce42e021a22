/*
 * Holds the date and title text views of one notice row.
 */
package com.torvavel.positiveapp.adapter.holder;

import android.widget.TextView;

public class NoticeHolder {

    public TextView date;
    public TextView title;

}
