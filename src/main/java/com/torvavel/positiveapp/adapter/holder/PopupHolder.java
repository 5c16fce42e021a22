/*
 * Holds the text and image views of one popup entry so they can be reused when binding.
 */
package com.torvavel.positiveapp.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class PopupHolder {

    public TextView title;
    public TextView number;
    public TextView subtitle;
    public ImageView title_type;
    public ImageView pic;

}
