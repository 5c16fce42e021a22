/*
 * Plain data object for one notice with its key, ID and timestamp.
 */
package com.torvavel.positiveapp.adapter.item;

public class NoticeItem {

    public String key;
    public int ID;
    public long timestamp;
    public String title;
    public String pic;
    public String content;

}
