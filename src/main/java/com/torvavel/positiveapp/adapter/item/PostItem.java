/*
 * Plain data object holding a post's texts, images, timestamp and sharing link.
 */
package com.torvavel.positiveapp.adapter.item;

public class PostItem {
    public String title;
    public String subtitle;
    public String thumbnail;
    public String pic;
    public String content;
    public long timestamp;
    public String share_url;
}
