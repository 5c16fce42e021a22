/*
 * Plain data object for a banner: title, link, picture and visibility flag.
 */
package com.torvavel.positiveapp.adapter.item;

public class BannerItem {

    public String title;
    public String url;
    public String pic;
    public boolean visible;

}
