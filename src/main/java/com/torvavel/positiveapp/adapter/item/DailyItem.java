/*
 * Fields of one board post read from the database; the annotation lets getValue skip database keys
 * that match no field.
 */
package com.torvavel.positiveapp.adapter.item;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DailyItem {

    public String key;
    public int id;
    public String title;
    public String thumbnail;
    public String likeKey;
    public int post_type;
    public Boolean isLikeSelected;

}
